/*
 * Gives the TLS contexts and PEM texts for the transfer links from one self-signed certificate
 * made on this device. The certificate is created lazily on first use and reused afterwards. The
 * server context presents it, and the client context both presents it and trusts only it, so both
 * ends must use this same material. The PEM methods export it so a peer can take it over.
 */
package cert;

import app.share.SolleToLog;

import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.util.SelfSignedCertificate;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Certificates for cloud mode: one key pair and certificate made on this device, which serves the
 * server side and is the only certificate the client side trusts. The PEM texts hand it to a peer.
 */
public class CertificateGenerator implements CertificateProvider {
    private static final String TAG = "CertificateGenerator";
    private SelfSignedCertificate certificate;

    /**
     * Synchronized so that concurrent first calls create only one key pair. Every later call
     * returns that same certificate.
     */
    private synchronized SelfSignedCertificate certificate() throws Exception {
        if (certificate == null) {
            certificate = new SelfSignedCertificate();
        }
        return certificate;
    }

    @Override
    public SslContext serverSslContext() {
        try {
            SelfSignedCertificate ssc = certificate();
            return SslContextBuilder.forServer(ssc.certificate(), ssc.privateKey()).build();
        } catch (Exception e) {
            SolleToLog.logError(TAG, "serverSslContext failed: " + e);
            // The server side fails loudly with an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public SslContext clientSslContext() {
        try {
            SelfSignedCertificate ssc = certificate();
            return SslContextBuilder.forClient().keyManager(ssc.certificate(), ssc.privateKey())
                    .trustManager(ssc.cert()).build();
        } catch (Exception e) {
            SolleToLog.logError(TAG, "clientSslContext failed: " + e);
            // The client side returns null instead, and the PEM methods return "".
            return null;
        }
    }

    @Override
    public String caCertPem() {
        // The CA text is the self-signed certificate itself.
        return clientCertPem();
    }

    @Override
    public String clientCertPem() {
        try {
            return pem("CERTIFICATE", certificate().cert().getEncoded());
        } catch (Exception e) {
            SolleToLog.logError(TAG, "clientCertPem failed: " + e);
            return "";
        }
    }

    @Override
    public String clientKeyPem() {
        try {
            return pem("PRIVATE KEY", certificate().key().getEncoded());
        } catch (Exception e) {
            SolleToLog.logError(TAG, "clientKeyPem failed: " + e);
            return "";
        }
    }

    private static String pem(String type, byte[] der) {
        // The DER bytes are Base64 encoded in lines of 64 characters separated by "\n", then
        // wrapped in BEGIN/END lines with a trailing newline.
        return "-----BEGIN " + type + "-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(der)
                + "\n-----END " + type + "-----\n";
    }
}
