package app.car.listener;

/**
 * A send that waits in CarFileShareSdk.pendingOperations until the file share channel is up.
 */
public interface ShareOperation {

    void execute();

    /** The operation could not run (it threw, or the channel did not come up in time). */
    void onError();
}
