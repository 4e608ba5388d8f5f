package com.coloros.solleto;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.coloros.solleto.compat.ISolletoService;
import com.coloros.solleto.task.Data;
import com.coloros.solleto.ui.SendDialogActivity;

import transfer.SolletoSettings;

import scan.ScanController;

import util.AppLog;
import util.DeviceUtils;
import util.EventTracker2;
import util.ForegroundHelper;
import util.HandlerBase;
import util.IntentExtras;
import util.ModeUtils;
import util.ShareSettingsWriter;
import util.ShareStateUtil;
import util.VersionUtils;

import device.SolletoCallback;
import device.SolletoDevice;

import state.TransferRecord;
import state.TransferStateListener;
import state.TransferStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sending-side service. It owns the handler thread where scan and send start/stop run, tracks
 * whether the share switch is on, reacts to Wi-Fi, Bluetooth, hotspot and share-state broadcasts,
 * and hands out serviceStub through a version-specific binder.
 */
@TargetApi(Build.VERSION_CODES.Q)
public class SolleToClient extends Service {
    private static final String TAG = "SolleToClient";
    /**
     * Message codes handled by ServiceHandler. SolleToClient$5 posts the same values as raw numbers
     * (1, 2, 3, 5, 6, 7), so any renumbering must be made in both places.
     */
    private static final int SCAN_SERVER_CODE = 1;
    private static final int STOP_SCAN_SERVER_CODE = 2;
    private static final int SHOW_CONFIRM_DIALOG = 3;
    /**
     * Static, so it is shared by every instance. pause() sets it; resume(), startScanning(),
     * onCreate and onDestroy clear it. While it is true, a drained task queue schedules a delayed
     * stop.
     */
    public static boolean sIsPaused = false;
    private static final int START_SEND_CODE = 5;
    private static final int STOP_SENDE_CODE = 6;
    private static final int SHOULD_PAUSE_CODE = 7;
    private static final int TAST_NULL = 8;
    private static final int SHOULD_DISABLE_VENDER = 9;
    /**
     * Keyed by calling pid. A second callback from the same pid is stored under the negated pid,
     * as registerCallback does.
     */
    public final SparseArray<SolletoCallback> mCallbacks = new SparseArray<>();
    public HandlerThread mHandlerThread;
    public Binder mBinder;
    public boolean mLocalReceiverRegistered = false;
    public BroadcastReceiver mLocalReceiver;
    public Timer mTimer = new Timer("updateStageProtectInfo");
    public boolean mIsHEIFDialogShown = false;
    public boolean mIsSwitchOn = false;
    public ScanController mScanner;
    public ServiceHandler mHandler;

    /**
     * Runs on mHandlerThread's looper, so every ScanController call made through a message runs
     * one at a time and off the main thread.
     */
    public class ServiceHandler extends HandlerBase<SolleToClient> {
        public ServiceHandler(SolleToClient source, Looper looper) {
            super(source, looper);
        }

