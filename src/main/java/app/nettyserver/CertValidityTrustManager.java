/*
 * Accepts a certificate chain, whether from a client or a server, only by checking that the array
 * is non-null and non-empty and that each certificate is inside its validity dates at the time of
 * the call. No issuer, signature or chain-link check is made here.
 */
package app.nettyserver;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class CertValidityTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        // A null or empty array throws IllegalArgumentException rather than CertificateException,
        // so callers that catch only CertificateException will not catch it.
        if (x509Certificates == null) {
            throw new IllegalArgumentException("cert array is null.");
        } else if (x509Certificates.length == 0) {
            throw new IllegalArgumentException("cert array is empty.");
        }
        for (X509Certificate cert : x509Certificates) {
            // The first certificate outside its validity dates throws CertificateExpiredException
            // or CertificateNotYetValidException, and the remaining certificates are not checked.
            cert.checkValidity();
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        if (x509Certificates == null) {
            throw new IllegalArgumentException("cert array is null.");
        } else if (x509Certificates.length == 0) {
            throw new IllegalArgumentException("cert array is empty.");
        }
        for (X509Certificate cert : x509Certificates) {
            cert.checkValidity();
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array advertises no acceptable issuers to the peer.
        return new X509Certificate[0];
    }
}
