package app.threading;

/**
 * Receives one result, and runBlocking only waits for the first call.
 */
public interface ResultCallback {
    void onResult(Object obj);
}