        @Override
        public void handleMessage(Message msg, SolleToClient source) {
            switch (msg.what) {
                case SCAN_SERVER_CODE:
                    AppLog.d(TAG, "handleMessage.SCAN_SERVER_CODE");
                    if (mScanner != null) {
                        // While tasks are still queued, scanning is paused and the interval set to
                        // 2. With an empty queue, scanning resumes at interval 1.
                        if (SolletoSettings.getInstance().hasPendingTask()) {
                            mScanner.pauseScanning();
                            mScanner.setScanMode(1);
                            mScanner.setScanInterval(2);
                            AppLog.d(TAG, "Task queue is not empty. Don't scan low-latency.");
                        } else {
                            mScanner.resumeScanning();
                            mScanner.setScanMode(1);
                            mScanner.setScanInterval(1);
                        }
                    }
                    break;
                case STOP_SCAN_SERVER_CODE:
                    AppLog.d(TAG, "handleMessage.STOP_SCAN_SERVER_CODE");
                    if (mScanner != null) {
                        mScanner.stopScanning(1);
                    }
                    break;
                case SHOW_CONFIRM_DIALOG:
                    // msg.obj must be an SolletoDevice; sendData posts the device with what = 3.
                    SolletoDevice device = (SolletoDevice) msg.obj;
                    SendDialogActivity.startSendCancelDialogActivity(getApplicationContext(), device);
                    break;

                case START_SEND_CODE:
                    if (mScanner != null) {
                        mScanner.startSending(1);
                    }
                    break;
                case STOP_SENDE_CODE:
                    AppLog.d(TAG, "handleMessage.STOP_SENDE_CODE");
                    if (mScanner != null) {
                        mScanner.stopSending(1);
                    }
                    break;
                case SHOULD_PAUSE_CODE:
                    Toast.makeText(getApplicationContext(),
                            getText(R.string.receiving_cannot_send), Toast.LENGTH_SHORT).show();
                    break;
                case TAST_NULL:
                    Toast.makeText(getApplicationContext(),
                            getText(R.string.sender_cannot_send_content), Toast.LENGTH_SHORT).show();
                    break;
                case SHOULD_DISABLE_VENDER:
                    Toast.makeText(getApplicationContext(),
                            getText(R.string.sender_notsupport_send), Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    }

    public boolean mScanState;

    /**
     * Clears all transfer records and state first, so devices seen before this call drop out of
     * the list.
     */
    public final void startScanning() {
        AppLog.reset();
        TransferStateManager manager = TransferStateManager.getInstance();
        manager.clearTransfers();
        manager.resetState();
        mScanState = true;
        sIsPaused = false;
        // Cancels delayed stops left by pause() or onTaskRunOver, which would otherwise end the
        // scan started here ten seconds later.
        if (mHandler.hasMessages(STOP_SCAN_SERVER_CODE)) {
            mHandler.removeMessages(STOP_SCAN_SERVER_CODE);
        }
        if (mHandler.hasMessages(STOP_SENDE_CODE)) {
            mHandler.removeMessages(STOP_SENDE_CODE);
        }
        // START_SEND_CODE is queued ahead of SCAN_SERVER_CODE, so the handler starts sending
        // before it adjusts scanning.
        mHandler.sendEmptyMessage(START_SEND_CODE);
        mHandler.sendEmptyMessage(SCAN_SERVER_CODE);
    }

    /**
     * Pushes the full device list to every registered callback on each change. A RemoteException
     * from one client is logged and the loop goes on with the rest.
     */
    public TransferStateListener mScanCallback = new TransferStateListener() {

        @Override
        public void onStateChanged() {
            TransferStateManager transferStateManager = TransferStateManager.getInstance();
            ArrayList<SolletoDevice> devices = transferStateManager.getDevices();

            for (int i = 0; i < mCallbacks.size(); i++) {
                SolletoCallback callback = mCallbacks.valueAt(i);
                if (callback != null) {
                    try {
                        callback.onDevicesChanged(devices);
                    } catch (RemoteException e) {
                        AppLog.e(TAG, e.toString());
                    }
                }
            }
        }
    };

    /**
     * Writes the share switch only when it is not already on, then registers for task-run-over
     * events and starts scanning. Called from permissionReceiver and from resume().
     */
    public final synchronized void switchOn() {
        AppLog.d(TAG, "switchOnSolleto");
        EventTracker2.reportEvent(SolleToApplication.getContext(), "solleto_send_on");

        ModeUtils.reset();
        if (!ShareStateUtil.isShareEnabled(SolleToApplication.getContext())) {
            ShareSettingsWriter.writeSwitch(this, true);
        }
        mScanner = ScanController.getInstance();
        SolletoSettings.getInstance().addTaskRunOverListener(taskRunOverCallback);
        mIsSwitchOn = true;
        startScanning();
    }

    public SolletoSettings.TaskRunOverListener taskRunOverCallback = new SolletoSettings.TaskRunOverListener() {
        @Override
        public void onTaskRunOver() {
            AppLog.d(TAG, "onTaskRunOver mIsPause = " + sIsPaused);
            if (sIsPaused) {
                // A 10 s grace period. resume() removes these pending messages if the client comes
                // back in time, so the scan keeps running.
                mHandler.sendEmptyMessageDelayed(STOP_SCAN_SERVER_CODE, 10000);
                mHandler.sendEmptyMessageDelayed(STOP_SENDE_CODE, 10000);
            }
        }
    };

    public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean disable = false;
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // Registering for a sticky action delivers the last state at once; it is ignored
                // so that registering alone never toggles sharing.
                if (isInitialStickyBroadcast()) {
                    AppLog.w(TAG, "WIFI_STATE_CHANGED_ACTION isInitialStickyBroadcast, return");
                    return;
                }
                // A missing extra is treated as disabled.
                int wifiState = IntentExtras.getInt(intent, WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_DISABLED);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        if (DeviceUtils.isSolletoSupported(context)) {
                            enableSharing();
                        }
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        disable = true;
                        break;

                    default:
                        break;
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The ERROR default matches neither off nor on, so an intent without the extra
                // changes nothing.
                int state = IntentExtras.getInt(intent, BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                    disable = true;
                }
                if (state == BluetoothAdapter.STATE_ON) {
                    enableSharing();
                }
            } else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)) {
                if (isInitialStickyBroadcast()) {
                    AppLog.w(TAG, "WIFI_AP_STATE_CHANGED_ACTION isInitialStickyBroadcast, return");
                    return;
                }
                int apstate = IntentExtras.getInt(intent, WifiManager.EXTRA_WIFI_STATE, 14);
                AppLog.d(TAG, "WIFI_AP_STATE_CHANGED_ACTION apstate = " + apstate);
                // Hotspot on stops sharing. Hotspot off re-enables sharing only in hotspot mode
                // and only on supported devices.
                switch (apstate) {
                    // hotspot enabled
                    case 13:
                        disable = true;
                        break;
                    // hotspot disabled
                    case 11:
                        if (DeviceUtils.isSolletoSupported(context) && ModeUtils.isHotspotMode()) {
                            enableSharing();
                        }
                        break;

                    default:
                        break;
                }
            } else if ("coloros.intent.action.SOLLETO_STATE".equals(action)) {
                // A missing extra defaults to 1, meaning enable. The early return skips the common
                // disable step below.
                int state = IntentExtras.getInt(intent, "solleto_state", 1);
                if (state == 1) {
                    enableSharing();
                } else {
                    stopSharing();
                }
                return;
            }

