package app.message;

import app.share.FileUtils;

public class CommandMessage extends Message2 {

    public int code;
    public String text;
    public boolean reserve2;
    public String[] args;

    public CommandMessage(int code, String[] args, boolean reserve2) {
        this.code = code;
        this.args = args;
        this.reserve2 = reserve2;
    }

    public CommandMessage(int code, String text, boolean reserve2) {
        this.code = code;
        this.text = text;
        this.reserve2 = reserve2;
    }

    /**
     * Text and args are each derived from the other on first use and cached, so later changes to
     * one field do not update the other.
     */
    public String[] getArgs() {
        if (args == null) {
            args = split(text);
        }
        return args;
    }

    public String getText() {
        if (text == null) {
            text = join(args);
        }
        return text;
    }

    /**
     * Joins with "&&_&&": ["a","b"] gives "a&&_&&b", and null or empty input gives "".
     */
    public final String join(String[] array) {
        StringBuilder sb = new StringBuilder();
        if (array != null && array.length > 0) {
            int len = array.length;
            for (int i = 0; i < len; i++) {
                if (i == len - 1) {
                    sb.append(array[i]);
                } else {
                    sb.append(array[i]).append("&&_&&");
                }
            }
        }
        return sb.toString();
    }

    public boolean isReserve2() {
        return reserve2;
    }

    public int getCode() {
        return code;
    }

    /**
     * String.split drops trailing empty pieces, so trailing empty args are lost after join then
     * split.
     */
    public final String[] split(String text) {
        return text == null ? null : text.split("&&_&&");
    }

    @Override
    public String toString() {
        return "CommandMessage" + ", " + getCode() + ", " + FileUtils.truncateText(getText());
    }
}
