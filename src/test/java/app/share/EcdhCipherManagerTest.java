/*
 * Runs the share signing round trip of EcdhCipherManager and checks that client encryption without
 * a client key pair passes no plaintext on.
 */
package app.share;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import crypto.SecretShares;

/**
 * The receiver signs its public code in the BLE read answer (info, salt, sign); the sender checks
 * the code it got against them.
 */
@RunWith(RobolectricTestRunner.class)
public class EcdhCipherManagerTest {
    @Test
    public void signedCodeVerifiesAndAnOtherCodeDoesNot() {
        // The public code from getServerPublicCode is both what gets signed here and, in the next
        // test, the peer code.
        String code = EcdhCipherManager.getInstance().getServerPublicCode(null);
        SecretShares shares = EcdhCipherManager.createSecretShares(code);
        assertNotNull(shares);
        // share3 goes in as the sign, share2 as the salt and share1 as the info, the order in
        // which verifySecretShares takes them.
        String sign = Base64.encodeToString(shares.getShare3(), Base64.DEFAULT);
        String salt = Base64.encodeToString(shares.getShare2(), Base64.DEFAULT);
        String info = Base64.encodeToString(shares.getShare1(), Base64.DEFAULT);

        assertTrue(EcdhCipherManager.verifySecretShares(code, sign, salt, info));
        // Appending one character changes the code, so the same shares must no longer verify.
        assertFalse(EcdhCipherManager.verifySecretShares(code + "x", sign, salt, info));
    }

    @Test
    public void encryptingWithoutAClientKeyPairPassesNoPlaintextOn() {
        String peerCode = EcdhCipherManager.getInstance().getServerPublicCode(null);
        // The last argument is null, so no client key pair is given.
        java.util.HashMap coded = new EcdhCipherManager().clientEncrypt(new String[]{"home-wifi"}, peerCode, null);
        // The plaintext must not appear unchanged as any value of the returned map.
        assertFalse(coded.containsValue("home-wifi"));
    }
}
