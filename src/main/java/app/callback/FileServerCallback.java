package app.callback;

/**
 * Told when a file client gives up connecting to its server.
 */
public interface FileServerCallback {
    void onConnectFailed();
}
