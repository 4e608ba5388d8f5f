package com.oplus.wrapper.net.wifi;

/**
 * Stand-in for the phone maker's framework wrapper SDK: forwards to the platform WifiManager's hidden soft AP state.
 */
public class WifiManager {
    private final android.net.wifi.WifiManager manager;

    public WifiManager(android.net.wifi.WifiManager manager) {
        this.manager = manager;
    }

    public int getWifiApState() {
        return manager.getWifiApState();
    }
}
