package app.callback;

/**
 * Events of looking for and joining a peer's P2P group: discovery failed, connect failed, the
 * link went away, and connected (with whether this side is group owner and the owner's address).
 */
public interface DiscoveryCallback {
    void onDiscoveryFailed(int reason);

    void onConnectFailed(int reason);

    void onDisconnect(int reason);

    void onConnectSuccess(boolean isGo, String serverAddress);
}
