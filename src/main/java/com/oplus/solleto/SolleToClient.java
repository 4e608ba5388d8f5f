package com.oplus.solleto;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.coloros.solleto.model.SharedRecord;
import com.google.gson.Gson;
import com.oplus.solleto.compat.ISolletoService;
import com.oplus.solleto.ios.nfc.NfcIosManager;
import com.oplus.solleto.ios.nfc.NfcIosServer;
import com.oplus.solleto.nfc.NfcMessageManager;
import com.oplus.solleto.nfc.NfcTransferManager;
import com.oplus.solleto.nfc.SuperTouchManager;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.task.Data;
import com.oplus.solleto.ui.HeifDialogTipActivity;
import com.oplus.solleto.ui.SecurityCheckActivity;

import app.accessory.AccessoryManager;
import ble.advertise.BleAdvertiserScanner;
import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;
import app.timeout.SolletoStateListener;
import app.permission.SendDialogKt;
import app.device.DirectShareServer;
import app.ibeacon.IBeaconDeviceManager;
import app.transfer.MacTransferManager;
import app.p2p2.P2pAgentToDevice;
import app.solleto.device.DeviceCallbackDispatcher;
import app.solleto.device.SolletoDeviceHolder;
import app.solleto.device.SolletoStateUtils;
import app.solleto.RomUpdateListManager;
import runner.TaskRunOverListener;
import app.task2.TransferTask;
import app.stats.TaskStatsCollector;
import app.task.TaskManager;
import app.share.BluetoothHelper;
import app.share.DcpManager;
import app.share.DeviceUtil;
import app.share.DocThumbnailUtil;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.GalleryProviderUtils;
import app.share.IdGenerator;
import app.share.ImageConvertUtils;
import app.share.IntentUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.P2pStateManager;
import app.share.SauManager;
import app.share.SecurityUtils;
import app.share.StaticHandler;
import app.share.TaskExecutor;
import app.share.VersionUtils;
import app.share.WifiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(29)
public class SolleToClient extends Service {
    /**
     * Static, shared by every instance. It is read by resume(), startScan() and the task-run-over
     * listener.
     */
    public static boolean paused;
    public HandlerThread handlerThread;
    public ClientHandler handler;
    public BroadcastReceiver localReceiver;
    public boolean isScanState;
    public Binder binder;
    /**
     * True when Wi-Fi was already on at the last scan(), and before any scan(). onUnbind switches
     * Wi-Fi off only while this is false.
     */
    public boolean lowLatencyScan = true;
    public long lastStopTime;
    public Intent sendIntent;
    public SolletoDeviceHolder sendTarget;
    public final SparseArray callbacks = new SparseArray<>();
    public boolean receiverRegistered = false;
    public Timer updateTimer = new Timer("updateStageProtectInfo");
    public boolean heifDialogShown = false;
    public boolean solletoSwitchedOn = false;
    public SolletoStateListener taskListListener = new SolletoStateListener() {
        @Override
        public void onDevicesChanged() {
            ArrayList devices = DeviceManager.getInstance().getReadyDevices();
            DirectShareServer.getInstance().onDeviceListChanged(SolleToClient.this.callbacks, devices);
        }
    };
    public TaskRunOverListener taskRunOverListener = new TaskRunOverListener() {
        @Override
        public void onTaskRunOver() {
            SolleToLog.logDebug("SolleToClient", "onTaskRunOver mIsPause = " + paused);
            if (paused) {
                // Same 10 s delayed stop as pause() schedules. resume() removes it if the user
                // comes back first.
                handler.sendEmptyMessageDelayed(2, 10000L);
            }

        }
    };
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean disableSwitch = false;
            String action = intent.getAction();
            SolleToLog.logDebug("SolleToClient", "onReceive " + action);
            int state;
            if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
                // The sticky Wi-Fi broadcast delivered on registration is skipped, so registering
                // the receiver cannot switch sharing off.
                if (isInitialStickyBroadcast()) {
                    SolleToLog.logWarn("SolleToClient", "WIFI_STATE_CHANGED_ACTION isInitialStickyBroadcast, return");
                    return;
                }

