package com.oplus.solleto.mov.file;

import app.resource.DialogStyleIds;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AlertDialog;

import notification.ReceiveNotificationManager;

import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.LayoutIds;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.seeding.ConfirmSeedlingCard;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.transfer.handler.HandlerManager;
import com.oplus.solleto.transfer.history.History;
import com.oplus.solleto.ui.BaseDialogActivity;
import com.oplus.solleto.ui.ReceiveDialogManager;
import com.oplus.solleto.IdResources;

import app.share.StorageEnvironment;
import app.share.SolletoStatisticsHelper;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.VersionUtils;
import app.share.SettingUtils;
import app.share.IntentUtils;
import app.share.SolleToLog;
import app.share.OSdkUtils;
import app.share.SolleToGlobalUtils;
import app.share.DeviceFeatures;
import app.share.TaskInfoCollector;
import app.resource.CoreViewIds;
import app.stats.TaskStatsCollector;
import app.transfer2.MessageFactory;
import app.transfer2.MessageManager;
import app.util.JsonUtils;
import app.timeout.DeviceManager;
import app.timeout.WakeLockManager;
import app.timeout.SolletoStateListener;
import app.solleto.device.SolletoStateUtils;
import app.fenrorex.FenroRexMessageManager;
import http.HttpClientHolder;
import r2.AlertDialogBuilder;

/**
 * One activity hosts every receive-side dialog. "key_receive_state" picks which one: 0 ack, 1
 * progress, 2 completed, 3 timeout, 4 failed, 5 space not enough, 9 cancel confirmation; 6 and 7
 * are also handled. Only one dialog is tracked in "dialog" at a time.
 */
@TargetApi(29)
public class ReceiveCommonDialogActivity extends BaseDialogActivity {
    public Activity activity;
    public AlertDialog progressDialog;
    public Dialog dialog = null;
    public String dataName = null;
    public int dataNum = 0;
    public String dataSize = null;
    public Bitmap thumbnail = null;
    public int receivePercent = 0;
    public String mimeType = null;

    public Handler handler = null;

    public ReceiveDialogManager.ReceiveCommonTimeoutTask ackTimeoutTask = null;
    public ReceiveDialogManager transferManager = ReceiveDialogManager.getInstance();
    public boolean hasNotified = false;
    public Intent intent = null;
    public int receiveState = 0;
    public boolean keepDialog = false;
    public String senderName = null;
    public SolletoStateListener stateListener = null;
    public Enum localState = null;
    public COUIHorizontalProgressBar progressBar = null;
    public boolean acceptPending = false;
    public boolean viewSuccessShown = false;
    public int failedReason = 0;

    public static Intent createAckIntent(Context context, String dataName, int dataNum, String dataSize, String mimeType, String senderName, Bitmap thumbnail) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_data_name", dataName);
        intent.putExtra("key_data_num", dataNum);
        intent.putExtra("key_data_size", dataSize);
        intent.putExtra("key_sender_name", senderName);
        intent.putExtra("key_data_thumbnail", thumbnail);
        intent.putExtra("key_receive_state", 0);
        intent.putExtra("key_mime_type", mimeType);
        // FLAG_ACTIVITY_NEW_TASK is required because the starting Context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createProcessIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_receive_state", 1);
        intent.putExtra("key_receive_percent", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Instance method because it reads receivePercent. The static factories cannot know the live
     * percent.
     */
    public final Intent createProgressIntent(Context context) {
        Intent intentProgress = new Intent();
        intentProgress.setClass(context, ReceiveCommonDialogActivity.class);
        intentProgress.putExtra("key_receive_state", 1);
        intentProgress.putExtra("key_receive_percent", this.receivePercent);
        intentProgress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intentProgress;
    }

    public static Intent createCompletedIntent(Context context, String mimeType) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_receive_state", 2);
        intent.putExtra("key_mime_type", mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createTimeoutIntent(Context context, String dataName, int dataNum, String senderName) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_receive_state", 3);
        intent.putExtra("key_data_name", dataName);
        intent.putExtra("key_data_num", dataNum);
        intent.putExtra("key_sender_name", senderName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createFailedIntent(Context context, int reason) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_receive_state", 4);
        intent.putExtra("key_failed_reason", reason);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createSpaceNotEnoughIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_receive_state", 5);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startReceiveAckActivity(Context context, String dataName, int dataNum, String dataSize, String mimeType, String senderName, Bitmap thumbnail) {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "startReceiveAckActivity");
        Intent intent = createAckIntent(context, dataName, dataNum, dataSize, mimeType, senderName, thumbnail);
        try {
            // A missing activity is only logged. Callers get no failure signal.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError("ReceiveCommonDialogActivity", e.toString());
        }
    }

    public static void startReceiveProcessActivity(Context context) {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "startReceiveProcessActivity");
        Intent intent = createProcessIntent(context);
        try {
            context.startActivity(intent);
            // The notification is marked idle only when the start succeeds.
            ReceiveNotificationManager.getInstance().markIdle();
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError("ReceiveCommonDialogActivity", e.toString());
        }
    }

    public static void startReceiveCompletedActivity(Context context, String mimeType) {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "startReceiveCompletedActivity");
        Intent intent = createCompletedIntent(context, mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError("ReceiveCommonDialogActivity", e.toString());
        }
    }

