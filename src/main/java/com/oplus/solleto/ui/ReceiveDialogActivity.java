package com.oplus.solleto.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar;
import com.oplus.solleto.IdResources;
import com.oplus.solleto.LayoutIds;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.StringIds;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.nfc.NfcTransferManager;
import com.oplus.solleto.seeding.ConfirmSeedlingCard;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.transfer.handler.HandlerManager;
import com.oplus.solleto.transfer.history.History;

import app.resource.CoreViewIds;
import app.resource.DialogStyleIds;
import app.share.BitmapUtils;
import app.share.BleGlobalManager;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.IntentUtils;
import app.share.OSdkUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.SettingUtils;
import app.share.StorageEnvironment;
import app.share.TaskInfoCollector;
import app.share.VersionUtils;
import app.share.DeviceUtil;
import app.stats.TaskStatsCollector;
import app.message.MessageFactory;
import app.message.MessageManager;
import app.solleto.device.SolletoStateUtils;
import app.timeout.DeviceManager;
import app.timeout.SolletoStateListener;
import app.timeout.WakeLockManager;
import notification.ReceiveNotificationManager;
import ble.AdvertiseFlags;
import r2.AlertDialogBuilder;

/**
 * Single activity that hosts every receive-side dialog. The key_receive_state extra picks the
 * dialog, and the launch helpers below build the matching intents with FLAG_ACTIVITY_NEW_TASK so
 * non-activity contexts can start it.
 */
@SuppressLint("ScreencaptureDetector")
@TargetApi(29)
public class ReceiveDialogActivity extends BaseDialogActivity {
    /**
     * How long an ack dialog waits for the user, in milliseconds (20 s).
     */
    private static final long ACK_DIALOG_TIMEOUT = 20000;
    private static final String TAG = "ReceiveDialogActivity";
    /**
     * Static so the launch helpers and later instances share it. Set by the BLE ack dialog and
     * cleared on reject, on failure, on the space warning, and in modes 0 and 1.
     */
    public static boolean bleAckDialogShowing;
    public Dialog dialog;
    /**
     * The key_receive_state value being shown. 0 is the P2P ack, 1 progress, 2 done, 3 ack
     * timeout, 4 failed, 5 no space, 6 close, 7 open history, 8 BLE ack and 9 the cancel prompt.
     */
    public int displayMode;
    public Enum localState;
    public SolletoStateListener stateListener;
    public Handler handler;
    public ReceiveDialogManager transferManager = ReceiveDialogManager.getInstance();
    public ReceiveDialogManager.ReceiveTimeoutTask timeoutTask;
    public AlertDialog progressDialog;
    public ReceiveDialogActivity hostActivity;
    public String dataName;
    public int dataNum;
    public String dataSize;
    public String senderName;
    public String mimeType;
    public String thumbnailUri;
    public Intent intent;
    public boolean flagO = false;
    public boolean failedShown = false;
    public int receivePercent = 0;
    public boolean awaitingTransfer = false;
    public boolean viewPending = false;
    public COUIHorizontalProgressBar progressBar;
    public boolean senderIsIos = false;
    public String senderSubName;

    public static Intent createAckIntent(Context context, String dataName, int dataNum, String dataSize, String mimeType, String senderName, String thumbnailUri) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_data_name", dataName);
        intent.putExtra("key_data_num", dataNum);
        intent.putExtra("key_data_size", dataSize);
        intent.putExtra("key_sender_name", senderName);
        intent.putExtra("key_data_thumbnail", thumbnailUri);
        // State 0 opens the P2P ack prompt with name, count, size and thumbnail.
        intent.putExtra("key_receive_state", 0);
        intent.putExtra("key_mime_type", mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createBleAckIntent(Context context, String senderName) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        // State 8 opens the BLE ack prompt. It has no data name, so the count defaults to 0.
        intent.putExtra("key_receive_state", 8);
        intent.putExtra("key_sender_name", senderName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createBleAckFullIntent(Context context, String senderName, String mimeType, int dataNum, boolean senderIsIos) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 8);
        intent.putExtra("key_sender_name", senderName);
        intent.putExtra("key_mime_type", mimeType);
        intent.putExtra("key_data_num", dataNum);
        intent.putExtra("key_sender_is_ios", senderIsIos);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createCompletedIntent(Context context, String mimeType) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 2);
        intent.putExtra("key_mime_type", mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createFailedIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createProcessIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 1);
        // The progress dialog opens at 0%. The state listener moves it forward from there.
        intent.putExtra("key_receive_percent", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createSpaceNotEnoughIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 5);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean isBleAckDialogShowing() {
        return bleAckDialogShowing;
    }

    private void finishOnBackAck() {
        SolleToLog.logDebug(TAG, "onBackInvoked");
        finish();
    }

    private void finishOnBackFailed() {
        SolleToLog.logDebug(TAG, "onBackInvoked");
        finish();
    }

    private void refreshProgressOnBack() {
        SolleToLog.logDebug(TAG, "onBackInvoked");
        // The progress dialog is replaced by the cancel prompt; the activity stays open.
        this.dialog.dismiss();
        this.dialog = showCancelDialog(this.hostActivity);
    }

    private void finishOnBackTimeout() {
        SolleToLog.logDebug(TAG, "onBackInvoked");
        finish();
    }

    private void finishOnBackViewed() {
        SolleToLog.logDebug(TAG, "onBackInvoked");
        this.viewPending = false;
        finish();
    }

    private void cancelCancelDialogOnBack() {
        // Leaving the cancel prompt rebuilds progress from receivePercent, which the state
        // listener keeps current.
        this.dialog.dismiss();
        SolleToLog.logDebug(TAG, "showReceiverCancelDialog onClick keyback");
        AlertDialog progressDialog = showProgressDialog(this.hostActivity, this.receivePercent);
        this.progressDialog = progressDialog;
        this.dialog = progressDialog;
    }

    private void finishOnBackSpace() {
        SolleToLog.logDebug(TAG, "onBackInvoked");
        finish();
    }

