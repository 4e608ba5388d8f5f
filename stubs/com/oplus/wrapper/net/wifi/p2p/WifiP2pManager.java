package com.oplus.wrapper.net.wifi.p2p;

import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;

/**
 * Stand-in for the phone maker's framework wrapper SDK: forwards to the platform WifiP2pManager's hidden calls (listen/operating
 * channels, persistent groups).
 */
public class WifiP2pManager {
    /** Told the persistent groups that the framework keeps. */
    public interface PersistentGroupInfoListener {
        void onPersistentGroupInfoAvailable(WifiP2pGroupList groups);
    }

    private final android.net.wifi.p2p.WifiP2pManager manager;

    public WifiP2pManager(android.net.wifi.p2p.WifiP2pManager manager) {
        this.manager = manager;
    }

    public void setWifiP2pChannels(Channel channel, int listenChannel, int operatingChannel, ActionListener listener) {
        manager.setWifiP2pChannels(channel, listenChannel, operatingChannel, listener);
    }

    public void deletePersistentGroup(Channel channel, int networkId, ActionListener listener) {
        manager.deletePersistentGroup(channel, networkId, listener);
    }

    public void requestPersistentGroupInfo(Channel channel, PersistentGroupInfoListener listener) {
        manager.requestPersistentGroupInfo(channel,
                groups -> listener.onPersistentGroupInfoAvailable(new WifiP2pGroupList(groups)));
    }
}
