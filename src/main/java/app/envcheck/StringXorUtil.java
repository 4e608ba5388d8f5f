package app.envcheck;

import android.text.TextUtils;

/**
 * 字符串异或 工具
 */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public abstract class StringXorUtil {

    /**
     * 字符串异或
     * @param src 待处理字符串
     * @param x 钥匙
     * @return 处理后的字符串
     */
    @SuppressWarnings("SameParameterValue")
    public static String xorEncode(String src, int x) {
        // Null or empty input gives "". Each byte is XORed with the low 8 bits of x, so applying
        // the method twice with the same key restores ASCII text.
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        byte[] buf = src.getBytes();
        for (int i = 0, j = buf.length; i < j; i++) {
            buf[i] = (byte)(buf[i] ^ x);
        }
        return new String(buf);
    }
}
