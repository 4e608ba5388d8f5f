package com.coloros.solleto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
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
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.coloros.solleto.device.TimeoutReceiver;
import com.coloros.solleto.seeding.SolleToSeedlingManager;
import com.coloros.solleto.ui.ReceiveDialogActivity;
import com.oplus.solleto.OplusSolletoState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import callback.P2pPendingConnection;
import channel.ChannelManager;
import common.StateUtils;
import connection.P2pGroupOwner;
import connection.ScanController;
import http.HttpP2pClient;
import json.JsonUtils;
import link.P2pSessionManager;
import message.MessageDispatcher;
import notification.ReceiveNotifier;
import owner.P2pGroupOwnerImpl;
import p2p.P2pConnectionState;
import p2p.WifiP2pController;
import session.GroupOwnerSession;
import state.TransferStateManager;
import status.StatusReporter;
import task.OshareSettings;
import task.SendTaskManager;
import utils.AckCallbackHolder;
import utils.AppLog;
import utils.BluetoothHelper;
import utils.CryptoHelper;
import utils.DeviceUtils;
import utils.DisconnectChecker;
import utils.EventTracker;
import utils.EventTracker2;
import utils.FrequencySupport;
import utils.IntentExtras;
import utils.ReceiveTracker;
import utils.ShareSessionManager;
import utils.ShareSettingsWriter;
import utils.ShareStateUtil;
import utils.ShareStateWriter;
import utils.TaskRunner;
import utils.TimeFormatter;
import utils.WeakReferenceHandler;
import utils.WifiUtils;

import org.json.JSONObject;

@SuppressLint("MissingPermission") @TargetApi(Build.VERSION_CODES.Q)
public class SolleToServer extends Service {
    private static final String TAG = "SolleToServer";

    private static final int MSG_WHAT_ONLINE = 2;

    private static final int MSG_WHAT_OFFLINE = 3;

    private static final int MSG_TIOMEOUT = 5;

    private static final int MSG_WHAT_CREATE_GROUP_SUCCESS = 6;

    private static final int MSG_WHAT_CONNECT_TOKEN_FAILED = 7;

    private static final int MSG_WHAT_RESET_STATUS_REFRESH = 8;

    private static final int MSG_RELEASE_P2P_CLIENT = 9;

    private static final int MSG_DISABLE_BT_IF_NEED = 10;

    private static final int TOKEN_CHECK_TIMEOUT = 20 * 1000;

    private static final int ACK_CHECK_TIMEOUT = 60 * 1000;

    private static final long WAIT_TIME_GET_FREQUENCY = 2000; //wait time after get frequency

    public String mServerToken;

    public ServerHandler mServerHandler;

    public HandlerThread mHandlerThread;

    public ScanController mProtectManager;

    /**
     * Guards mIsWifiP2pReceiverRegistered in register and unregister of the P2P receiver.
     */
    public final Object mLock = new Object();

    public P2pGroupOwner mGroupOwnerManager;

    public boolean mIsServerOnline = false;

    public long mServerStartTime;

    public boolean mIsWifiEnabledWhenStart;

    public boolean mIsBtEnabledWhenStart;

    public GroupOwnerSession mGroupOwnerSession;

    public HttpP2pClient mHttpP2pClient;

    public WifiP2pController mP2pClient;

    public long mP2pCreateTime;

    public final WifiP2pGroupReceiver mWifiP2pReceiver = new WifiP2pGroupReceiver(this);

    public final BroadcastReceiver mSolleToStateReceiver = new SolleToStateReceiver(this);

    public final BroadcastReceiver mShutdownReceiver = new ShutdownReceiver(this);

    public final BroadcastReceiver mAccountReceiver = new AccountReceiver(this);

    public final P2pGroupOwner.Callback mServerCallback = new ServerCallback(this);

    public Timer mStageProtectTimer = new Timer("updateStageProtectInfo");

    /**
     * Monitor between onCreateGroupOwner, which waits, and handleP2pGroup, which notifies.
     */
    public volatile Object mP2pLock = new Object();

    /**
     * Integer.MIN_VALUE means no frequency is known. It is reset on create, on P2P connect failure
     * and on client release.
     */
    public volatile int mP2pFrequency = Integer.MIN_VALUE;

    public volatile String mP2pNetworkName = "";

    public volatile String mP2pPassphrase = "";

    public volatile String mP2pMac = "";

    public volatile boolean mIsWifiP2pReceiverRegistered = false;

    public boolean mIsContinueGetBtState = true;

    public ContentResolver mContentResolver;

    public ContentObserver mDeviceNameObserver = new DeviceNameObserver(this);

    public ContentObserver mLocationModeObserver = new LocationModeObserver(this);

    public ContentObserver mLogSwitchObserver = new LogSwitchObserver();

    public static void initAppServices() {
        try {
            DisconnectChecker.getInstance().init();
            EventTracker2.init(SolleToApplication.getContext());
        } catch (Exception e) {
            AppLog.e(TAG, e.toString());
        }
    }

    public final void refreshStageProtect() {
        ShareStateUtil.updateStageProtectInfo(SolleToApplication.getContext());
    }

    public final void resetAndRefresh() {
        closeSession();
        StatusReporter.getInstance().reset();
        StatusReporter.getInstance().updateTime(DeviceUtils.formatTime(System.currentTimeMillis()));
    }

    public final void closeSession() {
        TransferStateManager.getInstance().setState(OplusSolletoState.IDLE);
        // Only one of the two is closed per call, and the group owner session takes precedence.
        // This also sets IDLE and clears the stored settings, which cancelSession does not.
        if (mGroupOwnerSession != null) {
            mGroupOwnerSession.close();
            mGroupOwnerSession = null;
        } else if (mHttpP2pClient != null) {
            mHttpP2pClient.close();
            mHttpP2pClient = null;
        }
        EventTracker.INSTANCE.remove("solleto_task_receiver_info");
        OshareSettings.getInstance().clear(SolleToApplication.getContext());
    }

