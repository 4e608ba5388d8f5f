/*
 * Hashes the parts as one continuous stream; null parts are skipped, so sha256(a, null, b) equals
 * sha256(a, b).
 */
package digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Message digests over several byte arrays taken in order. */
public final class DigestUtil {
    private DigestUtil() {
    }

    public static byte[] sha256(byte[]... parts) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (byte[] part : parts) {
            if (part != null) {
                digest.update(part);
            }
        }
        return digest.digest();
    }
}
