package android.net.wifi.oplus.p2p;

import android.content.Context;

/**
 * Stand-in for the phone maker's hidden Wi-Fi Direct extension. A plain phone has no driver hooks
 * for these settings, so it keeps them for the process: the last peer address, whether the
 * connection came from an NFC tap, and the share mode with its frequency.
 */
public class OplusWifiP2pManager {
    private static String externalPeerAddress;
    private static boolean nfcTriggered;
    private static boolean solletoEnabled;
    private static int solletoFrequency;

    private final Context context;

    public OplusWifiP2pManager(Context context) {
        this.context = context;
    }

    public void saveExternalPeerAddress(String address) {
        synchronized (OplusWifiP2pManager.class) {
            externalPeerAddress = address;
        }
    }

    public void setNfcTriggered(boolean enable) {
        synchronized (OplusWifiP2pManager.class) {
            nfcTriggered = enable;
        }
    }

    /** Turns the share mode on at the given frequency (MHz), or off; off clears the frequency. */
    public void setSolletoEnabled(boolean enable, int frequency, boolean needs5gHotspot, boolean active) {
        synchronized (OplusWifiP2pManager.class) {
            solletoEnabled = enable;
            solletoFrequency = enable ? frequency : -1;
        }
    }
}