    /**
     * Unlike closeSession, this cancels rather than closes, leaves the transfer state unchanged
     * and keeps OshareSettings.
     */
    public final void cancelSession() {
        if (mGroupOwnerSession != null) {
            mGroupOwnerSession.cancel();
            mGroupOwnerSession = null;
        } else if (mHttpP2pClient != null) {
            mHttpP2pClient.cancel();
            mHttpP2pClient = null;
        }
        EventTracker.INSTANCE.remove("solleto_task_receiver_info");
        StatusReporter.getInstance().reset();
        StatusReporter.getInstance().updateTime(DeviceUtils.formatTime(System.currentTimeMillis()));
    }

    public final void offLine() {
        AppLog.d(TAG, "offLine");
        // Close only when online. The manager is nulled, so a later onLine does not start it
        // again.
        if (mIsServerOnline) {
            mGroupOwnerManager.close();
            mGroupOwnerManager = null;
            mProtectManager.removeScanType(16);
        }
        mIsServerOnline = false;
    }

    public final void onLine() {
        AppLog.d(TAG,"onLine");
        if (!mIsServerOnline) {
            mServerHandler.removeMessages(MSG_WHAT_ONLINE);
            if (TextUtils.isEmpty(SolleToApplication.getDeviceName())) {
                SolleToApplication.setDeviceName(DeviceUtils.toDisplayName(DeviceUtils.getDefaultName()));
            }
            mProtectManager.addScanType(16);
            // When a group owner manager exists but Bluetooth is off or start fails, retry after 5
            // s. The removeMessages above keeps at most one retry queued. With a null manager the
            // server is marked online without starting anything.
            if (mGroupOwnerManager != null
                    && ((!DeviceUtils.isBluetoothOn(SolleToApplication.getContext()))
                    || !mGroupOwnerManager.start(mServerCallback))) {
                mServerHandler.sendEmptyMessageDelayed(MSG_WHAT_ONLINE, 5 * 1000);
            } else {
                mIsServerOnline = true;
            }
        }
    }

