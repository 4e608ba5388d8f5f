package net.zendezo;

import app.nettyserver.CertValidityTrustManager;
import app.netclient.SelfSignedSslProvider;

import app.share.SolleToLog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Manages HTTP file downloads for iOS clients.
 *
 * <p>This class provides singleton access to perform HTTP file downloads using
 * the OkHttp library. It supports cancellable downloads, timeout configuration, and
 * tracking of download calls by URL.</p>
 */
public class FenroRexDownloadManager {

    /** Volatile instance for double-checked locking singleton pattern */
    public static volatile FenroRexDownloadManager instance;

    /** Map storing active download calls keyed by download URL for cancellation support */
    public HashMap callsByUrl;

    /** OkHttpClient instance, rebuilt for each download */
    public OkHttpClient client;

    /** MIME type value set by callers */
    public String mimeType;

    /** Save path value set by callers */
    public String savePath;

    /** Status code value set by callers */
    public int statusCode;

    /**
     * Initializes the download calls map and OkHttpClient instance.
     */
    public FenroRexDownloadManager() {
        this.callsByUrl = new HashMap();
        this.client = new OkHttpClient();
    }

    /**
     * Returns the singleton instance of FenroRexDownloadManager.
     * Uses double-checked locking for thread-safe lazy initialization.
     *
     * @return the singleton instance of FenroRexDownloadManager
     */
    public static FenroRexDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FenroRexDownloadManager.class) {
                if (instance == null) {
                    instance = new FenroRexDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels an ongoing download operation for the specified URL.
     * If a call exists for the URL, it will be cancelled and removed from the tracking map.
     *
     * @param downloadUrl the URL of the download to cancel
     */
    public void cancel(String downloadUrl) {
        Call call = (Call) this.callsByUrl.get(downloadUrl);
        if (call != null) {
            call.cancel();
        }
        this.callsByUrl.remove(downloadUrl);
    }

    /**
     * Initiates a download operation from the specified URL.
     * The download is performed asynchronously and the provided callback is invoked
     * when the download completes or fails.
     *
     * @param downloadUrl   the HTTP URL of the file to download
     * @param timeoutSecond the read timeout in seconds for the download operation
     * @param callback      the callback to handle download completion or failure
     */
    public void download(String downloadUrl, int timeoutSecond, Callback callback) {
        SolleToLog.logDebug("fenroRexDownloadManager", "downloadfile: ");

        Request httpRequest = (new Request.Builder()).get().url(downloadUrl).build();
        client = new OkHttpClient.Builder()
                .sslSocketFactory(SelfSignedSslProvider.createSocketFactory(), new CertValidityTrustManager())
                .hostnameVerifier(SelfSignedSslProvider.createHostnameVerifier())
                .readTimeout(timeoutSecond, TimeUnit.SECONDS)
                .build();

        Call downloadCall = client.newCall(httpRequest);
        callsByUrl.put(downloadUrl, downloadCall);
        downloadCall.enqueue(callback);
    }

    /**
     * Returns the save path.
     *
     * @return the save path as a String
     */
    public String getSavePath() {
        return this.savePath;
    }

    /**
     * Returns the status code.
     *
     * @return the status code
     */
    public int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Sets the save path.
     *
     * @param savePath the save path
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * Sets the status code.
     *
     * @param statusCode the status code to set
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Sets the MIME type.
     *
     * @param mimeType the MIME type to set
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