    public static void setBleAckDialogShowing(boolean flag) {
        bleAckDialogShowing = flag;
        SolleToLog.logDebug(TAG, "setReceiveBleAckDialogFlag " + bleAckDialogShowing);
    }

    public static void startAckActivity(Context context, String dataName, int dataNum, String dataSize, String mimeType, String senderName, String thumbnailUri) {
        SolleToLog.logDebug(TAG, "startReceiveAckActivity");
        Intent intent = createAckIntent(context, dataName, dataNum, dataSize, mimeType, senderName, thumbnailUri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError(TAG, e.toString());
        }
    }

    public static void startBleAckActivity(Context context, String senderName) {
        SolleToLog.logDebug(TAG, "startReceiveBleAckActivity");
        try {
            context.startActivity(createBleAckIntent(context, senderName));
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError(TAG, e.toString());
        }
    }

    public static void startBleAckFullActivity(Context context, String senderName, String mimeType, int dataNum, boolean senderIsIos) {
        SolleToLog.logDebug(TAG, "startReceiveBleAckActivity, sender = " + FileUtils.maskText(senderName));
        try {
            context.startActivity(createBleAckFullIntent(context, senderName, mimeType, dataNum, senderIsIos));
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError(TAG, e.toString());
        }
    }

    public static void startCompletedActivity(Context context, String mimeType) {
        SolleToLog.logDebug(TAG, "startReceiveCompletedActivity");
        Intent intent = createCompletedIntent(context, mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError(TAG, e.toString());
            // If the dialog cannot be started, the notification is removed so it is not left
            // behind.
            ReceiveNotificationManager.getInstance().cancelNotification();
        }
    }

