package com.oplus.solleto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.oplus.solleto.connection.softap.WifiApManager;
import com.oplus.solleto.device.TimeoutReceiver;
import com.oplus.solleto.ios.nfc.NfcIosManager;
import com.oplus.solleto.nfc.NfcTransferManager;
import com.oplus.solleto.seeding.ConfirmSeedlingCard;
import com.oplus.solleto.seeding.FeatureControl;
import com.oplus.solleto.ui.ReceiveDialogActivity;
import com.oplus.solleto.utils.AccountManger;
import com.oplus.quicksettings.OplusTileManager;

import app.accessory.AccessoryManager;
import ble.advertise.BleAdvertiserScanner;
import ble.advertise.ShareStatusSource;
import ble.BleServerImpl;
import p2p.P2pClient;
import app.share.AppManagerProviderUtils;
import app.share.BleGlobalManager;
import app.share.BluetoothHelper;
import app.share.DeviceUtil;
import app.share.EcdhCipherManager;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.IntentUtils;
import app.share.OSdkUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.P2PStatusManager;
import app.share.P2pStateManager;
import app.share.SecurityUtils;
import app.share.SettingUtils;
import app.share.StaticHandler;
import app.share.TaskInfoCollector;
import app.share.VersionUtils;
import app.share.WifiUtils;
import app.solleto.task.PreventBleDisturbTask;
import app.fendarex.FendaRexManager2;
import solleto.http.HttpP2pClient;
import http.HttpClientHolder;
import app.fenrorex.FenroRexMessageManager;
import app.util.JsonUtils;
import listener.ClientListener;
import app.message.MessageManager;
import notification.ReceiveNotificationManager;
import app.p2p3.SolleToDevice;
import app.p2p3.P2pConnectionManager;
import app.timeout.DeviceManager;
import app.stats.TaskStatsCollector;
import app.solleto.device.SolletoStateUtils;
import app.task.TaskManager;
import app.file.TransferRateControl;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@TargetApi(29)
@SuppressLint({"MissingPermission"})
public class SolleToServer extends Service {
    // Owner key under which this service starts and stops the shared BLE server.
    public static final BleGlobalManager.BleClientKey serverOwnerKey = new BleGlobalManager.BleClientKey("SolleToServer");
    public boolean isP2pActive;
    public ShareStatusSource bleServer;
    public ShareStatusSource.ShareStatusCallback serverCallback = null;
    public P2pClient groupOwnerServer;
    public volatile Object frequencyLock = new Object();
    public BleAdvertiserScanner advertiserScanner;
    public P2pConnectionManager p2pConfig;
    // MIN_VALUE means no frequency is known yet; onPayload waits on frequencyLock while it holds.
    public volatile int p2pFrequency = Integer.MIN_VALUE;
    public volatile String p2pSsid = "";
    public volatile String p2pPassphrase = "";
    public volatile String p2pMacAddress = "";
    public HttpP2pClient httpP2pClient;
    public long p2pGroupCreateTime;
    public Timer stageProtectTimer = new Timer("updateStageProtectInfo");
    public HandlerThread serverThread;
    public ServerHandler serverHandler;
    public volatile boolean isP2pReceiverRegistered = false;
    public final P2pGroupReceiver p2pGroupReceiver = new P2pGroupReceiver(this);
    public final BroadcastReceiver wifiBtStateReceiver = new WifiBtStateReceiver(this);
    public final BroadcastReceiver screenStateReceiver = new ScreenStateReceiver(this);
    public final BroadcastReceiver localeReceiver = new LocaleReceiver(this);
    public ContentResolver contentResolver;
    public ContentObserver deviceNameObserver = new DeviceNameObserver(this);
    public ContentObserver locationModeObserver = new LocationModeObserver(this);
    public ContentObserver logSwitchObserver = new LogSwitchObserver();
    public long lastStartTime;
    public final IBinder serverBinder = new LocalBinder();
    public String p2pInvisibleInfo;
    public boolean continueGetBtState = true;
    public final Object stateLock = new Object();
    public IBinder tileDeathToken = new Binder();

    public static class P2pGroupReceiver extends BroadcastReceiver {
        public final WeakReference<SolleToServer> serverRef;

