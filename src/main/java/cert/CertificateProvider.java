package cert;

import io.netty.handler.ssl.SslContext;

/**
 * TLS material of the PC transfer links: the Netty contexts and, for a peer, the PEM texts.
 */
public interface CertificateProvider {
    SslContext serverSslContext();

    SslContext clientSslContext();

    String caCertPem();

    String clientCertPem();

    String clientKeyPem();
}
