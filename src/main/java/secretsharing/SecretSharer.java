package secretsharing;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import crypto.SecretShares;
import digest.DigestUtil;
import secretshare.ShareParams;

/**
 * Signs a secret for the BLE read answer: the signature is HKDF-SHA256 (RFC 5869) of the secret's
 * SHA-256 with the params' salt and info. generate gives the shares (info, salt, signature);
 * verify checks a secret, its hash and a signature against the params.
 */
public class SecretSharer {
    private static final int SIGN_LENGTH = 32;
    private ShareParams params;

    public void init(ShareParams params) {
        this.params = params;
    }

    public SecretShares generate(byte[] secret) throws GeneralSecurityException {
        checkInit();
        byte[] sign = sign(DigestUtil.sha256(secret));
        return new SecretShares(params.getInfo(), params.getSalt(), sign);
    }

    /** True when hash is the secret's SHA-256 and sign was made from it with these params. */
    public boolean verify(byte[] secret, byte[] sign, byte[] hash) throws GeneralSecurityException {
        checkInit();
        if (!MessageDigest.isEqual(DigestUtil.sha256(secret), hash)) {
            return false;
        }
        return MessageDigest.isEqual(sign(hash), sign);
    }

    private void checkInit() {
        if (params == null) {
            throw new IllegalStateException("SecretSharer not initialised");
        }
    }

    private byte[] sign(byte[] hash) throws GeneralSecurityException {
        byte[] salt = params.getSalt();
        Mac mac = Mac.getInstance("HmacSHA256");
        // Extract: an empty salt stands for a block of zeros.
        mac.init(new SecretKeySpec(salt != null && salt.length > 0 ? salt : new byte[mac.getMacLength()], "HmacSHA256"));
        byte[] prk = mac.doFinal(hash);
        // Expand: one block is enough for SIGN_LENGTH bytes.
        mac.init(new SecretKeySpec(prk, "HmacSHA256"));
        if (params.getInfo() != null) {
            mac.update(params.getInfo());
        }
        mac.update((byte) 1);
        byte[] okm = mac.doFinal();
        byte[] out = new byte[SIGN_LENGTH];
        System.arraycopy(okm, 0, out, 0, SIGN_LENGTH);
        return out;
    }
}
