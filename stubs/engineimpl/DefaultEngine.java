// Stand-in for the car extra-channel SDK's default engine (the car side's library, not served by
// any registry): it only records that it runs.
package engineimpl;

public class DefaultEngine {
    private volatile boolean started;

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