                // A missing extra defaults to WIFI_STATE_DISABLED, so it switches sharing off.
                // WIFI_STATE_ENABLED restarts the scan only if Bluetooth is on.
                state = IntentUtils.getIntExtraSafe(intent, "wifi_state", WifiManager.WIFI_STATE_DISABLED);
                if (state == WifiManager.WIFI_STATE_DISABLED) {
                    if (DeviceUtil.isD2dFeatureSupported()) {
                        SolleToLog.logDebug("SolleToClient", "D2D feature supported, keep Solleto switch on when WiFi disabled");
                    } else {
                        disableSwitch = true;
                    }
                } else if (state == WifiManager.WIFI_STATE_ENABLED && DeviceUtil.isBluetoothEnabled(context)) {
                    startScan();
                }
            } else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) {
                state = IntentUtils.getIntExtraSafe(intent, "android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                // STATE_OFF and STATE_TURNING_OFF switch sharing off, and STATE_ON
                // restarts the scan. The Integer.MIN_VALUE default matches neither.
                if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
                    disableSwitch = true;
                }

                if (state == BluetoothAdapter.STATE_ON) {
                    startScan();
                }
            }

            if (disableSwitch) {
                SolleToLog.logDebug("SolleToClient", "disable solleto switch!");
                sendOff();
            }
        }
    };
    public BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("oplus.intent.action.PERMISSION_OK".equals(action)) {
                switchOnSolleto();
            }
        }
    };
    public ISolletoService serviceStub = new ISolletoService() {
        // Holds the last list that passed checkSendIsValid. The HEIF and permission resumes send
        // this list.
        public CopyOnWriteArrayList dataList;

        @Override
        public void unregisterCallback(DeviceCallbackDispatcher cb) {
            SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "unregisterCallback: " + Binder.getCallingPid() + " : " + cb.hashCode());
            synchronized (callbacks) {
                SolleToGlobalUtils.getInstance().getPendingTaskIds().remove(String.valueOf(Binder.getCallingUid()));
                // The pid entry is removed if present, otherwise the -pid entry. Which callback is
                // removed depends only on the caller's pid, not on cb.
                int uid = Binder.getCallingPid();
                if (callbacks.get(uid) == null) {
                    uid *= -1;
                }

                callbacks.delete(uid);
            }
        }

        @Override
        public void registerCallback(DeviceCallbackDispatcher cb) {
            if (cb != null) {
                synchronized (callbacks) {
                    SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "registerCallback: " + Binder.getCallingPid() + " : " + cb.hashCode());
                    SolleToGlobalUtils.getInstance().getPendingTaskIds().add(String.valueOf(Binder.getCallingUid()));
                    int uid = Binder.getCallingPid();
                    // A second callback from the same process is kept under the negated pid
                    if (callbacks.get(uid) != null) {
                        uid *= -1;
                    }

                    // Entries are keyed by calling pid. A third callback from the same pid finds
                    // the pid slot taken and replaces the one stored at -pid.
                    callbacks.put(uid, cb);
                    ArrayList devices = DeviceManager.getInstance().getReadyDevices();

                    try {
                        cb.notifyDeviceChanged(devices);
                    } catch (RemoteException e) {
                        SolleToLog.logError("SolleToClient-SolleToServiceImpl", "registerCallback: " + cb);
                    }
                }
            }

        }

        @Override
        public void unregisterMultiCallback(int hashCode) {
            SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "unregisterMultiCallback: " + Binder.getCallingPid() + " : " + hashCode);
            synchronized (callbacks) {
                SolleToGlobalUtils.getInstance().getPendingTaskIds().remove(String.valueOf(Binder.getCallingUid()));
                callbacks.delete(hashCode);
                DirectShareServer.getInstance().unregisterListener(hashCode);
            }
        }

        @Override
        public void registerMultiCallback(int hashCode, DeviceCallbackDispatcher cb) {
            if (cb != null) {
                synchronized (callbacks) {
                    SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "registerMultiCallback: " + Binder.getCallingPid() + " : " + hashCode);
                    DirectShareServer.getInstance().checkBindFrom(hashCode);
                    SolleToGlobalUtils.getInstance().getPendingTaskIds().add(String.valueOf(Binder.getCallingUid()));
                    // Multi callbacks live in the same array, keyed by the caller-supplied
                    // hashCode instead of a pid.
                    callbacks.put(hashCode, cb);
                    ArrayList devices = DeviceManager.getInstance().getReadyDevices();
                    DirectShareServer.getInstance().registerListener(cb, hashCode, devices);
                }
            }

        }

        @Override
        public void scan() {
            SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "scan: ");
            if (DeviceUtil.isExpVersion() && !SolleToClient.this.isPermissionGranted()) {
                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "isSolleToSendOn is off,no need start scan");
            } else if (SecurityUtils.needsPermissionPrompt(SolleToApplication.getContext(), true, true)) {
                SolleToLog.logError("SolleToClient-SolleToServiceImpl", "SolleTo Unauthorized.");
            } else {
                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "scan");
                // Records whether Wi-Fi was already on, so onUnbind turns it off again only when
                // this call switched it on.
                lowLatencyScan = WifiUtils.isWifiEnabled();
                if (!lowLatencyScan) {
                    WifiUtils.setWifiEnabled(true);
                }

                if (!BluetoothHelper.getInstance().isBluetoothEnabled()) {
                    BluetoothHelper.getInstance().enableBluetooth();
                }

                SolleToSeedlingManager.seedlingSupport.onScanStart();
                // stopScan cancels any pending delayed stop (message 2) and posts message 1, so
                // this call restarts scanning.
                stopScan();
            }
        }

        @Override
        public void stop() {
            // External stop requests are ignored while a share activity is open. Otherwise only a
            // cancel-all dialog may be shown, and scanning is not stopped here.
            if (SolleToApplication.getCurrentActivity() != null) {
                SolleToLog.logInfo("SolleToClient-SolleToServiceImpl", "shareActivity have created, ignore the stop event from external.");
            } else {
                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "stop");
                if (this.isSendOn() && !SolleToSeedlingManager.seedlingSupport.isSeedlingShowing()) {
                    ArrayList devices = DeviceManager.getInstance().getReadyDevices();
                    Iterator iterator = devices.iterator();

                    while (iterator.hasNext()) {
                        SolletoDeviceHolder device = (SolletoDeviceHolder) iterator.next();
                        Enum state = (Enum) device.getState();
                        if (state.equals(OplusSolletoState.READY) || state.equals(OplusSolletoState.TRANSIT_WAIT) || state.equals(OplusSolletoState.TRANSITING)) {
                            SendDialogKt.showSendCancelAllDialog(SolleToClient.this.getApplicationContext());
                            // The loop returns after the first busy device, so at most one dialog
                            // is shown.
                            return;
                        }
                    }
                }

            }
        }

        @Override
        public void sendData(Intent intent, SolletoDeviceHolder remoteTarget) {
            if (remoteTarget == null) {
                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "sendData remoteTarget is null");
                return;
            }
            DirectShareServer.getInstance().fillTriggerData(intent, remoteTarget);
            // Car devices go straight to startTransmit and skip the NFC, statistics and validity
            // steps below.
            if (intent.getBooleanExtra("isCarDevice", false)) {
                startTransmit(intent, remoteTarget);
                return;
            }
            SolletoDeviceHolder finalDevice;
            boolean isP2pPhysicalSupported = false;
            boolean isSendByNfc = intent.getBooleanExtra("isSendByNfc", false);
            boolean isSendByIosNfc = NfcIosManager.getInstance().isSuccessCode();
            SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "sendData isSendByNfc " + isSendByNfc + " isSendByIosNfc  " + isSendByIosNfc);
            // trigger_type is written only once, so a value already cached by another path wins.
            if (!SolletoStatisticsHelper.getCache().containsKey("trigger_type")) {
                if (isSendByNfc) {
                    SolletoStatisticsHelper.getCache().put("trigger_type", "0");
                } else {
                    SolletoStatisticsHelper.getCache().put("trigger_type", "1");
                }
            }

            String finalDeviceID = remoteTarget.getBleMac();
            SolletoStatisticsHelper.getCache().put("peer_device_id", finalDeviceID);
            if (isSendByIosNfc) {
                // When a permission prompt is still needed, the send is parked on the iOS NFC
                // callback, which calls sendData again on success. Otherwise the Android NFC path
                // is turned off for this send.
                if (SecurityUtils.needsPermissionPrompt(SolleToApplication.getContext(), true, false)) {
                    this.sendDataViaIosNfc(intent, remoteTarget);
                    return;
                }
                isSendByNfc = false;
            }

            SolletoDeviceHolder target = DeviceManager.getInstance().getDevice(finalDeviceID);
            SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "target:" + target);
            String onetDevieId = "";
            int vender = remoteTarget.getVender();
            if (DeviceUtil.isNormalCode(vender) || DeviceUtil.isSpecialDevice(target)) {
                // Normal-vendor and special ids drop the colons, e.g. "AA:BB:CC:DD:EE:FF" becomes
                // "AABBCCDDEEFF" (12 chars). Other ids longer than 12 chars keep only their first
                // 12.
                onetDevieId = finalDeviceID.replace(":", "");
                // && binds tighter than ||, so an implicit P2P connection counts only when sending
                // over NFC, while physical P2P support counts alone.
                if (P2pStateManager.getInstance().isP2pPhysicalSupported(onetDevieId) || P2pAgentToDevice.INSTANCE.hasImplicitP2pConnection(onetDevieId) && isSendByNfc) {
                    isP2pPhysicalSupported = true;
                }
            } else if (finalDeviceID.length() > 12) {
                onetDevieId = finalDeviceID.substring(0, 12);
                if (P2pStateManager.getInstance().isP2pPhysicalSupported(onetDevieId) || P2pAgentToDevice.INSTANCE.hasImplicitP2pConnection(onetDevieId) && isSendByNfc) {
                    isP2pPhysicalSupported = true;
                }
            }

            SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "sendData isSendByNfc " + isSendByNfc + ", isP2pPhysicalSupported =" + isP2pPhysicalSupported);
            if (isSendByNfc || isP2pPhysicalSupported) {
                int errorCode = intent.getIntExtra("errorCode", -1);
                String deviceId = intent.getStringExtra("deviceId");
                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "sendData setTargetONetDeviceId " + deviceId + ", oNetDeviceId =" + onetDevieId);
                if (deviceId != null) {
                    NfcTransferManager.getInstance().setTargetDeviceId(deviceId);
                } else if (isP2pPhysicalSupported) {
                    NfcTransferManager.getInstance().setTargetDeviceId(onetDevieId);
                }

                // errorCode defaults to -1, so any value of 0 or more means the NFC side reported
                // a failure and the send is dropped after resetting the NFC state.
                if (errorCode >= 0) {
                    NfcTransferManager.resetInstance();
                    SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "onError " + errorCode);
                    return;
                }

                // On the first call with no connected NFC agent this is "", and sendDataViaNfc
                // waits for the agent. On the retry it returns the NFC address, which replaces the
                // BLE id as the lookup key from here on.
                finalDeviceID = this.getNfcDeviceId();
                if (TextUtils.isEmpty(finalDeviceID)) {
                    this.sendDataViaNfc(intent, remoteTarget);
                    return;
                }
            }

            CopyOnWriteArrayList dataListNew = null;

            try {
                boolean isExchange = intent.getBooleanExtra("exChange", false);
                ArrayList shareRecords = null;
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    extras.setClassLoader(SharedRecord.class.getClassLoader());
                    // The typed getParcelableArrayList exists only from Android 13. Below that,
                    // shareRecords stays null and the list is read from the intent. The class
                    // loader set above lets SharedRecord be unparcelled.
                    if (VersionUtils.isAndroid13OrLater()) {
                        shareRecords = extras.getParcelableArrayList("sharedRecords", SharedRecord.class);
                    }
                }

                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "shareRecords " + shareRecords + " isExchange:" + isExchange);
                if (shareRecords == null || shareRecords.isEmpty()) {
                    dataListNew = IntentUtils.getDataFromIntent(intent, SolleToClient.this.getApplicationContext());
                } else {
                    SuperTouchManager.getInstance().setSuperTouch(true);
                    if (isExchange && SuperTouchManager.getInstance().getState() != 3) {
                        SuperTouchManager.getInstance().setP2pReused(true);
                        SuperTouchManager.getInstance().setState(0);
                    }

                    dataListNew = IntentUtils.getDataFromSharedData(shareRecords, SolleToClient.this.getApplicationContext());
                }
            } catch (Exception e) {
                SolleToLog.logError("SolleToClient-SolleToServiceImpl", e.toString());
            }

            String transferDataType = SolleToClient.this.joinDataNames(dataListNew);
            SolletoStatisticsHelper.getCache().put("transfer_data_type", transferDataType);
            finalDevice = DeviceManager.getInstance().getDevice(finalDeviceID);
            if (isSendByIosNfc) {
                if (finalDevice == null) {
                    finalDevice = remoteTarget;
                }

                // iOS NFC falls back to the caller's target when it is not in the device list, and
                // the vendor is always forced to 800 on this path.
                finalDevice.setVender(800);
            } else if (isSendByNfc && finalDevice == null) {
                finalDevice = DeviceManager.getInstance().getDevice(NfcTransferManager.getInstance().getNfcAddress());
                if (finalDevice == null) {
                    finalDevice = DeviceManager.getInstance().getDevice(FormatUtils.formatMacAddress(onetDevieId));
                }
            }

            if (!this.checkSendIsValid(dataListNew, finalDevice, isSendByNfc)) {
                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "checkSendIsValid");
                SolleToGlobalUtils.getInstance().sendPortResult(NfcTransferManager.getInstance().getTargetDeviceId(), 1001);
            } else {
                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "checkSendIsValid passed");
                // The validated list, target and intent are kept so the HEIF and permission
                // broadcasts, and the security-check fallback, can resume this same send later.
                this.dataList = dataListNew;
                sendTarget = finalDevice;
                sendIntent = intent;
                Enum targetState = (Enum) finalDevice.getState();
                TransferTask task = TaskManager.Companion.getInstance().getNfcTask();
                // An iOS NFC send while the local device is not in a terminal state starts no new
                // send. It either resets an active iOS session or hands the new list to a stopped
                // NFC task.
                if (isSendByIosNfc && !SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState())) {
                    if (NfcIosManager.getInstance().isActive()) {
                        NfcTransferManager.resetInstance();
                        NfcIosManager.getInstance().setResultCode(0);
                    } else if (task != null && task.isStopped()) {
                        task.getSession().setDataList(this.dataList);
                        SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "update dataList");
                    }
                } else if (SolletoStateUtils.isTerminalOrBusyState(targetState)) {
                    this.handleSendData(intent, sendTarget, dataListNew);
                } else if (isSendByNfc) {
                    SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "sendData isSendByNfc");
                    if (SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState())) {
                        sendTarget.setState(OplusSolletoState.IDLE);
                        DeviceManager.getInstance().notifyListeners();
                        this.handleSendData(intent, sendTarget, dataListNew);
                    } else {
                        NfcTransferManager.resetInstance();
                        SolleToGlobalUtils.getInstance().sendPortResult(NfcTransferManager.getInstance().getTargetDeviceId(), 1001);
                    }
                } else if (SolletoStateUtils.isTransferring(targetState)) {
                    SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "click to cancel");
                    handler.sendMessage(handler.obtainMessage(3, finalDevice));
                } else if (SolletoStateUtils.isSameState(targetState, OplusSolletoState.READY) || SolletoStateUtils.isSameState(targetState, OplusSolletoState.BUSY)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("solleto_send_cancel_mode", String.valueOf(0));
                    SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_send_cancel", params);
                    String taskCancelTime = DeviceUtil.longToString(System.currentTimeMillis());
                    TransferTask transferTask = TaskManager.Companion.getInstance().findTaskByDevice(finalDevice);
                    if (transferTask != null) {
                        TaskManager.Companion.getInstance().notifyTaskUpdate("solleto_cancel_task_time", taskCancelTime, transferTask.getTaskId());
                    }

                    TaskManager.Companion.getInstance().cancelSendTask(finalDevice);
                }
            }
        }

        @Override
        public boolean isSendOn() {
            return SolleToClient.this.isPermissionGranted();
        }

        @Override
        public void switchSend(boolean switchOn) {
            SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "switchSend isOn= " + switchOn);
            DeviceManager.getInstance().clearDevices();
            Context context = SolleToClient.this.getApplicationContext();
            Intent intent = SecurityCheckActivity.createRoleIntent("sender");

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                SolleToLog.logError("SolleToClient-SolleToServiceImpl", e.toString());
            }

            if (SecurityUtils.needsPermissionPrompt(context, switchOn, true) && DeviceUtil.hasAppPlatform()) {
                SauManager.getInstance().checkUpdate(SolleToClient.this, 1);
            }

        }

        @Override
        public void resume() {
            SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "resume mIsScanState = " + SolleToClient.this.isScanState);
            if (!SolleToClient.this.isScanState && SolleToClient.this.isPermissionGranted()) {
                SolleToClient.this.switchOnSolleto();
            }

            if (SolleToClient.this.isScanState) {
                // A pending delayed stop from pause() is cancelled. If none is pending but the
                // service was paused, scanning is restarted.
                if (SolleToClient.this.handler.hasMessages(2)) {
                    SolleToClient.this.handler.removeMessages(2);
                } else if (paused) {
                    SolleToClient.this.handler.sendEmptyMessage(1);
                }
            }

            // Cleared last, since the branch above reads paused before it changes.
            SolleToClient.setPaused(false);
        }

        @Override
        public void cancelTask(SolletoDeviceHolder target) {
            SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "cancelTask");
            String key = target.getBleMac();
            if (TextUtils.isEmpty(key)) {
                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "cancelTask empty key");
            } else {
                SolletoDeviceHolder deviceFinal = DeviceManager.getInstance().getDevice(key);
                TaskManager.Companion.getInstance().cancelSendTask(deviceFinal);
            }
        }

        @Override
        public void pause() {
            SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "pause mIsScanState = " + SolleToClient.this.isScanState);
            SolleToClient.setPaused(true);
            // The stop is scheduled only with an empty task queue. Otherwise taskRunOverListener
            // schedules the same 10 s stop when the tasks finish while still paused.
            if (SolleToClient.this.isScanState) {
                if (!TaskManager.Companion.getInstance().hasTasks()) {
                    SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "pause and has no task!");
                    SolleToClient.this.handler.sendEmptyMessageDelayed(2, 10000L);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "asBinder: ");
            return null;
        }

        public final boolean isNeedShowHeifDialog(List dataList) {
            try {
                // The tip is shown at most once per service instance and only when HEIF conversion
                // is off. Any exception answers false, so the send goes ahead without the tip.
                if (!heifDialogShown && RomUpdateListManager.isHeifConvertSwitch(SolleToClient.this.getApplicationContext()) && GalleryProviderUtils.isCompatibilityToggleEnabled(SolleToClient.this.getApplicationContext(), false)) {
                    int heifType = ImageConvertUtils.containsHeifData(dataList);
                    if (heifType == 1 && !ImageConvertUtils.shouldShowHeifTip(heifType, SolleToClient.this.getApplicationContext()) && !GalleryProviderUtils.isHeifConvertEnabled(SolleToClient.this.getApplicationContext(), false)) {
                        return true;
                    }
                }

                return false;
            } catch (Exception e) {
                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "isNeedShowHEIFDialog occur exception, " + e.getMessage());
                return false;
            }
        }

        public final void registerHeifReceiver() {
            // Registered once per instance. onDestroy unregisters it and clears the flag.
            if (!SolleToClient.this.receiverRegistered) {
                if (SolleToClient.this.localReceiver == null) {
                    SolleToClient.this.localReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            String action = intent.getAction();
                            switch (action) {
                                case "com.oplus.solleto.HEIF_SEND":
                                    sendDataAfterCheck(dataList, sendTarget, sendIntent);
                                    break;
                                case "com.oplus.solleto.GRANT_PERMISSION":
                                    List permissions = intent.getStringArrayListExtra("permissions");
                                    if (permissions != null) {
                                        // A single permission still denied abandons the resume. A
                                        // null list resumes nothing.
                                        for (String permission : (List<String>) permissions) {
                                            if (!SecurityUtils.checkPermission(SolleToApplication.getContext(), permission)) {
                                                return;
                                            }
                                        }

                                        // The resume happens only if the target is still listed,
                                        // or for an iOS NFC send.
                                        SolletoDeviceHolder device = DeviceManager.getInstance().getDevice(SolleToClient.this.sendTarget.getBleMac());
                                        if (device != null || NfcIosManager.getInstance().isSuccessCode()) {
                                            sendDataAfterCheck(dataList, sendTarget, sendIntent);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }
                    };
                }

                SolletoBroadcastManager manager = SolletoBroadcastManager.getInstance(SolleToClient.this.getApplicationContext());
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.oplus.solleto.HEIF_SEND");
                intentFilter.addAction("com.oplus.solleto.GRANT_PERMISSION");
                manager.registerReceiver(SolleToClient.this.localReceiver, intentFilter);
                SolleToClient.this.receiverRegistered = true;
            }

        }

        public final void showHeifTip() {
            Intent intent = new Intent(SolleToClient.this, HeifDialogTipActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SolleToClient.this.startActivity(intent);
            SolleToClient.this.heifDialogShown = true;
        }

        public String getNfcDeviceId() {
            SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "getNfcDeviceId :isConnected =" + NfcMessageManager.getInstance().isAgentConnected());
            String deviceId;
            if (NfcMessageManager.getInstance().isAgentConnected()) {
                NfcTransferManager.getInstance().saveTask();
                deviceId = NfcTransferManager.getInstance().getNfcAddress();
                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "getNfcDeviceId " + deviceId);
            } else {
                // Starts the NFC service and returns "" so sendData waits for the connect
                // callback.
                NfcTransferManager.getInstance().initNfcService();
                deviceId = "";
            }

            return deviceId;
        }

        public final void sendDataAfterCheck(CopyOnWriteArrayList dataList, final SolletoDeviceHolder target, Intent intent) {
            if (target != null) {
                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "sendDataAfterCheck");
                long timeMills = System.currentTimeMillis();
                int vender = DeviceUtil.getVendor(target);
                boolean isFolder = IntentUtils.getBooleanExtraSafe(intent, "send_folder", false);
                int entrance = -1;
                app.solleto.task.TransferTask session = new app.solleto.task.TransferTask();
                // Statistics are filled only for a non-empty list. Otherwise entrance stays -1 and
                // is still used as the transfer mode.
                if (dataList != null && dataList.size() > 0) {
                    entrance = SolletoStatisticsHelper.getPackageSource(IntentUtils.getStringExtraSafe(intent, "send_entrance"));
                    SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "sendData: entrance = " + entrance + ",CHARACTERISTIC_WRITE_FOR_IOS isFolder = " + isFolder);
                    Map params = new HashMap<>();
                    params.put("solleto_send_data_count", String.valueOf(dataList.size()));
                    params.put("solleto_send_entrance", String.valueOf(entrance));
                    params.put("solleto_send_folder", String.valueOf(isFolder ? 1 : 0));
                    params.put("solleto_receive_vender", String.valueOf(vender));
                    boolean isPad = target instanceof SolletoDevice && ((SolletoDevice) target).getDeviceType() == 2;
                    params.put("device_type", isPad ? "pad" : "phone");
                    session.statReporter.putParam("solleto_send_entrance", String.valueOf(entrance));
                    session.statReporter.putParam("solleto_send_data_count", String.valueOf(dataList.size()));
                    session.statReporter.putParam("solleto_send_folder", String.valueOf(isFolder ? 1 : 0));
                    session.statReporter.putParam("solleto_send_time", DeviceUtil.longToString(timeMills));
                    SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_send_data", params);
                    SolletoStatisticsHelper.reportDcsEventWithParams(SolleToApplication.getContext(), "solleto_send_data", params);
                    TaskStatsCollector.getInstance().putTaskInfo("solleto_receive_vender", String.valueOf(vender));
                    TaskStatsCollector.getInstance().putTaskInfo("solleto_send_data_count", String.valueOf(dataList.size()));
                    SolletoStatisticsHelper.getCache().put("transfer_type", "s");
                    SolletoStatisticsHelper.getCache().put("peer_brand", String.valueOf(vender));
                    SolletoStatisticsHelper.getCache().put("solleto_peer_device_type", isPad ? "2" : "1");
                }

                if ("com.android.contacts".equals(intent.getStringExtra("package"))) {
                    Map<String, String> trackParams = new HashMap<>();
                    trackParams.put("isExchange", String.valueOf(SuperTouchManager.getInstance().isP2pReused() ? 2 : 1));
                    SolletoStatisticsHelper.reportDcsEventWithParams(SolleToClient.this.getApplicationContext(), "send_business_vcard", trackParams);
                }

                // Must run before putSendTask, since it sets the task id, data, target and READY
                // state.
                SolleToClient.this.prepareSendTask(dataList, target, session, entrance, intent);
                boolean taskQueueNotEmpty = TaskManager.Companion.getInstance().hasTasks();
                session.statReporter.putParam("solleto_task_queue_not_empty", String.valueOf(taskQueueNotEmpty));
                SolletoStatisticsHelper.reportSendApk(dataList, DeviceUtil.getDeviceType(), DeviceUtil.getVendor(target));
                SolletoStatisticsHelper.reportDeviceInfo(target, vender);
                SolletoStatisticsHelper.getCache().put("solleto_send_data_size", String.valueOf(session.getTotalSize()));
                String from = intent.getStringExtra("from");
                // Any value other than "1", including null, is reported as "2".
                if (!"1".equals(from)) {
                    from = "2";
                }

                SolletoStatisticsHelper.getCache().put("send_entrance", from);
                // A same-account peer is reported as "1" ahead of contact "2". Neither leaves
                // solleto_peer_role unchanged.
                if (target instanceof SolletoDevice) {
                    if (((SolletoDevice) target).isSameAccount()) {
                        SolletoStatisticsHelper.getCache().put("solleto_peer_role", "1");
                    } else if (((SolletoDevice) target).isContact()) {
                        SolletoStatisticsHelper.getCache().put("solleto_peer_role", "2");
                    }
                }

                SolletoStatisticsHelper.getCache().put("local_device_type", DeviceUtil.isTablet() ? "2" : "1");

                try {
                    // If interrupted, the error is logged and the session is not queued.
                    TaskManager.Companion.getInstance().putSendTask(session);
                } catch (InterruptedException e) {
                    SolleToLog.logError("SolleToClient-SolleToServiceImpl", "" + e.toString());
                }

            }
        }

        public final boolean checkSendIsValid(List dataList, SolletoDeviceHolder target, boolean isSendByNfc) {
            if (target == null) {
                SolleToLog.logError("SolleToClient-SolleToServiceImpl", "checkSendIsValid target is null!");
                return false;
            } else {
                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "checkSendIsValid " + target);
                boolean isTransiting = false;
                Enum localDeviceState = DeviceManager.getInstance().getLocalDeviceState();
                // Car and PC targets are recognised by these literal ids and may send while the
                // local device is busy.
                boolean isSendCarData = Objects.equals(target.getBleMac(), "mac_device_mac") || Objects.equals(target.getBleMac(), "pc_device_mac");
                // A send while the local device is TRANSITING or TRANSIT_WAIT is refused with
                // toast 7. An NFC send also tears down its NFC session and timeout.
                if (!isSendCarData && SolletoStateUtils.containsState(localDeviceState, OplusSolletoState.TRANSITING, OplusSolletoState.TRANSIT_WAIT)) {
                    SolleToClient.this.handler.sendEmptyMessage(7);
                    isTransiting = true;
                    if (isSendByNfc) {
                        NfcTransferManager.getInstance().notifyCancel();
                        if (SuperTouchManager.getInstance().getTimeoutTask() != null) {
                            SuperTouchManager.getInstance().getTimeoutTask().cancel();
                        }

                        NfcMessageManager.getInstance().close();
                    }
                }

                SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "checkSendIsValid " + isTransiting);
                if (isTransiting) {
                    return false;
                } else if (dataList != null && !dataList.isEmpty()) {
                    return SolleToClient.this.checkSendContent(target, dataList);
                } else {
                    // An empty or null list marks the target TRANSIT_FAILED. The toast is posted
                    // to the main thread because this can run on a binder thread.
                    SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "sendData can not send type");
                    target.setState(OplusSolletoState.TRANSIT_FAILED);
                    DeviceManager.getInstance().notifyListeners();
                    TaskExecutor.postMain(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SolleToClient.this.getApplicationContext(), SolleToClient.this.getApplicationContext().getString(StringResources.toast_choose_file), Toast.LENGTH_LONG).show();
                        }
                    });
                    return false;
                }
            }
        }

        public final void startSecurityCheckActivity(ArrayList permissions) {
            // The receiver is registered first so the GRANT_PERMISSION result is not missed.
            this.registerHeifReceiver();
            Intent intent = SecurityCheckActivity.createPermissionIntent("sender", permissions);

            try {
                SolleToClient.this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                SolleToLog.logError("SolleToClient-SolleToServiceImpl", e.toString());
                // Without the check activity, the stored send goes ahead unprompted.
                this.sendDataAfterCheck(this.dataList, sendTarget, sendIntent);
            }

        }

        public final boolean checkMediaPermissions(List dataList) {
            if (!VersionUtils.isAndroid13OrLater()) {
                return true;
            } else {
                boolean permissionGranted = true;
                ArrayList permissions = new ArrayList();
                if (SolleToClient.this.checkSelfPermission("android.permission.READ_MEDIA_VIDEO") != 0) {
                    permissionGranted = false;
                    SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "startSecurityCheckActivity READ_MEDIA_VIDEO");
                    // READ_MEDIA_IMAGES is requested together with READ_MEDIA_VIDEO and is never
                    // checked on its own.
                    permissions.add("android.permission.READ_MEDIA_VIDEO");
                    permissions.add("android.permission.READ_MEDIA_IMAGES");
                }

                if (SolleToClient.this.checkSelfPermission("android.permission.READ_MEDIA_AUDIO") != 0 && FileUtils.containsAudio(dataList)) {
                    permissionGranted = false;
                    SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "startSecurityCheckActivity READ_MEDIA_AUDIO");
                    permissions.add("android.permission.READ_MEDIA_AUDIO");
                }

                if (!permissionGranted) {
                    // During an active NFC session there is no prompt. The send is re-queued on
                    // the NFC connect callback. Returning false keeps the caller from sending now.
                    if (NfcTransferManager.getInstance().isSessionActive()) {
                        this.sendDataViaNfc(SolleToClient.this.sendIntent, SolleToClient.this.sendTarget);
                    } else {
                        this.startSecurityCheckActivity(permissions);
                    }
                }

                return permissionGranted;
            }
        }

        public void sendDataViaNfc(final Intent sendIntent, final SolletoDeviceHolder target) {
            NfcTransferManager.getInstance().registerConnectCallback(new NfcTransferManager.ResultCallback() {
                @Override
                public void onSuccess() {
                    SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "registerConnectCallback  onSuccess =" + NfcMessageManager.getInstance().isAgentConnected());
                    // The callback stays registered until the agent is connected, so a success
                    // without a connection waits for the next one.
                    if (NfcMessageManager.getInstance().isAgentConnected()) {
                        NfcTransferManager.getInstance().unregisterConnectCallback();
                        sendData(sendIntent, target);
                    }

                }

                @Override
                public void onCancel() {
                    NfcTransferManager.getInstance().unregisterConnectCallback();
                    NfcMessageManager.getInstance().close();
                }
            });
        }

        public void sendDataViaIosNfc(final Intent sendIntent, final SolletoDeviceHolder target) {
            NfcIosManager.getInstance().setPrimaryCallback(new NfcIosManager.TaskCallback() {
                @Override
                public void onSuccess() {
                    NfcIosServer.startNfcService(null);
                    // The callback is cleared before sendData runs again, so the retry cannot
                    // re-trigger it.
                    NfcIosManager.getInstance().clearPrimaryCallback();
                    sendData(sendIntent, target);
                }

                @Override
                public void onCancel() {
                    NfcIosManager.getInstance().clearPrimaryCallback();
                    NfcIosServer.stopNfcService();
                }
            });
        }

        public void handleSendData(Intent intent, SolletoDeviceHolder target, CopyOnWriteArrayList dataList) {
            // Mac targets bypass the HEIF tip and the media permission checks.
            if (intent.getBooleanExtra("isMacDevice", false)) {
                MacTransferManager.INSTANCE.prepareAndSend(target);
            } else if (DeviceUtil.isNormalCode(target.getVender()) && this.isNeedShowHeifDialog(dataList)) {
                try {
                    SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "showHEIFAlertDialog");
                    this.registerHeifReceiver();
                    this.showHeifTip();
                    // The send resumes from the HEIF_SEND broadcast after the tip. If showing the
                    // tip throws, it is sent at once instead.
                    ImageConvertUtils.incrementHeifTipCount(1, SolleToClient.this.getApplicationContext());
                } catch (Exception e) {
                    SolleToLog.logDebug("SolleToClient-SolleToServiceImpl", "showHEIFAlertDialog occur exception, send directly.");
                    this.sendDataAfterCheck(dataList, target, intent);
                }
            } else if (this.checkMediaPermissions(dataList)) {
                this.sendDataAfterCheck(dataList, target, intent);
            }

        }
    };

    public static void setPaused(boolean mPause) {
        paused = mPause;
    }

    public static boolean isPausing() {
        return paused;
    }

    public final boolean isPermissionGranted() {
        return !SecurityUtils.needsPermissionPrompt(this, true, false);
    }

    public String joinDataNames(CopyOnWriteArrayList dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            StringBuilder names = new StringBuilder();
            Iterator iterator = dataList.iterator();

            while (iterator.hasNext()) {
                Data data = (Data) iterator.next();
                String name = data.getType();
                // Types are de-duplicated by substring match on the joined text, e.g. video,
                // image, video gives "video,image".
                if (!TextUtils.isEmpty(name) && !names.toString().contains(name)) {
                    names.append(name).append(",");
                }
            }

            if (names.length() > 0) {
                names.deleteCharAt(names.length() - 1);
            }

            return names.toString();
        } else {
            return "";
        }
    }

    public final void startTransmit(Intent intent, SolletoDeviceHolder device) {
        SolletoDeviceHolder carDevice = CarFileShareManager.INSTANCE.getOrCreateCurrentDevice();
        // Only the current car device with the same BLE MAC is served. Any other device gets no
        // action.
        if (carDevice != null && Objects.equals(carDevice.getOplusDevice().getBleMac(), device.getOplusDevice().getBleMac())) {
            SolleToLog.logDebug("SolleToClient", "startTransmit " + device.getState() + carDevice.getState());
            // A car device marked TRANSITING while not actually transmitting gets the cancel
            // dialog instead of a new send.
            if (carDevice.getState() == OplusSolletoState.TRANSITING && !CarFileShareManager.isCarReceiving(carDevice)) {
                this.handler.sendMessage(this.handler.obtainMessage(30));
                this.reportSendCancel();
            } else {
                List fileList = new ArrayList();
                List uriList = new ArrayList();
                CopyOnWriteArrayList dataList = IntentUtils.getDataFromIntent(intent, this.getApplicationContext());
                if (dataList != null) {
                    for (Data data : (CopyOnWriteArrayList<Data>) dataList) {
                        // One zero-size item aborts the whole car send.
                        if (data.getSize() == 0L) {
                            SolleToApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SolleToApplication.getContext(), StringResources.cannot_send, Toast.LENGTH_LONG).show();
                                }
                            });
                            SolleToLog.logError("SolleToClient", "current task data size <= 0!");
                            return;
                        }

                        if (data.getUri() != null) {
                            uriList.add(data.getUri());
                        } else if (data.getPath() != null) {
                            fileList.add(data.getPath());
                        }
                    }
                }

                String dataTypes;
                String from;
                // URIs take precedence. Paths are sent only when no item has a URI, and items with
                // neither are skipped.
                if (!uriList.isEmpty()) {
                    dataTypes = this.joinDataNames(dataList);
                    from = IntentUtils.getStringExtraSafe(intent, "send_entrance");
                    CarFileShareManager.INSTANCE.startTransmitWithUri(uriList, dataTypes, from);
                    SolletoStatisticsHelper.reportDeviceInfo(carDevice, DeviceUtil.getVendor(carDevice));
                    SolleToLog.logDebug("SolleToClient", "send car fileUriPaths" + dataTypes + uriList.size() + ",from =" + from + (new Gson()).toJson(uriList));
                } else if (!fileList.isEmpty()) {
                    dataTypes = this.joinDataNames(dataList);
                    from = IntentUtils.getStringExtraSafe(intent, "send_entrance");
                    CarFileShareManager.INSTANCE.startTransmit(fileList, dataTypes, from);
                    SolletoStatisticsHelper.reportDeviceInfo(carDevice, DeviceUtil.getVendor(carDevice));
                    SolleToLog.logDebug("SolleToClient", "send car filePaths" + dataTypes + fileList.size() + ",from =" + from + (new Gson()).toJson(fileList));
                } else {
                    // Nothing sendable shows the cannot-send toast.
                    this.handler.sendEmptyMessage(8);
                }
            }
        }

    }

    public final boolean checkSendContent(SolletoDeviceHolder device, List dataList) {
        SolleToLog.logDebug("SolleToClient", "checkSendContent");
        SolletoDevice solletoDevice = null;
        if (device instanceof SolletoDevice) {
            solletoDevice = (SolletoDevice) device;
        }

        // Applies only to a single-item send to a device with a non-normal transfer speed and no
        // 5G support.
        if (solletoDevice != null && !DeviceUtil.isNormalCode(solletoDevice.getTransferSpeed()) && !DeviceUtil.isFiveGSupported(device) && dataList != null && !dataList.isEmpty() && dataList.size() == 1) {
            Data data = (Data) dataList.get(0);
            // An item without a path must have both a URI and a name, or the send is refused with
            // toast 10 or 8.
            if (TextUtils.isEmpty(data.getPath())) {
                if (data.getUri() == null) {
                    if (DeviceUtil.isCode801(solletoDevice.getTransferSpeed())) {
                        this.handler.sendEmptyMessage(10);
                    } else {
                        this.handler.sendEmptyMessage(8);
                    }

                    return false;
                }

                if (TextUtils.isEmpty(data.getName())) {
                    if (DeviceUtil.isCode801(solletoDevice.getTransferSpeed())) {
                        this.handler.sendEmptyMessage(10);
                    } else {
                        this.handler.sendEmptyMessage(8);
                    }

                    return false;
                }
            }
        }

        return true;
    }

    public final void prepareSendTask(CopyOnWriteArrayList dataList, final SolletoDeviceHolder target, final app.solleto.task.TransferTask task, int entrance, Intent intent) {
        int vender = DeviceUtil.getVendor(target);
        target.setState(OplusSolletoState.READY);
        DeviceManager.getInstance().notifyListeners();
        // iBeacon targets start their session marked cancelled.
        task.setCancelled(target instanceof SolletoDevice && ((SolletoDevice) target).isIBeacon());
        task.setTask(target);
        task.setDataList(dataList);
        task.setTransferMode(entrance);
        task.setTaskId(String.valueOf(IdGenerator.nextId()));
        boolean isSendByNfc = intent.getBooleanExtra("isSendByNfc", false);
        boolean isIosNfc = NfcIosManager.getInstance().isSuccessCode();
        // On the iOS NFC path the result code is reset to 0 instead of enabling acks, and the
        // connection is marked ready.
        if (!isIosNfc) {
            task.setAckEnabled(isSendByNfc);
        } else {
            NfcIosManager.getInstance().setResultCode(0);
        }

        task.setConnectionReady(isIosNfc);
        boolean isNeedConvert = DeviceUtil.isNormalCode(vender) && RomUpdateListManager.isHeifConvertSwitch(this.getApplicationContext()) && GalleryProviderUtils.isCompatibilityToggleEnabled(this.getApplicationContext(), false) && GalleryProviderUtils.isHeifConvertEnabled(this.getApplicationContext(), false);
        SolleToLog.logDebug("SolleToClient", "isNeedConvert: " + isNeedConvert);
        task.setAckReceived(isNeedConvert);
        // Thumbnails are prepared off the calling thread.
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                DocThumbnailUtil.prepareTaskThumbnail(task);
            }
        });
    }

    /**
     * Scanning stops on the handler thread, and clients are told the switch is off.
     * solletoSwitchedOn is left set.
     */
    public final void sendOff() {
        SolleToLog.logDebug("SolleToClient", "sendOff!");
        this.handler.sendEmptyMessage(2);
        notifyCallbacks(false);
    }

    public final void startScan() {
        // Does nothing while a permission prompt is still needed.
        if (!SecurityUtils.needsPermissionPrompt(this, true, false)) {
            DeviceManager.getInstance().clearDevices();
            this.isScanState = true;
            this.handler.sendEmptyMessage(1);
            // While paused, the application's watcher is started as well.
            if (paused) {
                ((SolleToApplication) this.getApplication()).startWatch();
            }

            notifyCallbacks(true);
        }
    }

    /**
     * Despite the name, this resets receive devices, clears paused, drops any pending stop, and
     * posts message 1, which starts scanning.
     */
    public final void stopScan() {
        DeviceManager.getInstance().resetAllReceiveDevices();
        DeviceManager.getInstance().startRefreshTimer();
        paused = false;
        if (this.handler.hasMessages(2)) {
            this.handler.removeMessages(2);
        }

        this.handler.sendEmptyMessage(1);
    }

    public final synchronized void switchOnSolleto() {
        SolleToLog.logDebug("SolleToClient", "switchOnSolleto");
        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_send_on");
        WifiUtils.checkWifiApState();
        // Bluetooth is enabled only once permission is granted.
        if (this.isPermissionGranted() && !BluetoothHelper.getInstance().isBluetoothEnabled()) {
            BluetoothHelper.getInstance().enableBluetooth();
        }

        if (!SecurityUtils.syncSolletoState(SolleToApplication.getContext())) {
            FileUtils.sendEnabledBroadcast(this, true);
        }

        // solletoSwitchedOn makes onDestroy release the accessory manager.
        AccessoryManager.getInstance().addTaskRunOverListener(this.taskRunOverListener);
        this.solletoSwitchedOn = true;
        this.stopScan();
        DirectShareServer.getInstance().onSwitchStateOn();
    }

    public final void notifyCallbacks(boolean isOpen) {
        synchronized (this.callbacks) {
            // The lock is held while every client is called, and a failure in one client does not
            // skip the rest.
            for (int i = 0; i < this.callbacks.size(); ++i) {
                try {
                    DeviceCallbackDispatcher callback = (DeviceCallbackDispatcher) this.callbacks.valueAt(i);
                    if (callback != null) {
                        callback.notifySwitchChanged(isOpen);
                    }
                } catch (Exception e) {
                    SolleToLog.logError("SolleToClient", e.toString());
                }
            }

        }
    }

    public final void registerReceivers(Context context) {
        IntentFilter intentFilter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        // The permission argument limits delivery to senders holding it.
        context.registerReceiver(this.stateReceiver, intentFilter, "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
        IntentFilter permissionFilter = new IntentFilter("oplus.intent.action.PERMISSION_CANCEL");
        permissionFilter.addAction("oplus.intent.action.PERMISSION_OK");
        SolletoBroadcastManager.getInstance(context).registerReceiver(this.permissionReceiver, permissionFilter);
    }

    public final void unregisterReceivers(Context context) {
        // unregisterReceiver throws if the receiver is not registered, so a failure here must not
        // stop the local receiver from being removed below.
        try {
            context.unregisterReceiver(this.stateReceiver);
        } catch (Exception e) {
            SolleToLog.logError("SolleToClient", e.toString());
        }

        SolletoBroadcastManager.getInstance(context).unregisterReceiver(this.permissionReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        SolleToLog.logDebug("SolleToClient", "Solleto Client onBind");
        if (intent != null) {
            // -1 is passed when the extra is absent.
            int bindFrom = intent.getIntExtra("bind_from", -1);
            DirectShareServer.getInstance().bindFromHere(bindFrom);
        }

        if (VersionUtils.isSupportedOnDevice()) {
            this.binder = new ISolletoService.Stub.StubR(this.serviceStub);
        } else {
            this.binder = new ISolletoService.Stub.StubQ(this.serviceStub);
        }

        return this.binder;
    }

    @Override
    public void onCreate() {
        SolleToLog.logDebug("SolleToClient", "onCreate");
        this.broadcastClientState(this.getApplicationContext(), 1);
        this.handlerThread = new HandlerThread("Share_Client");
        // The thread must be started before getLooper() can return its looper for the handler.
        this.handlerThread.start();
        this.handler = new ClientHandler(this, this.handlerThread.getLooper());
        if (!DeviceUtil.isExpVersion() && !DeviceUtil.isTablet()) {
            // Keyed by this.hashCode(), and registered under the same version and tablet condition
            // as the unregister in onDestroy, so the two stay paired.
            CarFileShareManager.registerCarDeviceChangedListener(this.hashCode());
        }

        DeviceManager.getInstance().addListener(this.taskListListener);
        Context context = this.getApplicationContext();
        if (this.isPermissionGranted()) {
            AccessoryManager.getInstance().addTaskRunOverListener(this.taskRunOverListener);
            this.solletoSwitchedOn = true;
        }

        this.registerReceivers(context);
        paused = false;
        // First run after 1 s, then every 3,600,000 ms (one hour) until onDestroy cancels the
        // timer.
        this.updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                SecurityUtils.addStageProtectInfo(SolleToApplication.getContext());
            }
        }, 1000L, 3600000L);
        TaskManager.Companion.getInstance().setClientCreated(true);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        SolleToLog.logDebug("SolleToClient", "onDestroy");
        // Clearing receiverRegistered lets registerHeifReceiver register again if called later.
        if (this.localReceiver != null) {
            SolleToLog.logDebug("SolleToClient", "unregisterReceiver localReceiver");
            this.receiverRegistered = false;
            SolletoBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(this.localReceiver);
            this.localReceiver = null;
        }

        if (!DeviceUtil.isExpVersion() && !DeviceUtil.isTablet()) {
            CarFileShareManager.unRegisterOnlyCarDeviceChangedListener(this.hashCode());
        }

        this.updateTimer.cancel();
        this.broadcastClientState(this.getApplicationContext(), 0);
        this.unregisterReceivers(this.getApplicationContext());
        // The stop message is posted before quitSafely below. quitSafely still runs messages
        // already queued, so scanning is stopped on the handler thread before it exits.
        this.handler.sendEmptyMessage(2);
        TaskManager.Companion.getInstance().setClientCreated(false);
        DeviceManager.getInstance().removeListener(this.taskListListener);

        if (this.solletoSwitchedOn) {
            AccessoryManager.getInstance().release();
        }

        ((SolleToApplication) this.getApplication()).startManager();
        // paused is static and outlives this instance, so it is reset here for the next service
        // instance.
        this.isScanState = false;
        paused = false;
        this.binder = null;
        this.handlerThread.quitSafely();
        SauManager.getInstance().dismissDialog();
        DeviceManager.getInstance().scheduleCancel();
        super.onDestroy();
    }

    public final void reportSendCancel() {
        Map params = new HashMap<>();
        params.put("solleto_send_cancel_mode", String.valueOf(0));
        SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_send_cancel", params);
    }

    public final void broadcastClientState(Context context, int state) {
        Intent intent = new Intent("coloros.intent.action.SOLLETO_CLIENT_STATE");
        intent.putExtra("solleto_client_state", state);
        context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        this.binder = null;
        // Any failure while turning Wi-Fi off is ignored so unbinding still completes.
        if (DirectShareServer.isRestorable()) {
            try {
                // Switch Wi-Fi back off if scan() had to turn it on
                if (!this.lowLatencyScan && !TaskManager.Companion.getInstance().hasTasks() && !WifiUtils.isWifiConnected()) {
                    WifiUtils.setWifiEnabled(false);
                }
            } catch (Exception e) {
            }
        }

        return super.onUnbind(intent);
    }

    public class ClientHandler extends StaticHandler {
        public ClientHandler(SolleToClient client, Looper looper) {
            super(client, looper);
        }

        @Override
        public void onMessage(Message msg, Object object) {
            this.handleClientMessage(msg, (SolleToClient) object);
        }

        public void handleClientMessage(Message msg, SolleToClient client) {
            switch (msg.what) {
                case 1:
                    SolleToLog.logDebug("SolleToClient", "handleMessage.SCAN_SERVER_CODE");
                    // While tasks are queued, the maintained low mode is kept so scanning does not
                    // run low-latency alongside a transfer.
                    if (TaskManager.Companion.getInstance().hasTasks()) {
                        BleAdvertiserScanner.getInstance().enableMaintainLowMode();
                        BleAdvertiserScanner.getInstance().startScan(1);
                        BleAdvertiserScanner.getInstance().updateScanMode(3);
                        SolleToLog.logDebug("SolleToClient", "Task queue is not empty. Don't scan low-latency.");
                    } else {
                        BleAdvertiserScanner.getInstance().disableMaintainLowMode();
                        BleAdvertiserScanner.getInstance().startScan(1);
                        BleAdvertiserScanner.getInstance().updateScanMode(1);
                    }

                    DcpManager.getInstance().startDiscovery();
                    DcpManager.getInstance().registerIBeaconCallback(IBeaconDeviceManager.gattServerCallback);
                    DcpManager.getInstance().startIBeacon();
                    isScanState = true;
                    break;
                // Stops BLE scan, discovery and iBeacon, and drops iBeacon devices. isScanState is
                // cleared only here.
                case 2:
                    SolleToLog.logDebug("SolleToClient", "handleMessage.STOP_SCAN_SERVER_CODE");
                    BleAdvertiserScanner.getInstance().stopBleScan(1);
                    DcpManager.getInstance().stopDiscovery();
                    DcpManager.getInstance().unregisterIBeaconCallback();
                    DcpManager.getInstance().stopIBeacon();
                    DeviceManager.getInstance().clearIBeaconDevices();
                    IBeaconDeviceManager.clearDevices();
                    isScanState = false;
                    break;
                case 3:
                    long currentTime = System.currentTimeMillis();
                    // Ignore repeated stop requests within 250 ms
                    if (currentTime - lastStopTime < 250L) {
                        SolleToLog.logDebug("SolleToClient", "handleMessage.STOP_TRANSFER_TASK_CODE debounced");
                    } else {
                        // Only accepted requests move the window. Requests at 0, 200 and 300 ms
                        // show the dialog at 0 and 300 ms.
                        lastStopTime = currentTime;
                        SolletoDeviceHolder device = (SolletoDeviceHolder) msg.obj;
                        SendDialogKt.showSendCancelOneDialog(SolleToApplication.getContext(), device);
                    }
                    break;
                case 7:
                    Toast.makeText(getApplicationContext(), getText(StringResources.receiving_cannot_send), Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    Toast.makeText(getApplicationContext(), getText(StringResources.sender_cannot_send_content), Toast.LENGTH_SHORT).show();
                    break;
                case 9:
                    Toast.makeText(getApplicationContext(), getText(StringResources.sender_notsupport_send), Toast.LENGTH_SHORT).show();
                    break;
                case 10:
                    Toast.makeText(getApplicationContext(), getText(StringResources.ios_share_remind_format), Toast.LENGTH_SHORT).show();
                    break;
                case 30:
                    SolleToLog.logDebug("SolleToClient", "handleMessage.STOP_TRANSFER_CAR_TASK_CODE");
                    SendDialogKt.showCarSendCancelDialog(SolleToApplication.getContext());
                    break;
                default:
                    break;
            }

        }
    }
}
