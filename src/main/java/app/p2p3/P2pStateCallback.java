package app.p2p3;

import android.net.wifi.p2p.WifiP2pManager;

/**
 * The Wi-Fi P2P group listener (Android 15+) as a class, so that a listener can override the
 * events it needs and still call the platform's own handling of each.
 */
public abstract class P2pStateCallback implements WifiP2pManager.WifiP2pListener {
}
