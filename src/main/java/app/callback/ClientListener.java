package app.callback;

/** Told when a P2P group step (create, leave) has finished. */
public interface ClientListener {
    void onComplete();
}
