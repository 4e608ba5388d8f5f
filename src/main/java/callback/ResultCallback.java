package callback;

/**
 * Outcome of one message sent over the file share channel.
 */
public interface ResultCallback {

    void onSuccess(Boolean result);

    void onFailure(Exception cause);
}
