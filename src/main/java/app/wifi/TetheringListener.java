package app.wifi;

/**
 * Told whether a tethering start request succeeded (through TetheringCallback).
 */
public interface TetheringListener {
    void onStarted();

    void onFailed();
}
