package app.callback;

/**
 * Events of the P2P group service that a receiver starts: started on a frequency, failed, every
 * client gone, and a peer joined (with whether this side is group owner and the peer's address).
 */
public interface ServiceCallback {
    void onServiceStartSuccess(int frequency);

    void onServiceStartFailure(int reason);

    void onClientAllLost();

    void onClientConnection(boolean isGo, String address);
}
