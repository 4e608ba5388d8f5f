/*
 * Checks X509 certificate chains. Both methods throw IllegalArgumentException for a null or empty
 * chain. For server chains, each certificate must also be within its validity period at the
 * current time, and no issuers are advertised as accepted.
 */
package app.netclient;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class PermissiveTrustManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) {
        if (certs == null) {
            throw new IllegalArgumentException("cert array is null.");
        }
        if (certs.length == 0) {
            throw new IllegalArgumentException("cert array is empty.");
        }
        for (X509Certificate cert : certs) {
            try {
                cert.checkValidity();
            } catch (Exception ce) {

            }
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) {
        if (certs == null) {
            throw new IllegalArgumentException("cert array is null.");
        }
        if (certs.length == 0) {
            throw new IllegalArgumentException("cert array is empty.");
        }
        for (X509Certificate cert:certs) {
            try {
                // checkValidity throws when the current time falls outside the certificate's
                // notBefore–notAfter range; the cause is kept in the wrapped exception.
                cert.checkValidity();
            } catch (Exception ce) {
                throw new IllegalArgumentException("cert is not valid.", ce);
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array means no issuer list is offered to the peer.
        return new X509Certificate[0];
    }
}
