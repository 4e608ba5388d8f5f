package app.session;

/** The session of a BLE link to a peer: released when the send no longer needs the link. */
public interface ApEventListener {
    void release();
}
