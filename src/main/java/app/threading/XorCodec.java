package app.threading;

import android.text.TextUtils;

public abstract class XorCodec  {
    /**
     * Each byte of the default-charset encoding is XORed with the key's low 8 bits. Null or empty
     * input returns "".
     */
    public static String xorDecode(String str, int key) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        byte[] bytes = str.getBytes();
        int length = bytes.length;
        int index = 0;
        while (index < length) {
            byte current = bytes[index];
            bytes[index] = (byte) (current ^ key);
            index++;
        }
        return new String(bytes);
    }
}
