/*
 * Runs the share engine for as long as this service exists: onCreate builds SolleToServiceUtils
 * and starts it before any client can bind, and onDestroy stops it. sendData and cancel both look
 * up the device through findDevice, first under the formatted MAC and then under the raw id. When
 * no device is found, sendData still sends to a new holder that carries only the formatted MAC,
 * while cancel gives up. Cancelling takes one of two paths: the two fixed MAC strings go to
 * MacTransferManager, and any other device gets its cancel time recorded on its task before
 * TaskManager cancels the send.
 */
package com.oplus.solleto;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.coloros.solleto.ITransferService;
import com.coloros.solleto.TransferCallback;
import com.oplus.solleto.nfc.SuperTouchManager;
import com.oplus.solleto.utils.SolleToServiceUtils;

import java.util.ArrayList;
import java.util.List;

import app.share.DeviceUtil;
import app.share.FormatUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.solleto.device.SolletoDeviceHolder;
import app.task.TaskManager;
import app.task2.TransferTask;
import app.timeout.DeviceManager;
import app.transfer.DownloadExecutor;
import app.transfer.MacTransferManager;

/**
 * The transfer service other apps bind (ITransferService). A client registers a TransferCallback
 * under its package and hears the program's reports through SolleToGlobalUtils; it sends through
 * the share service (SolleToClient, bound while this service lives) to the device named by the
 * intent's "deviceId", and cancels a device's send as the send dialog does.
 */
public class TransferService extends Service {
    private static final String TAG = "TransferService";

    /**
     * Set in onCreate, which the platform runs before onBind, so the binder methods use it without
     * a null check.
     */
    private SolleToServiceUtils shareService;

    private final ITransferService.Stub binder = new ITransferService.Stub() {
        @Override
        public void registerCallback(TransferCallback callback) {
            // The calling UID is read inside the binder call, so the callback is filed under the
            // remote client's package, not under anything the client passes in.
            SolleToGlobalUtils.getInstance().registerCallback(callback,
                    getPackageManager().getNameForUid(Binder.getCallingUid()));
        }

        @Override
        public void unregisterCallback(TransferCallback callback) {
            SolleToGlobalUtils.getInstance().unregisterCallback(callback);
        }

        @Override
        public void sendData(Intent intent) {
            // A null intent and a missing extra both end at the empty check below.
            String deviceId = intent != null ? intent.getStringExtra("deviceId") : null;
            SolleToLog.logDebug(TAG, "sendData " + deviceId);
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            SolletoDeviceHolder target = findDevice(deviceId);
            // Sending goes ahead for a device the manager does not know, addressed only by its
            // formatted MAC.
            if (target == null) {
                target = new SolletoDeviceHolder();
                target.setBleMac(FormatUtils.formatMacAddress(deviceId));
            }
            shareService.sendData(intent, target.getOplusDevice());
        }

        @Override
        public void cancel(String deviceId) {
            SolleToLog.logDebug(TAG, "cancel " + deviceId);
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            SolletoDeviceHolder target = findDevice(deviceId);
            if (target == null) {
                return;
            }
            // These two fixed MAC values route the cancel to MacTransferManager, which takes no
            // device, and skip the task path below.
            if ("mac_device_mac".equals(target.getBleMac()) || "pc_device_mac".equals(target.getBleMac())) {
                MacTransferManager.INSTANCE.cancelTask();
                return;
            }
            // The task is looked up before cancelSendTask runs, and its id goes with the cancel
            // time; when no task is found, the id sent is null.
            TransferTask task = TaskManager.Companion.getInstance().findTaskByDevice(target);
            TaskManager.Companion.getInstance().notifyTaskUpdate("solleto_cancel_task_time",
                    DeviceUtil.longToString(System.currentTimeMillis()), task != null ? task.getTaskId() : null);
            TaskManager.Companion.getInstance().cancelSendTask(target);
        }

        @Override
        public String downloadFile(List<String> pcFilePaths) {
            // The client's list is copied into a new ArrayList before the executor gets it, and
            // the executor's string goes back to the client unchanged.
            return DownloadExecutor.INSTANCE.executeDownload(new ArrayList<>(pcFilePaths));
        }

        @Override
        public int getConnectionType() {
            return MacTransferManager.INSTANCE.getConnectionType();
        }

        @Override
        public boolean getTransferStatus() {
            return SolleToGlobalUtils.getInstance().isRunning();
        }

        @Override
        public void notifyBtConnected(String deviceId, boolean connected) {
            SolleToLog.logDebug(TAG, "notifyBtConnected " + connected);
            // Only the flag is stored, in the global state that every registered client shares.
            SolleToGlobalUtils.getInstance().setConnected(connected);
        }

        @Override
        public void notifyTaskFail(boolean fail) {
            SolleToLog.logDebug(TAG, "notifyTaskFail " + fail);
            // A false value is only logged; only a true one reaches SuperTouchManager, and the
            // same holds in notifyTaskStart.
            if (fail) {
                SuperTouchManager.getInstance().notifyTaskFail();
            }
        }

        @Override
        public void notifyTaskStart(boolean start) {
            SolleToLog.logDebug(TAG, "notifyTaskStart " + start);
            if (start) {
                SuperTouchManager.getInstance().startServer();
            }
        }

        @Override
        public void notifyUserAckResult(int result, boolean accepted) {
            SolleToLog.logDebug(TAG, "notifyUserAckResult " + result + " " + accepted);
        }

        @Override
        public void pauseSeedlingCard() {
            SolleToLog.logDebug(TAG, "pauseSeedlingCard");
        }

        @Override
        public void resumeSeedlingCard() {
            SolleToLog.logDebug(TAG, "resumeSeedlingCard");
        }
    };

    /** The device under the MAC form of the id, or under the id itself. */
    private static SolletoDeviceHolder findDevice(String deviceId) {
        // The formatted MAC is tried first because most devices are kept under that form of their
        // address.
        SolletoDeviceHolder target = DeviceManager.getInstance().getDevice(FormatUtils.formatMacAddress(deviceId));
        if (target == null) {
            // Another vendor's phone is kept under the id of its advertisement, as apps are told it.
            target = DeviceManager.getInstance().getDevice(deviceId);
        }
        return target;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        shareService = new SolleToServiceUtils(this, null);
        // The engine is started here so that every binder call after bind finds the share service
        // running.
        shareService.initShareEngine();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The share service is stopped before the superclass teardown runs.
        shareService.stop();
        super.onDestroy();
    }
}
