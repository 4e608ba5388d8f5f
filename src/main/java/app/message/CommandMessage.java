package app.message;

import app.share.FileUtils;

public class CommandMessage extends Message2 {

    public int code;
    public String text;
    public boolean async;
    public String[] args;

    public CommandMessage(int code, String[] args, boolean async) {
        this.code = code;
        this.args = args;
        this.async = async;
    }

    public CommandMessage(int code, String text, boolean async) {
        this.code = code;
        this.text = text;
        this.async = async;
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

    public boolean isAsync() {
        return async;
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
