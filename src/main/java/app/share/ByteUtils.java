package app.share;

import java.util.regex.Pattern;

import kotlin.text.CharsKt;

public abstract class ByteUtils {
    public static final String toHexString(byte[] bytes) {
        if (isEmptyBytes(bytes)) {
            return "";
        }
        return toHexStringRange(bytes, 0, bytes != null ? bytes.length : 0);
    }

    /**
     * Encodes length bytes starting at offset as uppercase hex, two characters per byte; {0x0A,
     * 0xFF} gives "0AFF".
     */
    public static final String toHexStringRange(byte[] bytes, int offset, int length) {
        if (isEmptyBytes(bytes)) {
            return "";
        }
        if (bytes == null) {
            return "";
        }
        // When offset plus length passes the array end, the returned string is a message text, not
        // hex.
        if (offset + length > bytes.length) {
            return "convert byte array, out of index, offset:" + offset + ", length:" + length + ", byteLength:" + bytes.length;
        }
        char[] charArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[(length * 2)];
        for (int i = 0; i < length; i++) {
            // Masking with 255 turns a negative byte such as -1 into 255, so both table indexes
            // stay within 0..15.
            int value = bytes[offset + i] & 255;
            int charIndex = i * 2;
            hexChars[charIndex] = charArray[value >>> 4];
            hexChars[charIndex + 1] = charArray[value & 15];
        }
        return new String(hexChars);
    }

    public static final byte lowNibble(byte b) {
        return (byte) (b & 15);
    }

    public static final byte highNibble(byte b) {
        // Masking before the shift keeps the sign from spreading: byte 0xF0 yields 15, not -1.
        return (byte) ((b & 240) >> 4);
    }

    public static final byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() == 0) {
            return new byte[0];
        }
        // Empty or non-hex input yields an empty array instead of an exception.
        if (!Pattern.compile("^[a-fA-F0-9]+$").matcher(hex).matches()) {
            return new byte[0];
        }
        try {
            byte[] bytes = new byte[(hex.length() / 2)];
            int length = bytes.length;
            for (int i = 0; i < length; i++) {
                String substring = hex.substring(i * 2, (i * 2) + 2);
                bytes[i] = (byte) Integer.parseInt(substring, CharsKt.checkRadix(16));
            }
            return bytes;
        } catch (NumberFormatException e) {
            SolleToLog.logWarn("StringExt", e.toString());
            return new byte[0];
        }
    }

    public static final boolean isEmptyBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return true;
        }
        return false;
    }
}