        public P2pGroupReceiver(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            WifiP2pGroup wifiP2pGroup;
            String action = intent.getAction();
            if ("android.net.wifi.p2p.PERSISTENT_GROUPS_CHANGED".equals(action) || "android.net.wifi.p2p.action.WIFI_P2P_PERSISTENT_GROUPS_CHANGED".equals(action)) {
                WifiP2pManager wifiP2pManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
                WifiP2pManager.Channel channel = wifiP2pManager.initialize(context, context.getMainLooper(), null);
                Object groupInfo = null;
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    groupInfo = extras.get("p2pGroupInfo");
                }
                // Use the group carried in the broadcast. Otherwise ask the framework on a new
                // channel; a null answer is ignored.
                if (groupInfo == null || !(groupInfo instanceof WifiP2pGroup)) {
                    wifiP2pGroup = null;
                } else {
                    wifiP2pGroup = (WifiP2pGroup) groupInfo;
                }
                if (wifiP2pGroup != null) {
                    handleP2pGroup(context, wifiP2pGroup);
                    return;
                }
                try {
                    wifiP2pManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                        @Override
                        public void onGroupInfoAvailable(WifiP2pGroup group) {
                            if (group != null) {
                                P2pGroupReceiver.this.handleP2pGroup(context, group);
                            }
                        }
                    });
                } catch (Exception e) {
                    SolleToLog.logError("SolleToServer", "can not request group! " + e.toString());
                }
            }
        }

        public void handleP2pGroup(Context context, WifiP2pGroup group) {
            SolleToServer server = serverRef.get();
            if (server == null) {
                SolleToLog.logWarn("SolleToServer", "WifiStateReceiver getP2pFrequency ref is null. return");
                return;
            }
            try {
                // The group frequency is taken only when VersionUtils.isEnabledByDefault().
                // Otherwise the sentinel stays, and the waiter is still woken by the notify below.
                if (VersionUtils.isEnabledByDefault()) {
                    server.p2pFrequency = group.getFrequency();
                }
                server.p2pSsid = group.getNetworkName();
                server.p2pPassphrase = group.getPassphrase();
                server.p2pMacAddress = group.getOwner().deviceAddress;
            } catch (Exception e) {
                // If reading the group fails, fall back to the frequency of the current Wi-Fi
                // connection. SSID, passphrase and MAC then keep whatever the failing step had not
                // yet overwritten.
                SolleToLog.logError("SolleToServer", "get Freqency exception:" + e.toString());
                WifiInfo wifiInfo = WifiUtils.getWifiInfo();
                if (wifiInfo != null) {
                    server.p2pFrequency = wifiInfo.getFrequency();
                }
            }
            SolleToLog.logDebug("SolleToServer", "WifiP2pGroup getOperaFreqency mP2pFrequency = " + server.p2pFrequency);
            long currentTimeMillis = System.currentTimeMillis();
            // Duration since onPayload stamped p2pGroupCreateTime. Before any onPayload that field
            // is 0, so the value is the full epoch time.
            long p2pGoCreateDuration = currentTimeMillis - server.p2pGroupCreateTime;
            TaskInfoCollector.INSTANCE.appendTaskFlow(380);
            TaskInfoCollector.INSTANCE.putInfo("solleto_p2p_go_create_time", DeviceUtil.longToString(currentTimeMillis));
            TaskInfoCollector.INSTANCE.putInfo("solleto_p2p_go_create_duration", String.valueOf(p2pGoCreateDuration));
            SolleToLog.logInfo("SolleToServer", "WifiP2pGroup getOperaFreqency mP2pFrequency = " + server.p2pFrequency);
            // Wakes onPayload, which may be blocked for up to 2 s on this lock waiting for the
            // frequency. The fields above are volatile and are written before the notify, so the
            // waiter reads the new values.
            synchronized (server.frequencyLock) {
                server.frequencyLock.notify();
            }
        }
    }

    public static class ScreenStateReceiver extends BroadcastReceiver {
        public final WeakReference<SolleToServer> serverRef;

        public ScreenStateReceiver(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SolleToLog.logDebug("SolleToServer", "onReceive " + action);
            // On shutdown the session ends and a stored state of 1 is reset to 0, so the feature
            // is not restored as on.
            if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
                NfcIosManager.getInstance().setFinished(true);
                SolleToServer server = serverRef.get();
                if (server != null) {
                    server.stopSession();
                }
                if (SecurityUtils.getSolletoState(context) == 1) {
                    SettingUtils.setSolletoState(context, 0);
                }
            } else if ("android.intent.action.SCREEN_OFF".equals(action) || "android.intent.action.USER_PRESENT".equals(action)) {
                BleAdvertiserScanner.getInstance().stopAdvertise();
            }
        }
    }

    public static class WifiBtStateReceiver extends BroadcastReceiver {
        public final WeakReference<SolleToServer> serverRef;

        public WifiBtStateReceiver(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SolleToServer server = serverRef.get();
            if (server == null) {
                SolleToLog.logWarn("SolleToServer", "SolleToStateReceiver onReceive ref is null. return");
            } else if (intent != null) {
                String action = intent.getAction();
                SolleToLog.logDebug("SolleToServer", "mSolleToStateReceiver onReceive action = " + action);
                boolean disableSwitch = false;
                if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
                    // Registering for WIFI_STATE_CHANGED delivers the current sticky state at
                    // once. Ignoring it keeps registration from switching the feature off.
                    if (isInitialStickyBroadcast()) {
                        SolleToLog.logWarn("SolleToServer", "WIFI_STATE_CHANGED_ACTION isInitialStickyBroadcast, return");
                        return;
                    }
                    // A missing extra defaults to WIFI_STATE_DISABLED, so it counts as Wi-Fi
                    // turned off.
                    int wifiState = IntentUtils.getIntExtraSafe(intent, "wifi_state", WifiManager.WIFI_STATE_DISABLED);
                    SolleToLog.logDebug("SolleToServer", "WIFI_STATE_CHANGED_ACTION " + wifiState + " previousstate = " + IntentUtils.getIntExtraSafe(intent, "previous_wifi_state", WifiManager.WIFI_STATE_DISABLED)
);
                    if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                        if (!DeviceUtil.isD2dFeatureSupported()) {
                            disableSwitch = true;
                        } else {
                            SolleToLog.logDebug("SolleToServer", "D2D feature supported, keep Solleto switch on when WiFi disabled");
                        }
                    }
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    int btState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                    SolleToLog.logDebug("SolleToServer", "BL_STATE_CHANGED_ACTION " + btState);
                    // STATE_OFF or STATE_TURNING_OFF turns the feature off.
                    if (btState == BluetoothAdapter.STATE_OFF || btState == BluetoothAdapter.STATE_TURNING_OFF) {
                        disableSwitch = true;
                    }
                    // STATE_ON: go online again on the server thread.
                    if (btState == BluetoothAdapter.STATE_ON) {
                        server.serverHandler.sendEmptyMessage(2);
                    }
                    if (disableSwitch) {
                        SolleToServer.closeBluetoothIfIdle();
                    }
                }
                if (disableSwitch) {
                    SolleToLog.logDebug("SolleToServer", "disable solleto switch!");
                    SolletoStatisticsHelper.reportCloseReason(4);
                    TimeoutReceiver.sendSolletoState(context, 0);
                }
            }
        }
    }

    public static class LocaleReceiver extends BroadcastReceiver {
        public final WeakReference<SolleToServer> serverRef;

        public LocaleReceiver(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SolleToLog.logDebug("SolleToServer", "onReceive " + action);
            if ("android.intent.action.LOCALE_CHANGED".equals(action)) {
                ReceiveNotificationManager.getInstance().refreshNotifications();
            } else if ("coloros.intent.action.disconnect".equals(action)) {
                SolleToServer server = serverRef.get();
                if (!(server == null || server.p2pConfig == null)) {
                    server.p2pConfig.removeGroup();
                }
            }
        }
    }

    public static class DeviceNameObserver extends ContentObserver {
        public final WeakReference<SolleToServer> serverRef;

        public DeviceNameObserver(SolleToServer server) {
            super(null);
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            SolleToLog.logDebug("SolleToServer", "onChange: selfChange = " + selfChange + ", uri = " + uri);
            SolleToServer server = serverRef.get();
            if (server != null) {
                // A device name change stops advertising.
                server.advertiserScanner.stopAdvertise();
            }
        }
    }

    public static class LocationModeObserver extends ContentObserver {
        public final WeakReference<SolleToServer> serverRef;

        public LocationModeObserver(SolleToServer server) {
            super(null);
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            SolleToLog.logDebug("SolleToServer", "onChange: selfChange = " + selfChange + ", uri = " + uri);
            SolleToServer server = serverRef.get();
            // Location turned off sends state 2 through TimeoutReceiver.
            if (server != null && DeviceUtil.isLocationModeOff(SolleToApplication.getContext())) {
                TimeoutReceiver.sendSolletoState(SolleToApplication.getContext(), 2);
            }
        }
    }

    public static class LogSwitchObserver extends ContentObserver {
        public LogSwitchObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            SolleToLog.logDebug("SolleToServer", "onChange: selfChange = " + selfChange + ", uri = " + uri);
        }
    }

    public static class P2pCallback implements ClientListener {
        public final WeakReference<SolleToServer> serverRef;

        public P2pCallback(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onAccessoryConnected(boolean success, String error) {
            SolleToLog.logDebug("SolleToServer", "onAccessoryConnected");
        }

        @Override
        public void onAccessoryConnectFailed() {
            SolleToServer server = serverRef.get();
            if (server == null) {
                SolleToLog.logWarn("SolleToServer", "SolleToP2pCallback onP2pConnectFailed ref is null. return");
                return;
            }
            // A failed P2P connect clears the known frequency back to the sentinel.
            server.p2pFrequency = Integer.MIN_VALUE;
        }
    }

    public static class ServerCallback implements ShareStatusSource.ShareStatusCallback {
        public final WeakReference<SolleToServer> serverRef;

        public ServerCallback(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onStatus(int status) {
            SolleToLog.logDebug("SolleToServer", "onConnectionStateChange");
            SolleToServer server = serverRef.get();
            if (server == null) {
                SolleToLog.logWarn("SolleToServer", "ServerCallback onConnectionStateChange ref is null. return");
                return;
            }
            // A BLE link (status 2) with no send task and no client running arms a 20 s restart.
            // It is skipped only when concurrency reports -1 while an iOS HTTP link is up.
            if (status == 2 && !TaskManager.Companion.getInstance().hasTasks() && server.groupOwnerServer == null && server.httpP2pClient == null) {
                int p2pConcurrentSupport = OSdkUtils.getSapP2pConcurrentSupported(server, 101, 1, 1);
                SolleToLog.logDebug("SolleToServer", "ios connected = " + FenroRexMessageManager.getInstance().isConnected());
                if (p2pConcurrentSupport != -1 || !FenroRexMessageManager.getInstance().isConnected()) {
                    server.serverHandler.removeMessages(6);
                    server.serverHandler.sendEmptyMessageDelayed(6, 20000L);
                }
            }
            // Status 0 while the BLE ack dialog is open and no message link exists aborts the
            // pending receive.
            if (status == 0 && ReceiveDialogActivity.isBleAckDialogShowing() && !MessageManager.getInstance().isConnected()) {
                server.serverHandler.removeMessages(6);
                server.serverHandler.removeMessages(5);
                server.resetToIdle();
                TaskManager.Companion.getInstance().cancelReceiveTask();
            }
        }

        @Override
        public void onPayload(BleServerImpl bleServer) {
            SolleToServer server = serverRef.get();
            if (server == null) {
                SolleToLog.logWarn("SolleToServer", "ServerCallback onCreateGroupOwner ref is null. return");
            } else if (MessageManager.getInstance().isConnected()) {
                SolleToLog.logDebug("SolleToServer", "has connected!, return");
            } else {
                SolleToLog.logDebug("SolleToServer", "onCreateGroupOwner");
                server.serverHandler.removeMessages(6);
                // Clear both timeouts, then allow 60 s for group creation and the peer to connect
                // before message 5 restarts.
                server.serverHandler.removeMessages(5);
                server.serverHandler.sendEmptyMessageDelayed(5, 60000L);
                server.registerP2pReceiver();
                if (server.p2pConfig == null) {
                    server.p2pConfig = AccessoryManager.getInstance().createP2pConfig();
                }
                server.groupOwnerServer = new P2pClient(server.getApplicationContext(), server.serverHandler, server.p2pConfig);
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY);
                server.p2pGroupCreateTime = System.currentTimeMillis();
                // Reset to the sentinel before starting the group owner, so the wait below is
                // satisfied only by a group reported for this session.
                server.p2pFrequency = Integer.MIN_VALUE;
                server.groupOwnerServer.start(new P2pCallback(server));
                SolleToLog.logDebug("SolleToServer", "mP2pFrequency : " + server.p2pFrequency);
                // Handshake with P2pGroupReceiver.handleP2pGroup: wait only while the frequency is
                // still the MIN_VALUE sentinel, so a group broadcast that arrived before this
                // block is not waited for again. After the 2 s timeout the values sent on may
                // still be the sentinel and empty strings.
                synchronized (server.frequencyLock) {
                    if (server.p2pFrequency == Integer.MIN_VALUE) {
                        try {
                            server.frequencyLock.wait(2000L);
                        } catch (InterruptedException e) {
                            SolleToLog.logError("SolleToServer", e.toString());
                        }
                    }
                }
                OSdkUtils.setSolletoEnabled(true, server.p2pFrequency, true, true, false);
                // The peer receives the group owner MAC, frequency, SSID and passphrase last
                // recorded by handleP2pGroup.
                bleServer.requestClientToConnect(server.p2pMacAddress, server.p2pFrequency, server.p2pSsid, server.p2pPassphrase);
            }
        }

        @Override
        public void onMessage(String mac) {
            SolleToLog.logDebug("SolleToServer", "onReportData");
            SolleToServer server = serverRef.get();
            if (server == null) {
                SolleToLog.logWarn("SolleToServer", "ServerCallback onReportData ref is null. return");
                return;
            }
            if (MessageManager.getInstance().isConnected()) {
                SolleToLog.logDebug("SolleToServer", "has connected!, return");
                return;
            }
            if (!TextUtils.isEmpty(mac)) {
                // Valid data needs more than 12 characters, the MAC plus its version character.
                // Empty data resets to idle instead.
                if (mac.length() <= 12) {
                    SolleToLog.logError("SolleToServer", "mac length mismatch error. Return.");
                    return;
                }
                parseDataAndConnect(mac);
            } else {
                server.serverHandler.removeMessages(6);
                server.serverHandler.removeMessages(5);
                server.resetToIdle();
            }
        }

        public final void parseDataAndConnect(String data) {
            SolleToLog.logDebug("SolleToServer", "parseDataAndConnect");
            // Fields are '&'-separated. The first field is the MAC with one trailing version
            // character, e.g. "AABBCCDDEEFF2&5180" gives macData "AABBCCDDEEFF", version 2,
            // frequency 5180.
            String[] dataArray = data.split("&");
            int devicePort = 0;
            String macData = dataArray[0].substring(0, dataArray[0].length() - 1);
            String iosTag = dataArray[0].substring(dataArray[0].length() - 1);
            String remoteDeviceMac = FormatUtils.formatMacAddress(macData);
            String certNo = "";
            int version;
            int frequency;
            int communicationVersion;
            boolean fastPeriod;
            String groupIp;
            // Two fields: MAC+version and frequency. communicationVersion is 0 and there is no
            // group IP.
            if (dataArray.length == 2) {
                version = FormatUtils.parseIntOrDefault(iosTag, 1);
                frequency = FormatUtils.parseIntOrDefault(dataArray[1], -1);
                communicationVersion = 0;
                fastPeriod = true;
                groupIp = "";
            } else if (dataArray.length == 4) {
                version = FormatUtils.parseIntOrDefault(iosTag, 1);
                frequency = FormatUtils.parseIntOrDefault(dataArray[1], -1);
                communicationVersion = FormatUtils.parseIntSafe(dataArray[2]);
                fastPeriod = true;
                groupIp = "";
            } else if (dataArray.length >= 6) {
                version = FormatUtils.parseIntOrDefault(iosTag, 1);
                frequency = FormatUtils.parseIntOrDefault(dataArray[1], -1);
                communicationVersion = FormatUtils.parseIntSafe(dataArray[2]);
                groupIp = dataArray[4];
                String groupMac = dataArray[5];
                if (dataArray.length > 6) {
                    certNo = dataArray[6];
                }
                if (dataArray.length > 7) {
                    devicePort = FormatUtils.parseIntSafe(dataArray[7]);
                }
                if (dataArray.length > 8) {
                    fastPeriod = FormatUtils.parseBooleanSafe(dataArray[8], true);
                } else {
                    fastPeriod = true;
                }
                if (dataArray.length > 9) {
                    FendaRexManager2.getFendaRexHelper().setPeerSupportFendaRex(0, FormatUtils.parseIntOrDefault(dataArray[9], 0) > 0);
                }
                // A non-empty certNo means MAC, group IP and group MAC arrive encrypted. The
                // result map is keyed by each encrypted input string.
                if (!TextUtils.isEmpty(certNo)) {
                    long startTime = System.currentTimeMillis();
                    String[] encryptedData = {macData, groupIp, groupMac};
                    HashMap<String, String> decryptedData = EcdhCipherManager.getInstance().serverDecrypt(encryptedData, certNo);
                    String decryptedMac = decryptedData.get(macData);
                    // Keep the plain-text MAC when decryption yields nothing for it.
                    if (decryptedMac != null) {
                        remoteDeviceMac = FormatUtils.formatMacAddress(decryptedMac);
                    }
                    groupIp = decryptedData.get(groupIp);
                    // certNo is reused to hold the decrypted group MAC. It ends up in
                    // device.hostName, and the group IP ends up in device.deviceType.
                    certNo = decryptedData.get(groupMac);
                    SolleToLog.logDebug("SolleToServer", "decryptCostTime =" + (System.currentTimeMillis() - startTime));
                } else {
                    // Unencrypted form: the group MAC is used as given.
                    certNo = groupMac;
                }
            } else {
                SolleToLog.logError("SolleToServer", "Command length mismatch error. Return.");
                return;
            }
            SolleToLog.logDebug("SolleToServer", "version=" + version + ",frequency=" + frequency + ",communicationVersion=" + communicationVersion + ", invisableInfo: " + remoteDeviceMac);
            SolleToDevice device = new SolleToDevice();
            device.macAddress = remoteDeviceMac;
            device.port = devicePort;
            device.hostName = certNo;
            device.deviceType = groupIp;
            int p2pConcurrentSupport = OSdkUtils.getSapP2pConcurrentSupported(SolleToApplication.getContext(), 101, 1, 1);
            // With a soft AP up, frequency of 5000 or more, the listed concurrency results and
            // global state 2, connecting waits for P2PStatusManager. Result 0 proceeds; anything
            // else answers the BLE peer with "cancel".
            if (frequency >= 5000 && WifiUtils.isWifiApEnabled() && (p2pConcurrentSupport == 1 || p2pConcurrentSupport == 0 || p2pConcurrentSupport == -1) && SolleToGlobalUtils.getInstance().getState() == 2) {
                P2PStatusManager.getShared().addCallback(new P2PStatusManager.ResultCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result == 0) {
                            ServerCallback.this.connectToServer(device, communicationVersion, version, frequency, fastPeriod);
                        } else if (BleGlobalManager.getInstance().getBleServer() != null) {
                            BleGlobalManager.getInstance().getBleServer().handleAck("cancel");
                        }
                    }
                });
            } else {
                connectToServer(device, communicationVersion, version, frequency, fastPeriod);
            }
        }

        public final void connectToServer(SolleToDevice device, int communicationVersion, int version, int frequency, boolean fastPeriod) {
            SolleToLog.logDebug("SolleToServer", " connectToServer");
            SolleToServer server = serverRef.get();
            if (server.groupOwnerServer == null) {
                if (server.p2pConfig == null) {
                    server.p2pConfig = AccessoryManager.getInstance().createP2pConfig();
                }
                server.groupOwnerServer = new P2pClient(server.getApplicationContext(), server.serverHandler, server.p2pConfig);
            }
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY);
            // deviceType holds the group IP here. A "fastCon" suffix saves the fixed all-zero
            // address rather than the peer's.
            if (!TextUtils.isEmpty(device.deviceType) && device.deviceType.endsWith("fastCon")) {
                OSdkUtils.saveP2pAddress(SolleToApplication.getContext(), "00:00:00:00:00:00");
            }
            server.serverHandler.removeMessages(6);
            // Connect timeout: message 5 restarts the session after 20 s unless cleared first.
            server.serverHandler.sendEmptyMessageDelayed(5, 20000L);
            ClientListener clientListener = new ClientListener() {
                @Override
                public void onAccessoryConnected(boolean success, String message) {
                    SolleToLog.logDebug("SolleToServer", "onAccessoryConnected");
                }

                @Override
                public void onAccessoryConnectFailed() {
                    SolleToLog.logDebug("SolleToServer", "onAccessoryConnectFailed");
                }
            };
            // A version-0 peer on a 5 GHz frequency cannot be served when local P2P lacks 5 GHz,
            // so the session is reset instead of connecting.
            if (communicationVersion == 0 && DeviceUtil.is5GHz(frequency) && !OSdkUtils.isP2p5GSupported(server.getApplicationContext())) {
                server.serverHandler.removeMessages(5);
                server.resetToIdle();
            } else if (communicationVersion >= 2) {
                server.p2pInvisibleInfo = device.macAddress;
                TaskInfoCollector.INSTANCE.appendTaskFlow(140);
                TaskInfoCollector.INSTANCE.putInfo("solleto_p2p_frequency", DeviceUtil.bandName(frequency));
                server.groupOwnerServer.connectToServer(device, frequency, version, clientListener, fastPeriod);
            } else {
                server.p2pInvisibleInfo = device.macAddress;
                TaskInfoCollector.INSTANCE.appendTaskFlow(140);
                TaskInfoCollector.INSTANCE.putInfo("solleto_p2p_frequency", DeviceUtil.bandName(frequency));
                server.groupOwnerServer.connectToServer(device, frequency, version, clientListener, fastPeriod);
            }
        }

        @Override
        public void onJsonStatus(JSONObject json) {
            SolleToServer server = serverRef.get();
            if (server == null) {
                SolleToLog.logWarn("SolleToServer", "ServerCallback onReceiveCommonShareData ref is null. return");
                return;
            }
            if (MessageManager.getInstance().isConnected()) {
                SolleToLog.logDebug("SolleToServer", "has connected!, return");
            } else if (json != null) {
                int port = JsonUtils.getIntFromJson(json, "port");
                int freq = JsonUtils.getIntFromJson(json, "freq");
                String mac = JsonUtils.getStringFromJson(json, "mac");
                String ssid = JsonUtils.getStringFromJson(json, "ssid");
                String psk = JsonUtils.getStringFromJson(json, "psk");
                String key = JsonUtils.getStringFromJson(json, "key");
                if (!TextUtils.isEmpty(key)) {
                    SolleToLog.logDebug("SolleToServer", "onReceiveCommonShareData key not empty, do decryption");
                    // A non-empty key means mac, ssid and psk arrive encrypted. The decrypted
                    // values are looked up by their encrypted strings.
                    String[] encryptedData = {mac, ssid, psk};
                    HashMap<String, String> decryptedData = EcdhCipherManager.getInstance().serverDecrypt(encryptedData, key);
                    mac = decryptedData.get(mac);
                    ssid = decryptedData.get(ssid);
                    psk = decryptedData.get(psk);
                }
                int fastConnectType = JsonUtils.getFastConnectType(json);
                SolleToLog.logDebug("SolleToServer", "write data: port = " + port + ", frequency = " + freq);
                // An ssid ending in "fastCon" saves the fixed all-zero address; any other ssid
                // saves the peer mac.
                if (!TextUtils.isEmpty(ssid) && ssid.endsWith("fastCon")) {
                    OSdkUtils.saveP2pAddress(SolleToApplication.getContext(), "00:00:00:00:00:00");
                } else {
                    OSdkUtils.saveP2pAddress(SolleToApplication.getContext(), mac);
                }
                if (server.httpP2pClient == null) {
                    server.httpP2pClient = new HttpP2pClient(server.getApplicationContext(), server.serverHandler, server.p2pConfig);
                }
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY);
                HttpClientHolder.getInstance().setPort(port);
                server.serverHandler.removeMessages(6);
                server.serverHandler.sendEmptyMessageDelayed(5, 20000L);
                SolleToDevice device = new SolleToDevice();
                device.macAddress = FormatUtils.formatMacAddress(mac);
                device.deviceType = ssid;
                // For HTTP P2P the device fields carry ssid in deviceType, psk in hostName and the
                // fast-connect type in rssi.
                device.hostName = psk;
                device.rssi = fastConnectType;
                server.p2pInvisibleInfo = FormatUtils.formatMacAddress(mac);
                TaskInfoCollector.INSTANCE.appendTaskFlow(140);
                TaskInfoCollector.INSTANCE.putInfo("solleto_p2p_frequency", DeviceUtil.bandName(freq));
                server.httpP2pClient.connectToServer(device, freq, 0, null);
                SolleToLog.logDebug("SolleToServer", "mHttpP2pClient connect to server");
            } else {
                // A null payload drops both timeouts and restarts the session.
                server.serverHandler.removeMessages(6);
                server.serverHandler.removeMessages(5);
                server.restartSession();
            }
        }
    }

    public static class ServerHandler extends StaticHandler {
        public ServerHandler(SolleToServer server, Looper looper) {
            super(server, looper);
        }

        @Override
        public void onMessage(Message message, Object server) {
            handleServerMessage(message, (SolleToServer) server);
        }

        /**
         * Message codes: 2 go online, 3 go offline, 5 connect timeout (bind host package, then
         * restart), 6 and 8 restart, 7 BLE server mode from obj, 9 reset P2P state and restart, 10
         * disable Bluetooth and quit.
         */
        public void handleServerMessage(Message message, SolleToServer server) {
            SolleToLog.logDebug("SolleToServer", "ServerHandler handle message = " + message.what);
            switch (message.what) {
                case 2:
                    server.goOnline();
                    break;
                case 3:
                    server.goOffline();
                    break;
                case 5:
                    SolleToApplication.getHolder().bindHostPackage(server.p2pInvisibleInfo);
                    server.restartSession();
                    break;
                case 6:
                case 8:
                    server.restartSession();
                    break;
                case 7:
                    // obj must be an Integer for this message; it is unboxed to the mode.
                    server.setBleServerMode((Integer) message.obj);
                    break;
                case 9:
                    server.resetP2pState();
                    server.restartSession();
                    break;
                case 10: {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        int state = adapter.getState();
                        // Transitional states are polled every 50 ms.
                        long startTime = System.currentTimeMillis();
                        // Wait up to a second for the adapter to leave a transitional state before disabling it.
                        for (; state != BluetoothAdapter.STATE_ON && state != BluetoothAdapter.STATE_OFF; state = adapter.getState()) {
                            try {
                                Thread.sleep(50L);
                            } catch (InterruptedException e) {
                                SolleToLog.logError("SolleToServer", e.toString());
                            }
                            if (System.currentTimeMillis() - startTime > 1000L) {
                                break;
                            }
                        }
                        SolletoStatisticsHelper.reportEventWithoutParams(server.getApplicationContext(), "solleto_receiver_turn_off_bluetooth");
                        try {
                            adapter.disable();
                        } catch (Exception e) {
                            SolleToLog.logError("SolleToServer", e.toString());
                        }
                    }
                    // Ends the server thread after disabling Bluetooth. Messages posted to this
                    // handler afterwards are not handled.
                    server.serverThread.quitSafely();
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static class StageProtectTimerTask extends TimerTask {
        public final WeakReference<SolleToServer> serverRef;

        public StageProtectTimerTask(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void run() {
            SolleToServer server = serverRef.get();
            if (server == null) {
                SolleToLog.logWarn("SolleToServer", "SolleToServerTimerTask run ref is null. return");
            } else {
                server.addStageProtectInfo();
            }
        }
    }

    public static void closeBluetoothIfIdle() {
        SolleToLog.logDebug("SolleToServer", "btClose");
        // Does nothing while any message link is connected or car file sharing is busy, or when
        // the master switch feature is unsupported.
        if (!MessageManager.getInstance().isConnected() && !app.transfer2.MessageManager.getInstance().isConnected() && !FenroRexMessageManager.getInstance().isConnected() && !CarFileShareManager.INSTANCE.getPendingDeviceFlag()) {
            if (!FeatureControl.MASTER_SW_SUPPORT.isSupported()) {
                return;
            }
            // An active send is cancelled and nothing else changes.
            if (TaskManager.Companion.getInstance().hasTasks()) {
                TaskManager.Companion.getInstance().cancelAllTransfers();
                return;
            }
            Context context = SolleToApplication.getContext();
            // A receive waiting on the seedling card is marked failed and cancelled.
            if (context != null && ConfirmSeedlingCard.getInstance().isShowing()) {
                ConfirmSeedlingCard.getInstance().updateConnectFailCardData(context);
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);
                TaskManager.Companion.getInstance().cancelReceiveTask();
            }
        }
    }

    public static void cleanUpResources() {
        try {
            P2pStateManager.getInstance().init();
            SolletoStatisticsHelper.initStatistics(SolleToApplication.getContext());
        } catch (Exception e) {
            SolleToLog.logError("SolleToServer", e.toString());
        }
    }

    public final void addStageProtectInfo() {
        SecurityUtils.addStageProtectInfo(SolleToApplication.getContext());
    }

    public class LocalBinder extends Binder {
        public SolleToServer getService() {
            return SolleToServer.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        SolleToLog.logDebug("SolleToServer", "onBind");
        return this.serverBinder;
    }

    @Override
    public void onCreate() {
        SolleToLog.logDebug("SolleToServer", "onCreate");
        super.onCreate();
        this.serverCallback = new ServerCallback(this);
        if (SolleToGlobalUtils.getInstance().getState() == 1) {
            AccountManger.getInstance().setShouldRefresh();
        }
    }

    @Override
    public void onDestroy() {
        boolean canSendResult = false;
        SolleToLog.logDebug("SolleToServer", "onDestroy");
        if (!MessageManager.getInstance().isConnected() && !app.transfer2.MessageManager.getInstance().isConnected() && !FenroRexMessageManager.getInstance().isConnected()) {
            canSendResult = true;
        }
        // && binds tighter than ||: the result path runs when canSendResult and either the BLE ack
        // dialog shows, or the seedling card shows in a non-terminal state without NFC-iOS
        // success.
        if ((ReceiveDialogActivity.isBleAckDialogShowing()
                || ConfirmSeedlingCard.getInstance().isShowing()
                && !SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState())
                && !NfcIosManager.getInstance().isSuccessCode())
                && canSendResult) {
            if (ConfirmSeedlingCard.getInstance().isShowing()) {
                SolleToLog.logDebug("SolleToServer", "onDestroy, confirm card updateConnectFailCardData");
                if (ConfirmSeedlingCard.getInstance().isClosable()) {
                    ConfirmSeedlingCard.getInstance().close();
                } else {
                    ConfirmSeedlingCard.getInstance().updateConnectFailCardData(this);
                }
            } else {
                ReceiveDialogActivity.startFailedActivity(this);
            }
            TaskManager.Companion.getInstance().cancelReceiveTask();
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
            if (NfcTransferManager.getInstance().isReceiving()) {
                NfcTransferManager.getInstance().sendAckResult("no");
                NfcTransferManager.getInstance().stop();
            }
            if (BleGlobalManager.getInstance().getBleServer() != null) {
                BleGlobalManager.getInstance().getBleServer().handleAck("off");
            }
            SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
        }
        if (ConfirmSeedlingCard.getInstance().isShowing() && ConfirmSeedlingCard.getInstance().isClosable()) {
            ConfirmSeedlingCard.getInstance().close();
        }
        if (this.httpP2pClient != null && !app.transfer2.MessageManager.getInstance().isConnected()) {
            this.httpP2pClient.stop();
            this.httpP2pClient = null;
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
        }
        sendSwitchBroadcast(getApplicationContext(), SolleToGlobalUtils.getInstance().getState());
        // Terminal states are folded back to IDLE so the next session starts from IDLE.
        if (SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState())) {
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
        }
        try {
            unregisterSafely(this.wifiBtStateReceiver);
            unregisterSafely(this.screenStateReceiver);
            unregisterSafely(this.localeReceiver);
            WifiApManager.getInstance().stopMonitoring();
            WifiApManager.getInstance().releaseWifiAp();
            if (this.contentResolver != null) {
                this.contentResolver.unregisterContentObserver(this.deviceNameObserver);
                this.contentResolver.unregisterContentObserver(this.locationModeObserver);
                this.contentResolver.unregisterContentObserver(this.logSwitchObserver);
            }
            // Drop any pending goOnline so it cannot run after this teardown.
            this.serverHandler.removeMessages(2);
            // Offline handling is skipped only while an NFC-iOS send task or success code exists,
            // no iOS HTTP link is up and Bluetooth is on.
            if (!TaskManager.Companion.getInstance().hasNfcIosSendTask() && !NfcIosManager.getInstance().isSuccessCode()
                    || FenroRexMessageManager.getInstance().isConnected()
                    || !DeviceUtil.isBluetoothEnabled(SolleToApplication.getContext())) {
                // goOffline is posted before quitSafely below. quitSafely still delivers messages
                // already due, so offline handling runs before the looper ends.
                this.serverHandler.sendEmptyMessage(3);
                EcdhCipherManager.getInstance().clearServerCodes();
            }
            ((SolleToApplication) getApplication()).stopManager();
            SolleToLog.logDebug("SolleToServer", "Solleto Server removeStageProtectInfo");
            SecurityUtils.removeStageProtectInfo(SolleToApplication.getContext());
            if (this.serverThread != null) {
                this.serverThread.quitSafely();
            }
            SolleToLog.logDebug("SolleToServer", "onDestroy ,has send task: " + TaskManager.Companion.getInstance().hasTasks() + " mIsContinueGetBtState=" + this.continueGetBtState);
        } catch (Exception e) {
            SolleToLog.logError("SolleToServer", e.toString());
        }
        if (this.stageProtectTimer != null) {
            this.stageProtectTimer.cancel();
        }
        AccountManger.getInstance().setShouldRefresh();
        // Non-terminal local state at destroy is recorded through AppManagerProviderUtils with
        // value 1.
        if (!SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState())) {
            AppManagerProviderUtils.put(this, getPackageName(), 1);
        }
        try {
            OplusTileManager.getInstance().setDeathRecipientToken(null, new ComponentName(getPackageName(), SolletoTileService.class.getName()));
        } catch (NoClassDefFoundError e) {
            SolleToLog.logWarn("SolleToServer", "OplusTileManager not available: " + e.getMessage());
        } catch (Exception e) {
            SolleToLog.logError("SolleToServer", "onDestroy" + e);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SolleToLog.logDebug("SolleToServer", "onStartCommand");
        boolean syncState = SecurityUtils.syncSolletoState(this);
        if (syncState) {
            int state = SecurityUtils.getSolletoState(this);
            SettingUtils.putSolletoState(getApplicationContext(), state);
            sendSwitchBroadcast(getApplicationContext(), state);
            this.advertiserScanner = BleAdvertiserScanner.getInstance();
            this.lastStartTime = System.currentTimeMillis();
            // The handler thread is created once and reused across repeated start commands.
            if (this.serverHandler == null) {
                this.serverThread = new HandlerThread("Share_Server");
                this.serverThread.start();
                this.serverHandler = new ServerHandler(this, this.serverThread.getLooper());
                this.serverHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        SolleToServer.cleanUpResources();
                    }
                });
            }
            // Stop, then start under the same owner key, so each start command gets a fresh BLE
            // server.
            BleGlobalManager.getInstance().stopBleServer(serverOwnerKey);
            BleGlobalManager.getInstance().startBleServer(serverOwnerKey);
            this.bleServer = BleGlobalManager.getInstance().getBleServer();
            BleGlobalManager.getInstance().setHandler(this.serverHandler);
            // Coalesce repeated starts into one goOnline, 100 ms later.
            this.serverHandler.removeMessages(2);
            this.serverHandler.sendEmptyMessageDelayed(2, 100L);
            Context context = getApplicationContext();
            if (!WifiUtils.isWifiEnabled()) {
                WifiUtils.setWifiEnabled(true);
            }
            if (!BluetoothHelper.getInstance().isBluetoothEnabled()) {
                BluetoothHelper.getInstance().enableBluetooth();
            }
            registerStateReceiver();
            registerScreenReceiver();
            registerLocaleReceiver();
            this.contentResolver = context.getContentResolver();
            registerSettingsObservers();
            WifiApManager.getInstance().registerStateListener();
            WifiApManager.getInstance().startMonitoring();
            ((SolleToApplication) getApplication()).pauseWatch();
            // First stage-protect update after 1 s, then every 3,600,000 ms (one hour). The timer
            // is cancelled in onDestroy.
            this.stageProtectTimer.schedule(new StageProtectTimerTask(this), 1000L, 3600000L);
            EcdhCipherManager.getInstance().generateServerKeyPair(null);
            OSdkUtils.keepServiceAlive();
            try {
                // Marks the tile as owned by this service; onDestroy clears it with a null token.
                // NoClassDefFoundError covers platforms without OplusTileManager.
                OplusTileManager.getInstance().setDeathRecipientToken(this.tileDeathToken, new ComponentName(getPackageName(), SolletoTileService.class.getName()));
            } catch (NoClassDefFoundError e) {
                SolleToLog.logWarn("SolleToServer", "OplusTileManager not available: " + e.getMessage());
            } catch (Exception e) {
                SolleToLog.logError("SolleToServer", "onStartCommand" + e);
            }
            FileUtils.updateTileState(state);
        } else {
            // State sync failed: persist the off state and stop the service.
            SettingUtils.putSolletoState(this, 0);
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final void sendSwitchBroadcast(Context context, int set) {
        Intent intent = new Intent("coloros.intent.action.SOLLETO_SERVER_STATE");
        intent.putExtra("solleto_server_state", set);
        // Only receivers holding the named permission get the state broadcast.
        context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
        SolleToLog.logDebug("SolleToServer", "sendSolletoSwitchBroadcast: set = " + set);
    }

    // Swallows the exception thrown for a receiver that was never registered, so teardown
    // continues.
    public final void unregisterSafely(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            SolleToLog.logError("SolleToServer", e.toString());
        }
    }

    public final void registerP2pReceiver() {
        synchronized (this.stateLock) {
            // The flag under stateLock keeps the receiver from being registered twice across
            // repeated onPayload calls.
            if (!this.isP2pReceiverRegistered && this.p2pGroupReceiver != null) {
                IntentFilter intentFilter = new IntentFilter("android.net.wifi.p2p.PERSISTENT_GROUPS_CHANGED");
                intentFilter.addAction("android.net.wifi.p2p.action.WIFI_P2P_PERSISTENT_GROUPS_CHANGED");
                SolleToLog.logInfo("SolleToServer", "registerWifiStateReceiver");
                // Senders must hold the named permission.
                SolleToApplication.getContext().registerReceiver(this.p2pGroupReceiver, intentFilter, "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
                this.isP2pReceiverRegistered = true;
            }
        }
    }

    public final void unregisterP2pReceiver() {
        synchronized (this.stateLock) {
            try {
                if (this.isP2pReceiverRegistered && this.p2pGroupReceiver != null) {
                    SolleToLog.logInfo("SolleToServer", "unregisterWifiStateReceiver");
                    SolleToApplication.getContext().unregisterReceiver(this.p2pGroupReceiver);
                    this.isP2pReceiverRegistered = false;
                }
            } catch (Exception e) {
                SolleToLog.logError("SolleToServer", e.toString());
            }
        }
    }

    public final void resetP2pState() {
        this.groupOwnerServer = null;
        this.httpP2pClient = null;
        this.p2pFrequency = Integer.MIN_VALUE;
        // The P2P group receiver is unregistered only when 5 GHz P2P is supported; otherwise it
        // stays registered.
        if (OSdkUtils.isP2p5GSupported(SolleToApplication.getContext())) {
            SolleToLog.logDebug("SolleToServer", "releaseP2pClient unregisterWifiStateReceiver");
            unregisterP2pReceiver();
        }
    }

    public final void goOnline() {
        SolleToLog.logDebug("SolleToServer", "onLine");
        this.serverHandler.removeMessages(2);
        // With no host package set, one is derived from the Bluetooth MAC.
        if (TextUtils.isEmpty(SolleToApplication.getHostPackage())) {
            SolleToApplication.setHostPackage(DeviceUtil.toSafeName(DeviceUtil.getBtMacAddress()));
        }
        updateAdvertisingType();
        if (SolleToGlobalUtils.getInstance().getState() == 1) {
            this.advertiserScanner.startAdvertise(1);
        } else {
            this.advertiserScanner.setAdvertiseConfig(1);
        }
        // While the feature is on (state 1), a failed BLE connect or Bluetooth being off retries
        // goOnline every 5 s. With no BLE server, isP2pActive is set without connecting.
        if (BleGlobalManager.getInstance().getBleServer() != null
                && (!DeviceUtil.isBluetoothEnabled(SolleToApplication.getContext()) || !BleGlobalManager.getInstance().connect(this.serverCallback))) {
            if (SolleToGlobalUtils.getInstance().getState() == 1) {
                this.serverHandler.sendEmptyMessageDelayed(2, 5000L);
            }
        } else {
            this.isP2pActive = true;
        }
    }

    public final void goOffline() {
        SolleToLog.logDebug("SolleToServer", "offLine");
        if (this.isP2pActive) {
            // The BLE server is kept only when it is available, no send task runs, an iOS HTTP
            // link is up and Bluetooth is on.
            if (this.bleServer == null || !this.bleServer.isAvailable() || TaskManager.Companion.getInstance().hasTasks() || !FenroRexMessageManager.getInstance().isConnected() || !DeviceUtil.isBluetoothEnabled(SolleToApplication.getContext())) {
                BleGlobalManager.getInstance().stopBleServer(serverOwnerKey);
            } else {
                SolleToLog.logDebug("SolleToServer", "ios task is running and socket is connected, not close bleserver");
            }
            this.bleServer = null;
            this.advertiserScanner.setAdvertiseConfig(1);
            this.advertiserScanner.setAdvertiseConfig(3);
        }
        this.isP2pActive = false;
    }

    public final void restartSession() {
        resetToIdle();
        TaskStatsCollector.getInstance().reportTaskInfo();
        TaskStatsCollector.getInstance().reportTaskEnd(DeviceUtil.longToString(System.currentTimeMillis()));
    }

    public final void stopSession() {
        // Only one client is torn down: the group owner if present, otherwise the HTTP client.
        if (this.groupOwnerServer != null) {
            this.groupOwnerServer.resetSession();
            this.groupOwnerServer = null;
        } else if (this.httpP2pClient != null) {
            this.httpP2pClient.stopAndCleanup();
            this.httpP2pClient = null;
        }
        TaskInfoCollector.INSTANCE.reportAndReset("solleto_task_receiver_info");
        TaskStatsCollector.getInstance().reportTaskInfo();
        TaskStatsCollector.getInstance().reportTaskEnd(DeviceUtil.longToString(System.currentTimeMillis()));
    }

    public final void resetToIdle() {
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
        // Same one-of rule as stopSession, but using stop() instead of the session-reset calls.
        if (this.groupOwnerServer != null) {
            this.groupOwnerServer.stop();
            this.groupOwnerServer = null;
        } else if (this.httpP2pClient != null) {
            this.httpP2pClient.stop();
            this.httpP2pClient = null;
        }
        TaskInfoCollector.INSTANCE.reportAndReset("solleto_task_receiver_info");
        PreventBleDisturbTask.getInstance().stopPreventBleDisturb(SolleToApplication.getContext());
        TaskManager.Companion.getInstance().cancelReceiveTask();
    }

    public void setBleServerMode(int mode) {
        if (this.bleServer != null) {
            this.bleServer.checkFeature(mode);
        }
    }

    public final void registerLocaleReceiver() {
        IntentFilter filter = new IntentFilter("android.intent.action.LOCALE_CHANGED");
        filter.addAction("coloros.intent.action.disconnect");
        registerReceiver(this.localeReceiver, filter, "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
    }

    public final void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter("android.intent.action.ACTION_SHUTDOWN");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.USER_PRESENT");
        // Priority 1000 places this receiver early among ordered receivers for these actions.
        filter.setPriority(1000);
        registerReceiver(this.screenStateReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
    }

    public final void registerStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(this.wifiBtStateReceiver, intentFilter, "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
    }

    public final void registerSettingsObservers() {
        Uri uri;
        // The name observer watches the first non-empty setting of oppo_device_name,
        // revise_device_name or device_name, chosen once at registration.
        if (TextUtils.isEmpty(Settings.Secure.getString(this.contentResolver, "oppo_device_name"))) {
            if (TextUtils.isEmpty(Settings.Global.getString(this.contentResolver, "revise_device_name"))) {
                uri = Settings.Global.getUriFor("device_name");
            } else {
                uri = Settings.Global.getUriFor("revise_device_name");
            }
        } else {
            uri = Settings.Secure.getUriFor("oppo_device_name");
        }
        this.contentResolver.registerContentObserver(uri, false, this.deviceNameObserver);
        this.contentResolver.registerContentObserver(Settings.Secure.getUriFor("location_mode"), false, this.locationModeObserver);
        this.contentResolver.registerContentObserver(Settings.System.getUriFor("log_switch_type"), false, this.logSwitchObserver);
    }

    public void updateAdvertisingType() {
        SolleToLog.logDebug("SolleToServer", "updateAdvertisingType called");
        if (this.advertiserScanner == null) {
            SolleToLog.logWarn("SolleToServer", "mAdvertiserScannerManager is null, skip updateAdvertisingType");
            return;
        }
        if (SolleToGlobalUtils.getInstance().getState() == 1) {
            this.advertiserScanner.startAdvertise(1);
        } else {
            this.advertiserScanner.setAdvertiseConfig(1);
        }
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
        writer.println("SolleToServer dump, args: " + (args != null ? Arrays.toString(args) : "null"));
        // With no args only the usage line is printed. "traffic" forwards all args to
        // TransferRateControl.
        if (args == null || args.length == 0) {
            writer.println("Usage: traffic speed <0|1> | traffic thermal <float>");
            return;
        }
        String key = args[0];
        if (key.equalsIgnoreCase("traffic")) {
            TransferRateControl.getSharedInstance().dump(args, writer);
        } else {
            writer.println("Unknown key: " + key + ", expected: traffic");
        }
    }
}