            // Set by Wi-Fi off, Bluetooth turning off or off, or hotspot on.
            if (disable) {
                AppLog.d(TAG, "disable solleto switch!");
                stopSharing();
            }
        }
    };


    /**
     * The platform throws IllegalArgumentException when the receiver is not registered; it is
     * caught so teardown goes on to the local receiver.
     */
    public final void unregisterReceivers(Context context) {
        try {
            context.unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
            AppLog.e(TAG, e.toString());
        }

        LocalReceiverManager.getInstance(context).unregister(permissionReceiver);
    }


    @Override
    public IBinder onBind(Intent intent) {
        AppLog.d(TAG, "Solleto Client onBind");
        // Both binder variants wrap the same serviceStub; only the stub class depends on the
        // version.
        if (VersionUtils.isNewStub()) {
            mBinder = new ISolletoService.Stub.StubR(serviceStub);
        } else {
            mBinder = new ISolletoService.Stub.StubQ(serviceStub);
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        AppLog.d(TAG, "onCreate");
        // Broadcasts state 1 here and 0 in onDestroy, only to receivers that hold the component
        // permission.
        broadcastClientState(getApplicationContext(), 1);
        mHandlerThread = new HandlerThread("Share_Client");
        mHandlerThread.start();
        // mHandler must exist before the listener and receivers below are registered, because
        // their callbacks post to it.
        mHandler = new ServiceHandler(this, mHandlerThread.getLooper());
        TransferStateManager.getInstance().registerListener(mScanCallback);
        Context context = getApplicationContext();

        // If the switch was already on, switched-on bookkeeping is restored without starting a
        // scan.
        if (isSolletoEnabled()) {
            SolletoSettings.getInstance().addTaskRunOverListener(taskRunOverCallback);
            mIsSwitchOn = true;
            mScanner = ScanController.getInstance();
        }

        registerReceivers(context);
        sIsPaused = false;
        // Refreshes share state after 1 s, then every 3,600,000 ms (one hour).
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                ShareStateUtil.refresh(SolleToApplication.getContext());
            }
        }, 1000L, 3600000L);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        AppLog.d(TAG, "onDestroy");
        if (mLocalReceiver != null) {
            AppLog.d(TAG, "unregisterReceiver localReceiver");
            mLocalReceiverRegistered = false;
            LocalReceiverManager.getInstance(getApplicationContext()).unregister(mLocalReceiver);
            mLocalReceiver = null;
        }
        mTimer.cancel();
        broadcastClientState(getApplicationContext(), 0);
        unregisterReceivers(getApplicationContext());
        // Queued before quitSafely, which still runs messages already due, so the scan stop is
        // handled before the thread ends.
        mHandler.sendEmptyMessage(STOP_SCAN_SERVER_CODE);
        TransferStateManager.getInstance().unregisterListener(mScanCallback);
        if (mIsSwitchOn) {
            SolletoSettings.getInstance().disable();
        }
        ((SolleToApplication) getApplication()).stopFeatures();
        mScanState = false;
        sIsPaused = false;
        mBinder = null;
        mHandlerThread.quitSafely();
        ForegroundHelper.getInstance().stop();
        TransferStateManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mBinder = null;
        return super.onUnbind(intent);
    }

    /**
     * Only a single-item list sent to a TransferRecord that is neither a convert vendor nor a
     * special device is inspected; anything else passes. An item with an empty path needs both a
     * Uri and a name, or the "cannot send content" toast is posted and false returned. A null or
     * empty list returns true here; checkSendValid rejects those lists earlier.
     */
    public final boolean isSendDataValid(SolletoDevice target, List<Data> dataList) {
        TransferRecord record = null;
        if (target instanceof TransferRecord) {
            record = (TransferRecord) target;
        }
        if (record != null && !DeviceUtils.isConvertVendor(record.getTargetType()) && !DeviceUtils.isSpecialDevice(target)) {
            if (dataList == null || dataList.isEmpty() || dataList.size() != 1) {
                return true;
            }
            Data data = dataList.get(0);
            if (TextUtils.isEmpty(data.getPath())) {
                if (data.getUri() == null) {
                    mHandler.sendEmptyMessage(TAST_NULL);
                    return false;
                }
                if (TextUtils.isEmpty(data.getName())) {
                    mHandler.sendEmptyMessage(TAST_NULL);
                    return false;
                }
            }
        }

        return true;
    }

    public final boolean isSolletoEnabled() {
        return ShareStateUtil.isShareEnabled(SolleToApplication.getContext());
    }

    public final void notifyClients(boolean isOn) {
        for (int i = 0; i < mCallbacks.size(); i++) {
            SolletoCallback callback = mCallbacks.valueAt(i);
            if (callback != null) {
                try {
                    callback.onSwitchChanged(isOn);
                } catch (RemoteException e) {
                    AppLog.e(TAG, e.toString());
                }
            }
        }
    }

    public BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            if ("oplus.intent.action.PERMISSION_OK".equals(act)) {
                switchOn();
            }
        }
    };

    public ISolletoService serviceStub = new SolleToClient$5(this);

    /**
     * wifiReceiver is exported but only accepts broadcasts from senders holding the component
     * permission. permissionReceiver goes through LocalReceiverManager and acts only on
     * PERMISSION_OK, although CANCEL is also in its filter.
     */
    public final void registerReceivers(Context context) {
        IntentFilter filter = new IntentFilter(
                WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        filter.addAction("coloros.intent.action.SOLLETO_STATE");
        context.registerReceiver(wifiReceiver, filter,
                "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
        IntentFilter permissionFilter = new IntentFilter("oplus.intent.action.PERMISSION_CANCEL");
        permissionFilter.addAction("oplus.intent.action.PERMISSION_OK");
        LocalReceiverManager.getInstance(context).register(permissionReceiver, permissionFilter);
    }

    /**
     * Leaves mScanState unchanged, so resume() does not call switchOn again after a
     * radio-triggered stop.
     */
    public final void stopSharing() {
        AppLog.d(TAG, "sendOff!");
        mHandler.sendEmptyMessage(STOP_SCAN_SERVER_CODE);
        mHandler.sendEmptyMessage(STOP_SENDE_CODE);
        notifyClients(false);
    }

    /**
     * Does nothing while the share switch is off. If the client is paused, features are paused
     * again after the restart.
     */
    public final void enableSharing() {
        if (!ShareStateUtil.isShareEnabled(this)) {
            return;
        }
        TransferStateManager.getInstance().markSending();
        mScanState = true;
        mHandler.sendEmptyMessage(SCAN_SERVER_CODE);
        mHandler.sendEmptyMessage(START_SEND_CODE);
        mScanner = ScanController.getInstance();
        if (sIsPaused) {
            ((SolleToApplication) getApplication()).pauseFeatures();
        }
        notifyClients(true);
    }

    public final void broadcastClientState(Context context, int state) {
        Intent intent = new Intent("coloros.intent.action.SOLLETO_CLIENT_STATE");
        intent.putExtra("solleto_client_state", state);
        context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
    }

    // Accessors used by the service binder implementation.
    public static SparseArray<SolletoCallback> getCallbacks(SolleToClient client) {
        return client.mCallbacks;
    }

    public static boolean isLocalReceiverRegistered(SolleToClient client) {
        return client.mLocalReceiverRegistered;
    }

    /**
     * The setters return the value they store.
     */
    public static boolean setLocalReceiverRegistered(SolleToClient client, boolean registered) {
        client.mLocalReceiverRegistered = registered;
        return registered;
    }

    public static boolean setPaused(boolean paused) {
        sIsPaused = paused;
        return paused;
    }

    public static BroadcastReceiver getLocalReceiver(SolleToClient client) {
        return client.mLocalReceiver;
    }

    public static BroadcastReceiver setLocalReceiver(SolleToClient client, BroadcastReceiver receiver) {
        client.mLocalReceiver = receiver;
        return receiver;
    }

    public static boolean checkSendData(SolleToClient client, SolletoDevice target, List<Data> dataList) {
        return client.isSendDataValid(target, dataList);
    }

    public static ScanController getScanner(SolleToClient client) {
        return client.mScanner;
    }

    public static ServiceHandler getHandler(SolleToClient client) {
        return client.mHandler;
    }

    public static void enableSharingFor(SolleToClient client) {
        client.enableSharing();
    }

    public static void stopSharingFor(SolleToClient client) {
        client.stopSharing();
    }

    public static void switchOnFor(SolleToClient client) {
        client.switchOn();
    }

    public static boolean isSolletoEnabledFor(SolleToClient client) {
        return client.isSolletoEnabled();
    }

    public static void startScanningFor(SolleToClient client) {
        client.startScanning();
    }

    public static boolean getScanState(SolleToClient client) {
        return client.mScanState;
    }

    public static boolean getHeifDialogShown(SolleToClient client) {
        return client.mIsHEIFDialogShown;
    }

    public static boolean setHeifDialogShown(SolleToClient client, boolean shown) {
        client.mIsHEIFDialogShown = shown;
        return shown;
    }

    public static boolean isPaused() {
        return sIsPaused;
    }

    public static boolean getPaused() {
        return sIsPaused;
    }

}
