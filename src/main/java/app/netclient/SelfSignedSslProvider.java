/*
 * Supplies TLS material for non-cloud mode. The server context is built on a newly generated
 * self-signed certificate, and the client context accepts any server certificate. Static helpers
 * build a TLS 1.2 JSSE socket factory using PermissiveTrustManager and a hostname verifier that
 * only checks that its inputs are present.
 */
package app.netclient;

import android.text.TextUtils;

import app.share.SolleToLog;

import cert.CertificateProvider;

import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.util.InsecureTrustManagerFactory;
import io.netty.handler.ssl.util.SelfSignedCertificate;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.TlsVersion;

public class SelfSignedSslProvider implements CertificateProvider {
    public static HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Returns false only for an empty hostname or a null session; any other pair is
                // accepted without comparing names.
                if (TextUtils.isEmpty(hostname) || (session == null)) {
                    SolleToLog.logError("SSLContextFactory", "verify error, host or session is null!");
                    return false;
                }
                return true;
            }
        };
    }

    public static SSLSocketFactory createSocketFactory() {
        try {
            // TLS_1_2.javaName() supplies the JSSE protocol name, so this context is TLS 1.2.
            SSLContext sslContext = SSLContext.getInstance(TlsVersion.TLS_1_2.javaName());
            // With null key managers the context presents no client certificate. Any failure
            // during setup is rethrown unchecked.
            sslContext.init(null, createTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static TrustManager[] createTrustManagers() {
        return new TrustManager[]{
                new PermissiveTrustManager()
        };
    }

    @Override
    public SslContext clientSslContext() {
        try {
            // 创建SSL上下文
            SslContext sslCtx = SslContextBuilder.forClient().trustManager(InsecureTrustManagerFactory.INSTANCE).build();
            return sslCtx;
        } catch (SSLException e) {
            // 处理异常
            SolleToLog.logError("SSLContextFactory", "can not verify the certificate!");
            // Callers get null rather than an exception when the builder fails.
            return null;
        }
    }

    @Override
    public String caCertPem() {
        return "";
    }

    @Override
    public String clientCertPem() {
        return "";
    }

    @Override
    public String clientKeyPem() {
        return "";
    }

    @Override
    public SslContext serverSslContext() {
        // Each call generates a new key pair and certificate, so every ServerInitializer gets its
        // own. Any failure is rethrown unchecked, which aborts that ServerInitializer's
        // constructor.
        try {
            // 创建自签名证书
            SelfSignedCertificate ssc = new SelfSignedCertificate();
            // 创建SSL上下文
            SslContext sslCtx = SslContextBuilder.forServer(ssc.certificate(), ssc.privateKey()).build();
            return sslCtx;
        } catch (Exception e) {
            // 处理异常
            SolleToLog.logError("SSLContextFactory", "can not get a certificate!");
            throw new RuntimeException(e);
        }
    }
}
