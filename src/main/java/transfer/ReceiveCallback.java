package transfer;

import android.net.Uri;

import app.transfer2.TaskInfo2;

import java.io.File;
import java.util.List;

public interface ReceiveCallback {

    /**
     * ReceiveFileManager passes Uri elements on supported devices and path strings otherwise.
     */
    void onFileList(List<?> fileList);

    void onFileCreated(File file);

    void onUriCreated(Uri uri);

    void onFileWritten(File file);

    void onUriWritten(Uri uri);

    /**
     * 开始传输
     */
    void onTaskStarted(TaskInfo2 taskInfo);

    void onError(String errMsg);
}
