package app.timeout;

/**
 * Listener of DeviceManager: onStateChanged when the local device's state or progress changes,
 * onDevicesChanged when the list of nearby devices changes. Each user overrides the one it needs.
 */
public abstract class SolletoStateListener {
    public void onStateChanged() {
    }

    public void onDevicesChanged() {
    }
}
