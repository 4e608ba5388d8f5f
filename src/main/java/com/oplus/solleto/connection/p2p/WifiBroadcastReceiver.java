package com.oplus.solleto.connection.p2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.IBinder;

import com.oplus.solleto.SolleToApplication;

import app.task.TaskManager;

import app.share.IntentUtils;
import app.share.SolleToLog;
import app.share.SettingUtils;
import app.share.TaskInfoCollector;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import app.callback.ClientListener;

import app.p2p3.SolleToDevice;
import app.p2p3.P2pConnectionManager;

public class WifiBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set just before fastConnectPeers so repeated PEERS_CHANGED broadcasts do not start a second
     * connect to the same peer. Cleared on disconnect, when the target peer leaves the available
     * status, or through clearConnecting.
     */
    public volatile AtomicBoolean mConnecting = new AtomicBoolean(false);
    public WifiP2pManager.Channel mChannel;
    public WifiP2pManager mManager;
    public P2pConnectionManager mP2pConnection;

    public WifiBroadcastReceiver(P2pConnectionManager p2pConnection, WifiP2pManager manager, WifiP2pManager.Channel channel) {
        this.mManager = manager;
        this.mChannel = channel;
        this.mP2pConnection = p2pConnection;
    }

    public void clearConnecting() {
        this.mConnecting.set(false);
    }

    @Override // android.content.BroadcastReceiver
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            SolleToLog.logDebug("WifiBroadcastReceiver", "intent is null");
            return;
        }
        String action = intent.getAction();
        if ("android.net.wifi.p2p.STATE_CHANGED".equals(action)) {
            SolleToLog.logDebug("WifiBroadcastReceiver", "WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION");
            // The same progress code goes to every task and to the P2P flow record, so both logs
            // show the broadcast in the same order.
            TaskManager.Companion.getInstance().updateAllTaskProgress(235);
            TaskInfoCollector.INSTANCE.appendP2pFlow(235);
            int p2pState = IntentUtils.getIntExtraSafe(intent, WifiP2pManager.EXTRA_WIFI_STATE, -1);
            // The P2P state is pushed to the connection manager only while TaskManager is not
            // ready. After that, state changes are logged but not stored.
            if (!TaskManager.Companion.getInstance().isReady()) {
                this.mP2pConnection.setP2pState(p2pState);
            }
            // 2 is WifiP2pManager.WIFI_P2P_STATE_ENABLED. A missing extra reads as -1 and is
            // treated as not enabled.
            if (p2pState == 2) {
                return;
            }
            SolleToLog.logVerbose("WifiBroadcastReceiver", " WiFi P2P is no longer enabled.");
        } else if ("android.net.wifi.p2p.CONNECTION_STATE_CHANGE".equals(action)) {
            SolleToLog.logDebug("WifiBroadcastReceiver", "WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION");
            TaskManager.Companion.getInstance().updateAllTaskProgress(240);
            TaskInfoCollector.INSTANCE.appendP2pFlow(240);
            WifiP2pManager wifiP2pManager = this.mManager;
            if (wifiP2pManager == null) {
                return;
            }
            NetworkInfo networkInfo = (NetworkInfo) IntentUtils.getParcelableExtraSafe(intent, "networkInfo");
            // A missing NetworkInfo, a state that is neither connected nor connecting, or a
            // network type other than WIFI_P2P are all handled as a disconnect.
            if (networkInfo == null || !networkInfo.isConnectedOrConnecting() || !networkInfo.getTypeName().equals("WIFI_P2P")) {
                this.mP2pConnection.connectedToGroup = false;
                // Publishes the disconnected state (0) to settings before any group teardown, so
                // readers see it even if teardown does not run.
                SettingUtils.putSolleToP2pState(SolleToApplication.getContext(), 0);
                SolleToLog.logVerbose("WifiBroadcastReceiver", "Not connected to another device.");
                this.mConnecting.set(false);
                P2pConnectionManager p2pConnection = this.mP2pConnection;
                // The group is left only if the host was marked connected and a group callback
                // exists. Otherwise only the flags are reset.
                if (p2pConnection.hostDevice.connected) {
                    ClientListener groupCallback = p2pConnection.defaultCallback;
                    if (groupCallback != null) {
                        p2pConnection.disconnectFromGroup(groupCallback, null, false);
                    }
                }
            } else if (networkInfo.isConnected()) {
                this.mP2pConnection.connectedToGroup = true;
                // mP2pConnection receives the connection info asynchronously. Discovery is then
                // stopped because a group link now exists, and a failure is only logged.
                wifiP2pManager.requestConnectionInfo(this.mChannel, this.mP2pConnection);
                wifiP2pManager.stopPeerDiscovery(this.mChannel, new WifiP2pManager.ActionListener() {
                    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
                    public void onSuccess() {
                        SolleToLog.logDebug("WifiBroadcastReceiver", "stopPeerDiscovery onSuccess");
                    }

                    @Override // android.net.wifi.p2p.WifiP2pManager.ActionListener
                    public void onFailure(int reasonCode) {
                        SolleToLog.logError("WifiBroadcastReceiver", "stopPeerDiscovery onFailure " + reasonCode);
                    }
                });
            }
        } else if ("android.net.wifi.p2p.THIS_DEVICE_CHANGED".equals(action)) {
            SolleToLog.logDebug("WifiBroadcastReceiver", "WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION");
            TaskInfoCollector.INSTANCE.appendP2pFlow(245);
            TaskManager.Companion.getInstance().updateAllTaskProgress(245);
            if (this.mManager == null) {
                return;
            }
            WifiP2pDevice device = (WifiP2pDevice) IntentUtils.getParcelableExtraSafe(intent, WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
            SolleToDevice solleToDevice = this.mP2pConnection.hostDevice;
            // The host identity is filled only once, from the first device event. Later name or
            // address changes are ignored while readableName is set.
            if (solleToDevice.readableName == null && device != null) {
                solleToDevice.readableName = device.deviceName;
                solleToDevice.macAddress = device.deviceAddress;
            }
        } else if ("android.net.wifi.p2p.PEERS_CHANGED".equals(action)) {
            SolleToLog.logDebug("WifiBroadcastReceiver", "WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION " + this.mP2pConnection.mGroupCreated);
            // Peer lists are ignored once this side has created a group.
            if (!this.mP2pConnection.mGroupCreated && this.mManager != null) {
                TaskInfoCollector.INSTANCE.appendP2pFlow(250);
                try {
                    this.mManager.requestPeers(this.mChannel, new WifiP2pManager.PeerListListener() {
                        @Override // android.net.wifi.p2p.WifiP2pManager.PeerListListener
                        public void onPeersAvailable(WifiP2pDeviceList peers) {
                            if (!peers.getDeviceList().isEmpty()) {
                                SolleToApplication.getHolder().onPeersFound();
                                Iterator<WifiP2pDevice> it = peers.getDeviceList().iterator();
                                while (true) {
                                    if (it.hasNext()) {
                                        WifiP2pDevice peer = it.next();
                                        SolleToDevice target = WifiBroadcastReceiver.this.mP2pConnection.targetDevice;
                                        // A null target ends the scan at the first peer, because
                                        // there is nothing to match against.
                                        if (target != null) {
                                            SolleToLog.logDebug("WifiBroadcastReceiver", "onPeersAvailable: d.status:" + peer.status + ", mConnecting is: " + WifiBroadcastReceiver.this.mConnecting + "invisableInfo: " + peer.deviceAddress);
                                            // 3 is WifiP2pDevice.AVAILABLE. Connects only to the
                                            // target peer whose MAC matches case-insensitively and
                                            // that is available, and only when no connect is
                                            // already in flight. The loop stops after the first
                                            // such peer.
                                            if (target.macAddress.equalsIgnoreCase(peer.deviceAddress) && peer.status == WifiP2pDevice.AVAILABLE && !WifiBroadcastReceiver.this.mConnecting.get()) {
                                                WifiBroadcastReceiver.this.mConnecting.set(true);
                                                WifiP2pConfig config = new WifiP2pConfig();
                                                config.deviceAddress = peer.deviceAddress;
                                                SolleToLog.logDebug("WifiBroadcastReceiver", "p2p peers changed and manager.connect: " + WifiBroadcastReceiver.this.mP2pConnection.hashCode());
                                                WifiBroadcastReceiver.this.mP2pConnection.fastConnectPeers(peer.deviceAddress, WifiBroadcastReceiver.this.mP2pConnection.targetFrequency);
                                                break;
                                            } else if (target.macAddress.equalsIgnoreCase(peer.deviceAddress) && peer.status != WifiP2pDevice.AVAILABLE) {
                                                WifiBroadcastReceiver.this.mConnecting.set(false);
                                            }
                                        } else {
                                            return;
                                        }
                                    } else {
                                        return;
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    SolleToLog.logError("WifiBroadcastReceiver", "can not request peers! " + e.toString());
                }
            }
        }
    }
}
