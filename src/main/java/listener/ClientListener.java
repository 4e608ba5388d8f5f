package listener;

/**
 * Result of bringing up the link to a peer (Wi-Fi P2P or another accessory): connected, with
 * whether this side is group owner and the address to talk to, or failed.
 */
public interface ClientListener {
    void onAccessoryConnected(boolean isGo, String address);

    void onAccessoryConnectFailed();
}
