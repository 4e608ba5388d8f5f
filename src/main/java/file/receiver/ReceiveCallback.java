/*
 * Callbacks a file receiver fires when the task starts, files are created, written and ready, or
 * the task is cancelled or fails; Uri and File variants match the two storage modes.
 */
package file.receiver;

import android.net.Uri;

import app.transfer3.TaskInfo2;

import java.io.File;
import java.util.List;

public interface ReceiveCallback {
    void onUriCreated(String fileId, Uri uri);
    void onFileCreated(String fileId, File file);
    void onWriteSuccess(String fileId, Uri uri);
    void onWriteFileSuccess(String fileId, File file);
    void onFilesReady(List filePathList);
    void onCancel(String reason);
    void onFailure(String fileId, String reason);

    void onStart(TaskInfo2 taskInfo);
}
