package app.wlan;

/**
 * Notified when a transfer starts and when it finishes.
 */
public interface TransferListener {
    void onStart();

    void onFinish();
}
