package listener;

/**
 * Told of the soft AP that SoftApController starts for an iPhone: up, closed, not up after the
 * state checks, and a client joining or leaving it.
 */
public interface ApEventListener {
    void onApEnabled();

    void onApClosed();

    void onApEnableFailed();

    void onClientConnected();

    void onClientDisconnected();
}
