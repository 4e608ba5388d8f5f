/*
 * Keys live in one static map shared by every instance. saveKey must therefore run for an alias
 * before any instance with that alias encrypts or decrypts, or key() throws. encrypt draws a new
 * IV from the instance's SecureRandom and puts it in front of the output. decrypt reads the IV
 * back from the first 12 bytes and authenticates the rest.
 */
package crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM of the extra channel's packets, with the key the car hands over, kept under an alias.
 * Each sealed packet is a fresh 12-byte IV followed by the ciphertext and tag.
 */
public final class ChannelCipher {
    private static final Map<String, byte[]> keys = new ConcurrentHashMap<>();
    private static final int IV_SIZE = 12;
    private static final int TAG_BITS = 128;

    private final String keyAlias;
    private final SecureRandom random = new SecureRandom();

    public ChannelCipher(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    public static void saveKey(byte[] key, String keyAlias) {
        // Stores a copy, so later changes to the caller's array leave the key unchanged; saving
        // again under the same alias replaces the key.
        keys.put(keyAlias, key.clone());
    }

    private SecretKeySpec key() throws GeneralSecurityException {
        byte[] key = keys.get(keyAlias);
        if (key == null) {
            throw new GeneralSecurityException("no key under alias " + keyAlias);
        }
        return new SecretKeySpec(key, "AES");
    }

    public byte[] encrypt(byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_SIZE];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // With a 128-bit tag, sealed is the plaintext plus 16 bytes, so a 10-byte message gives a
        // 38-byte packet.
        cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] packet = new byte[IV_SIZE + sealed.length];
        System.arraycopy(iv, 0, packet, 0, IV_SIZE);
        System.arraycopy(sealed, 0, packet, IV_SIZE, sealed.length);
        return packet;
    }

    public byte[] decrypt(byte[] packet) throws GeneralSecurityException {
        // Only checks that the IV fits. A remainder that is shorter than the tag or has been
        // altered fails in doFinal with a GeneralSecurityException.
        if (packet.length < IV_SIZE) {
            throw new GeneralSecurityException("packet too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, packet, 0, IV_SIZE));
        return cipher.doFinal(packet, IV_SIZE, packet.length - IV_SIZE);
    }
}
