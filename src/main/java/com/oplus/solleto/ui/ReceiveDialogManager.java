package com.oplus.solleto.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.share.BleGlobalManager;
import app.share.SolleToLog;
import app.message.MessageFactory;
import app.message.MessageManager;
import app.util.JsonUtils;
import app.timeout.DeviceManager;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.mov.file.ReceiveCommonDialogActivity;
import com.oplus.solleto.nfc.NfcTransferManager;

import http.HttpClientHolder;

import notification.ReceiveNotificationManager;

import java.lang.ref.WeakReference;

/**
 * Receive dialog manager.
 */
public class ReceiveDialogManager {
    /**
     * Volatile, so a thread that skips the lock in getInstance sees a fully built instance.
     */
    public static volatile ReceiveDialogManager instance;
    // UI线程的Handler
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each task field holds the pending timeout of its kind, or null when none is posted. A task
     * clears its own field when it runs.
     */
    public ReceiveTimeoutTask receiveTimeoutTask = null;
    public ReceiveCommonTimeoutTask commonTimeoutTask = null;

    public static ReceiveDialogManager getInstance() {
        if (instance == null) {
            synchronized (ReceiveDialogManager.class) {
                if (instance == null) {
                    instance = new ReceiveDialogManager();
                }
            }
        }
        return instance;
    }


    /**
     * Cancel task.
     *
     * @param type the type
     */
    public void cancelTask(int type) {
        // Type 0 cancels the receive timeout and type 1 the common timeout. Any other value, or a
        // task that is already gone, does nothing.
        if (type == 0 && receiveTimeoutTask != null) {
            handler.removeCallbacks(receiveTimeoutTask);
            receiveTimeoutTask = null;
        }
        if (type == 1 && commonTimeoutTask != null) {
            handler.removeCallbacks(commonTimeoutTask);
            commonTimeoutTask = null;
        }
    }

    /**
     * Gets common timeout task.
     *
     * @return the common timeout task
     */
    public ReceiveCommonTimeoutTask getCommonTimeoutTask() {
        return commonTimeoutTask;
    }

    /**
     * Gets handler.
     *
     * @return the handler
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Gets receive timeout task.
     *
     * @return the receive timeout task
     */
    public ReceiveTimeoutTask getReceiveTimeoutTask() {
        return receiveTimeoutTask;
    }

    /**
     * Sets common timeout task.
     *
     * @param commonTimeoutTask the common timeout task
     */
    public void setCommonTimeoutTask(ReceiveCommonTimeoutTask commonTimeoutTask) {
        this.commonTimeoutTask = commonTimeoutTask;
    }

    /**
     * Sets receive timeout task.
     *
     * @param receiveTimeoutTask the receive timeout task
     */
    public void setReceiveTimeoutTask(ReceiveTimeoutTask receiveTimeoutTask) {
        this.receiveTimeoutTask = receiveTimeoutTask;
    }

    /**
     * The type Receive timeout task.
     */
    public static class ReceiveTimeoutTask implements Runnable {

        /**
         * Weak references, so a posted timeout does not keep a closed activity or dialog in
         * memory.
         */
        public WeakReference activityRef;
        public WeakReference dialogRef;
        public String mSender;
        public int mDataNum;
        public String mDataName;

        /**
         * Instantiates a new Receive timeout task.
         *
         * @param activity receiveDialogActivity
         * @param dialog   dialog
         * @param sender   sender
         * @param dataName dataName
         * @param dataNum  dataNum
         */
        public ReceiveTimeoutTask(ReceiveDialogActivity activity, Dialog dialog, String sender, String dataName, int dataNum) {
            activityRef = new WeakReference(activity);
            dialogRef = new WeakReference(dialog);
            mSender = sender;
            this.mDataName = dataName;
            this.mDataNum = dataNum;
        }

