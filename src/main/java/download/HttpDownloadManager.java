/*
 * A singleton that starts asynchronous HTTP GET downloads with OkHttp and records each call in
 * callMap under its URL. Before every request, both download methods rebuild the shared client
 * with a socket factory, trust manager and hostname verifier from the netclient package. They then
 * enqueue the call, so the caller's Callback receives the result on an OkHttp thread. currentUrl
 * is only read and written through its accessors.
 */
package download;

import app.netclient.PermissiveTrustManager;
import app.netclient.SelfSignedSslProvider;
import app.share.SolleToLog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpDownloadManager {

    public String currentUrl;

    /**
     * Raw map from URL to Call. Downloading the same URL again replaces the earlier entry.
     */
    public HashMap callMap = new HashMap<>();

    public static volatile HttpDownloadManager instance;
    public OkHttpClient client = new OkHttpClient();

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully built instance.
     */
    public static HttpDownloadManager getInstance() {
        if (instance == null) {
            synchronized (HttpDownloadManager.class) {
                if (instance == null) {
                    instance = new HttpDownloadManager();
                }
            }
        }
        return instance;
    }

    public void downloadBigMessage(String url, Callback callback) {
        SolleToLog.logDebug("HttpDownloadManager", "downloadBigMessage: " + url);
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        // Replaces the client field on every call, so it always holds the client of the latest
        // download.
        client = new OkHttpClient.Builder().sslSocketFactory(SelfSignedSslProvider.createSocketFactory(),
                        new PermissiveTrustManager())
                .hostnameVerifier(SelfSignedSslProvider.createHostnameVerifier()).build();
        Call call = client.newCall(request);
        callMap.put(url, call);
        call.enqueue(callback);
    }

    /**
     * readTimeout is in seconds. The request also sends the header nd_zip=false.
     */
    public void downloadFile(String url, int readTimeout, Callback callback) {
        SolleToLog.logDebug("HttpDownloadManager", "downloadfile: ");
        Request request = new Request.Builder()
                .addHeader("nd_zip", "false")
                .get()
                .url(url)
                .build();
        client = new OkHttpClient.Builder()
                .sslSocketFactory(SelfSignedSslProvider.createSocketFactory(), new PermissiveTrustManager())
                .hostnameVerifier(SelfSignedSslProvider.createHostnameVerifier())
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(request);
        // The call is stored before it is enqueued, so it is already in the map when the download
        // starts.
        callMap.put(url, call);
        call.enqueue(callback);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }
}