    public static void startFailedActivity(Context context) {
        // While the seedling card is showing, the failed dialog is not launched.
        if (SolleToSeedlingManager.seedlingSupport.isCardShowing()) {
            return;
        }
        SolleToLog.logDebug(TAG, "startReceiveFailedActivity");
        Intent intent = createFailedIntent(context);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError(TAG, e.toString());
        }
    }

    public static void startProcessActivity(Context context) {
        SolleToLog.logDebug(TAG, "startReceiveProcessActivity");
        Intent intent = createProcessIntent(context);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError(TAG, e.toString());
        }
    }

    public static void startSpaceNotEnoughActivity(Context context) {
        SolleToLog.logDebug(TAG, "startReceiveSpaceNotEnoughActivity");
        // A space warning ends any BLE ack, so the static flag is cleared before launching.
        bleAckDialogShowing = false;
        Intent intent = createSpaceNotEnoughIntent(context);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError(TAG, e.toString());
        }
    }

    /**
     * Unlike createProcessIntent, this carries the live percent, so a tap on the progress
     * notification reopens at that value.
     */
    public final Intent createProgressIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 1);
        intent.putExtra("key_receive_percent", this.receivePercent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Handles an accept or reject tapped on the ack notification. The pending timeout is cancelled
     * and the notification removed first, whatever the action.
     */
    public final void handleAcceptType(int acceptType, Intent intent) {
        resetDialogState();
        ReceiveNotificationManager.getInstance().cancelNotification();
        // Action 10 accepts and 11 rejects. Accept type 1 is the BLE ack and 3 the P2P ack,
        // matching the ids passed to showReceiveAckNotification. Any other combination does
        // nothing but collapse the panels.
        int actionType = IntentUtils.getIntExtraSafe(intent, "key_action_type", 0);
        if (10 == actionType) {
            if (acceptType == 1) {
                sendBleAccept();
            } else if (acceptType == 3) {
                acceptTransfer(IntentUtils.getStringExtraSafe(intent, "key_mime_type"));
            }
        } else if (11 == actionType) {
            if (acceptType == 1) {
                sendBleReject();
            } else if (acceptType == 3) {
                rejectTransfer();
            }
        }
        OSdkUtils.collapsePanels();
    }

    public final void dismissDialog() {
        Dialog dialog;
        // Nothing is nulled when the dialog is not showing, so a hidden dialog reference is kept.
        if (this.dialog != null && (dialog = this.dialog) != null && dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Central dispatcher: reads the launch extras into fields, then builds the dialog for
     * key_receive_state. A missing state (-1) or any unknown value falls back to the local device
     * state. A null intent keeps the previous fields but still redraws from displayMode.
     */
    public final void handleIntent(Intent intent) {
        this.awaitingTransfer = false;
        if (intent != null) {
            this.intent = intent;
            String dataName = IntentUtils.getStringExtraSafe(intent, "key_data_name");
            String senderName = IntentUtils.getStringExtraSafe(intent, "key_sender_name");
            this.senderIsIos = IntentUtils.getBooleanExtraSafe(intent, "key_sender_is_ios", false);
            this.senderSubName = IntentUtils.getStringExtraSafe(intent, "key_sender_sub_name");
            // A data name marks a P2P ack intent and overwrites all its fields. A sender-only
            // intent (BLE ack) updates just sender and count. When both are empty, the earlier
            // values are kept.
            if (!TextUtils.isEmpty(dataName)) {
                this.dataName = dataName;
                this.dataNum = IntentUtils.getIntExtraSafe(intent, "key_data_num", 0);
                this.dataSize = IntentUtils.getStringExtraSafe(intent, "key_data_size");
                this.senderName = senderName;
                this.thumbnailUri = IntentUtils.getStringExtraSafe(intent, "key_data_thumbnail");
            } else if (!TextUtils.isEmpty(senderName)) {
                this.senderName = senderName;
                this.dataNum = IntentUtils.getIntExtraSafe(intent, "key_data_num", 0);
            }
            String mimeType = IntentUtils.getStringExtraSafe(intent, "key_mime_type");
            // An empty MIME type in a later intent (progress, failed) does not erase the one from
            // the ack.
            if (!TextUtils.isEmpty(mimeType)) {
                this.mimeType = mimeType;
            }
            this.receivePercent = IntentUtils.getIntExtraSafe(intent, "key_receive_percent", 0);
            this.displayMode = IntentUtils.getIntExtraSafe(intent, "key_receive_state", -1);
            boolean isClick = IntentUtils.getBooleanExtraSafe(intent, "key_notification", false);
            if (isClick) {
                int acceptType = IntentUtils.getIntExtraSafe(intent, "key_accept_type", 0);
                if (acceptType != 0) {
                    dismissDialog();
                    handleAcceptType(acceptType, intent);
                    intent.removeExtra("key_notification");
                } else {
                    SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_click_notification");
                    // A notification tap without an accept action fills in the count only when
                    // none is known yet.
                    if (this.dataNum == 0) {
                        this.dataNum = IntentUtils.getIntExtraSafe(intent, "key_data_num", 0);
                    }
                }
            }
        }
        // A failure dialog stays up when a late progress intent (mode 1) arrives. Every other
        // combination drops the current dialog before the new mode builds its own.
        if (!this.failedShown || 1 != this.displayMode) {
            dismissDialog();
        }
        // Set only by acceptTransfer, reached when a notification's accept action is handled
        // above. The dismissDialog just before this clears that path's ack dialog, so the progress
        // dialog opens at 0% and nothing else covers it.
        if (this.awaitingTransfer) {
            AlertDialog progressDialog = showProgressDialog(this.hostActivity, 0);
            this.progressDialog = progressDialog;
            this.dialog = progressDialog;
        }
        this.localState = DeviceManager.getInstance().getLocalDeviceState();
        StringBuilder message = new StringBuilder("displayDialog: mDisplayMode = ");
        message.append(this.displayMode);
        message.append(", mLocalDeviceState = ");
        message.append(this.localState);
        message.append(", mDataName = ");
        message.append(FileUtils.maskText(this.dataName));
        message.append(", mDataNum = ");
        message.append(this.dataNum);
        message.append(", mMimeType = ");
        message.append(this.mimeType);
        SolleToLog.logDebug(TAG, message.toString());
        int i = this.displayMode;
        if (i == 0) {
            this.transferManager.cancelTask(0);
            this.timeoutTask = null;
            // If the BLE ack dialog is still up and the ack advertise flag is set, the user
            // already sees an ack prompt. The P2P ack is then accepted at once instead of asking a
            // second time.
            if (AdvertiseFlags.hasBit1(AdvertiseFlags.getFlags()) && bleAckDialogShowing) {
                SolleToLog.logDebug(TAG, "showReceiveAckDialog, not show p2p ack");
                acceptP2pAckFlow(this);
            } else {
                Dialog ackDialog = showReceiveAckP2pDialog(this, this.dataName, this.dataNum, this.dataSize, this.senderName, this.thumbnailUri);
                this.dialog = ackDialog;
                // The timeout task is shared through transferManager, so a recreated activity
                // reuses the one it picked up in onCreate. A new one is built only after a prior
                // path has cancelled it and set this field to null.
                if (this.timeoutTask == null) {
                    ReceiveDialogManager.ReceiveTimeoutTask receiveTimeoutTask = new ReceiveDialogManager.ReceiveTimeoutTask(this, ackDialog, this.senderName, this.dataName, this.dataNum);
                    this.timeoutTask = receiveTimeoutTask;
                    this.transferManager.setReceiveTimeoutTask(receiveTimeoutTask);
                }
                // After 20000 ms (20 s) with no answer the task fires. Every path that leaves the
                // ack state calls cancelTask(0) and nulls timeoutTask, which stops it and lets the
                // next ack build a fresh task.
                this.handler.postDelayed(this.timeoutTask, ACK_DIALOG_TIMEOUT);
            }
            bleAckDialogShowing = false;
        } else if (1 == i) {
            setBleAckDialogShowing(false);
            // After a failure dialog or while the "received, view?" dialog waits, a late progress
            // update does not replace them.
            if (!this.failedShown && !this.viewPending && !this.awaitingTransfer) {
                AlertDialog progressDialog = showProgressDialog(this.hostActivity, this.receivePercent);
                this.progressDialog = progressDialog;
                this.dialog = progressDialog;
            }
        } else if (2 == i) {
            // With auto-open set to 1, received files open straight away. Otherwise the user is
            // asked first.
            if (SettingUtils.getSolleToFileAutoOpenState(this.hostActivity) == 1) {
                showCompleteResult();
                this.transferManager.cancelTask(0);
                this.timeoutTask = null;
            } else {
                this.dialog = showViewDialog(this.hostActivity);
            }
        } else if (3 == i) {
            // The BLE timeout task is built with a null data name and a count of -1. That pair is
            // how this branch tells a BLE ack timeout from a P2P one. With a name present, the P2P
            // timeout dialog is shown. With neither, no dialog is built.
            if (TextUtils.isEmpty(this.dataName) && this.dataNum == -1) {
                this.dialog = showBleAckTimeoutDialog(this.hostActivity, this.senderName);
            } else if (!TextUtils.isEmpty(this.dataName)) {
                this.dialog = showTimeoutDialog(this.hostActivity, this.senderName, this.dataName, this.dataNum);
            }
            this.transferManager.cancelTask(0);
            this.timeoutTask = null;
        } else if (4 == i) {
            this.transferManager.cancelTask(0);
            this.timeoutTask = null;
            this.dialog = showFailedDialog(this.hostActivity);
            bleAckDialogShowing = false;
        } else if (5 == i) {
            this.dialog = showSpaceNotEnoughDialog(this.hostActivity);
        } else if (6 == i) {
            // Mode 6 closes the activity unless an accept from the notification has just opened a
            // progress dialog.
            if (!this.awaitingTransfer) {
                finish();
            }
        } else if (7 == i) {
            // History can be opened when global storage is off, or when it is on and external
            // storage is mounted. Otherwise a toast is shown and the activity still finishes.
            if (!SolleToGlobalUtils.getInstance().isEnabled() || StorageEnvironment.isExternalMounted()) {
                HandlerManager.getInstance(SolleToApplication.getContext()).viewHistory((History) IntentUtils.getParcelableExtraSafe(intent, "key_history"));
            } else {
                Toast.makeText(this, StringResources.sdcard_removed, Toast.LENGTH_SHORT).show();
            }
            finish();
        } else if (8 == i) {
            Dialog ackDialog = showReceiveAckDialog(this, this.senderName, this.mimeType, this.dataNum, this.senderIsIos);
            this.dialog = ackDialog;
            this.transferManager.cancelTask(0);
            this.timeoutTask = null;
            if (this.timeoutTask == null) {
                // Null name and -1 mark this task as a BLE ack, which is the pair mode 3 checks
                // for.
                ReceiveDialogManager.ReceiveTimeoutTask timeoutTask = new ReceiveDialogManager.ReceiveTimeoutTask(this, ackDialog, this.senderName, null, -1);
                this.timeoutTask = timeoutTask;
                this.transferManager.setReceiveTimeoutTask(timeoutTask);
            }
            this.handler.postDelayed(this.timeoutTask, ACK_DIALOG_TIMEOUT);
        } else if (9 == i) {
            // Re-entering mode 9 stops the ack timeout so it cannot fire while the cancel prompt
            // is up.
            this.dialog = showCancelDialog(this.hostActivity);
            this.transferManager.cancelTask(0);
            this.timeoutTask = null;
        } else {
            handleLocalState(this.localState);
        }
    }

    public final void onAckOk() {
        SolleToLog.logDebug(TAG, "showReceiveAckDialog: click ok");
        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_ack_ok");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_ack_ok");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", DeviceUtil.longToString(System.currentTimeMillis()));
        // An NFC receive takes the answer. Otherwise it goes to the BLE server when one exists. If
        // neither exists, no ack is sent, but the dialog still closes.
        if (NfcTransferManager.getInstance().isReceiving()) {
            NfcTransferManager.getInstance().sendAckResult("ok");
        } else if (BleGlobalManager.getInstance().getBleServer() != null) {
            BleGlobalManager.getInstance().getBleServer().handleAck("ok");
        }
        this.transferManager.cancelTask(0);
        this.timeoutTask = null;
        ReceiveNotificationManager.getInstance().cancelNotification();
        finish();
        // The confirm card is shown after finish() so it appears on its own once the dialog
        // activity is gone.
        if (SolleToSeedlingManager.seedlingSupport.isSupported()) {
            ConfirmSeedlingCard.getInstance().setReceiveInfo("", this.dataNum, "", "", this.senderName, "", 0, Boolean.FALSE);
            ConfirmSeedlingCard.getInstance().show(this, false);
        }
    }

    public final void onBleAckReject() {
        SolleToLog.logDebug(TAG, "showBleAckReceiveDialog: onClick negative");
        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_reject");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_reject");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", DeviceUtil.longToString(System.currentTimeMillis()));
        if (NfcTransferManager.getInstance().isReceiving()) {
            NfcTransferManager.getInstance().sendAckResult("no");
        } else if (BleGlobalManager.getInstance().getBleServer() != null) {
            BleGlobalManager.getInstance().getBleServer().handleAck("no");
        }
        bleAckDialogShowing = false;
        this.transferManager.cancelTask(0);
        this.timeoutTask = null;
        ReceiveNotificationManager.getInstance().cancelNotification();
        finish();
    }

    public final void sendBleAccept() {
        SolleToLog.logDebug(TAG, "sendBleAcceptCommond");
        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_ack_ok");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_ack_ok");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", DeviceUtil.longToString(System.currentTimeMillis()));
        if (NfcTransferManager.getInstance().isReceiving()) {
            NfcTransferManager.getInstance().sendAckResult("ok");
        } else if (BleGlobalManager.getInstance().getBleServer() != null) {
            BleGlobalManager.getInstance().getBleServer().handleAck("ok");
        }
        // Unlike onAckOk, this does not finish the activity. On devices without seedling support,
        // the timeout and notification are left as they are.
        if (SolleToSeedlingManager.seedlingSupport.isSupported()) {
            ConfirmSeedlingCard.getInstance().setReceiveInfo("", this.dataNum, "", "", this.senderName, "", 0, Boolean.FALSE);
            ConfirmSeedlingCard.getInstance().show(this, false);
            this.transferManager.cancelTask(0);
            this.timeoutTask = null;
            ReceiveNotificationManager.getInstance().cancelNotification();
        }
    }

    public final void sendBleReject() {
        SolleToLog.logDebug(TAG, "sendBleRejectCommond");
        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_reject");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_reject");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", DeviceUtil.longToString(System.currentTimeMillis()));
        if (NfcTransferManager.getInstance().isReceiving()) {
            NfcTransferManager.getInstance().sendAckResult("no");
        } else if (BleGlobalManager.getInstance().getBleServer() != null) {
            BleGlobalManager.getInstance().getBleServer().handleAck("no");
        }
        bleAckDialogShowing = false;
    }

    public final void acceptTransfer(String mimeType) {
        // On seedling-capable devices the confirm card takes over, and no accept command is sent
        // from here.
        if (SolleToSeedlingManager.seedlingSupport.isSupported()) {
            ConfirmSeedlingCard.getInstance().setReceiveInfo(this.dataName, this.dataNum, this.dataSize, this.mimeType, this.senderName, this.thumbnailUri, 0, Boolean.FALSE);
            ConfirmSeedlingCard.getInstance().show(this.hostActivity, true);
            this.transferManager.cancelTask(0);
            this.timeoutTask = null;
            ReceiveNotificationManager.getInstance().cancelNotification();
            return;
        }
        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_ack_ok");
        String time = DeviceUtil.longToString(System.currentTimeMillis());
        TaskInfoCollector.INSTANCE.putInfo("solleto_receiver_allow_time", time);
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_ack_ok");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", time);
        MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(2, mimeType));
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSITING);
        // Web links and contact cards need no progress screen: the complete notification is posted
        // and the activity closes.
        if ("http/*".equals(this.mimeType) || "text/x-vcard".equals(this.mimeType)) {
            ReceiveNotificationManager.getInstance().startCompleteNotification(1, ReceiveDialogActivity.class);
            finish();
            return;
        }
        // Picked up by handleIntent, which opens a 0% progress dialog after its own dismiss.
        this.awaitingTransfer = true;
    }

    public final void rejectTransfer() {
        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_reject");
        TaskInfoCollector instance = TaskInfoCollector.INSTANCE;
        instance.appendTaskFlow(340);
        String time = DeviceUtil.longToString(System.currentTimeMillis());
        instance.putInfo("solleto_receiver_reject_time", time);
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_reject");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", time);
        MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(3, "reject"));
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_REJECT);
    }

    /**
     * Shows the BLE ack prompt. It also raises the static flag that mode 0 checks to skip a
     * duplicate P2P ack.
     */
    public final Dialog showReceiveAckDialog(Context context, String senderName, String mimeType, int dataNum, boolean senderIsIos) {
        SolleToLog.logDebug(TAG, "showReceiveAckDialog, dataNum = " + dataNum);
        this.failedShown = false;
        bleAckDialogShowing = true;
        ConfirmSeedlingCard.getInstance().dismissCard();
        WakeLockManager.getInstance().acquireScreenOnWakeLock();
        OSdkUtils.collapsePanels();
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        builder.setTitleRes(StringResources.app_name);
        // The plural form follows dataNum. An image MIME type, then an iOS sender, each replace
        // the wording, and the iOS picture text wins when both apply.
        String message = context.getResources().getQuantityString(StringIds.receive_files_from, dataNum, senderName, FormatUtils.formatLocalizedInt(dataNum));
        if (mimeType != null && mimeType.contains("image")) {
            message = context.getResources().getQuantityString(StringIds.receive_pictures_from, dataNum, senderName, FormatUtils.formatLocalizedInt(dataNum));
        }
        if (senderIsIos) {
            message = context.getResources().getQuantityString(StringIds.ios_share_file_accept, dataNum, senderName, FormatUtils.formatLocalizedInt(dataNum));
            if (mimeType != null && mimeType.contains("image")) {
                message = context.getResources().getQuantityString(StringIds.ios_share_picture_accept, dataNum, senderName, FormatUtils.formatLocalizedInt(dataNum));
            }
        }
        builder.setMessage(message);
        builder.setNegativeButton(StringResources.receive_ack_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReceiveDialogActivity.this.onBleAckReject();
            }
        });
        builder.setPositiveButton(context.getString(StringResources.receive_ack_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReceiveDialogActivity.this.onAckOk();
            }
        });
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        dialog.show();
        builder.updateViewAfterShown();
        // The notification carries a BLE full intent, so tapping it reopens this prompt in mode 8.
        ReceiveNotificationManager.getInstance().showReceiveAckNotification(this, createBleAckFullIntent(context, senderName, mimeType, dataNum, this.senderIsIos), 1);
        return dialog;
    }

    /**
     * Fallback when the intent has no known mode: the dialog follows the device's own transfer
     * state. Any other state shows nothing.
     */
    public final void handleLocalState(Enum localState) {
        if (SolletoStateUtils.isSameState(localState, OplusSolletoState.TRANSITING)) {
            AlertDialog progressDialog = showProgressDialog(this.hostActivity, this.receivePercent);
            this.progressDialog = progressDialog;
            this.dialog = progressDialog;
        } else if (SolletoStateUtils.isSameState(localState, OplusSolletoState.TRANSIT_SUCCESS)) {
            showCompleteResult();
        } else if (SolletoStateUtils.isSameState(localState, OplusSolletoState.TRANSIT_FAILED)) {
            this.dialog = showFailedDialog(this.hostActivity);
        } else if (SolletoStateUtils.isSameState(localState, OplusSolletoState.TRANSIT_TIMEOUT)) {
            this.dialog = showTimeoutDialog(this.hostActivity, this.senderName, this.dataName, this.dataNum);
        } else if (SolletoStateUtils.isSameState(localState, OplusSolletoState.SPACE_NOT_ENOUGH)) {
            this.dialog = showSpaceNotEnoughDialog(this.hostActivity);
        }
    }

    public final Dialog showReceiveAckP2pDialog(Context context, String dataName, int dataNum, String dataSize, String senderName, String thumbnailUri) {
        SolleToLog.logDebug(TAG, "showReceiveAckDialog");
        this.failedShown = false;
        WakeLockManager.getInstance().acquireScreenOnWakeLock();
        OSdkUtils.collapsePanels();
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        builder.setTitleRes(StringResources.app_name);
        String message = context.getString(StringResources.receive_ack_message_one, senderName, dataName, FormatUtils.formatLocalizedInt(dataNum), dataSize);
        // Only counts above one use the plural text. Zero and one share the singular message.
        if (dataNum > 1) {
            message = context.getString(StringResources.receive_ack_message_other, senderName, dataName, FormatUtils.formatLocalizedInt(dataNum), dataSize);
        }
        builder.setMessage(message);
        View customView = LayoutInflater.from(context).inflate(LayoutIds.receive, null);
        ImageView imageView = (ImageView) customView.findViewById(IdResources.thumbnail);
        // The thumbnail view is attached only when a usable bitmap loads. Otherwise the prompt is
        // text only.
        Bitmap bitmap = BitmapUtils.loadBitmapString(SolleToApplication.getContext(), thumbnailUri);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setBackground(new BitmapDrawable(bitmap));
            builder.setView(customView);
        }
        builder.setNegativeButton(StringResources.receive_ack_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReceiveDialogActivity.this.transferManager.cancelTask(0);
                ReceiveDialogActivity.this.timeoutTask = null;
                SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_reject");
                TaskInfoCollector instance = TaskInfoCollector.INSTANCE;
                instance.appendTaskFlow(340);
                String time = DeviceUtil.longToString(System.currentTimeMillis());
                instance.putInfo("solleto_receiver_reject_time", time);
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_reject");
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", time);
                MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(3, "reject"));
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_REJECT);
                ReceiveNotificationManager.getInstance().cancelNotification();
                ReceiveDialogActivity.this.finish();
            }
        });
        builder.setPositiveButton(StringResources.receive_ack_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SolleToLog.logDebug(ReceiveDialogActivity.TAG, "showReceiveAckDialog: click ok, mMimeType = " + ReceiveDialogActivity.this.mimeType);
                // On seedling-capable devices acceptance moves to the confirm card. The accept
                // command is then not sent from this dialog.
                if (SolleToSeedlingManager.seedlingSupport.isSupported()) {
                    ConfirmSeedlingCard.getInstance().setReceiveInfo(ReceiveDialogActivity.this.dataName, ReceiveDialogActivity.this.dataNum, ReceiveDialogActivity.this.dataSize, ReceiveDialogActivity.this.mimeType, ReceiveDialogActivity.this.senderName, ReceiveDialogActivity.this.thumbnailUri, 0, Boolean.FALSE);
                    ConfirmSeedlingCard.getInstance().show(ReceiveDialogActivity.this.hostActivity, true);
                    ReceiveDialogActivity.this.transferManager.cancelTask(0);
                    ReceiveDialogActivity.this.timeoutTask = null;
                    ReceiveNotificationManager.getInstance().cancelNotification();
                    ReceiveDialogActivity.this.finish();
                    return;
                }
                ReceiveDialogActivity.this.acceptP2pAckFlow(context);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        });
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        SolleToLog.logDebug(TAG, "showReceiveAckDialog, show p2p ack");
        dialog.show();
        builder.updateViewAfterShown();
        // Accept type 3 tells handleAcceptType this notification belongs to the P2P ack.
        ReceiveNotificationManager.getInstance().showReceiveAckNotification(this, createAckIntent(context, dataName, dataNum, dataSize, this.mimeType, senderName, thumbnailUri), 3);
        return dialog;
    }

    public final Dialog showBleAckTimeoutDialog(Context context, String senderName) {
        SolleToLog.logDebug(TAG, "showReceiveBleAckTimeoutDialog");
        ReceiveNotificationManager.getInstance().cancelNotification();
        this.failedShown = false;
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        builder.setTitle(context.getString(StringResources.receive_ack_timeout_ble, senderName));
        builder.setPositiveButton(StringResources.received_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReceiveDialogActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog timeoutDialog = builder.create();
        if (VersionUtils.isAndroid13OrLater()) {
            OnBackInvokedDispatcher dispatcher = timeoutDialog.getOnBackInvokedDispatcher();
            // Back on Android 13 and later closes the activity, like the OK button.
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> ReceiveDialogActivity.this.finishOnBackAck());
        }
        timeoutDialog.show();
        builder.updateViewAfterShown();
        // Centred text; the failed and space dialogs centre only horizontally.
        View messageView = timeoutDialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER);
        }
        return timeoutDialog;
    }

    public final void showCompleteResult() {
        SolleToLog.logDebug(TAG, "showReceiveCompleteResult");
        ReceiveNotificationManager.getInstance().cancelNotification();
        if (SolleToGlobalUtils.getInstance().isEnabled() && !StorageEnvironment.isExternalMounted()) {
            Toast.makeText(this, StringResources.sdcard_removed, Toast.LENGTH_SHORT).show();
        } else {
            HandlerManager.getInstance(SolleToApplication.getContext()).viewRecentHistory();
        }
        finish();
    }

    public final Dialog showFailedDialog(Context context) {
        SolleToLog.logDebug(TAG, "showReceiveFailedDialog");
        ConfirmSeedlingCard.getInstance().dismissCard();
        ReceiveNotificationManager.getInstance().startCompleteNotification(2, ReceiveDialogActivity.class);
        // Set so that a progress intent arriving after the failure neither dismisses nor replaces
        // this dialog. Every other dialog builder clears it.
        this.failedShown = true;
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        builder.setTitleRes(StringResources.received_failed);
        builder.setPositiveButton(StringResources.received_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReceiveDialogActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        if (VersionUtils.isAndroid13OrLater()) {
            OnBackInvokedDispatcher dispatcher = dialog.getOnBackInvokedDispatcher();
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> ReceiveDialogActivity.this.finishOnBackFailed());
        }
        dialog.show();
        builder.updateViewAfterShown();
        View messageView = dialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER_HORIZONTAL);
        }
        return dialog;
    }

    public final AlertDialog showProgressDialog(Context context, int percent) {
        SolleToLog.logDebug(TAG, "showReceiveProgressDialog : percent = " + percent);
        // Writing mode 1 back into the held intent and displayMode lets a theme change
        // (handleIntent) or a saved state rebuild the progress dialog rather than the dialog that
        // was first launched. This needs this.intent to be non-null, so handleIntent must already
        // have run with an intent.
        this.intent.putExtra("key_receive_state", 1);
        this.displayMode = 1;
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Progress_Cancelable);
        builder.setTitle(context.getString(StringResources.receiving_progress_title_with_progress, FormatUtils.formatPercent(percent)));
        builder.setNegativeButton(context.getString(StringResources.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SolleToLog.logDebug(ReceiveDialogActivity.TAG, "showReceiveProgressDialog : onclick negtive");
                ReceiveDialogActivity.this.dialog.dismiss();
                ReceiveDialogActivity receiveDialogActivity = ReceiveDialogActivity.this;
                receiveDialogActivity.dialog = receiveDialogActivity.showCancelDialog(receiveDialogActivity.hostActivity);
            }
        });
        builder.setPositiveButton(context.getString(StringResources.receiving_progress_background), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SolleToLog.logDebug(ReceiveDialogActivity.TAG, "showReceiveProgressDialog : onclick POSITIVE");
                ReceiveDialogActivity.this.dialog.dismiss();
                ReceiveDialogActivity.this.finish();
            }
        });
        AlertDialog dialog = builder.create();
        if (VersionUtils.isAndroid13OrLater()) {
            OnBackInvokedDispatcher dispatcher = dialog.getOnBackInvokedDispatcher();
            // Back on the progress dialog does not leave; it asks whether to cancel the transfer.
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> ReceiveDialogActivity.this.refreshProgressOnBack());
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        builder.updateViewAfterShown();
        // The percent is set on the bar after show(), once the dialog's views exist.
        this.progressBar = (COUIHorizontalProgressBar) dialog.findViewById(CoreViewIds.progress);
        COUIHorizontalProgressBar bar = this.progressBar;
        if (bar != null) {
            bar.setProgress(percent);
        }
        // The progress notification's tap intent carries the current percent.
        ReceiveNotificationManager.getInstance().updateProgressNotification(this.hostActivity, createProgressIntent(this.hostActivity));
        return dialog;
    }

    public final Dialog showTimeoutDialog(Context context, String senderName, String dataName, int dataNum) {
        SolleToLog.logDebug(TAG, "showReceiveTimeoutDialog");
        ReceiveNotificationManager.getInstance().cancelNotification();
        this.failedShown = false;
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        String message = context.getString(StringResources.receive_ack_timeout_one, senderName, dataName, FormatUtils.formatLocalizedInt(dataNum));
        if (dataNum > 1) {
            message = context.getString(StringResources.receive_ack_timeout_other, senderName, dataName, FormatUtils.formatLocalizedInt(dataNum));
        }
        builder.setTitle(message);
        builder.setPositiveButton(StringResources.received_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReceiveDialogActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        if (VersionUtils.isAndroid13OrLater()) {
            OnBackInvokedDispatcher dispatcher = dialog.getOnBackInvokedDispatcher();
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> ReceiveDialogActivity.this.finishOnBackTimeout());
        }
        dialog.show();
        builder.updateViewAfterShown();
        View messageView = dialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    public final Dialog showViewDialog(Context context) {
        SolleToLog.logDebug(TAG, "showReceiveToViewDialog");
        ReceiveNotificationManager.getInstance().cancelNotification();
        this.failedShown = false;
        // Marks that the user has not yet chosen. Until cleared, mode 1 progress intents do not
        // replace this dialog.
        this.viewPending = true;
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        builder.setTitle(context.getString(StringResources.received_success));
        builder.setPositiveButton(StringResources.view_when_received, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReceiveDialogActivity.this.showCompleteResult();
                ReceiveDialogActivity.this.transferManager.cancelTask(0);
                ReceiveDialogActivity.this.timeoutTask = null;
                ReceiveDialogActivity.this.viewPending = false;
                ReceiveDialogActivity.this.finish();
            }
        });
        builder.setNegativeButton(StringResources.received_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReceiveDialogActivity.this.viewPending = false;
                ReceiveDialogActivity.this.finish();
            }
        });
        Dialog dialog = builder.create();
        if (VersionUtils.isAndroid13OrLater()) {
            OnBackInvokedDispatcher dispatcher = dialog.getOnBackInvokedDispatcher();
            // Back clears the pending-view mark before closing, as both buttons do.
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> ReceiveDialogActivity.this.finishOnBackViewed());
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        builder.updateViewAfterShown();
        return dialog;
    }

    public final Dialog showCancelDialog(Context context) {
        SolleToLog.logDebug(TAG, "showReceiverCancelDialog");
        // Same as the progress dialog: mode 9 is stored so that recreating or re-handling the
        // intent brings back the cancel prompt.
        this.intent.putExtra("key_receive_state", 9);
        this.displayMode = 9;
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        builder.setTitleRes(StringResources.receive_cancel_title_common);
        builder.setPositiveButton(StringResources.receive_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SolleToLog.logDebug(ReceiveDialogActivity.TAG, "showReceiverCancelDialog onClick positive");
                ReceiveDialogActivity.this.dialog.dismiss();
                ReceiveDialogActivity receiveDialogActivity = ReceiveDialogActivity.this;
                receiveDialogActivity.progressDialog = receiveDialogActivity.showProgressDialog(receiveDialogActivity.hostActivity, ReceiveDialogActivity.this.receivePercent);
                receiveDialogActivity.dialog = receiveDialogActivity.progressDialog;
            }
        });
        builder.setNegativeButton(StringResources.receive_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SolleToLog.logDebug(ReceiveDialogActivity.TAG, "showReceiverCancelDialog onClick negative");
                SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_cancel");
                TaskInfoCollector instance = TaskInfoCollector.INSTANCE;
                instance.appendTaskFlow(390);
                String time = DeviceUtil.longToString(System.currentTimeMillis());
                instance.putInfo("solleto_receiver_reject_time", time);
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_cancel");
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", time);
                // The cancel command carries the local time as a second argument, the same time
                // recorded as the reject time.
                MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createArgsCommandWithReserve(3, new String[]{"cancel", time}, true));
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_REJECT);
                ReceiveNotificationManager.getInstance().startCompleteNotification(2, ReceiveDialogActivity.class);
                ReceiveDialogActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        if (VersionUtils.isAndroid13OrLater()) {
            OnBackInvokedDispatcher dispatcher = dialog.getOnBackInvokedDispatcher();
            // Back on the cancel prompt returns to the progress dialog at the last known percent,
            // the same as "continue".
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> ReceiveDialogActivity.this.cancelCancelDialogOnBack());
        }
        dialog.show();
        builder.updateViewAfterShown();
        View messageView = dialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    public final Dialog showSpaceNotEnoughDialog(Context context) {
        SolleToLog.logDebug(TAG, "showSpaceNotEnoughDialog");
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        if (SolleToGlobalUtils.getInstance().isEnabled()) {
            builder.setTitleRes(StringResources.sdcard_space_not_enough);
        } else {
            builder.setTitleRes(StringResources.space_not_enough_new);
        }
        // Only an OK button when space cannot be cleared from here
        boolean okOnly = FileUtils.isPhoneManagerMissing() || SolleToGlobalUtils.getInstance().isEnabled();
        // With OK only, the single button just closes the activity; "clear" is offered only when
        // storage can be freed from here.
        builder.setNegativeButton(okOnly ? StringResources.received_ok : StringResources.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReceiveDialogActivity.this.finish();
            }
        });
        if (!okOnly) {
            builder.setPositiveButton(StringResources.clear, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FileUtils.openCleaner(context);
                    ReceiveDialogActivity.this.finish();
                }
            });
        }
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        if (VersionUtils.isAndroid13OrLater()) {
            OnBackInvokedDispatcher dispatcher = dialog.getOnBackInvokedDispatcher();
            dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> ReceiveDialogActivity.this.finishOnBackSpace());
        }
        dialog.show();
        builder.updateViewAfterShown();
        View messageView = dialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER_HORIZONTAL);
        }
        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a day/night switch (UI_MODE_NIGHT_MASK is NO or YES) rebuilds the current dialog,
        // so it picks up the new theme. Other configuration changes keep the existing dialog.
        int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightMode == Configuration.UI_MODE_NIGHT_NO || nightMode == Configuration.UI_MODE_NIGHT_YES) {
            // handleIntent reads the percent from the intent and defaults it to 0. It is written
            // back first so the rebuilt progress dialog keeps the current value.
            this.intent.putExtra("key_receive_percent", this.receivePercent);
            handleIntent(this.intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SolleToLog.logDebug(TAG, "onCreate");
        // Handler and timeout task belong to transferManager, so they outlive this activity across
        // recreation.
        this.handler = this.transferManager.getHandler();
        this.timeoutTask = this.transferManager.getReceiveTimeoutTask();
        // The notification channel is created before any notification this activity may post.
        ReceiveNotificationManager.getInstance().createNotificationChannel(2);
        this.hostActivity = this;
        setTitle("");
        DeviceManager manager = DeviceManager.getInstance();
        this.stateListener = new SolletoStateListener() {
            @Override
            public void onStateChanged() {
                // While transferring, getLocalDeviceMode carries the receive percent. It is cached
                // even with no progress dialog showing, so a later progress dialog,
                // cancel-then-continue or progress notification starts from it.
                if (manager.getLocalDeviceState().equals(OplusSolletoState.TRANSITING)) {
                    int percent = manager.getLocalDeviceMode();
                    ReceiveDialogActivity.this.receivePercent = percent;
                    if (ReceiveDialogActivity.this.progressDialog != null && ReceiveDialogActivity.this.progressDialog.isShowing()) {
                        // The listener can fire off the UI thread, so the progress bar and title
                        // are updated through the handler.
                        ReceiveDialogActivity.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SolleToLog.logDebug(ReceiveDialogActivity.TAG, "onStateChanged: setProgress, percent = " + percent);
                                ReceiveDialogActivity.this.progressBar = (COUIHorizontalProgressBar) ReceiveDialogActivity.this.progressDialog.findViewById(CoreViewIds.progress);
                                if (ReceiveDialogActivity.this.progressBar != null) {
                                    ReceiveDialogActivity.this.progressBar.setProgress(percent);
                                }
                                String title = ReceiveDialogActivity.this.hostActivity.getString(StringResources.receiving_progress_title_with_progress, FormatUtils.formatPercent(percent));
                                ReceiveDialogActivity.this.progressDialog.setTitle(title);
                            }
                        });
                    }
                    SolleToLog.logDebug(ReceiveDialogActivity.TAG, "onStateChanged, mMimeType = " + ReceiveDialogActivity.this.mimeType);
                }
            }
        };
        manager.addListener(this.stateListener);
        Intent intent = getIntent();
        // Only the display mode and file count survive recreation. The other fields come back from
        // the original launch intent.
        if (savedInstanceState != null) {
            intent.putExtra("key_receive_state", savedInstanceState.getInt("key_receive_state", -1));
            intent.putExtra("key_data_num", savedInstanceState.getInt("key_data_num"));
        }
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is gone before the
        // activity's window is torn down.
        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        super.onDestroy();
        SolleToLog.logDebug(TAG, "onDestroy");
        DeviceManager deviceManager = DeviceManager.getInstance();
        SolletoStateListener solletoStateListener = this.stateListener;
        // The listener is removed so DeviceManager no longer calls back into a destroyed activity.
        if (solletoStateListener != null) {
            deviceManager.removeListener(solletoStateListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SolleToLog.logDebug(TAG, "onKeyDown & keyCode = " + keyCode);
        // KEYCODE_BACK is consumed at the activity level. The dialogs handle back through their
        // own callbacks on Android 13 and later.
        if (4 == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SolleToLog.logDebug(TAG, "onNewIntent");
        handleIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_receive_state", this.displayMode);
        outState.putInt("key_data_num", this.dataNum);
    }

    /**
     * Shared accept path for the P2P ack, used by the positive button and by mode 0 when a BLE ack
     * is already up. The timeout is cancelled before the accept command is sent.
     */
    public final void acceptP2pAckFlow(Context context) {
        FileUtils.logDurations();
        this.transferManager.cancelTask(0);
        this.timeoutTask = null;
        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_ack_ok");
        String time = DeviceUtil.longToString(System.currentTimeMillis());
        TaskInfoCollector.INSTANCE.putInfo("solleto_receiver_allow_time", time);
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_ack_ok");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", time);
        MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(2, this.mimeType));
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSITING);
        // Link and contact payloads finish at once with the complete notification, as in
        // acceptTransfer.
        if ("http/*".equals(this.mimeType) || "text/x-vcard".equals(this.mimeType)) {
            ReceiveNotificationManager.getInstance().startCompleteNotification(1, ReceiveDialogActivity.class);
            finish();
            return;
        }
        AlertDialog progressDialog = showProgressDialog(context, 0);
        this.progressDialog = progressDialog;
        this.dialog = progressDialog;
    }

    /**
     * Stops the pending ack timeout. The next ack dialog will create a new task.
     */
    public void resetDialogState() {
        this.transferManager.cancelTask(0);
        this.timeoutTask = null;
    }
}
