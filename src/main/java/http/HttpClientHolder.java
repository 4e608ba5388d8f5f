package http;

import app.netclient.SelfSignedSslProvider;
import app.nettyserver.CertValidityTrustManager;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one OkHttp client of the app (downloads from the peer's HTTPS server, whose certificate is
 * self-signed), with the port of the peer's server and the id of the task being received.
 */
public class HttpClientHolder {

    private static volatile HttpClientHolder instance;

    private final OkHttpClient client;

    private volatile int port;

    private volatile String taskId;

    private HttpClientHolder() {
        client = new OkHttpClient.Builder()
                .sslSocketFactory(SelfSignedSslProvider.createSocketFactory(), new CertValidityTrustManager())
                .hostnameVerifier(SelfSignedSslProvider.createHostnameVerifier())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static HttpClientHolder getInstance() {
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }

    public void enqueue(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getId() {
        return taskId;
    }
}
