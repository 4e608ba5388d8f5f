package app.share;

import java.util.regex.Pattern;

import kotlin.text.CharsKt;

public abstract class ByteUtils {
    public static final String toHexString(byte[] bArr) {
        if (isEmptyBytes(bArr)) {
            return "";
        }
        return toHexStringRange(bArr, 0, bArr != null ? bArr.length : 0);
    }

    /**
     * Encodes i2 bytes starting at offset i as uppercase hex, two characters per byte; {0x0A,
     * 0xFF} gives "0AFF".
     */
    public static final String toHexStringRange(byte[] bArr, int i, int i2) {
        if (isEmptyBytes(bArr)) {
            return "";
        }
        if (bArr == null) {
            return "";
        }
        // When offset plus length passes the array end, the returned string is a message text, not
        // hex.
        if (i + i2 > bArr.length) {
            return "convert byte array, out of index, offset:" + i + ", length:" + i2 + ", byteLength:" + bArr.length;
        }
        char[] charArray = "0123456789ABCDEF".toCharArray();
        char[] cArr = new char[(i2 * 2)];
        for (int i3 = 0; i3 < i2; i3++) {
            // Masking with 255 turns a negative byte such as -1 into 255, so both table indexes
            // stay within 0..15.
            int i4 = bArr[i + i3] & 255;
            int i5 = i3 * 2;
            cArr[i5] = charArray[i4 >>> 4];
            cArr[i5 + 1] = charArray[i4 & 15];
        }
        return new String(cArr);
    }

    public static final byte lowNibble(byte b) {
        return (byte) (b & 15);
    }

    public static final byte highNibble(byte b) {
        // Masking before the shift keeps the sign from spreading: byte 0xF0 yields 15, not -1.
        return (byte) ((b & 240) >> 4);
    }

    public static final byte[] hexToBytes(String str) {
        if (str == null || str.length() == 0) {
            return new byte[0];
        }
        // Empty or non-hex input yields an empty array instead of an exception.
        if (!Pattern.compile("^[a-fA-F0-9]+$").matcher(str).matches()) {
            return new byte[0];
        }
        try {
            byte[] bArr = new byte[(str.length() / 2)];
            int length = bArr.length;
            for (int i = 0; i < length; i++) {
                String substring = str.substring(i * 2, (i * 2) + 2);
                bArr[i] = (byte) Integer.parseInt(substring, CharsKt.checkRadix(16));
            }
            return bArr;
        } catch (NumberFormatException e) {
            SolleToLog.logWarn("StringExt", e.toString());
            return new byte[0];
        }
    }

    public static final boolean isEmptyBytes(byte[] bArr) {
        if (bArr == null || bArr.length == 0) {
            return true;
        }
        return false;
    }
}