    public static void startReceiveTimeoutActivity(Context context, String dataName, int dataNum, String senderName) {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "startReceiveTimeoutActivity");
        Intent intent = createTimeoutIntent(context, dataName, dataNum, senderName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError("ReceiveCommonDialogActivity", e.toString());
        }
    }

    public static void startReceiveFailedActivity(Context context, int reason) {
        // Nothing is shown while a seedling card is displayed. The failure is dropped here.
        if (SolleToSeedlingManager.INSTANCE.isSeedlingCardShowing()) {
            return;
        }
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "startReceiveFailedActivity");
        Intent intent = createFailedIntent(context, reason);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError("ReceiveCommonDialogActivity", e.toString());
        }
    }

    public static void startReceiveSpaceNotEnoughActivity(Context context) {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "startReceiveSpaceNotEnoughActivity");
        Intent intent = createSpaceNotEnoughIntent(context);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SolleToLog.logError("ReceiveCommonDialogActivity", e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "onCreate");
        this.handler = this.transferManager.getHandler();
        this.ackTimeoutTask = this.transferManager.getCommonTimeoutTask();
        ReceiveNotificationManager.getInstance().createNotificationChannel(2);
        this.activity = this;
        setTitle("");
        final DeviceManager deviceManager = DeviceManager.getInstance();
        SolletoStateListener listener = new SolletoStateListener() {
            @Override
            public void onStateChanged() {
                Enum stateLocal = deviceManager.getLocalDeviceState();
                if (SolletoStateUtils.isSameState(OplusSolletoState.TRANSITING, stateLocal)) {
                    // receivePercent is updated even when no progress dialog is showing, so the
                    // next dialog rebuild starts from the latest value.
                    final int percent = deviceManager.getLocalDeviceMode();
                    ReceiveCommonDialogActivity.this.receivePercent = percent;
                    SolleToLog.logDebug("ReceiveCommonDialogActivity", "onStateChanged: mReceivingDialog = " + (ReceiveCommonDialogActivity.this.progressDialog == null ? "null" : Boolean.valueOf(ReceiveCommonDialogActivity.this.progressDialog.isShowing())));
                    if (ReceiveCommonDialogActivity.this.progressDialog != null && ReceiveCommonDialogActivity.this.progressDialog.isShowing()) {
                        // The progress views are touched only inside the runnable posted to the
                        // handler, not directly in the listener callback.
                        ReceiveCommonDialogActivity.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                SolleToLog.logDebug("ReceiveCommonDialogActivity", "onStateChanged: setProgress, percent = " + percent);
                                // The bar is looked up again on each update because progressDialog
                                // may have been replaced since the last one.
                                ReceiveCommonDialogActivity.this.progressBar = (COUIHorizontalProgressBar) ReceiveCommonDialogActivity.this.progressDialog.findViewById(CoreViewIds.progress);
                                if (ReceiveCommonDialogActivity.this.progressBar != null) {
                                    ReceiveCommonDialogActivity.this.progressBar.setProgress(percent);
                                }
                                // The title tracks the bar, e.g. percent 45 gives the progress
                                // title formatted with 45.
                                String tip = ReceiveCommonDialogActivity.this.activity.getString(StringResources.receiving_progress_title_with_progress, new Object[]{FormatUtils.formatPercent(percent)});
                                ReceiveCommonDialogActivity.this.progressDialog.setTitle(tip);
                            }
                        });
                    }
                    SolleToLog.logDebug("ReceiveCommonDialogActivity", "onStateChanged, mMimeType = " + ReceiveCommonDialogActivity.this.mimeType);
                }
            }
        };
        this.stateListener = listener;
        // Registered before handleIntent so no progress change is missed. onDestroy removes it.
        deviceManager.addListener(listener);
        Intent intent = getIntent();
        // After recreation the intent still holds the state it was launched with. The saved state
        // overrides it, so the dialog that was showing comes back, for example the cancel
        // confirmation (9) rather than the original ack (0).
        if (savedInstanceState != null) {
            intent.putExtra("key_receive_state", savedInstanceState.getInt("key_receive_state", -1));
        }
        handleIntent(intent);
    }

    public final void handleActionResult(int actionType, Intent intent) {
        // The ack timeout and notification are cleared whatever the action is. Only key 10 or 11
        // combined with actionType 2 goes on to accept or reject.
        resetAckState();
        ReceiveNotificationManager.getInstance().cancelNotification();
        int key = IntentUtils.getIntExtraSafe(intent, "key_action_type", 0);
        if (10 == key) {
            if (2 == actionType) {
                acceptReceive();
            }
        } else if (11 == key && 2 == actionType) {
            rejectReceive();
        }
        OSdkUtils.collapsePanels();
    }

    public void acceptReceive() {
        // When the seedling card is supported, the card takes over acceptance. Nothing is sent to
        // the peer here and the local state is left as it is.
        if (SolleToSeedlingManager.INSTANCE.isSeedlingCardSupported()) {
            ConfirmSeedlingCard.getInstance().setReceiveInfo(this.dataName, this.dataNum, this.dataSize, this.mimeType, this.senderName, null, 1, false);
            ConfirmSeedlingCard.getInstance().showCard(this.activity, true);
            this.transferManager.cancelTask(1);
            this.ackTimeoutTask = null;
            return;
        }
        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_ack_ok");
        String time = DeviceFeatures.longToString(System.currentTimeMillis());
        TaskInfoCollector.INSTANCE.putInfo("solleto_receiver_allow_time", time);
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_ack_ok");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", time);
        // The same message goes to both the regular and the iOS HTTP channel.
        MessageManager.getInstance().sendMessage(MessageFactory.createFilesMessage());
        FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createFilesMessage());
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSITING);
        // For these two mime types the completion notification is started and the activity closes
        // at once, with no progress dialog. Every other type sets acceptPending, and handleIntent
        // then opens the progress dialog at 0%.
        if ("http/*".equals(this.mimeType) || "text/x-vcard".equals(this.mimeType)) {
            ReceiveNotificationManager.getInstance().startCompleteNotification(1, ReceiveCommonDialogActivity.class);
            finish();
        } else {
            this.acceptPending = true;
        }
    }

    public void rejectReceive() {
        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_reject");
        TaskInfoCollector taskInfoCollector = TaskInfoCollector.INSTANCE;
        taskInfoCollector.appendTaskFlow(340);
        String time = DeviceFeatures.longToString(System.currentTimeMillis());
        taskInfoCollector.putInfo("solleto_receiver_reject_time", time);
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_reject");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", time);
        // Status code 3 with reason "user refuse". The cancel-during-transfer path sends the same
        // code with "user interrupt".
        MessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusWithReasonJson(HttpClientHolder.getInstance().getId(), 3, "user refuse")));
        FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusWithReasonJson(HttpClientHolder.getInstance().getId(), 3, "user refuse")));
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_REJECT);
    }

    public final void dismissDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            // The field is nulled only when a showing dialog was dismissed. A dialog that is not
            // showing stays referenced.
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    public final void handleIntent(Intent intent) {
        // Cleared on every intent. It is true only within this call, when a notification accept
        // sets it through acceptReceive.
        this.acceptPending = false;
        String senderName = null;
        if (intent != null) {
            this.intent = intent;
            String dataName = IntentUtils.getStringExtraSafe(intent, "key_data_name");
            senderName = IntentUtils.getStringExtraSafe(intent, "key_sender_name");
            // Name, count, size and thumbnail are replaced only when the intent carries a
            // non-empty data name. Progress, completed and failed intents carry none, so the
            // details from the ack survive for the timeout dialog. With no name but a sender, only
            // sender and count change.
            if (!TextUtils.isEmpty(dataName)) {
                this.dataName = dataName;
                this.dataNum = IntentUtils.getIntExtraSafe(intent, "key_data_num", 0);
                this.dataSize = IntentUtils.getStringExtraSafe(intent, "key_data_size");
                this.senderName = senderName;
                this.thumbnail = (Bitmap) IntentUtils.getParcelableExtraSafe(intent, "key_data_thumbnail");
            } else if (!TextUtils.isEmpty(senderName)) {
                this.senderName = senderName;
                this.dataNum = IntentUtils.getIntExtraSafe(intent, "key_data_num", 0);
            }
            String mimeType = IntentUtils.getStringExtraSafe(intent, "key_mime_type");
            // An empty or missing mime type keeps the earlier value. This is why the ack
            // notification intent can pass "" without losing the type that accept later checks.
            if (!TextUtils.isEmpty(mimeType)) {
                this.mimeType = mimeType;
            }
            // Unlike the fields above, these three are reset on every intent. A missing extra
            // means percent 0, state -1 (fall back to the device state) and failed reason 0.
            this.receivePercent = IntentUtils.getIntExtraSafe(intent, "key_receive_percent", 0);
            this.receiveState = IntentUtils.getIntExtraSafe(intent, "key_receive_state", -1);
            this.failedReason = IntentUtils.getIntExtraSafe(intent, "key_failed_reason", 0);
            if (IntentUtils.getBooleanExtraSafe(intent, "key_notification", false)) {
                int acceptType = IntentUtils.getIntExtraSafe(intent, "key_accept_type", 0);
                if (acceptType != 0) {
                    dismissDialog();
                    handleActionResult(acceptType, intent);
                } else {
                    Context contextApp = SolleToApplication.getContext();
                    SolletoStatisticsHelper.reportEventWithoutParams(contextApp, "solleto_receive_click_notification");
                    if (this.dataNum == 0) {
                        this.dataNum = IntentUtils.getIntExtraSafe(intent, "key_data_num", 0);
                    }
                }
            }
        }
        // A dialog survives only while keepDialog is set and the new state is 1. So after the
        // failed dialog sets keepDialog, a late progress intent leaves that failed dialog in
        // place. Any other state change tears down the current dialog first.
        if (!this.keepDialog || 1 != this.receiveState) {
            dismissDialog();
        }
        if (this.acceptPending) {
            // This happens before the state switch, so the freshly opened progress dialog is what
            // the state branches below see.
            AlertDialog progressDialog = showReceiveProgressDialog(this.activity, 0);
            this.progressDialog = progressDialog;
            this.dialog = progressDialog;
        }
        this.localState = DeviceManager.getInstance().getLocalDeviceState();

        SolleToLog.logDebug("ReceiveCommonDialogActivity", "displayDialog: mDisplayMode = " + this.receiveState + ", mLocalDeviceState = " + this.localState + ", mDataName = " + FileUtils.maskText(this.dataName) + ", mDataNum = " + this.dataNum + ", mMimeType = " + this.mimeType);
        int i = this.receiveState;
        if (i != 0) {
            if (1 == i) {
                // keepDialog (failed result) or viewSuccessShown (success result) blocks a late
                // state-1 intent, so the progress dialog never covers a result that is already
                // shown.
                if (!this.keepDialog && !this.viewSuccessShown && !this.acceptPending) {
                    AlertDialog progressDialog = showReceiveProgressDialog(this.activity, this.receivePercent);
                    this.progressDialog = progressDialog;
                    this.dialog = progressDialog;
                }
            } else if (2 == i) {
                if (SettingUtils.getSolleToFileAutoOpenState(this.activity) == 1) {
                    showReceiveCompleteResult();
                    // Auto-open goes straight to the recent history. The ack timeout is dropped
                    // because the transfer has finished.
                    this.transferManager.cancelTask(1);
                    this.ackTimeoutTask = null;
                } else {
                    this.dialog = showReceiveToViewDialog(this.activity);
                }
            } else if (3 == i) {
                if (!TextUtils.isEmpty(this.dataName)) {
                    this.dialog = showReceiveTimeoutDialog(this.activity, this.senderName, this.dataName, this.dataNum);
                }
                // The timeout dialog needs a data name. Without one, only the timeout task is
                // cleared and no dialog opens.
                this.transferManager.cancelTask(1);
                this.ackTimeoutTask = null;
            } else if (4 == i) {
                this.transferManager.cancelTask(1);
                this.ackTimeoutTask = null;
                this.dialog = showReceiveFailedDialog(this.activity, this.failedReason);
            } else if (5 == i) {
                this.dialog = showSpaceNotEnoughDialog(this.activity);
            } else if (6 == i) {
                // State 6 closes the activity unless this same intent has just accepted, in which
                // case the progress dialog opened above stays.
                if (!this.acceptPending) {
                    finish();
                }
            } else if (7 == i) {
                if (SolleToGlobalUtils.getInstance().isEnabled() && !StorageEnvironment.isExternalMounted()) {
                    // Toast duration 0 is Toast.LENGTH_SHORT.
                    Toast toast = Toast.makeText(this, StringResources.sdcard_removed, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // State 7 opens the History parcel from "key_history", unless the external
                    // storage check fails. Either way the activity closes.
                    History history = (History) IntentUtils.getParcelableExtraSafe(this.intent, "key_history");
                    HandlerManager.getInstance(SolleToApplication.getContext()).viewHistory(history);
                }
                finish();
            } else if (9 == i) {
                this.dialog = showReceiverCancelDialog(this.activity);
                this.transferManager.cancelTask(1);
                this.ackTimeoutTask = null;
            } else {
                // Any state not handled above, including the -1 default, is resolved from the
                // device's local state instead.
                SolleToLog.logDebug("ReceiveCommonDialogActivity", "LocalState = " + this.localState.name());
                showDialogForState(this.localState);
            }
        } else {
            Dialog ackDialog = showReceiveAckDialog(this, this.dataName, this.dataNum, this.dataSize, this.senderName, this.thumbnail);
            this.dialog = ackDialog;
            // The timeout task lives in transferManager, so a recreated activity picks up the
            // existing task instead of building a second one. Every path that cancels it also
            // nulls this field, so the next ack builds a fresh task.
            if (this.ackTimeoutTask == null) {
                ReceiveDialogManager.ReceiveCommonTimeoutTask receiveCommonTimeoutTask = new ReceiveDialogManager.ReceiveCommonTimeoutTask(this, ackDialog, this.senderName, this.dataName, this.dataNum);
                this.ackTimeoutTask = receiveCommonTimeoutTask;
                this.transferManager.setCommonTimeoutTask(receiveCommonTimeoutTask);
            }
            // The ack dialog times out 30000 ms (30 s) after it is shown, unless accept, reject or
            // a notification action cancels the task first.
            this.handler.postDelayed(this.ackTimeoutTask, 30000L);
        }
    }

    public final void showDialogForState(Enum localState) {
        if (SolletoStateUtils.isSameState(localState, OplusSolletoState.TRANSITING)) {
            AlertDialog progressDialog = showReceiveProgressDialog(this.activity, this.receivePercent);
            this.progressDialog = progressDialog;
            this.dialog = progressDialog;
            return;
        }
        if (SolletoStateUtils.isSameState(localState, OplusSolletoState.TRANSIT_SUCCESS)) {
            showReceiveCompleteResult();
            return;
        }
        if (SolletoStateUtils.isSameState(localState, OplusSolletoState.TRANSIT_FAILED)) {
            this.dialog = showReceiveFailedDialog(this.activity, this.failedReason);
            return;
        }
        if (SolletoStateUtils.isSameState(localState, OplusSolletoState.TRANSIT_TIMEOUT)) {
            this.dialog = showReceiveTimeoutDialog(this.activity, this.senderName, this.dataName, this.dataNum);
        } else if (SolletoStateUtils.isSameState(localState, OplusSolletoState.SPACE_NOT_ENOUGH)) {
            this.dialog = showSpaceNotEnoughDialog(this.activity);
        }
    }

    public final Dialog showReceiveAckDialog(final Context context, String dataName, int dataNum, String dataSize, String senderName, final Bitmap thumbnail) {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiveAckDialog");
        // Cleared so the ack dialog is dismissed by the next state change.
        this.keepDialog = false;
        WakeLockManager.getInstance().acquireScreenOnWakeLock();
        OSdkUtils.collapsePanels();
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        builder.setTitleRes(StringResources.app_name);
        // Count selects the string: 0 or less has no number, exactly 1 uses the singular form, and
        // 3 uses the plural form with "3" localized.
        String message = dataNum <= 0 ? context.getString(StringResources.receive_ack_notification_no_num, senderName) : dataNum == 1 ? context.getString(StringResources.receive_ack_notification_for_one_num, senderName, FormatUtils.formatLocalizedInt(dataNum)) : context.getString(StringResources.receive_ack_notification_for_other_num, senderName, FormatUtils.formatLocalizedInt(dataNum));
        builder.setMessage(message);
        View ackView = LayoutInflater.from(context).inflate(LayoutIds.receive, null);
        ImageView thumb = (ImageView) ackView.findViewById(IdResources.thumbnail);
        // The custom view is attached only with a live thumbnail. Otherwise the dialog shows the
        // message alone.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            BitmapDrawable drawable = new BitmapDrawable(thumbnail);
            thumb.setBackground(drawable);
            builder.setView(ackView);
        }
        builder.setNegativeButton(StringResources.receive_ack_negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Clear the timeout first so it cannot fire over the reject path.
                ReceiveCommonDialogActivity.this.transferManager.cancelTask(1);
                ReceiveCommonDialogActivity.this.ackTimeoutTask = null;
                Context contextApp = SolleToApplication.getContext();
                SolletoStatisticsHelper.reportEventWithoutParams(contextApp, "solleto_receive_reject");
                TaskInfoCollector taskInfoCollector = TaskInfoCollector.INSTANCE;
                taskInfoCollector.appendTaskFlow(340);
                String time = DeviceFeatures.longToString(System.currentTimeMillis());
                taskInfoCollector.putInfo("solleto_receiver_reject_time", time);
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_reject");
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", time);
                MessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusWithReasonJson(HttpClientHolder.getInstance().getId(), 3, "user refuse")));
                FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusWithReasonJson(HttpClientHolder.getInstance().getId(), 3, "user refuse")));
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_REJECT);
                ReceiveNotificationManager.getInstance().cancelNotification();
                ReceiveCommonDialogActivity.this.finish();
            }
        });
        builder.setPositiveButton(context.getString(StringResources.receive_ack_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiveAckDialog: click ok, mMimeType = " + ReceiveCommonDialogActivity.this.mimeType);
                if (SolleToSeedlingManager.INSTANCE.isSeedlingCardSupported()) {
                    ConfirmSeedlingCard.getInstance().setReceiveInfo(ReceiveCommonDialogActivity.this.dataName, ReceiveCommonDialogActivity.this.dataNum, ReceiveCommonDialogActivity.this.dataSize, ReceiveCommonDialogActivity.this.mimeType, ReceiveCommonDialogActivity.this.senderName, null, 1, false);
                    ConfirmSeedlingCard.getInstance().showCard(ReceiveCommonDialogActivity.this.activity, true);
                    ReceiveCommonDialogActivity.this.transferManager.cancelTask(1);
                    ReceiveCommonDialogActivity.this.ackTimeoutTask = null;
                    ReceiveNotificationManager.getInstance().cancelNotification();
                    ReceiveCommonDialogActivity.this.finish();
                    return;
                }
                ReceiveCommonDialogActivity.this.acceptAndShowProgress(context);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    thumbnail.recycle();
                }
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiveAckDialog, show p2p ack");
        alertDialog.show();
        builder.updateViewAfterShown();
        // The mime type is passed empty on purpose. Re-delivering this intent leaves the stored
        // type untouched (see handleIntent).
        Intent Intent = createAckIntent(context, dataName, dataNum, dataSize, "", senderName, thumbnail);
        ReceiveNotificationManager.getInstance().showReceiveAckNotification(this, Intent, 2);
        return alertDialog;
    }

    public final void showReceiveCompleteResult() {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiveCompleteResult");
        ReceiveNotificationManager.getInstance().cancelNotification();
        // When the global option is on and external storage is not mounted, only a toast is shown
        // and history is not opened.
        if (SolleToGlobalUtils.getInstance().isEnabled() && !StorageEnvironment.isExternalMounted()) {
            Toast toast = Toast.makeText(this, StringResources.sdcard_removed, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            HandlerManager.getInstance(SolleToApplication.getContext()).viewRecentHistory();
        }
        finish();
    }

    public final Dialog showReceiverCancelDialog(Context context) {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiverCancelDialog");
        // Stored like the progress state, so the cancel confirmation reappears after recreation
        // rather than the progress dialog.
        this.intent.putExtra("key_receive_state", 9);
        this.receiveState = 9;
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        builder.setTitleRes(StringResources.receive_cancel_title_common);
        builder.setPositiveButton(StringResources.receive_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiverCancelDialog onClick positive");
                ReceiveCommonDialogActivity.this.dialog.dismiss();
                ReceiveCommonDialogActivity receiveCommonDialogActivity = ReceiveCommonDialogActivity.this;
                // "Continue" reopens progress at the last known percent. The transfer state itself
                // is not changed.
                receiveCommonDialogActivity.progressDialog = receiveCommonDialogActivity.showReceiveProgressDialog(receiveCommonDialogActivity.activity, ReceiveCommonDialogActivity.this.receivePercent);
                receiveCommonDialogActivity.dialog = receiveCommonDialogActivity.progressDialog;
            }
        });
        builder.setNegativeButton(StringResources.receive_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiverCancelDialog onClick negative");
                Context contextApp = SolleToApplication.getContext();
                SolletoStatisticsHelper.reportEventWithoutParams(contextApp, "solleto_receive_cancel");
                TaskInfoCollector taskInfoCollector = TaskInfoCollector.INSTANCE;
                taskInfoCollector.appendTaskFlow(390);
                String time = DeviceFeatures.longToString(System.currentTimeMillis());
                taskInfoCollector.putInfo("solleto_receiver_reject_time", time);
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_cancel");
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", time);
                MessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusWithReasonJson(HttpClientHolder.getInstance().getId(), 3, "user interrupt")));
                FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusWithReasonJson(HttpClientHolder.getInstance().getId(), 3, "user interrupt")));
                // A user cancel is recorded as TRANSIT_FAILED, not TRANSIT_REJECT as on the ack
                // dialog.
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);
                ReceiveNotificationManager.getInstance().startCompleteNotification(2, ReceiveCommonDialogActivity.class);
                ReceiveCommonDialogActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        if (VersionUtils.isAndroid13OrLater()) {
            // On Android 13+ back on the confirmation returns to progress, matching "continue".
            alertDialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    ReceiveCommonDialogActivity.this.dialog.dismiss();
                    SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiveProgressDialog onClick keyback");
                    ReceiveCommonDialogActivity.this.progressDialog = ReceiveCommonDialogActivity.this.showReceiveProgressDialog(ReceiveCommonDialogActivity.this.activity, ReceiveCommonDialogActivity.this.receivePercent);
                    ReceiveCommonDialogActivity.this.dialog = ReceiveCommonDialogActivity.this.progressDialog;
                }
            });
        }
        alertDialog.show();
        builder.updateViewAfterShown();
        View view = alertDialog.findViewById(android.R.id.message);
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER);
        }
        return alertDialog;
    }

    public final Dialog showReceiveFailedDialog(Context context, int reason) {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiveFailedDialog");
        ReceiveNotificationManager.getInstance().startCompleteNotification(2, ReceiveCommonDialogActivity.class);
        // Set so a later progress intent cannot dismiss this result (see handleIntent).
        this.keepDialog = true;
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        String title = context.getString(StringResources.received_failed);
        builder.setTitle(title);
        builder.setPositiveButton(StringResources.received_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ReceiveCommonDialogActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        if (VersionUtils.isAndroid13OrLater()) {
            alertDialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    SolleToLog.logDebug("ReceiveCommonDialogActivity", "onBackInvoked");
                    ReceiveCommonDialogActivity.this.finish();
                }
            });
        }
        alertDialog.show();
        builder.updateViewAfterShown();
        View view = alertDialog.findViewById(android.R.id.message);
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL);
        }
        return alertDialog;
    }

    public final AlertDialog showReceiveProgressDialog(Context context, int percent) {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiveProgressDialog : percent = " + percent);
        // Recording state 1 in both the intent and the field makes a save or a configuration
        // rebuild restore the progress dialog. It also makes onNewIntent ignore further progress
        // intents.
        this.intent.putExtra("key_receive_state", 1);
        this.receiveState = 1;
        // Opening the dialog also marks the device as transiting, which is the only state the
        // listener reacts to.
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSITING);
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Progress_Cancelable);
        String title = context.getString(StringResources.receiving_progress_title_with_progress, new Object[]{FormatUtils.formatPercent(percent)});
        builder.setTitle(title);
        // Cancel does not stop the transfer. It swaps in the confirmation dialog, and only that
        // dialog's negative button ends it.
        builder.setNegativeButton(context.getString(StringResources.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiveProgressDialog : onclick negtive");
                ReceiveCommonDialogActivity.this.dialog.dismiss();
                ReceiveCommonDialogActivity receiveCommonDialogActivity = ReceiveCommonDialogActivity.this;
                receiveCommonDialogActivity.dialog = receiveCommonDialogActivity.showReceiverCancelDialog(receiveCommonDialogActivity.activity);
            }
        });
        // "Background" only closes the activity. The stored state and notification stay as
        // progress.
        builder.setPositiveButton(context.getString(StringResources.receiving_progress_background), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiveProgressDialog : onclick POSITIVE");
                ReceiveCommonDialogActivity.this.dialog.dismiss();
                ReceiveCommonDialogActivity.this.finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        if (VersionUtils.isAndroid13OrLater()) {
            // On Android 13+ back behaves like the cancel button.
            alertDialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiveProgressDialog : press key");
                    ReceiveCommonDialogActivity.this.dialog.dismiss();
                    ReceiveCommonDialogActivity.this.dialog = ReceiveCommonDialogActivity.this.showReceiverCancelDialog(ReceiveCommonDialogActivity.this.activity);
                }
            });
        }
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        builder.updateViewAfterShown();
        // The bar id may be absent from the inflated layout, hence the null check.
        this.progressBar = (COUIHorizontalProgressBar) alertDialog.findViewById(CoreViewIds.progress);
        if (this.progressBar != null) {
            this.progressBar.setProgress(percent);
        }
        // The progress notification intent carries the current percent, so reopening from it
        // starts the bar where it was.
        ReceiveNotificationManager.getInstance().updateProgressNotification(this.activity, createProgressIntent(this.activity));
        return alertDialog;
    }

    public final Dialog showReceiveTimeoutDialog(Context context, String senderName, String dataName, int dataNum) {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiveTimeoutDialog");
        ReceiveNotificationManager.getInstance().cancelNotification();
        this.keepDialog = false;
        String message = null;
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        String titleOne = context.getString(StringResources.receive_ack_timeout_one, new Object[]{senderName, dataName, FormatUtils.formatLocalizedInt(dataNum)});
        // Only counts above 1 use the plural string. A count of 0 or 1 uses the singular title.
        if (dataNum > 1) {
            message = context.getString(StringResources.receive_ack_timeout_other, new Object[]{senderName, dataName, FormatUtils.formatLocalizedInt(dataNum)});
        }
        builder.setTitle(dataNum > 1 ? message : titleOne);
        builder.setPositiveButton(StringResources.received_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ReceiveCommonDialogActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        if (VersionUtils.isAndroid13OrLater()) {
            alertDialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    SolleToLog.logDebug("ReceiveCommonDialogActivity", "onBackInvoked");
                    ReceiveCommonDialogActivity.this.finish();
                }
            });
        }
        alertDialog.show();
        builder.updateViewAfterShown();
        View view = alertDialog.findViewById(android.R.id.message);
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER);
        }
        return alertDialog;
    }

    public final Dialog showReceiveToViewDialog(Context context) {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "showReceiveToViewDialog");
        ReceiveNotificationManager.getInstance().cancelNotification();
        this.keepDialog = false;
        // Set while the success dialog is up and cleared on every exit path, so state-1 intents
        // cannot replace it meanwhile.
        this.viewSuccessShown = true;
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        String title = context.getString(StringResources.received_success);
        builder.setTitle(title);
        builder.setPositiveButton(StringResources.view_when_received, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ReceiveCommonDialogActivity.this.showReceiveCompleteResult();
                ReceiveCommonDialogActivity.this.transferManager.cancelTask(1);
                ReceiveCommonDialogActivity.this.ackTimeoutTask = null;
                ReceiveCommonDialogActivity.this.viewSuccessShown = false;
                ReceiveCommonDialogActivity.this.finish();
            }
        });
        builder.setNegativeButton(StringResources.received_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ReceiveCommonDialogActivity.this.viewSuccessShown = false;
                ReceiveCommonDialogActivity.this.finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        if (VersionUtils.isAndroid13OrLater()) {
            alertDialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    SolleToLog.logDebug("ReceiveCommonDialogActivity", "onBackInvoked");
                    ReceiveCommonDialogActivity.this.viewSuccessShown = false;
                    ReceiveCommonDialogActivity.this.finish();
                }
            });
        }
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        builder.updateViewAfterShown();
        return alertDialog;
    }

    public final Dialog showSpaceNotEnoughDialog(final Context context) {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "showSpaceNotEnoughDialog");
        AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
        // The title depends on whether the global option is on.
        if (SolleToGlobalUtils.getInstance().isEnabled()) {
            builder.setTitleRes(StringResources.sdcard_space_not_enough);
        } else {
            builder.setTitleRes(StringResources.space_not_enough_new);
        }
        // When true, no "clear" button is offered
        boolean clearEnable = FileUtils.isPhoneManagerMissing() || SolleToGlobalUtils.getInstance().isEnabled();
        builder.setNegativeButton(clearEnable ? StringResources.received_ok : StringResources.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ReceiveCommonDialogActivity.this.finish();
            }
        });
        if (!clearEnable) {
            builder.setPositiveButton(StringResources.clear, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Only offered when the phone manager is installed and the global option is
                    // off.
                    FileUtils.openCleaner(context);
                    ReceiveCommonDialogActivity.this.finish();
                }
            });
        }
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        if (VersionUtils.isAndroid13OrLater()) {
            alertDialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    SolleToLog.logDebug("ReceiveCommonDialogActivity", "onBackInvoked");
                    ReceiveCommonDialogActivity.this.finish();
                }
            });
        }
        alertDialog.show();
        builder.updateViewAfterShown();
        View view = alertDialog.findViewById(android.R.id.message);
        if (view instanceof TextView) {
            ((TextView) view).setGravity(Gravity.CENTER_HORIZONTAL);
        }
        return alertDialog;
    }

    public void resetAckState() {
        // Both are cleared together so the null check in handleIntent builds a new task next time.
        this.transferManager.cancelTask(1);
        this.ackTimeoutTask = null;
    }

    public final void acceptAndShowProgress(Context context) {
        FileUtils.logDurations();
        this.transferManager.cancelTask(1);
        this.ackTimeoutTask = null;
        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_ack_ok");
        String time = DeviceFeatures.longToString(System.currentTimeMillis());
        TaskInfoCollector.INSTANCE.putInfo("solleto_receiver_allow_time", time);
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_ack_ok");
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", time);
        MessageManager.getInstance().sendMessage(MessageFactory.createFilesMessage());
        FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createFilesMessage());
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSITING);
        AlertDialog progressDialog = showReceiveProgressDialog(context, 0);
        this.progressDialog = progressDialog;
        this.dialog = progressDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, so recreation reopens the dialog for this state.
        outState.putInt("key_receive_state", this.receiveState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuild the dialog when a night-mode value is set
        int flag = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (flag == Configuration.UI_MODE_NIGHT_NO || flag == Configuration.UI_MODE_NIGHT_YES) {
            // The intent still holds the percent it was created with. Writing the live value back
            // means a rebuild shows, say, 45% rather than the original 0%.
            this.intent.putExtra("key_receive_percent", this.receivePercent);
            handleIntent(this.intent);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive its activity.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        super.onDestroy();
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "onDestroy");
        DeviceManager deviceManager = DeviceManager.getInstance();
        // Removing the listener stops the DeviceManager singleton from calling back into a
        // destroyed activity.
        if (this.stateListener != null) {
            deviceManager.removeListener(this.stateListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "onKeyDown & keyCode = " + keyCode);
        // Swallow the back key
        if (4 == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SolleToLog.logDebug("ReceiveCommonDialogActivity", "onNewIntent");
        int displayMode = intent.getIntExtra("key_receive_state", -1);
        // An intent for the state already shown is dropped. Repeated taps on the progress
        // notification therefore do not rebuild the progress dialog and reset its bar. -1 is the
        // default when the extra is missing.
        if (this.receiveState == displayMode) {
            SolleToLog.logError("ReceiveCommonDialogActivity", "mDisplayMode is not changed");
        } else {
            handleIntent(intent);
        }
    }
}
