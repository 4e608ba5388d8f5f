package app.fileserver;

import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;

public interface FileServerApi {
    // Send a single request command
    void sendCommand(int commond, String value, boolean async);
    // Write a file, returns its file info
    FileInfo2 writeFile(File file, String uid, int transferType, int flag, boolean async, long fileLen) throws FileNotFoundException;
    /**
     * Same as writeFile, but the file info also carries a content Uri.
     */
    FileInfo2 writeUriFile(Uri uri, File file, String uid, int transferType, int flag, boolean async, long fileLen);
    void setListener(TransferHandler listener);
    void destroy();
}
