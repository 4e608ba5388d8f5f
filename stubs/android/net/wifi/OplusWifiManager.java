package android.net.wifi;

import android.content.Context;

/**
 * Stand-in for the phone maker's hidden Wi-Fi manager: answers from the platform WifiManager.
 * The maker-only queries (SAP and P2P concurrency) answer as a plain phone without them.
 */
public class OplusWifiManager {
    private final WifiManager wifiManager;

    public OplusWifiManager(Context context) {
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /** A soft AP on 5 GHz needs the radio's 5 GHz band. */
    public boolean isSoftap5GSupported() {
        return wifiManager != null && wifiManager.is5GHzBandSupported();
    }

    /** Wi-Fi Direct on 5 GHz needs both P2P and the 5 GHz band. */
    public boolean isP2p5GSupported() {
        return wifiManager != null && wifiManager.isP2pSupported() && wifiManager.is5GHzBandSupported();
    }

    /** -1: a plain phone has no query for soft AP and P2P running together. */
    public int getSapP2pConcurrentSupported(int cmd, int param1, int param2) {
        return -1;
    }
}
