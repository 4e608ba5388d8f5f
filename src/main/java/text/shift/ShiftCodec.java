package text.shift;

public abstract class ShiftCodec {

    /**
     * Subtracts offset from every UTF-16 char with wrap-around modulo 65536, so shift with the
     * same offset reverses it.
     */
    public static String unshift(String source, int offset) {
        char[] chars = source.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char) (chars[i] - offset);
        }
        return new String(chars);
    }

    public static String shift(String source, int offset) {
        char[] chars = source.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            chars[i] = (char) (chars[i] + offset);
        }
        return new String(chars);
    }
}
