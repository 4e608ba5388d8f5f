package app.p2p3;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.WifiP2pManager.WifiP2pListener;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.connection.p2p.WifiBroadcastReceiver;
import com.oplus.wrapper.net.wifi.p2p.WifiP2pGroupList;

import app.task.TaskManager;

import app.share.FileUtils;
import app.share.OSdkUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.SettingUtils;
import app.share.TaskExecutor;
import app.share.TaskInfoCollector;
import app.share.VersionUtils;
import app.share.WifiP2pHelper;
import app.share.WifiUtils;
import app.share.DeviceUtil;

import sendtask.AccessoryType;

import app.fendarex.FendaRexManager2;

import app.solleto.task.PreventBleDisturbTask;

import app.callback.ClientListener;
import app.callback.DiscoveryCallback;
import app.callback.ServiceCallback;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages Wi-Fi P2P groups, peer discovery and connections.
 */
public class P2pConnectionManager implements WifiP2pManager.ConnectionInfoListener {

    /**
     * Static, so one lock is shared by every instance. It guards receiverRegistered and the setup
     * and teardown of the receiver and the Android 15+ group listener.
     */
    private static Object RECEIVER_LOCK = new Object();
    Context context;
    WifiP2pManager wifiP2pManager;
    Channel channel;
    boolean connecting = false;
    public boolean mGroupCreated = false;
    public boolean connectedToGroup = false;
    public ClientListener defaultCallback;
    ArrayList clientList;
    public SolleToDevice hostDevice;
    boolean serviceRunning = false;
    String serviceSuffix = "._tcp";
    boolean clientMode = false;
    SolleToDevice registeredService;
    ServiceCallback connectionCallback;
    DiscoveryCallback discoveryCallback;
    public SolleToDevice targetDevice;
    public int targetFrequency;
    ArrayList pendingList;
    private IntentFilter receiverFilter = new IntentFilter();
    private WifiBroadcastReceiver wifiReceiver = null;
    private volatile boolean receiverRegistered = false;
    private int channel24G = 1;
    private int p2pState = WifiP2pManager.WIFI_P2P_STATE_DISABLED;
    private TimerTask retryTask = null;
    private AtomicInteger retryCount = new AtomicInteger(0);
    private String passphrase;
    private ExecutorService executor = null;
    private WifiP2pListener groupListener = null;
    private WifiP2pListener wifiP2pCallback = null;

    /**
     * Bound to the main looper so receiver registration and unregistration always run on the main
     * thread. Both are posted through this one handler, so an unregister followed by a register
     * keeps its order.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * When allow24G is false, the 2.4 GHz P2P channel is set to channel24G (channel 1) after the
     * main constructor has obtained the manager and channel.
     */
    public P2pConnectionManager(Context context, ClientListener callback, boolean allow24G) {
        this(context, callback);
        if (!allow24G) {
            setWifiChannel24G(channel, channel24G);
            return;
        }
    }

    /**
     * Any exception from the SDK call is logged and swallowed, so building the object never fails
     * here. The listener only logs the outcome.
     */
    private void setWifiChannel24G(Channel channel, int channel24G) {
        try {
            ActionListener actionListener = new ActionListener() {

                public void onFailure(int reason) {
                    SolleToLog.logDebug(TAG, "set channel = " + channel24G + " failed!");
                }

                public void onSuccess() {
                    SolleToLog.logDebug(TAG, "set channel = " + channel24G + " succeeded");
                }
            };
            OSdkUtils.setWifiP2pChannels(this.wifiP2pManager, channel, 0, channel24G, actionListener);

        } catch (Exception e) {
            SolleToLog.logError(TAG, "setWifiChannel24G error " + e.toString());
        }
    }

    public P2pConnectionManager(Context context, ClientListener clientListener) {
        this.context = context;
        WifiUtils.getWifiInfo();
        this.defaultCallback = clientListener;
        // Derived values: serviceSuffix becomes "SERVICE_NAME._tcp" and serviceType becomes
        // "solleto" + that, which is "solletoSERVICE_NAME._tcp".
        serviceSuffix = "SERVICE_NAME" + serviceSuffix;
        hostDevice = new SolleToDevice();
        hostDevice.ipAddress = "solleto";
        hostDevice.readableName = "INSTANCE_NAME";
        hostDevice.macAddress = DeviceUtil.getP2pMac(context);
        hostDevice.serviceType = hostDevice.ipAddress + serviceSuffix;
        hostDevice.port = 50489;
        HashMap records = new HashMap<>();

        // The map stores the MAC string read at this point. If onDeviceInfoAvailable later
        // replaces hostDevice.macAddress, SERVICE_MAC in this map keeps the old value.
        records.put("SERVICE_NAME", hostDevice.ipAddress);
        records.put("SERVICE_MAC", hostDevice.macAddress);
        hostDevice.txtRecords = records;
        pendingList = new ArrayList<>();
        receiverFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        receiverFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        receiverFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        receiverFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        WifiP2pHelper helper = WifiP2pHelper.INSTANCE;
        wifiP2pManager = helper.getP2pManager();
        channel = helper.getP2pChannel();
        // Must run after wifiP2pManager and channel are assigned, because both queries use them.
        // The results arrive asynchronously, so p2pState can still read DISABLED right after
        // construction.
        initP2pState();
        // Created last so the receiver gets the already assigned manager and channel.
        wifiReceiver = new WifiBroadcastReceiver(this, wifiP2pManager, channel);
    }