    public void notifyGroupFrequency(int operable) {
        if (mGroupOwnerManager != null) {
            mGroupOwnerManager.notifyState(operable);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        AppLog.d(TAG, "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        AppLog.d(TAG, "onCreate");
        // When the server is not allowed, nothing is initialized and the service stops itself.
        if (ShareStateUtil.isServerAllowed(this)) {
            ShareSettingsWriter.setServerEnabled(getApplicationContext(), true);
            sendSolletoSwitchBroadcast(getApplicationContext(), 1);
            mProtectManager = ScanController.getInstance();
            mServerStartTime = System.currentTimeMillis();
            mHandlerThread = new HandlerThread("Share_Server");
            mHandlerThread.start();
            mServerHandler = new ServerHandler(this, mHandlerThread.getLooper());
            mGroupOwnerManager = new P2pGroupOwnerImpl(getApplicationContext());
            mServerHandler.removeMessages(MSG_WHAT_ONLINE);
            mServerHandler.sendEmptyMessage(MSG_WHAT_ONLINE);
            final Context context = getApplicationContext();
            if (WifiUtils.isApEnabled()) {
                WifiUtils.setApEnabled(false);
                showCloseApToast(context);
            }
            Toast.makeText(context, context.getString(R.string.notification_foreground_title_new, context.getString(R.string.app_name)),Toast.LENGTH_LONG).show();
            ReceiveTracker.reset();
            // Capture Wi-Fi and Bluetooth state before turning them on. onDestroy turns a radio
            // back off only if it was off here.
            mIsBtEnabledWhenStart = BluetoothHelper.getInstance().isEnabled();
            mIsWifiEnabledWhenStart = WifiUtils.isWifiEnabled();
            if (!mIsWifiEnabledWhenStart) {
                WifiUtils.setWifiEnabled(true);
            }
            if (!mIsBtEnabledWhenStart) {
                BluetoothHelper.getInstance().enable();
            }
            // Runs on the Share_Server thread, not the main thread.
            mServerHandler.post(SolleToServer::initAppServices);
            registerWifiStateReceiver();
            registerShutdownReceiver();
            registerAccountReceiver();
            mContentResolver = context.getContentResolver();
            registerContentObservers();
            ((SolleToApplication) getApplication()).resumeFeatures();
            // The first run is after 1 s, then every 3 600 000 ms (one hour). The timer is
            // cancelled in onDestroy.
            mStageProtectTimer.schedule(new ServerTimerTask(this), 1000, 3600 * 1000);
            CryptoHelper.getInstance().init();
            ReceiveTracker.start();
        } else {
            ShareSettingsWriter.setServerEnabled(this, false);
            stopSelf();
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppLog.d(TAG, "onDestroy");
        // The service is ending while an accept is pending and no message channel exists. Show the
        // failure on the card if one is showing, otherwise in an activity, and answer the peer
        // with "no".
        if (ReceiveDialogActivity.isAckPending() && !MessageDispatcher.getInstance().isConnected()) {
            if (SolleToSeedlingManager.getInstance().isCardShowing()) {
                AppLog.d(TAG, "connect fail, updateFailCardData");
                SolleToSeedlingManager.getInstance().updateFailCardData(this);
            } else {
                ReceiveDialogActivity.startReceiveFailedActivity(this);
            }
            TransferStateManager.getInstance().setState(OplusSolletoState.IDLE);
            if (AckCallbackHolder.getInstance().getCallback() != null) {
                AckCallbackHolder.getInstance().getCallback().sendAck("no");
            }
        }
        // The HTTP client is kept while a transfer is still running.
        if (mHttpP2pClient != null && !P2pSessionManager.getInstance().isTransferring()) {
            mHttpP2pClient.close();
            mHttpP2pClient = null;
            TransferStateManager.getInstance().setState(OplusSolletoState.IDLE);
        }
        sendSolletoSwitchBroadcast(getApplicationContext(), 0);
        AckCallbackHolder.getInstance().setCallback(null);
        CryptoHelper.getInstance().release();
        if (StateUtils.isBusyState(TransferStateManager.getInstance().getState())) {
            TransferStateManager.getInstance().setState(OplusSolletoState.IDLE);
        }
        try {
            unregisterSafely(mSolleToStateReceiver);
            unregisterSafely(mShutdownReceiver);
            unregisterSafely(mAccountReceiver);
            if (mContentResolver != null) {
                mContentResolver.unregisterContentObserver(mDeviceNameObserver);
                mContentResolver.unregisterContentObserver(mLocationModeObserver);
                mContentResolver.unregisterContentObserver(mLogSwitchObserver);
            }
            mServerHandler.removeMessages(MSG_WHAT_ONLINE);
            mServerHandler.sendEmptyMessage(MSG_WHAT_OFFLINE);
            mProtectManager.release(16);
            ((SolleToApplication) getApplication()).stopFeatures();
            AppLog.d(TAG, "Solleto Server removeStageProtectInfo");
            ShareStateUtil.removeStageProtectInfo(SolleToApplication.getContext());
            AppLog.d(TAG,"mIsBtEnableWhenSolletoStart = " + mIsBtEnabledWhenStart + " ,has send task: "
                    + SendTaskManager.getInstance().hasSendTask() + " mIsContinueGetBtState=" + mIsContinueGetBtState);
            //judge bt state
            if (!mIsBtEnabledWhenStart && !SendTaskManager.getInstance().hasSendTask()
                    && !BluetoothHelper.getInstance().isInUse()) {
                mServerHandler.sendEmptyMessage(MSG_DISABLE_BT_IF_NEED);
            } else {
                mHandlerThread.quitSafely();
            }
            //judge wlan state
            Enum status = TransferStateManager.getInstance().getState();
            // Turn Wi-Fi back off only if it was off at start, no send task exists, no transfer is
            // waiting or running, and Wi-Fi is not connected to a network.
            if (!mIsWifiEnabledWhenStart
                    && !SendTaskManager.getInstance().hasSendTask()
                    && status != OplusSolletoState.TRANSIT_WAIT
                    && status != OplusSolletoState.TRANSITING
                    && !WifiUtils.isWifiConnected()) {
                WifiUtils.setWifiEnabled(false);
            }
        } catch (Exception e) {
            AppLog.e(TAG, e.toString());
        }
        if (mStageProtectTimer != null) {
            mStageProtectTimer.cancel();
        }
        ShareSessionManager.getInstance().reset();
        super.onDestroy();
    }

    public final void registerContentObservers() {
        String deviceNameValue = Settings.Secure.getString(mContentResolver, "oppo_device_name");
        // The observed key is chosen once, here. If the vendor name key is empty now, later writes
        // to it are not observed.
        Uri uri = TextUtils.isEmpty(deviceNameValue) ? Settings.Global.getUriFor(Settings.Global.DEVICE_NAME) : Settings.Secure.getUriFor("oppo_device_name");
        mContentResolver.registerContentObserver(uri, false, mDeviceNameObserver);
        Uri locationModeUri = Settings.Secure.getUriFor(Settings.Secure.LOCATION_MODE);
        mContentResolver.registerContentObserver(locationModeUri, false, mLocationModeObserver);
        Uri logSwitchUri = Settings.System.getUriFor("log_switch_type");
        mContentResolver.registerContentObserver(logSwitchUri, false, mLogSwitchObserver);
    }

    public final void registerAccountReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction("oppo.intent.action.usercenter.ACCOUNT_LOGIN");
        intentFilter.addAction("com.usercenter.action.broadcast.USERINFO_CHANGED");
        intentFilter.addAction("oppo.intent.action.usercenter.ACCOUNT_LOGOUT");
        // The same receiver is registered twice. The second filter requires the sender to hold the
        // component permission. A single unregisterReceiver call in onDestroy removes both
        // registrations.
        registerReceiver(mAccountReceiver, intentFilter, null, null, Context.RECEIVER_EXPORTED);
        IntentFilter disconnectFilter = new IntentFilter("coloros.intent.action.disconnect");
        registerReceiver(mAccountReceiver, disconnectFilter, "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
    }

    public final void registerShutdownReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SHUTDOWN);
        filter.setPriority(1000);
        registerReceiver(mShutdownReceiver, filter, null, null, Context.RECEIVER_EXPORTED);
    }

    public final void registerWifiStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mSolleToStateReceiver, filter, "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
    }

