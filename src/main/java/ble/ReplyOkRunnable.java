package ble;

/**
 * Sends the "ok" acknowledgement through the server when posted.
 */
public class ReplyOkRunnable implements Runnable {
    public final BleServerCallback callback;

    public ReplyOkRunnable(BleServerCallback bleServerCallback) {
        this.callback = bleServerCallback;
    }

    @Override
    public void run() {
        this.callback.server.handleAck("ok");
    }
}