        @Override
        public void run() {
            // An empty data name with a count of -1 marks the BLE ack stage. The timeout is
            // answered with a "time" ack, sent over ExtraStatus while it is receiving and
            // otherwise over the BLE server if one exists. Any other case sends command 4 through
            // MessageManager.
            if (TextUtils.isEmpty(mDataName) && mDataNum == -1) {
                if (NfcTransferManager.getInstance().isReceiving()) {
                    NfcTransferManager.getInstance().sendAckResult("time");
                } else if (BleGlobalManager.getInstance().getBleServer() != null) {
                    BleGlobalManager.getInstance().getBleServer().handleAck("time");
                }
                ReceiveDialogActivity.setBleAckDialogShowing(false);
            } else {
                MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(4, "TEST"));
            }
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_TIMEOUT);
            // Dismisses only a showing dialog whose activity is neither finishing nor destroyed,
            // because dismissing after the activity's window is gone can throw.
            if (this.dialogRef.get() != null && ((Dialog) this.dialogRef.get()).isShowing()
                    && this.activityRef.get() != null && !((ReceiveDialogActivity) this.activityRef.get()).isFinishing()
                    && !((ReceiveDialogActivity) this.activityRef.get()).isDestroyed()) {
                (((Dialog) this.dialogRef.get())).dismiss();
            }
            SolleToLog.logDebug("ReceiveDialogManager", "mDataName:" + this.mDataName + "\t mDataNum:" + mDataNum + "\tmSender:" + mSender);
            ReceiveNotificationManager.getInstance().cancelNotification();
            // The activity is finished even when the dialog was not dismissed.
            if (this.activityRef.get() != null) {
                ((ReceiveDialogActivity) this.activityRef.get()).finish();
            }
            ReceiveDialogManager.getInstance().setReceiveTimeoutTask(null);
        }
    }

    /**
     * The type Receive common timeout task.
     */
    public static class ReceiveCommonTimeoutTask implements Runnable {
        public WeakReference activityRef;
        public WeakReference dialogRef;
        public String mSender;
        public int mDataNum;
        public String mDataName;

        /**
         * Instantiates a new Receive common timeout task.
         *
         * @param activity the activity
         * @param dialog   the dialog
         * @param sender   the sender
         * @param dataName the data name
         * @param dataNum  the data num
         */
        public ReceiveCommonTimeoutTask(ReceiveCommonDialogActivity activity, Dialog dialog, String sender, String dataName, int dataNum) {
            activityRef = new WeakReference(activity);
            dialogRef = new WeakReference(dialog);
            mSender = sender;
            this.mDataName = dataName;
            this.mDataNum = dataNum;
        }

        @Override
        public void run() {
            // Reports the timeout for the current transfer id as a status action with code 3 and
            // reason "timeout".
            app.transfer2.MessageManager.getInstance().sendMessage(app.transfer2.MessageFactory.createAction(0, "status",
                    JsonUtils.createStatusWithReasonJson(HttpClientHolder.getInstance().getId(), 3, "timeout")));
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_TIMEOUT);
            // Same dismiss guard as in ReceiveTimeoutTask.
            if (this.dialogRef.get() != null && ((Dialog) this.dialogRef.get()).isShowing()
                    && this.activityRef.get() != null && !((ReceiveCommonDialogActivity) this.activityRef.get()).isFinishing()
                    && !((ReceiveCommonDialogActivity) this.activityRef.get()).isDestroyed()) {
                (((Dialog) this.dialogRef.get())).dismiss();
            }
            SolleToLog.logDebug("ReceiveDialogManager", "mDataName:" + this.mDataName + "\t mDataNum:" + mDataNum + "\tmSender:" + mSender);
            ReceiveNotificationManager.getInstance().cancelNotification();
            if (this.activityRef.get() != null) {
                ((ReceiveCommonDialogActivity) this.activityRef.get()).finish();
            }
            ReceiveDialogManager.getInstance().setCommonTimeoutTask(null);
        }
    }
}
