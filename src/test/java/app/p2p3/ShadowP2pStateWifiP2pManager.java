package app.p2p3;

import android.net.wifi.p2p.WifiP2pManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

/** Robolectric's Wi-Fi P2P shadow, with the state query it lacks: the P2P radio is on. */
@Implements(WifiP2pManager.class)
public class ShadowP2pStateWifiP2pManager extends ShadowWifiP2pManager {
    @Implementation
    protected void requestP2pState(WifiP2pManager.Channel channel, WifiP2pManager.P2pStateListener listener) {
        listener.onP2pStateAvailable(WifiP2pManager.WIFI_P2P_STATE_ENABLED);
    }
}
