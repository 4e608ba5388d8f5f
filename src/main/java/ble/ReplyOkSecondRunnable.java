package ble;

/**
 * Sends the "ok" acknowledgement through the server when posted.
 */
public class ReplyOkSecondRunnable implements Runnable {
    public final BleServerCallback callback;

    public ReplyOkSecondRunnable(BleServerCallback bleServerCallback) {
        this.callback = bleServerCallback;
    }

    @Override
    public void run() {
        this.callback.server.handleAck("ok");
    }
}