    public final void registerWifiP2pReceiver() {
        synchronized (mLock) {
            if (!mIsWifiP2pReceiverRegistered && mWifiP2pReceiver != null) {
                final IntentFilter filter = new IntentFilter("android.net.wifi.p2p.PERSISTENT_GROUPS_CHANGED");
                filter.addAction("android.net.wifi.p2p.action.WIFI_P2P_PERSISTENT_GROUPS_CHANGED");
                AppLog.i(TAG, "registerWifiStateReceiver");
                // Registered on the application context, so unregisterWifiP2pReceiver must
                // unregister on that same context. The flag and mLock prevent double registration.
                SolleToApplication.getContext().registerReceiver(mWifiP2pReceiver, filter, "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
                mIsWifiP2pReceiverRegistered = true;
            }
        }
    }

    public final void releaseP2pClient() {
        mGroupOwnerSession = null;
        mHttpP2pClient = null;
        mP2pFrequency = Integer.MIN_VALUE;
        // The P2P receiver is unregistered only when ReceiveTracker still reports a P2P
        // connection. Otherwise it stays registered.
        if (ReceiveTracker.isP2pConnected(SolleToApplication.getContext())) {
            AppLog.d(TAG, "releaseP2pClient unregisterWifiStateReceiver");
            unregisterWifiP2pReceiver();
        }
    }

    /**
     * SolleTo Server开启关闭的广播
     *
     * @param set 0：关闭 1：开启
     */
    public final void sendSolletoSwitchBroadcast(Context ctx, int set) {
        Intent intent = new Intent("coloros.intent.action.SOLLETO_SERVER_STATE");
        intent.putExtra("solleto_server_state", set);
        ctx.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
        AppLog.d(TAG, "sendSolletoSwitchBroadcast: set = " + set);
        ShareStateWriter.saveServerState(ctx, set);
    }

    public final void showCloseApToast(Context context) {
        String msg = getString(R.string.should_close_ap_state, getString(R.string.app_name));
        if (WifiUtils.isWlanActive()) {
            msg = getString(R.string.should_close_wlan_state, getString(R.string.app_name));
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /***
     * 安全的进行注销接收器。
     *
     * @param receiver 要注销的接收器。
     */
    public final void unregisterSafely(BroadcastReceiver receiver) {
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            AppLog.e(TAG, e.toString());
        }
    }

    public final void unregisterWifiP2pReceiver() {
        synchronized (mLock) {
            try {
                if (mIsWifiP2pReceiverRegistered && mWifiP2pReceiver != null) {
                    AppLog.i(TAG, "unregisterWifiStateReceiver");
                    SolleToApplication.getContext().unregisterReceiver(mWifiP2pReceiver);
                    mIsWifiP2pReceiverRegistered = false;
                }
            } catch (Exception e) {
                AppLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * This and the other nested receivers, observers and callbacks hold the service weakly and
     * return early once it is gone.
     */
    public static class ShutdownReceiver extends BroadcastReceiver {

        public final WeakReference<SolleToServer> serverRef;

        public ShutdownReceiver(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            AppLog.d(TAG, "onReceive " + action);
            if (Intent.ACTION_SHUTDOWN.equals(action)) {
                final SolleToServer server = serverRef.get();
                if (server != null) {
                    server.cancelSession();
                }
                ShareStateWriter.saveSwitchState(context, 0);
            }
        }
    }

    public static class ServerCallback implements P2pGroupOwner.Callback {

        public final WeakReference<SolleToServer> serverRef;

        public ServerCallback(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onConnectionStateChange(int state) {
            AppLog.updateLogSwitch();
            AppLog.d(TAG, "onConnectionStateChange");
            final SolleToServer server = serverRef.get();
            if (server == null) {
                AppLog.w(TAG, "ServerCallback onConnectionStateChange ref is null. return");
                return;
            }
            // Build a fresh controller only when no send task and no receive session exist. The 20
            // s MSG_WHAT_CREATE_GROUP_SUCCESS then resets everything unless a later callback
            // removes it (see onReportData, onReceiveCommonShareData and onCreateGroupOwner).
            if (state == 2 &&
                    (!SendTaskManager.isCreated() || SendTaskManager.getInstance().getCurrentTask() == null)
                    && server.mGroupOwnerSession == null
                    && server.mHttpP2pClient == null) {
                server.mP2pClient = new WifiP2pController(server, null);
                server.mServerHandler.removeMessages(MSG_WHAT_CREATE_GROUP_SUCCESS);
                server.mServerHandler.sendEmptyMessageDelayed(MSG_WHAT_CREATE_GROUP_SUCCESS, 20 * 1000L);
            }
            // Tear down a pending accept when the link drops before the message channel connected,
            // cancelling both pending timers first.
            if (state == 0
                    && ReceiveDialogActivity.isAckPending() && !MessageDispatcher.getInstance().isConnected()) {
                server.mServerHandler.removeMessages(MSG_WHAT_CREATE_GROUP_SUCCESS);
                server.mServerHandler.removeMessages(MSG_TIOMEOUT);
                server.closeSession();
            }
        }

        @Override
        public void onReportData(String value) {
            final SolleToServer server = serverRef.get();
            if (server == null) {
                AppLog.w(TAG, "ServerCallback onReportData ref is null. return");
                return;
            }
            if (MessageDispatcher.getInstance().isConnected()) {//已经处于连接状态，不做处理。
                AppLog.d(TAG, "has connected!, return");
                return;
            }
            if (!TextUtils.isEmpty(value)) {
                // A 12-character MAC plus one version character needs at least 13 characters, so
                // anything of 12 or fewer is rejected before parsing.
                if (value.length() <= 12) {
                    AppLog.e(TAG, "mac length mismatch error. Return.");
                    return;
                }
                parseCommand(value);
            } else {
                server.mServerHandler.removeMessages(MSG_WHAT_CREATE_GROUP_SUCCESS);
                server.mServerHandler.removeMessages(MSG_TIOMEOUT);
                server.closeSession();
            }
        }

        @Override
        public void onReceiveCommonShareData(JSONObject json) {
            final SolleToServer server = serverRef.get();
            if (server == null) {
                AppLog.w(TAG, "ServerCallback onReceiveCommonShareData ref is null. return");
                return;
            }
            if (MessageDispatcher.getInstance().isConnected()) {
                AppLog.d(TAG, "has connected!, return");
                return;
            }
            if (json != null) {
                // Drop any existing P2P link before joining the sender's group.
                if (DisconnectChecker.getInstance().needDisconnect() && server.mP2pClient != null) {
                    server.mP2pClient.disconnect();
                }
                final int port = JsonUtils.getInt(json, "port");
                final int freq = JsonUtils.getInt(json, "freq");
                String mac = JsonUtils.getString(json, "mac");
                String netName = JsonUtils.getString(json, "ssid");
                String passphrase = JsonUtils.getString(json, "psk");
                final String key = JsonUtils.getString(json, "key");
                if (!TextUtils.isEmpty(key)) {
                    AppLog.d(TAG, "onReceiveCommonShareData key not empty, do decryption");
                    // All three values are replaced by map lookups keyed on their encrypted form,
                    // so each one becomes null if decrypt has no entry for it.
                    final HashMap<String, String> map = CryptoHelper.getInstance().decrypt(new String[]{mac, netName, passphrase}, key);
                    mac = map.get(mac);
                    netName = map.get(netName);
                    passphrase = map.get(passphrase);
                }
                final int isPsk = JsonUtils.getPskFlag(json);
                AppLog.d(TAG, "write data: port = " + port + ", frequency = " + freq);
                // When the network name ends in "fastCon", the all-zero address is recorded
                // instead of the sender's MAC. connectToGroup applies the same rule.
                if (!TextUtils.isEmpty(netName) && netName.endsWith("fastCon")) {
                    ReceiveTracker.setPeerAddress(SolleToApplication.getContext(), "00:00:00:00:00:00");
                } else {
                    ReceiveTracker.setPeerAddress(SolleToApplication.getContext(), mac);
                }

                if (server.mHttpP2pClient == null) {
                    server.mHttpP2pClient = new HttpP2pClient(server.getApplicationContext(), server.mServerHandler, server.mP2pClient);
                }
                TransferStateManager.getInstance().setState(OplusSolletoState.BUSUY);
                ChannelManager.getInstance().allocate(port);
                server.mServerHandler.removeMessages(MSG_WHAT_CREATE_GROUP_SUCCESS);
                // The token path allows TOKEN_CHECK_TIMEOUT (20 s). The group owner path allows
                // ACK_CHECK_TIMEOUT (60 s). When the timeout fires, the token is removed and the
                // session is reset.
                server.mServerHandler.sendEmptyMessageDelayed(MSG_TIOMEOUT, TOKEN_CHECK_TIMEOUT);
                final P2pConnectionState state = new P2pConnectionState();
                state.address = TimeFormatter.formatAddress(mac);
                state.networkName = netName;
                state.passphrase = passphrase;
                state.pskFlag = isPsk;
                // The token is the formatted peer MAC. MSG_TIOMEOUT later removes exactly this
                // value from the holder.
                server.mServerToken = TimeFormatter.formatAddress(mac);
                EventTracker.INSTANCE.setEventId(140);
                EventTracker.INSTANCE.put("solleto_p2p_frequency", DeviceUtils.formatFrequency(freq));
                server.mHttpP2pClient.connect(state, freq, 0, null);
                AppLog.d(TAG, "mHttpP2pClient connect to server");
            } else {
                server.mServerHandler.removeMessages(MSG_WHAT_CREATE_GROUP_SUCCESS);
                server.mServerHandler.removeMessages(MSG_TIOMEOUT);
                server.resetAndRefresh();
            }
        }

        @Override
        public void onCreateGroupOwner(P2pGroupOwnerImpl manager) {
            final SolleToServer server = serverRef.get();
            if (server == null) {
                AppLog.w(TAG, "ServerCallback onCreateGroupOwner ref is null. return");
                return;
            }
            if (MessageDispatcher.getInstance().isConnected()) {//已经处于连接状态，不做处理。
                AppLog.d(TAG, "has connected!, return");
                return;
            }
            AppLog.d(TAG, "onCreateGroupOwner");
            server.mServerHandler.removeMessages(MSG_WHAT_CREATE_GROUP_SUCCESS);
            server.mServerHandler.removeMessages(MSG_TIOMEOUT);
            server.mServerHandler.sendEmptyMessageDelayed(MSG_TIOMEOUT, ACK_CHECK_TIMEOUT);
            server.registerWifiP2pReceiver();
            server.mGroupOwnerSession = new GroupOwnerSession(server.getApplicationContext(), server.mServerHandler, server.mP2pClient);
            TransferStateManager.getInstance().setState(OplusSolletoState.BUSUY);
            server.mP2pCreateTime = System.currentTimeMillis();
            // Reset to the sentinel so the check below waits for this group's values. It must stay
            // after the session is built and before the synchronized block.
            server.mP2pFrequency = Integer.MIN_VALUE;
            server.mGroupOwnerSession.setP2pCallback(new SolleToP2pCallback(server));
            AppLog.d(TAG, "mP2pFrequency : " + server.mP2pFrequency);
            // Wait for handleP2pGroup to fill the group fields, for at most
            // WAIT_TIME_GET_FREQUENCY (2000 ms), and block this callback's thread meanwhile. The
            // wait runs only while the frequency is still the sentinel. If handleP2pGroup already
            // ran, the wait is skipped. On timeout, sendGroupInfo below gets Integer.MIN_VALUE and
            // whatever name, passphrase and MAC the fields still hold.
            synchronized (server.mP2pLock) {
                if (server.mP2pFrequency == Integer.MIN_VALUE) {
                    try {
                        server.mP2pLock.wait(WAIT_TIME_GET_FREQUENCY);
                    } catch (InterruptedException e) {
                        AppLog.e(TAG, e.toString());
                    }
                }
            }
            ReceiveTracker.setP2pInfo(true, server.mP2pFrequency, true, true);
            manager.sendGroupInfo(server.mP2pMac, server.mP2pFrequency, server.mP2pNetworkName, server.mP2pPassphrase);
        }

        public final void connectToGroup(P2pConnectionState state, int communicationVersion, int version, int frequency) {
            final SolleToServer server = serverRef.get();
            if (server.mGroupOwnerSession == null) {
                server.mGroupOwnerSession = new GroupOwnerSession(server.getApplicationContext(), server.mServerHandler, server.mP2pClient);
            }
            TransferStateManager.getInstance().setState(OplusSolletoState.BUSUY);
            if (!TextUtils.isEmpty(state.networkName) && state.networkName.endsWith("fastCon")) {
                ReceiveTracker.setPeerAddress(SolleToApplication.getContext(), "00:00:00:00:00:00");
            }

            server.mServerHandler.removeMessages(MSG_WHAT_CREATE_GROUP_SUCCESS);
            server.mServerHandler.sendEmptyMessageDelayed(MSG_TIOMEOUT, TOKEN_CHECK_TIMEOUT);

            // Connect results are ignored on this path. Timeouts and state callbacks drive cleanup
            // instead.
            P2pPendingConnection callback = new P2pPendingConnection() {
                @Override
                public void onP2pConnected() {}

                @Override
                public void onP2pConnectFailed() {}
            };
            // A communicationVersion of 0 with a valid frequency, while P2P is not connected,
            // closes the session instead of connecting. Any other communicationVersion, including
            // 1, runs the same connect as the >= 2 branch.
            if (communicationVersion == 0 && DeviceUtils.isValidFrequency(frequency)
                    && !ReceiveTracker.isP2pConnected(server.getApplicationContext())) {
                server.mServerHandler.removeMessages(MSG_TIOMEOUT);
                server.closeSession();
            } else if (communicationVersion >= 2) {
                String token = state.address;
                server.mServerToken = token;
                EventTracker.INSTANCE.setEventId(140);
                EventTracker.INSTANCE.put("solleto_p2p_frequency", DeviceUtils.formatFrequency(frequency));
                server.mGroupOwnerSession.connect(state, frequency, version, callback);
            } else {
                server.mServerToken = state.address;
                EventTracker.INSTANCE.setEventId(140);
                EventTracker.INSTANCE.put("solleto_p2p_frequency", DeviceUtils.formatFrequency(frequency));
                server.mGroupOwnerSession.connect(state, frequency, version, callback);
            }
        }

        public final void parseCommand(String command) {
            //mac地址+version&frequency&communicationVersion&...&ssid&passphrase&key&extra
            final String[] commands = command.split("&");
            int communicationVersion = 0;
            // The first field is the MAC followed by exactly one version character. For example,
            // "aabbccddeeff2&2437" gives rawMac "aabbccddeeff", version "2" and frequency 2437.
            String rawMac = commands[0].substring(0, commands[0].length() - 1);
            String versionStr = commands[0].substring(commands[0].length() - 1);
            String mac = TimeFormatter.formatAddress(rawMac);
            String passphrase = "";
            int version;
            int frequency;
            String ssid;
            int connectMode;
            // Accepted field counts are 2, 4, and 6 or more. Counts of 1, 3 and 5 end at the
            // length check below. Version defaults to 1 and frequency to -1 when they do not
            // parse.
            if (commands.length == 2) {
                version = TimeFormatter.parseInt(versionStr, 1);
                frequency = TimeFormatter.parseInt(commands[1], -1);
                ssid = "";
                connectMode = 0;
            } else if (commands.length == 4) {
                version = TimeFormatter.parseInt(versionStr, 1);
                frequency = TimeFormatter.parseInt(commands[1], -1);
                communicationVersion = TimeFormatter.parseInt(commands[2]);
                ssid = "";
                connectMode = 0;
            } else {
                if (commands.length < 6) {
                    AppLog.e(TAG, "Command length mismatch error. Return.");
                    return;
                }
                version = TimeFormatter.parseInt(versionStr, 1);
                frequency = TimeFormatter.parseInt(commands[1], -1);
                communicationVersion = TimeFormatter.parseInt(commands[2]);
                // Field 3 is never read. Fields 4 and 5 are ssid and passphrase, field 6 is the
                // optional key, and field 7 is the optional connect mode (default 0).
                ssid = commands[4];
                String rawPassphrase = commands[5];
                String key = "";
                if (commands.length > 6) {
                    key = commands[6];
                }
                if (commands.length > 7) {
                    connectMode = TimeFormatter.parseInt(commands[7]);
                } else {
                    connectMode = 0;
                }
                if (!TextUtils.isEmpty(key)) {
                    final long decryptBegin = System.currentTimeMillis();
                    // The decrypt map is keyed by the input strings themselves. Only mac keeps its
                    // earlier value when the lookup misses. ssid and passphrase become null in
                    // that case.
                    final HashMap<String, String> map = CryptoHelper.getInstance().decrypt(new String[]{rawMac, ssid, rawPassphrase}, key);
                    String decryptedMac = map.get(rawMac);
                    if (decryptedMac != null) {
                        mac = TimeFormatter.formatAddress(decryptedMac);
                    }
                    ssid = map.get(ssid);
                    passphrase = map.get(rawPassphrase);
                    AppLog.d(TAG, "decryptCostTime =" + (System.currentTimeMillis() - decryptBegin));
                } else {
                    passphrase = rawPassphrase;
                }
            }
            AppLog.d(TAG, "version=" + version + ",frequency=" + frequency + ",communicationVersion=" + communicationVersion);
            final P2pConnectionState state = new P2pConnectionState();
            state.address = mac;
            state.connectMode = connectMode;
            state.passphrase = passphrase;
            state.networkName = ssid;
            connectToGroup(state, communicationVersion, version, frequency);
        }
    }

    public static class WifiP2pGroupReceiver extends BroadcastReceiver {

        public final WeakReference<SolleToServer> serverRef;

        public WifiP2pGroupReceiver(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        public void handleP2pGroup(Context context, WifiP2pGroup group) {
            final SolleToServer server = serverRef.get();
            if (server == null) {
                AppLog.w(TAG, "WifiStateReceiver getP2pFrequency ref is null. return");
                return;
            }
            try {
                // When frequency reading is unsupported, mP2pFrequency keeps its previous value,
                // which may be the Integer.MIN_VALUE sentinel.
                if (FrequencySupport.isSupported()) {
                    server.mP2pFrequency = group.getFrequency();
                }
                server.mP2pNetworkName = group.getNetworkName();
                server.mP2pPassphrase = group.getPassphrase();
                server.mP2pMac = group.getOwner().deviceAddress;
            } catch (Exception e) {
                AppLog.e(TAG, "get Freqency exception:" + e.toString());
                final WifiInfo wifiInfo = WifiUtils.getConnectionInfo();
                if (wifiInfo != null) {
                    server.mP2pFrequency = wifiInfo.getFrequency();
                }
            }
            AppLog.d(TAG, "WifiP2pGroup getOperaFreqency mP2pFrequency = " + server.mP2pFrequency);
            long now = System.currentTimeMillis();
            long duration = now - server.mP2pCreateTime;
            EventTracker.INSTANCE.setEventId(380);
            EventTracker.INSTANCE.put("solleto_p2p_go_create_time", DeviceUtils.formatTime(now));
            EventTracker.INSTANCE.put("solleto_p2p_go_create_duration", String.valueOf(duration));
            AppLog.i(TAG, "WifiP2pGroup getOperaFreqency mP2pFrequency = " + server.mP2pFrequency);
            synchronized (server.mP2pLock) {
                // A single notify wakes the waiter in onCreateGroupOwner. Nothing records that it
                // fired. So when frequency reading is unsupported and this runs before the wait
                // starts, the waiter still sleeps the full 2000 ms.
                server.mP2pLock.notify();
            }
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("android.net.wifi.p2p.PERSISTENT_GROUPS_CHANGED".equals(action)
                    || "android.net.wifi.p2p.action.WIFI_P2P_PERSISTENT_GROUPS_CHANGED".equals(action)) {
                WifiP2pManager manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
                Looper mainLooper = context.getMainLooper();
                // A new channel is initialized on every broadcast with the main looper, so
                // onGroupInfoAvailable runs on the main thread.
                WifiP2pManager.Channel channel = manager.initialize(context, mainLooper, null);
                Bundle extras = intent.getExtras();
                Object groupInfo;
                if (extras != null) {
                    groupInfo = extras.get("p2pGroupInfo");
                } else {
                    groupInfo = null;
                }

                WifiP2pController.setManager(manager);
                WifiP2pGroup group;
                if (groupInfo != null && groupInfo instanceof WifiP2pGroup) {
                    group = (WifiP2pGroup) groupInfo;
                } else {
                    group = null;
                }

                // When the broadcast carries no group, ask the framework for it. A null reply is
                // ignored, and then no notify reaches a waiting onCreateGroupOwner.
                if (group == null) {
                    try {
                        manager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
                            @Override
                            public void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {
                                if (wifiP2pGroup != null) {
                                    WifiP2pGroupReceiver.this.handleP2pGroup(context, wifiP2pGroup);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        AppLog.e(TAG, "can not request group! " + ex.toString());
                    }
                } else {
                    this.handleP2pGroup(context, group);
                }
            }
        }
    }

    public static class SolleToP2pCallback implements P2pPendingConnection {

        public final WeakReference<SolleToServer> serverRef;

        public SolleToP2pCallback(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onP2pConnectFailed() {
            final SolleToServer server = serverRef.get();
            if (server == null) {
                AppLog.w(TAG, "SolleToP2pCallback onP2pConnectFailed ref is null. return");
                return;
            }
            server.mP2pFrequency = Integer.MIN_VALUE;
        }

        @Override
        public void onP2pConnected() {
        }
    }

    /**
     * Handles all MSG_ codes on the Share_Server thread. It quits only through onDestroy or
     * MSG_DISABLE_BT_IF_NEED.
     */
    public static class ServerHandler extends WeakReferenceHandler<SolleToServer> {

        public ServerHandler(SolleToServer server, Looper looper) {
            super(server, looper);
        }

        @Override
        public void onHandleMessage(Message msg, SolleToServer server) {
            AppLog.d(TAG, "ServerHandler handle message = " + msg.what);
            switch (msg.what) {
                case MSG_WHAT_ONLINE:
                    server.onLine();
                    break;
                case MSG_WHAT_OFFLINE:
                    server.offLine();
                    break;
                case MSG_TIOMEOUT:
                    SolleToApplication.getHolder().removeToken(server.mServerToken);
                    server.resetAndRefresh();
                    break;
                case MSG_WHAT_CREATE_GROUP_SUCCESS:
                case MSG_WHAT_RESET_STATUS_REFRESH:
                    server.resetAndRefresh();
                    break;
                case MSG_WHAT_CONNECT_TOKEN_FAILED:
                    // Senders must put an Integer in obj. A null or other type fails the cast or
                    // unboxing.
                    server.notifyGroupFrequency((int) msg.obj);
                    break;
                // Clear session references and the frequency before the reset, so resetAndRefresh
                // finds no session to close.
                case MSG_RELEASE_P2P_CLIENT:
                    server.releaseP2pClient();
                    server.resetAndRefresh();
                    break;
                case MSG_DISABLE_BT_IF_NEED:
                    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (null != btAdapter) {
                        int btState = btAdapter.getState();
                        long timeoutStarts = System.currentTimeMillis();
                        // Poll every 50 ms for up to about 1 s until Bluetooth settles in ON or
                        // OFF. disable() is called even when the wait times out.
                        while (btState != BluetoothAdapter.STATE_ON && btState != BluetoothAdapter.STATE_OFF) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException ie) {
                                AppLog.e(TAG, ie.toString());
                            }
                            if (System.currentTimeMillis() - timeoutStarts > 1000) {
                                break;
                            }
                            btState = btAdapter.getState();
                        }
                        EventTracker2.trackEvent(server.getApplicationContext(), "solleto_receiver_turn_off_bluetooth");
                        try {
                            btAdapter.disable();
                        } catch (Exception ex) {
                            AppLog.e(TAG, ex.toString());
                        }
                    }
                    // This is the deferred quit for the path chosen in onDestroy. Leaving it out
                    // would keep the Share_Server thread alive.
                    server.mHandlerThread.quitSafely();
                    break;
                default:
                    break;
            }
        }
    }

    public static class ServerTimerTask extends TimerTask {

        public final WeakReference<SolleToServer> serverRef;

        public ServerTimerTask(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void run() {
            final SolleToServer server = serverRef.get();
            if (server == null) {
                AppLog.w(TAG, "SolleToServerTimerTask run ref is null. return");
                return;
            }
            server.refreshStageProtect();
        }
    }

    public static class AccountReceiver extends BroadcastReceiver {

        public final WeakReference<SolleToServer> serverRef;

        public long mLastAccountEventTime;

        public AccountReceiver(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            AppLog.d(TAG, "onReceive " + action);
            if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                ReceiveNotifier.getInstance().onLocaleChanged();
            } else if ("coloros.intent.action.disconnect".equals(action)) {
                final SolleToServer server = serverRef.get();
                if (server != null && server.mP2pClient != null) {
                    server.mP2pClient.disconnect();
                }
            } else if ("oppo.intent.action.usercenter.ACCOUNT_LOGIN".equals(action)
                    || "com.usercenter.action.broadcast.USERINFO_CHANGED".equals(action)
                    || "oppo.intent.action.usercenter.ACCOUNT_LOGOUT".equals(action)) {
                // A 500 ms window shared by all three account actions means one burst triggers a
                // single reset. The first event always passes because the timestamp starts at 0.
                if (System.currentTimeMillis() - mLastAccountEventTime > 500) { //500ms only the first will be received.
                    mLastAccountEventTime = System.currentTimeMillis();
                    ShareSessionManager.getInstance().reset();
                    TaskRunner.execute(AccountReceiver::releaseP2pSession);
                }
            }
        }

        public static void releaseP2pSession() {
            ScanController.getInstance().refresh();
        }
    }

    /**
     * A null handler means onChange arrives on a binder thread.
     */
    public static class DeviceNameObserver extends ContentObserver {

        public final WeakReference<SolleToServer> serverRef;

        public DeviceNameObserver(SolleToServer server) {
            super(null);
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            AppLog.d(TAG, "onChange: selfChange = " + selfChange + ", uri = " + uri);
            final SolleToServer server = serverRef.get();
            if (server == null) {
                return;
            }
            server.mProtectManager.refresh();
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
            AppLog.d(TAG, "onChange: selfChange = " + selfChange + ", uri = " + uri);
            final SolleToServer server = serverRef.get();
            if (server == null) {
                return;
            }
            // Location turned off ends sharing through the same off broadcast as the radio checks.
            if (DeviceUtils.isLocationOff(SolleToApplication.getContext())) {
                TimeoutReceiver.broadcastSolletoOff(SolleToApplication.getContext());
            }
        }
    }

    public static class LogSwitchObserver extends ContentObserver {
        public LogSwitchObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            AppLog.d(TAG, "onChange: selfChange = " + selfChange + ", uri = " + uri);
            AppLog.updateLogSwitch();
        }
    }

    public static class SolleToStateReceiver extends BroadcastReceiver {

        public final WeakReference<SolleToServer> serverRef;

        public SolleToStateReceiver(SolleToServer server) {
            serverRef = new WeakReference<>(server);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final SolleToServer server = serverRef.get();
            if (server == null) {
                AppLog.w(TAG, "SolleToStateReceiver onReceive ref is null. return");
                return;
            }
            if (intent != null) {
                boolean requestDisableSolleto = false;
                final String action = intent.getAction();
                AppLog.d(TAG, "mSolleToStateReceiver onReceive action = " + action);
                if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                    // The sticky broadcast delivered at registration reflects old state and must
                    // not shut the server down. The Bluetooth branch has no such check.
                    if (isInitialStickyBroadcast()) {
                        AppLog.w(TAG, "WIFI_AP_STATE_CHANGED_ACTION isInitialStickyBroadcast, return");
                        return;
                    }
                    final int apstate = IntentExtras.getIntExtra(intent, "wifi_state", 11);
                    AppLog.d(TAG, "WIFI_AP_STATE_CHANGED_ACTION apstate = " + apstate);
                    if (apstate == 13) {
                        requestDisableSolleto = true;
                    }
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    if (isInitialStickyBroadcast()) {
                        AppLog.w(TAG, "WIFI_STATE_CHANGED_ACTION isInitialStickyBroadcast, return");
                        return;
                    }
                    final int wifistate = IntentExtras.getIntExtra(intent, WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                    AppLog.d(TAG, "WIFI_STATE_CHANGED_ACTION " + wifistate + " previousstate = " + IntentExtras.getIntExtra(intent, WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
                    if (wifistate == WifiManager.WIFI_STATE_DISABLED) {
                        // The user turned Wi-Fi off, so mark it as already on at start. This keeps
                        // onDestroy from switching it off a second time.
                        server.mIsWifiEnabledWhenStart = true;
                        requestDisableSolleto = true;
                    }
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    final int btstate = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    AppLog.d(TAG, "BL_STATE_CHANGED_ACTION " + btstate);
                    if (btstate == BluetoothAdapter.STATE_OFF
                            || btstate == BluetoothAdapter.STATE_TURNING_OFF) {
                        requestDisableSolleto = true;
                    }
                    // True only when Bluetooth is off or turning off. That keeps onDestroy from
                    // disabling it. Every other Bluetooth state event sets this false, so a later
                    // destroy may disable Bluetooth.
                    server.mIsBtEnabledWhenStart = requestDisableSolleto;
                    // Bluetooth came back, so retry going online right away instead of waiting for
                    // the 5 s retry.
                    if (btstate == BluetoothAdapter.STATE_ON) {
                        server.mServerHandler.sendEmptyMessage(MSG_WHAT_ONLINE);
                    }
                }
                if (requestDisableSolleto) {
                    AppLog.d(TAG, "disable solleto switch!");
                    EventTracker2.setExitType(4);
                    TimeoutReceiver.broadcastSolletoOff(context);
                }
            }
        }
    }
}
