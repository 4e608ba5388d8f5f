package app.file;

import android.net.Uri;

/**
 * onProgress receives a delta; the running total is the sum of all increments.
 */
public interface TransferListener {
    void onStart();

    /**
     * Increase current progress
     *
     */
    void onProgress(long increment);

    void onPause();

    void onFileStart(String fileId, Uri uri);

    void onFileEnd(String fileId, Uri uri);

    void onFinish();

    /**
     * This transferring was error
     * @param error the error message
     *
     */
    void onError(String error);

}