    private static final String TAG = "WifiP2PManager";

    private void cleanPersistentGroupList(WifiP2pGroupList wifiP2pGroupList) {
        try {
            removePersistentGroups(wifiP2pGroupList.getGroupList());
        } catch (Exception e) {
            SolleToLog.logError(TAG, "cleanAllPersistentGroup " + e.getMessage());
        }
    }

    /**
     * The manager argument is not read. The NFC-triggered flag is cleared when Ovm is enabled and
     * set otherwise.
     */
    public static void applySharingPrompt(WifiP2pManager wifiP2pManager) {
        boolean isOvmEnabled = TaskManager.Companion.getInstance().isOvmEnabled();
        if (isOvmEnabled) {
            SolleToLog.logDebug(TAG, "setSharingDirectlyPrompt, go origin wps!");
            OSdkUtils.setNfcTriggered(false);
        } else {
            OSdkUtils.setNfcTriggered(true);
        }
    }

    /**
     * Returns null when the feature is not enabled by default. Network name and passphrase come
     * from targetDevice.deviceType and targetDevice.hostName, so targetDevice must be non-null.
     * The frequency is pinned only above 2400. For example, 0 (a clamped negative) or 2400 leaves
     * the choice to the framework, while 5180 is pinned. No deviceAddress is set on this config.
     */
    private WifiP2pConfig buildFastConfig(final int frequency) {
        if (!VersionUtils.isEnabledByDefault()) {
            return null;
        }
        WifiP2pConfig.Builder builder = new WifiP2pConfig.Builder();
        builder.setNetworkName(targetDevice.deviceType)
                .setPassphrase(targetDevice.hostName);
        if (frequency > 2400) {
            builder.setGroupOperatingFrequency(frequency);
        }
        return builder.build();
    }

    public boolean isP2pEnabled() {
        return p2pState == WifiP2pManager.WIFI_P2P_STATE_ENABLED;
    }

    /**
     * When the feature is not enabled by default, P2P is assumed enabled without asking the
     * framework. The device info request runs only with fine location granted, and its result
     * overwrites hostDevice.macAddress.
     */
    private void initP2pState() {
        if (!VersionUtils.isEnabledByDefault()) {
            p2pState = WifiP2pManager.WIFI_P2P_STATE_ENABLED;
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            wifiP2pManager.requestDeviceInfo(channel, new WifiP2pManager.DeviceInfoListener() {
                @Override
                public void onDeviceInfoAvailable(WifiP2pDevice wifiP2pDevice) {
                    if (wifiP2pDevice != null) {
                        SolleToLog.logDebug(TAG, "onDeviceInfoAvailable");
                        hostDevice.macAddress = wifiP2pDevice.deviceAddress;
                        SolleToGlobalUtils.getInstance().setDeviceName(wifiP2pDevice.deviceAddress);
                    }
                }
            });
        }
        wifiP2pManager.requestP2pState(channel, new WifiP2pManager.P2pStateListener() {
            @Override
            public void onP2pStateAvailable(int p2pState) {
                SolleToLog.logDebug(TAG, "onP2pStateAvailable:" + p2pState);
                P2pConnectionManager.this.p2pState = p2pState;
            }
        });
    }

    /**
     * Call only under RECEIVER_LOCK through registerReceiverLocked. The flag is set before
     * registering, so a failing registerReceiver leaves it true. With a null scheduler, broadcasts
     * arrive on the main thread.
     */
    private void registerReceiver() {

        receiverRegistered = true;
        SolleToLog.logDebug(TAG, "registerReceiver solleto receiver, mReceiverRegistered = "
                + receiverRegistered);
        context.registerReceiver(wifiReceiver, receiverFilter, null, null);
    }

