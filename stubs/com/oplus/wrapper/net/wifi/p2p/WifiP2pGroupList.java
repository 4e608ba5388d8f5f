package com.oplus.wrapper.net.wifi.p2p;

import android.net.wifi.p2p.WifiP2pGroup;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the phone maker's framework wrapper SDK: the framework's list of persistent Wi-Fi Direct groups.
 */
public class WifiP2pGroupList {
    private final android.net.wifi.p2p.WifiP2pGroupList list;

    public WifiP2pGroupList(android.net.wifi.p2p.WifiP2pGroupList list) {
        this.list = list;
    }

    public List<WifiP2pGroup> getGroupList() {
        return list != null ? list.getGroupList() : Collections.emptyList();
    }
}
