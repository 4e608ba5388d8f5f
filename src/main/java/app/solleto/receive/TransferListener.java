package app.solleto.receive;

import android.net.Uri;

import app.transfer2.TaskInfo2;

import java.io.File;
import java.util.List;

/**
 * Receives events from ReceiveFileManager. The Uri methods fire on the platform-supported path and
 * the File methods fire otherwise.
 */
public interface TransferListener {
    void onUriCreated(Uri uri);

    void onTaskStarted(TaskInfo2 taskInfo);

    void onFileCreated(File file);

    void onFilesReady(List<?> files);

    void onUriWritten(Uri uri);

    void onFileWritten(File file);

    void onError(String error);
}