    /**
     * Off the main thread the registration is only posted, so it has not happened yet when this
     * returns.
     */
    private void ensureReceiverRegistered() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            registerReceiverLocked();
        } else {
            mainHandler.post(() -> P2pConnectionManager.this.registerReceiverLocked());
        }
    }

    /**
     * Idempotent while receiverRegistered is true. On Android 15+, a WifiP2pListener is also
     * created and registered once. Its callbacks run on the single-thread executor, not on the
     * main thread.
     */
    private void registerReceiverLocked() {
        synchronized (RECEIVER_LOCK) {
            if (receiverRegistered) {
                return;
            }
            registerReceiver();
            if (VersionUtils.isAndroid15OrLater()) {
                if (groupListener == null) {
                    groupListener = new P2pStateCallback() {
                        @Override
                        public void onGroupCreated(WifiP2pInfo wifiP2pInfo, WifiP2pGroup wifiP2pGroup) {
                            SolleToLog.logDebug(TAG, "WifiP2pCallback.onGroupCreated getFrequency = "
                                    + wifiP2pGroup.getFrequency() + wifiP2pCallback);
                            if (wifiP2pCallback != null) {
                                wifiP2pCallback.onGroupCreated(wifiP2pInfo, wifiP2pGroup);
                            }
                        }

                        @Override
                        public void onGroupRemoved() {
                            SolleToLog.logDebug(TAG, "WifiP2pCallback.onGroupRemoved");
                            // The flow code 220 is recorded only when a service callback is set.
                            // The P2P state setting is reset to 0 either way.
                            if (connectionCallback != null) {
                                connectionCallback.onClientAllLost();
                                TaskInfoCollector.INSTANCE.appendP2pFlow(220);
                            }
                            SettingUtils.putSolleToP2pState(SolleToApplication.getContext(), 0);
                            if (null != discoveryCallback) {
                                discoveryCallback.onDisconnect(0);
                            }
                            if (wifiP2pCallback != null) {
                                wifiP2pCallback.onGroupRemoved();
                            }
                        }

                        @Override
                        public void onPeerClientDisconnected(WifiP2pInfo wifiP2pInfo, WifiP2pGroup wifiP2pGroup) {
                            super.onPeerClientDisconnected(wifiP2pInfo, wifiP2pGroup);
                            // Only the group owner side reacts: the group was created here and
                            // this is not client mode. A remaining non-empty client list leaves
                            // the service running.
                            if (!mGroupCreated || clientMode) {
                                return;
                            }
                            Collection<WifiP2pDevice> clientList = wifiP2pGroup.getClientList();
                            //客户端离开则断开文件链接
                            if (clientList != null && !clientList.isEmpty()) {
                            } else {
                                if (connectionCallback != null) {
                                    connectionCallback.onClientAllLost();
                                    TaskInfoCollector.INSTANCE.appendP2pFlow(220);
                                }
                                SettingUtils.putSolleToP2pState(SolleToApplication.getContext(), 0);
                            }
                        }

                        @Override
                        public void onPeerClientJoined(WifiP2pInfo wifiP2pInfo, WifiP2pGroup wifiP2pGroup) {
                            SolleToLog.logDebug(TAG, "onPeerClientJoined, groupFormed: " + wifiP2pInfo.groupFormed);
                            super.onPeerClientJoined(wifiP2pInfo, wifiP2pGroup);
                            // Host registration starts only once the group is formed and at least
                            // one client is in it.
                            if (!mGroupCreated) {
                                return;
                            }
                            if (!wifiP2pInfo.groupFormed || clientMode) {
                                return;
                            }
                            Collection<WifiP2pDevice> clientList = wifiP2pGroup.getClientList();
                            if (wifiP2pInfo.groupFormed && clientList != null && !clientList.isEmpty()) {
                                startHostRegistrationServer();
                                SettingUtils.putSolleToP2pState(SolleToApplication.getContext(), 1);
                            }
                        }
                    };
                    executor = Executors.newSingleThreadExecutor();
                    wifiP2pManager.registerWifiP2pListener(executor, groupListener);
                }
            }
        }
    }

    public void setTarget(SolleToDevice target, int frequency, DiscoveryCallback callback) {
        discoveryCallback = callback;
        targetDevice = target;
        targetFrequency = frequency;
    }

    public void setP2pState(int p2pState) {
        this.p2pState = p2pState;
    }

    public void applySharingPrompt() {
        applySharingPrompt(wifiP2pManager);
    }

    public void setWifiP2pCallback(WifiP2pListener callback) {
        SolleToLog.logDebug(TAG, "setWifiP2pCallback " + callback);
        wifiP2pCallback = callback;

    }

    /**
     * Records progress 215 and publishes hostDevice as the registered service. onClientConnection gets
     * true with no extra data.
     */
    private void startHostRegistrationServer() {
        SolleToLog.logDebug(TAG, "startHostRegistrationServer");
        TaskInfoCollector.INSTANCE.appendP2pFlow(215);
        TaskManager.Companion.getInstance().updateAllTaskProgress(215);
        registeredService = hostDevice;
        if (connectionCallback != null) {
            connectionCallback.onClientConnection(true, null);

        }

    }

    /**
     * The SDK SolleTo flags are enabled before the group is requested. Group creation finishes
     * asynchronously, so setReady(false) runs before its result arrives.
     */
    public void startNetworkService(ServiceCallback callback, Boolean sApStatus, boolean isSupport5g) {
        SolleToLog.logDebug(TAG, "startNetworkService isSupport5g:" + isSupport5g);
        OSdkUtils.setSolletoEnabled(true, targetFrequency, true, true, sApStatus);

        applySharingPrompt(wifiP2pManager);

        startGroupService(callback, null, null, isSupport5g);
        TaskManager.Companion.getInstance().setReady(false);
    }

    /**
     * connectionCallback is stored before createGroup so that the async success or failure reaches
     * it. The client list is replaced on every start.
     */
    public void startGroupService(ServiceCallback callback, final ClientListener listener, ClientListener stopListener, boolean isSupport5g) {
        clientList = new ArrayList();
        connectionCallback = callback;

        ensureReceiverRegistered();
        createGroup(listener, stopListener, isSupport5g);
    }

    /**
     * Only records flow and progress code 225.
     */
    private void registerClient(InetSocketAddress inetSocketAddress) {
        SolleToLog.logDebug(TAG, "startRegistrationForClient.");
        TaskInfoCollector.INSTANCE.appendP2pFlow(225);
        TaskManager.Companion.getInstance().updateAllTaskProgress(225);

    }

    public void stopPeerDiscovery() {
        wifiP2pManager.stopPeerDiscovery(channel, new ActionListener() {

            public void onFailure(int reason) {
                SolleToLog.logError(TAG, "stopPeerDiscovery onFailure:" + reason);
            }

            public void onSuccess() {
                SolleToLog.logVerbose(TAG, "stopPeerDiscovery onSuccess.");
            }
        });
        unregisterReceiver();
    }

    /**
     * Stops the network service, removes the group and unregisters the receiver.
     */
    public void stopNetworkService(boolean reregister) {
        SolleToLog.logVerbose(TAG, "Stopping network service...");
        resetServiceState(true);
        connectionCallback = null;
    }

    /**
     * removeGroup is asynchronous, so the group may still exist when this returns. The receiver
     * is unregistered immediately or posted.
     */
    public void resetServiceState(boolean unregName) {

        serviceRunning = false;
        removeGroup();
        unregisterReceiver();
    }

    /**
     * Disconnects from the group only if not connected to it.
     *
     * @param successListener called when the group was removed without a connection
     * @param failureListener not used
     * @param unregister      not used
     */
    public void disconnectFromGroup(final ClientListener successListener, final ClientListener failureListener, boolean unregister) {
        // The receiver is unregistered on both paths.
        unregisterReceiver();
        if (!connectedToGroup) {
            SolleToLog.logDebug(TAG,
                    "Attempted to unregister, but not connected to group."
                            + " The remote service may already have shutdown.");
            hostDevice.connected = false;
            registeredService = null;
            removeGroup();
            if (successListener != null) {
                successListener.onComplete();
            }
            return;
        }

        // This path needs registeredService to be non-null. Its description is used as the host,
        // with port 37500.
        registerClient(new InetSocketAddress(registeredService.description, 37500));
    }

    public void unregisterReceiver() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            unregisterReceiverLocked();
        } else {
            mainHandler.post(() -> P2pConnectionManager.this.unregisterReceiverLocked());
        }
    }

    /**
     * The flag is cleared only after unregisterReceiver succeeds. An exception leaves it set, so a
     * later register call becomes a no-op. groupListener must be nulled because
     * registerReceiverLocked creates a new one only when it is null. The executor is shut down so
     * the next registration gets a fresh one.
     */
    private void unregisterReceiverLocked() {
        synchronized (RECEIVER_LOCK) {
            SolleToLog.logDebug(TAG, "unregisterReceiver solleto receiver, mReceiverRegistered = "
                    + receiverRegistered);
            try {
                if (receiverRegistered) {
                    context.unregisterReceiver(wifiReceiver);
                    receiverRegistered = false;

                    if (VersionUtils.isAndroid15OrLater()) {
                        wifiP2pManager.unregisterWifiP2pListener(groupListener);
                        groupListener = null;
                        if (null != executor) {
                            executor.shutdown();
                            executor = null;
                        }
                    }
                }

            } catch (Exception e) {
                SolleToLog.logError(TAG, "unregisterReceiver " + e.toString());
            }
        }
    }

    /**
     * Sets the callback for network service events.
     *
     * @param callback the service callback
     */
    public void setConnectionCallback(ServiceCallback callback) {
        connectionCallback = callback;
    }

    /**
     * Does nothing once connected to a group. The state setting is reset only when the framework
     * accepts the cancel.
     */
    public void cancelConnect() {
        if (connectedToGroup) {
            return;
        }
        wifiP2pManager.cancelConnect(channel, new ActionListener() {

            public void onFailure(int reason) {
                SolleToLog.logVerbose(TAG, "Failed to cancel connect, the device may not have been trying to connect.");
            }

            public void onSuccess() {
                SolleToLog.logVerbose(TAG, "Attempting to cancel connect.");
                SettingUtils.putSolleToP2pState(SolleToApplication.getContext(), 0);
            }
        });
    }

    /**
     * Target and discovery callback are cleared first, so late discovery and connection callbacks
     * report nothing. The pending retry is cancelled so fastDiscoverPeers stops rescheduling
     * itself. Frequency -1 is passed when turning the SDK flags off.
     */
    public void cancelConnecting() {
        SolleToLog.logDebug(TAG, "cancelConnecting");
        targetDevice = null;
        discoveryCallback = null;
        if (retryTask != null) {
            retryTask.cancel();
            retryTask = null;
        }
        cancelConnect();
        resetServiceState(true);
        OSdkUtils.setSolletoEnabled(false, -1, false, false, false);
        OSdkUtils.setNfcTriggered(false);
    }

    /**
     * Deletion happens later in the callback, and only on Android 13+ (see deletePersistentGroup).
     */
    public void cleanAllPersistentGroups() {
        try {
            OSdkUtils.requestPersistentGroupInfo(this.wifiP2pManager, this.channel, (wifiP2pGroupList -> {
                this.cleanPersistentGroupList(wifiP2pGroupList);
            }));
        } catch (Exception e) {
            SolleToLog.logError(TAG, "cleanAllPersistentGroup " + e.getMessage());
        }
    }

    public void resetTargets() {
        discoveryCallback = null;
        targetDevice = null;
        unregisterReceiver();
    }

    /**
     * Group owner side: a formed group with clients starts host registration, and an empty list
     * stops the service. Client side: the connection counts only when the owner's MAC equals
     * targetDevice.macAddress, ignoring case. Otherwise flow 2530 is recorded and
     * onConnectFailed(1) is reported. A null group is ignored.
     */
    @Override
    public void onConnectionInfoAvailable(final WifiP2pInfo info) {

        SolleToLog.logDebug(TAG, "onConnectionInfoAvailable");

        try {
            wifiP2pManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(WifiP2pGroup group) {
                    if (group == null) {
                        return;
                    }
                    SolleToLog.logDebug(TAG, "info.groupFormed is: " + info.groupFormed + "clientList.size is: " + group.getClientList().size() + "isGo: " +
                            group.isGroupOwner());
                    if (mGroupCreated && !clientMode) {
                        Collection<WifiP2pDevice> clientList = group.getClientList();
                        if (info.groupFormed && clientList != null && !clientList.isEmpty()) {
                            startHostRegistrationServer();
                            SettingUtils.putSolleToP2pState(SolleToApplication.getContext(), 1);
                        } else if (clientList == null || clientList.isEmpty()) {
                            if (connectionCallback != null) {
                                connectionCallback.onClientAllLost();
                                TaskInfoCollector.INSTANCE.appendP2pFlow(220);
                                TaskManager.Companion.getInstance().updateAllTaskProgress(220);
                            }
                            SettingUtils.putSolleToP2pState(SolleToApplication.getContext(), 0);
                        }
                    } else if (hostDevice.connected) {
                    } else if (info.isGroupOwner) {
                    } else if (info.groupOwnerAddress == null) {
                        SolleToLog.logDebug(TAG, "groupOwnerAddress is null");
                    } else {
                        // targetDevice can be cleared concurrently by cancelConnecting or
                        // resetTargets, hence the null check before the comparison.
                        if (targetDevice != null &&
                                group.getOwner().deviceAddress.equalsIgnoreCase(targetDevice.macAddress)) {
                            SolleToLog.logVerbose(TAG, "Successfully connected to another");
                            SettingUtils.putSolleToP2pState(SolleToApplication.getContext(), 1);
                            registerClient(new InetSocketAddress(info.groupOwnerAddress.getHostAddress(), 37500));
                            if (null != discoveryCallback) {
                                discoveryCallback.onConnectSuccess(false, info.groupOwnerAddress.getHostAddress());
                            }
                        } else {
                            SolleToLog.logError(TAG, "Successfully connected to another device but is not the target device!");
                            TaskInfoCollector.INSTANCE.appendP2pFlow(2530);
                            TaskManager.Companion.getInstance().updateAllTaskProgress(2530);
                            if (null != discoveryCallback) {
                                discoveryCallback.onConnectFailed(1);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            SolleToLog.logError(TAG, "can not requestGroup! " + e.toString());
        }
    }

    /**
     * Exceptions from connect are logged only, so the caller's listener is not called in that
     * case.
     */
    private void connectWithConfig(WifiP2pConfig config, ActionListener listener) {
        try {
            wifiP2pManager.connect(channel, config, listener);
            SolleToLog.logDebug(TAG, "connect " + config.getNetworkName());
        } catch (Exception e) {
            SolleToLog.logError(TAG, "can not connect! " + e.toString());
        }
    }

    public void connectToDevice(final SolleToDevice owner, int frequency, ClientListener listener) {
        connectToDeviceWithRetry(owner, frequency, listener, false);

    }

    /**
     * A null owner returns before any side effect. A negative frequency is clamped, so -1 becomes
     * 0, and buildFastConfig then does not pin a frequency. The receiver is unregistered and
     * re-registered so the registration is fresh. retryCount is reset so the discovery below gets
     * its full set of retries.
     */
    public void connectToDeviceWithRetry(final SolleToDevice owner, int frequency, final ClientListener listener, boolean bluetoothConnected) {
        SolleToLog.logDebug(TAG, "connectToDevice!");
        if (null == owner) {
            SolleToLog.logError(TAG, "device is null!");
            return;
        }
        PreventBleDisturbTask.getInstance().startPreventBleDisturb(SolleToApplication.getContext());

        if (frequency < 0) {
            frequency = 0;
        }
        connecting = false;
        final String add = owner.macAddress;
        SolleToLog.logInfo(TAG, "connectToDevice frequency:" + frequency + " add:" + add);
        unregisterReceiver();
        ensureReceiverRegistered();

        synchronized (RECEIVER_LOCK) {
            // Runs now, even when the re-registration above was only posted to the main thread.
            wifiReceiver.clearConnecting();
        }
        final WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = add;
        applySharingPrompt(wifiP2pManager);

        retryCount.set(0);
        fastDiscoverPeers(frequency);

    }

    /**
     * Three paths. First, when the fast-share Wi-Fi helper is enabled and the feature is on by
     * default, a persistent group is pinned to 5240 MHz. Second, without 5 GHz support, a
     * persistent group is limited to the 2.4 GHz band. Third, otherwise the framework default is
     * used. When the helper is enabled but the feature is not on by default, no group is requested
     * and neither listener runs. An exception is logged only.
     */
    private void createGroup(final ClientListener listener, final ClientListener stopListener, boolean isSupport5g) {
        try {
            ActionListener actionListener = new ActionListener() {
                @Override
                public void onSuccess() {
                    SolleToLog.logVerbose(TAG, "Successfully created group.");
                    SolleToLog.logDebug(TAG, "Successfully created " + hostDevice.ipAddress + " service running on port " + FileUtils.maskText(String.valueOf(hostDevice.port)));
                    mGroupCreated = true;
                    // Holds the current Wi-Fi connection frequency in MHz, not a channel number.
                    // It stays -1 when no WifiInfo is available.
                    int channel5G = -1;
                    WifiInfo wifiInfo = WifiUtils.getWifiInfo();
                    if (wifiInfo != null) {
                        channel5G = wifiInfo.getFrequency();
                    }
                    if (listener != null) {
                        listener.onComplete();
                    }
                    if (connectionCallback != null) {
                        connectionCallback.onServiceStartSuccess(channel5G);
                    }
                }

                @Override
                public void onFailure(int reason) {
                    SolleToLog.logError(TAG, "Failed to create group. Reason :" + reason);
                    if (stopListener != null) {
                        stopListener.onComplete();
                    }
                    if (connectionCallback != null) {
                        connectionCallback.onServiceStartFailure(reason);
                    }
                }
            };
            if (FendaRexManager2.getWifiHelper().isEnabled()) {
                if (VersionUtils.isEnabledByDefault()) {
                    // Passphrase is a fresh random 8-character string for each created group,
                    // which matches the WPA2 minimum length.
                    passphrase = DeviceUtil.randomString(8);
                    WifiP2pConfig.Builder builder = new WifiP2pConfig.Builder();

                    WifiP2pConfig config = builder.setNetworkName("DIRECT-xy-fastCon")
                            .setPassphrase(passphrase)
                            .enablePersistentMode(true)
                            .setGroupOperatingFrequency(5240)
                            .build();
                    wifiP2pManager.createGroup(channel, config, actionListener);
                    SolleToLog.logDebug(TAG, "createGroup 5G160M GO");
                }
            } else {
                if (!isSupport5g) {//不支持5g
                    passphrase = DeviceUtil.randomString(8);
                    WifiP2pConfig.Builder builder = new WifiP2pConfig.Builder();

                    WifiP2pConfig config = builder.setNetworkName("DIRECT-aa-fastCon")
                            .setPassphrase(passphrase)
                            .enablePersistentMode(true)
                            .setGroupOperatingBand(WifiP2pConfig.GROUP_OWNER_BAND_2GHZ)
                            .build();
                    wifiP2pManager.createGroup(channel, config, actionListener);
                } else {
                    wifiP2pManager.createGroup(channel, actionListener);
                }
                SolleToLog.logDebug(TAG, "createGroup 5G80M GO");
            }
        } catch (Exception e) {
            SolleToLog.logError(TAG, "can not create Group! " + e.toString());
        }

    }

    /**
     * A null or empty collection deletes nothing. An exception stops the loop for the remaining
     * groups.
     */
    private void removePersistentGroups(Collection<WifiP2pGroup> wifiP2pGroups) {
        try {
            if (wifiP2pGroups != null && !wifiP2pGroups.isEmpty()) {
                for (WifiP2pGroup wifiP2pGroup : wifiP2pGroups) {
                    deletePersistentGroup(wifiP2pGroup);
                }
            }
        } catch (Exception e) {
            SolleToLog.logError(TAG, "cleanAllPersistentGroup" + e.getMessage());

        }
    }

    //删掉持久化组
    private void deletePersistentGroup(final WifiP2pGroup wifiP2pGroup) {
        // No-op before Android 13. On success, Android 15+ also reports the removal to
        // wifiP2pCallback.
        if (VersionUtils.isAndroid13OrLater()) {
            OSdkUtils.deletePersistentGroup(channel, wifiP2pGroup.getNetworkId(), new ActionListener() {
                @Override
                public void onSuccess() {
                    SolleToLog.logDebug(TAG, "delete persistent group onSuccess");
                    if (VersionUtils.isAndroid15OrLater() && wifiP2pCallback != null) {
                        wifiP2pCallback.onGroupRemoved();
                    }
                }

                @Override
                public void onFailure(int reason) {
                    SolleToLog.logError(TAG, "Failed to delete persistent group reason is:" + reason);
                }
            });
        }
    }

    /**
     * The group is queried first. With no current group, nothing is removed, no listener runs and
     * connectedToGroup is unchanged. After a successful removal, the persistent record is also
     * deleted so a later createGroup does not reuse it.
     */
    public void removeGroup() {
        try {
            wifiP2pManager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                @Override
                public void onGroupInfoAvailable(final WifiP2pGroup group) {
                    if (group == null) {
                        return;
                    }
                    wifiP2pManager.removeGroup(channel, new ActionListener() {
                        @Override
                        public void onFailure(int reason) {
                            SolleToLog.logError(TAG, "Failed to remove a WiFi Direct Group. Reason: " + reason);
                        }

                        @Override
                        public void onSuccess() {
                            connectedToGroup = false;
                            deletePersistentGroup(group);
                            SolleToLog.logDebug(TAG, "Removed WiFi Direct Group.");
                            FendaRexManager2.getFendaRexHelper().setTransferLocked(false);
                        }
                    });
                }
            });
        } catch (Exception e) {
            SolleToLog.logError(TAG, "can not request group! " + e.toString());
        }
    }

    private void discoverPeers(WifiP2pManager.Channel channel, ActionListener actionListener) {
        try {
            SolleToLog.logDebug(TAG, "discoverPeers");
            wifiP2pManager.discoverPeers(channel, actionListener);
        } catch (Exception e) {
            SolleToLog.logError(TAG, "can not discover! " + e.toString());
        }
    }

    /**
     * If the frequency-specific call throws, discovery falls back to a full scan with the same
     * listener.
     */
    private void discoverPeersOnFrequency(WifiP2pManager.Channel channel, int frequency, ActionListener actionListener) {
        try {
            SolleToLog.logDebug(TAG, "discoverPeersOnSpecificFrequency: frequency = " + frequency);
            wifiP2pManager.discoverPeersOnSpecificFrequency(channel, frequency,
                    actionListener);
        } catch (Exception e) {
            SolleToLog.logError(TAG, "discoverPeersByFrequency can not discover! " + e.toString());
            discoverPeers(this.channel, actionListener);
        }
    }

    /**
     * How the config is chosen. Missing name or passphrase: connect by address only. rssi >= 20 or
     * Wi-Fi 6 support: buildFastConfig, with no deviceAddress and null when the feature is off.
     * Otherwise: name and passphrase plus address, but only when the feature is on by default.
     * A config still null then falls back to connecting by address only.
     */
    public void fastConnectPeers(final String deviceAddress, int frequency) {
        if (targetDevice == null) {
            SolleToLog.logDebug(TAG, "fastConnectPeers return ,mHostDevice is null");
            return;
        }
        try {
            WifiP2pConfig config = null;
            if (TextUtils.isEmpty(targetDevice.deviceType) || TextUtils.isEmpty(targetDevice.hostName)) {
                config = new WifiP2pConfig();
                config.deviceAddress = deviceAddress;
            } else if (targetDevice.rssi >= 20 || WifiUtils.isWifi6Supported() ) {
                config = buildFastConfig(frequency);
            } else {
                if (VersionUtils.isEnabledByDefault()) {
                    WifiP2pConfig.Builder builder = new WifiP2pConfig.Builder();
                    config = builder.setNetworkName(targetDevice.deviceType)
                            .setPassphrase(targetDevice.hostName)
                            .build();
                    config.deviceAddress = deviceAddress;
                }
            }
            if (config == null) {
                config = new WifiP2pConfig();
                config.deviceAddress = deviceAddress;
            }
            SolleToLog.logDebug(TAG, "manager.connect");
            applySharingPrompt(wifiP2pManager);

            ActionListener listener = new ActionListener() {
                @Override
                public void onFailure(int reason) {
                    SolleToLog.logDebug(TAG, "fastConnectPeers: onFailure = " + reason);
                    TaskManager.Companion.getInstance().updateTasksByType("solleto_connect_peers_fail_reason", String.valueOf(reason), AccessoryType.P2P);
                    TaskInfoCollector.INSTANCE.putInfo("solleto_connect_peers_fail_reason", String.valueOf(reason));
                }

                public void onSuccess() {
                    SolleToLog.logDebug(TAG, "fastConnectPeers: onSuccess");
                }
            };
            ensureReceiverRegistered();
            connectWithConfig(config, listener);
            // A connect has been requested, so the pending discovery retry is cancelled.
            if (retryTask != null) {
                retryTask.cancel();
                retryTask = null;
            }
        } catch (Exception e) {
            SolleToLog.logError(TAG, "fastConnectPeers connect error! " + e.toString());
        }
    }

    /**
     * Every call records flow and progress 205. Only the first call uses the caller's frequency.
     * Retries use targetFrequency from setTarget. Worked count: retryCount 0, 1 and 2 each
     * schedule one more call, and 3 does not. That gives four discovery calls about one second
     * apart. On Android 14+ the first three use the specific frequency and the fourth uses a full
     * scan.
     */
    public void fastDiscoverPeers(int frequency) {
        TaskInfoCollector.INSTANCE.appendP2pFlow(205);
        TaskManager.Companion.getInstance().updateAllTaskProgress(205);
        final ActionListener actionListener = new ActionListener() {
            @Override
            public void onFailure(int reason) {
                SolleToLog.logDebug(TAG, "fastDiscoverPeers: onFailure = " + reason);
                if (null != discoveryCallback) {
                    discoveryCallback.onDiscoveryFailed(reason);
                    TaskInfoCollector.INSTANCE.putInfo("solleto_fast_discover_peers_fail_reason", String.valueOf(reason));
                    TaskManager.Companion.getInstance().updateTasksByType("solleto_fast_discover_peers_fail_reason", String.valueOf(reason), AccessoryType.P2P);
                }
            }

            public void onSuccess() {
                SolleToLog.logDebug(TAG, "fastDiscoverPeers: onSuccess");
                SolleToApplication.getHolder().startWatch();
                // The SDK flags are re-enabled only when a target is set and
                // isNonReservedCode(targetDevice.rssi) is false. The connecting value read here is
                // the one current when discovery succeeds.
                if (null != targetDevice && !DeviceUtil.isNonReservedCode(targetDevice.rssi)) {
                    OSdkUtils.setSolletoEnabled(true, frequency, false, connecting, false);
                }
            }
        };
        ensureReceiverRegistered();
        if (null != targetDevice) {
            SolleToLog.logDebug(TAG, "fastDiscoverPeers mHostDevice.mSendVender: " + targetDevice.rssi);
        }

        OSdkUtils.getSapP2pConcurrentSupported(SolleToApplication.getContext(), 101, 1, 1);

        // discoverPeersOnSpecificFrequency is an Android 14 API. The retryCount check moves the
        // last retry to a full scan.
        if (VersionUtils.isAndroid14OrLater() && retryCount.get() < 3) {
            discoverPeersOnFrequency(channel, frequency, actionListener);
        } else {
            discoverPeers(channel, actionListener);
        }
        // Retry discovery every second until three retries have run
        if (retryCount.get() < 3) {
            // retryTask holds only the latest scheduled run, so cancelling it stops the chain.
            retryTask = TaskExecutor.scheduleDelayed(1000L, new Runnable() {
                @Override
                public void run() {
                    retryCount.incrementAndGet();
                    fastDiscoverPeers(targetFrequency);
                }
            });
        }
    }

}
