package app.codec;

import com.google.gson.Gson;

import java.util.Base64;

/**
 * Null yields null; malformed Base64 makes the decoder throw IllegalArgumentException.
 */
public abstract class CodecUtils {

    public static final Gson gson = new Gson();

    public static byte[] decodeBase64(String encoded) {
        if (encoded == null) {
            return null;
        }
        return Base64.getDecoder().decode(encoded);
    }

}
