/*
 * Reports when a file's Uri is ready, updated, or failed.
 */
package file.receiver;

import android.net.Uri;

public interface UriCallback {
    void onUriReady(String fileId, Uri uri);
    void onUriUpdated(String fileId, Uri uri);

    void onFailed(String fileId, String reason);
}
