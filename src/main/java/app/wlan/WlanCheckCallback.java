package app.wlan;

/**
 * Notified when a transfer starts and when it finishes.
 */
public interface WlanCheckCallback {
    void onStart();

    void onFinish();
}
