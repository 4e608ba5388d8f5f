package com.coloros.solleto.connection.p2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.IBinder;

import com.coloros.solleto.SolleToApplication;

import e2.SolletoSettings;

import l2.AppLog;
import l2.EventTracker;
import l2.IntentExtras;

import o1.P2pPendingConnection;

import p1.P2pConnectionState;
import p1.WifiP2pController;

public class WifiBroadcastReceiver extends BroadcastReceiver {
    public WifiP2pManager.Channel channel;
    public WifiP2pController controller;
    /**
     * Guards against starting a second connect to the same peer across repeated PEERS_CHANGED
     * broadcasts. It is volatile so that a write made in one callback is seen by the next.
     */
    public volatile boolean isConnecting;
    public WifiP2pManager manager;

    public WifiBroadcastReceiver(WifiP2pController wifiP2pController, WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel) {
        this.manager = wifiP2pManager;
        this.channel = channel;
        this.controller = wifiP2pController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            AppLog.b("WifiBroadcastReceiver", "intent is null");
            return;
        }
        String action = intent.getAction();
        if ("android.net.wifi.p2p.STATE_CHANGED".equals(action)) {
            AppLog.b("WifiBroadcastReceiver", "WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION");
            SolletoSettings.L().Z(235);
            EventTracker.INSTANCE.f(235);
            // -1 is used when the extra is missing, so a missing state is logged below as "not
            // enabled", the same as any value other than 2.
            int p2pState = IntentExtras.e(intent, "wifi_p2p_state", -1);
            if (!SolletoSettings.L().R()) {
                this.controller.A(p2pState);
            }
            // 2 == WifiP2pManager.WIFI_P2P_STATE_ENABLED
            if (p2pState != 2) {
                AppLog.l("WifiBroadcastReceiver", " WiFi P2P is no longer enabled.");
            }
        } else if ("android.net.wifi.p2p.CONNECTION_STATE_CHANGE".equals(action)) {
            AppLog.b("WifiBroadcastReceiver", "WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION");
            SolletoSettings.L().Z(240);
            EventTracker.INSTANCE.f(240);
            if (this.manager != null) {
                WifiP2pController.B(this.manager);
                NetworkInfo networkInfo = (NetworkInfo) IntentExtras.g(intent, "networkInfo");
                // A null NetworkInfo, a disconnect, or a non-P2P network all fall through to the
                // "not connected" handling below.
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getTypeName().equals("WIFI_P2P")) {
                    this.controller.f = true;
                    // The controller receives the connection details asynchronously as the
                    // ConnectionInfoListener. Peer discovery is stopped once connected, and its
                    // result is ignored.
                    this.manager.requestConnectionInfo(this.channel, this.controller);
                    this.manager.stopPeerDiscovery(this.channel, new WifiP2pManager.ActionListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(int reason) {
                        }
                    });
                    // Returning here skips the pending-connection retry below, which only applies
                    // when not connected.
                    return;
                }
                this.controller.f = false;
                AppLog.l("WifiBroadcastReceiver", "Not connected to another device.");

                WifiP2pController wifiP2pController = controller;
                // A stored pending connection is passed back to L only when the state's i flag is
                // set.
                if (wifiP2pController.a.i) {
                    P2pPendingConnection p2pPendingConnection = wifiP2pController.n;
                    if (p2pPendingConnection != null) {
                        wifiP2pController.L(p2pPendingConnection, null, false);
                    }
                }
            }
        } else if ("android.net.wifi.p2p.THIS_DEVICE_CHANGED".equals(action)) {
            AppLog.b("WifiBroadcastReceiver", "WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION");
            EventTracker.INSTANCE.f(245);
            SolletoSettings.L().Z(245);
            if (this.manager != null) {
                WifiP2pController.B(this.manager);
                WifiP2pDevice wifiP2pDevice = (WifiP2pDevice) IntentExtras.g(intent, "wifiP2pDevice");
                P2pConnectionState connectionState = this.controller.a;
                // Name and address are recorded only while b is still null, so the first non-null
                // device reported is kept and later changes never overwrite it.
                if (connectionState.b == null && wifiP2pDevice != null) {
                    connectionState.b = wifiP2pDevice.deviceName;
                    connectionState.d = wifiP2pDevice.deviceAddress;
                }
            }
        } else if ("android.net.wifi.p2p.PEERS_CHANGED".equals(action) && !this.controller.e) {
            AppLog.b("WifiBroadcastReceiver", "WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION");
            EventTracker.INSTANCE.f(250);
            if (this.manager != null) {
                WifiP2pController.B(this.manager);
                // This try covers only the requestPeers call. The listener runs later, so
                // exceptions thrown inside it are not caught here.
                try {
                    this.manager.requestPeers(this.channel, new WifiP2pManager.PeerListListener() {
                        @Override
                        public void onPeersAvailable(WifiP2pDeviceList wifiP2pDeviceList) {
                            // An empty peer list does nothing, including skipping the
                            // SolleToApplication call.
                            if (!wifiP2pDeviceList.getDeviceList().isEmpty()) {
                                SolleToApplication.g().h();
                                for (WifiP2pDevice wifiP2pDevice : wifiP2pDeviceList.getDeviceList()) {
                                    P2pConnectionState p2pConnectionState = controller.c;
                                    if (p2pConnectionState != null) {
                                        AppLog.b("WifiBroadcastReceiver", "onPeersAvailable: d.status:" + wifiP2pDevice.status);
                                        if (p2pConnectionState.d.equalsIgnoreCase(wifiP2pDevice.deviceAddress) && wifiP2pDevice.status == WifiP2pDevice.AVAILABLE && !isConnecting) {
                                            isConnecting = true;
                                            WifiP2pConfig wifiP2pConfig = new WifiP2pConfig();
                                            wifiP2pConfig.deviceAddress = wifiP2pDevice.deviceAddress;
                                            AppLog.b("WifiBroadcastReceiver", "p2p peers changed and manager.connect");
                                            WifiP2pController.B(manager);

                                            controller.t(wifiP2pDevice.deviceAddress, controller.d);
                                        }
                                        // Clearing the guard once the target leaves AVAILABLE lets
                                        // a later AVAILABLE report start a new connect.
                                        if (p2pConnectionState.d.equalsIgnoreCase(wifiP2pDevice.deviceAddress) && wifiP2pDevice.status != 3) {
                                            isConnecting = false;
                                        }
                                    } else {
                                        // Exits the whole callback, so the remaining peers are not
                                        // examined.
                                        return;
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    AppLog.e("WifiBroadcastReceiver", "can not request peers! " + e.toString());
                }
            }
        }
    }

    @Override
    public IBinder peekService(Context context, Intent intent) {
        return super.peekService(context, intent);
    }
}
