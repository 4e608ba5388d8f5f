package app.fileserver;

/**
 * Callbacks for a transfer's lifecycle, its data blocks, and its request and response packets.
 */
public interface TransferHandler {
    void onStart();

    void onStop();

    void onIdle(FileInfo2 fileInfo);

    void onStateChange(FileInfo2 fileInfo, FileInfo2.DataBlock dataBlock);

    FileInfo2.DataBlock onTimeout(FileInfo2 fileInfo, long duration);

    void onConnect(FileInfo2 fileInfo);

    void onDisconnect(FileInfo2 fileInfo);

    void onRequest(Request packet);

    void onResponse(Request packet);
}
