package app.connect;

/**
 * The client side of a connection to a nearby device. A sender that waits for a device to come
 * back registers a ReconnectListener with DeviceManager, which calls it when the device is seen
 * again.
 */
public final class ConnectionClient {
    private ConnectionClient() {
    }

    public interface ReconnectListener {
        void onReconnectRequested();
    }
}
