package app.wlan;

/**
 * Notified when the link comes up and when it drops.
 */
public interface LinkListener {
    void onConnected();

    void onDisconnected();
}
