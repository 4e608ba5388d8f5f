package com.coloros.solleto.ui;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.solleto.SolleToApplication;
import com.coloros.solleto.R;
import com.coloros.solleto.seeding.SolleToSeedlingManager;
import com.coloros.solleto.transfer.handler.HandlerManager;
import com.coloros.solleto.transfer.history.History;
import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar;
import com.oplus.solleto.OplusSolletoState;

import androidx.appcompat.app.AlertDialog;

import alert.DialogBuilder;

import command.MessageDispatcher;
import command.MessageFactory;

import net.NetworkUtils;

import notify.ReceiverNotifyMessager;

import state.StateUtils;

import status.StatusReporter;

import transfer.TransferInfoCache;
import transfer.TransferStateListener;
import transfer.TransferStateManager;

import util.AckCallbackHolder;
import util.AppLog;
import util.BitmapLoader;
import util.DisconnectChecker;
import util.EventTracker;
import util.EventTracker2;
import util.FileUtils;
import util.IntentExtras;
import util.ReceiveTracker;
import util.SdCardUtils;
import util.SizeFormatter;
import util.StorageChecker;
import util.TimeFormatter;

@TargetApi(29)
@SuppressLint("ScreencaptureDetector")
public class ReceiveDialogActivity extends BaseDialogActivity {
    public ReceiveDialogActivity selfActivity;
    public Intent intent;
    public Handler handler;
    public Enum localState;
    public TransferStateListener transferStateListener;
    public ReceiveManager receiveManager = ReceiveManager.getInstance();

    public String dataName;
    public int dataNum;
    public String mimeType;
    public int receiveState;

    public String dataSize;
    public String thumbnailUrl;
    public int receivePercent = 0;

    public Dialog dialog;

    public AlertDialog progressAlertDialog;
    public boolean autoStartTransfer = false;
    public boolean ackDialogFailed = false;
    public boolean pendingTransferStart = false;
    public COUIHorizontalProgressBar progressBar;
    public ReceiveManager.AckTimeoutTask ackTimeoutTask;
    public static boolean ackPending = false;

    public String senderName;
    public String senderSubName;

    /**
     * Every builder adds FLAG_ACTIVITY_NEW_TASK, so these launchers work from a non-activity
     * context. A missing activity is only logged.
     */
    public static void startReceiveAckActivity(Context context, String dataName, int dataNum,
                                               String dataSize, String mimeType, String senderName, String thumbnailUrl) {
        AppLog.debug("ReceiveDialogActivity", "startReceiveAckActivity");
        Intent intent = buildAckIntent(context, dataName, dataNum, dataSize, mimeType, senderName, thumbnailUrl);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error("ReceiveDialogActivity", e.toString());
        }
    }

    public static void startReceiveTimeoutActivity(Context context, String dataName, int dataNum, String senderName) {
        AppLog.debug("ReceiveDialogActivity", "startReceiveTimeoutActivity");
        Intent intent = buildTimeoutIntent(context, dataName, dataNum,  senderName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error("ReceiveDialogActivity", e.toString());
        }
    }

    public static void startReceiveProcessActivity(Context context) {
        AppLog.debug("ReceiveDialogActivity", "startReceiveProcessActivity");
        Intent intent = buildProcessIntent(context);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error("ReceiveDialogActivity", e.toString());
        }
    }

    public static void startReceiveCompletedActivity(Context context, String mimeType) {
        AppLog.debug("ReceiveDialogActivity", "startReceiveCompletedActivity");
        Intent intent = buildCompletedIntent(context, mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error("ReceiveDialogActivity", e.toString());
        }
    }

    public static void startReceiveFailedActivity(Context context) {
        AppLog.debug("ReceiveDialogActivity", "startReceiveFailedActivity");
        Intent intent = buildFailedIntent(context);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error("ReceiveDialogActivity", e.toString());
        }
    }

    public static void startReceiveSpaceNotEnoughActivity(Context context) {
        AppLog.debug("ReceiveDialogActivity", "startReceiveSpaceNotEnoughActivity");
        // Clears the BLE pending flag so a later p2p ack is asked again.
        ackPending = false;
        Intent intent = buildSpaceNotEnoughIntent(context);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error("ReceiveDialogActivity", e.toString());
        }
    }

    public static void startReceiveBleAckActivity(Context context, String senderName) {
        AppLog.debug("ReceiveDialogActivity", "startReceiveBleAckActivity");
        try {
            context.startActivity(buildBleAckIntent(context, senderName));
        } catch (ActivityNotFoundException e) {
            AppLog.error("ReceiveDialogActivity", e.toString());
        }
    }

    public static void startReceiveBleAckActivityWithSub(Context context, String senderName, String senderSubName, int dataNum) {
        AppLog.debug("ReceiveDialogActivity", "startReceiveBleAckActivity, sender = "
                + FileUtils.mask(senderName));
        try {
            context.startActivity(buildBleAckIntentWithSub(context, senderName, senderSubName, dataNum));
        } catch (ActivityNotFoundException e) {
            AppLog.error("ReceiveDialogActivity", e.toString());
        }
    }

    public static Intent buildAckIntent(Context context, String dataName, int dataNum, String dataSize,
                                        String mimeType, String senderName, String thumbnailUrl) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_data_name", dataName);
        intent.putExtra("key_data_num", dataNum);
        intent.putExtra("key_data_size", dataSize);
        intent.putExtra("key_sender_name", senderName);
        intent.putExtra("key_data_thumbnail", thumbnailUrl);
        // State codes read by handleIntent: 0 p2p ack, 1 progress, 2 completed, 3 timeout, 4
        // failed, 5 space not enough, 8 BLE ack. 6, 7 and 9 are also handled there.
        intent.putExtra("key_receive_state", 0);
        intent.putExtra("key_mime_type", mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent buildProcessIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 1);
        // The notification starts at 0 percent. buildProgressIntent carries the current percent
        // instead.
        intent.putExtra("key_receive_percent", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public final Intent buildProgressIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 1);
        intent.putExtra("key_receive_percent", receivePercent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent buildTimeoutIntent(Context context, String dataName, int dataNum, String senderName) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 3);
        intent.putExtra("key_data_name", dataName);
        intent.putExtra("key_data_num", dataNum);
        intent.putExtra("key_sender_name", senderName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent buildCompletedIntent(Context context, String mimeType) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 2);
        intent.putExtra("key_mime_type", mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent buildFailedIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent buildSpaceNotEnoughIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 5);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent buildBleAckIntent(Context context, String senderName) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 8);
        intent.putExtra("key_sender_name", senderName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent buildBleAckIntentWithSub(Context context, String senderName, String senderSubName, int dataNum) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveDialogActivity.class);
        intent.putExtra("key_receive_state", 8);
        intent.putExtra("key_sender_name", senderName);
        intent.putExtra("key_sender_sub_name", senderSubName);
        intent.putExtra("key_data_num", dataNum);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a switch between day and night mode rebuilds the dialog. The stored intent is
        // replayed with the latest percent, so the same screen comes back in the new theme.
        // showProgressDialog and showCancelDialog write their state into this intent so the replay
        // matches what is on screen.
        int mode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mode == Configuration.UI_MODE_NIGHT_NO || mode == Configuration.UI_MODE_NIGHT_YES) {
            // should re-create dialog when it is showing.
            intent.putExtra("key_receive_percent", receivePercent);
            handleIntent(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug("ReceiveDialogActivity", "onCreate");
        // handler and selfActivity must be set before handleIntent below, because the dialogs and
        // the ack timeout go through them.
        handler = receiveManager.getHandler();
        // The timeout task is held by ReceiveManager, so a task scheduled before recreation is
        // picked up here.
        ackTimeoutTask = receiveManager.getAckTimeoutTask();
        ReceiverNotifyMessager.getInstance().close(2);
        selfActivity = this;
        setTitle("");

        TransferStateManager transferStateManager = TransferStateManager.getInstance();
        // Registered before handleIntent so no progress update is missed. It is unregistered in
        // onDestroy.
        transferStateManager.register(transferStateListener = new TransferStateListener() {
            @Override
            public void onStateChanged() {
                if (transferStateManager.getState().equals(OplusSolletoState.TRANSITING)) {
                    int percent = transferStateManager.getPercent();
                    // The percent is stored even when no progress dialog is showing, so a dialog
                    // opened later starts from the latest value.
                    receivePercent = percent;
                    if (progressAlertDialog != null && progressAlertDialog.isShowing()) {
                        // Dialog views are touched only inside a Runnable posted to the handler.
                        // It uses the captured local percent, not the field, which may change
                        // before the Runnable runs.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.debug("ReceiveDialogActivity", "onStateChanged: setProgress, percent = " + percent);
                                progressBar = (COUIHorizontalProgressBar) progressAlertDialog.findViewById(R.id.progress);
                                if (progressBar != null) {
                                    progressBar.setProgress(percent);
                                }
                                String title = selfActivity.getString(R.string.receiving_progress_title_with_progress,
                                        SizeFormatter.formatPercent(percent));
                                progressAlertDialog.setTitle(title);
                            }
                        });
                    }
                    AppLog.debug("ReceiveDialogActivity", "onStateChanged" + ", mMimeType = " + mimeType);
                }
            }
        });

        Intent intent = getIntent();
        if (savedInstanceState != null) {
            // Only the display state and the count survive recreation. They are written back into
            // the launch intent so handleIntent reads them as if they came with it. A missing
            // state becomes -1, which maps to the global transfer state.
            intent.putExtra("key_receive_state", savedInstanceState
                    .getInt("key_receive_state", -1));
            intent.putExtra("key_data_num", savedInstanceState.getInt("key_data_num"));
        }
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
        AppLog.debug("ReceiveDialogActivity", "onDestroy");
        TransferStateManager transferStateManager = TransferStateManager.getInstance();
        // The state manager is a singleton. Without unregistering, it would keep calling into this
        // destroyed activity.
        if (transferStateListener != null) {
            transferStateManager.unregister(transferStateListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.debug("ReceiveDialogActivity", "onKeyDown & keyCode = " + keyCode);
        // Back is consumed here. Each dialog handles back through its own key listener, so the key
        // alone never closes the activity behind a dialog.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.debug("ReceiveDialogActivity", "onNewIntent");
        handleIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, which puts these values into the launch intent.
        outState.putInt("key_receive_state", receiveState);
        outState.putInt("key_data_num", dataNum);
    }

    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Cancels the scheduled timeout in ReceiveManager and drops the local reference, so the next
     * ack schedules a fresh task.
     */
    public void resetAckState() {
        receiveManager.cancelAckTimeout(0);
        ackTimeoutTask = null;
    }

    public final void startTransfer(Context context) {
        logConnectTimes();
        resetAckState();

        EventTracker2.onEvent(SolleToApplication.getAppContext(),
                "solleto_receive_ack_ok");
        String currentTime = TimeFormatter.format(System.currentTimeMillis());
        EventTracker mTracker = EventTracker.INSTANCE;
        mTracker.record("solleto_receiver_allow_time", currentTime);
        StatusReporter.getInstance().report("solleto_transfer_status",
                "solleto_receive_ack_ok");
        StatusReporter.getInstance().report("solleto_transfer_status_time", currentTime);
        MessageDispatcher.getInstance().dispatch(
                MessageFactory.getInstance().create(2, mimeType));
        TransferStateManager.getInstance().setState(OplusSolletoState.TRANSITING);
        // Web links and contact cards show no progress. They open a result notification and finish
        // at once.
        if ("http/*".equals(mimeType)
                || "text/x-vcard".equals(mimeType)) {
            ReceiverNotifyMessager.getInstance().openResult(1, ReceiveDialogActivity.class);
            finish();
        } else {
            dialog = progressAlertDialog = showProgressDialog(context, 0);
        }
    }

    public final void logConnectTimes() {
        AppLog.debug("ReceiveDialogActivity", "bleConnectTimes:"
                + SolleToApplication.getConnectStats().getBleConnectTimes()
                + "\nbleDiscoverTimes:" + SolleToApplication.getConnectStats().getBleDiscoverTimes()
                + "\np2pConnectTimes:" + SolleToApplication.getConnectStats().getP2pConnectTimes());
    }

    public final void handleIntent(Intent intent) {
        // Cleared on every intent. Only acceptAck sets it during this call.
        autoStartTransfer = false;
        if (intent != null) {
            this.intent = intent;
            String dataName = IntentExtras.getString(intent, "key_data_name");
            String senderName = IntentExtras.getString(intent, "key_sender_name");
            senderSubName = IntentExtras.getString(intent, "key_sender_sub_name");

            // A data name marks a p2p ack with full file details. Otherwise, a sender name alone
            // marks a BLE ack, which has only a count. If neither is present, the earlier values
            // stay.
            if (!TextUtils.isEmpty(dataName)) {
                this.dataName = dataName;
                this.dataNum = IntentExtras.getInt(intent, "key_data_num", 0);
                this.dataSize = IntentExtras.getString(intent, "key_data_size");
                this.senderName = senderName;
                this.thumbnailUrl = IntentExtras.getString(intent, "key_data_thumbnail");
            } else if (!TextUtils.isEmpty(senderName)) {
                this.senderName = senderName;
                this.dataNum = IntentExtras.getInt(intent, "key_data_num", 0);
            }

            String mimeType = IntentExtras.getString(intent, "key_mime_type");
            // The MIME type is kept from earlier intents when this one lacks it, as the process,
            // timeout and failed intents do. Percent and state below are always overwritten, with
            // defaults 0 and -1.
            if (!TextUtils.isEmpty(mimeType)) {
                this.mimeType = mimeType;
            }
            this.receivePercent = IntentExtras.getInt(intent, "key_receive_percent", 0);
            this.receiveState = IntentExtras.getInt(intent, "key_receive_state", -1);

            if (IntentExtras.getBoolean(intent, "key_notification", false)) {
                int acceptType = IntentExtras.getInt(intent, "key_accept_type", 0);
                // acceptType 0 means a plain tap on the notification. Any other value is an accept
                // or reject action, handled after the current dialog is dismissed.
                if (acceptType != 0) {
                    dismissDialog();
                    handleActionIntent(acceptType, intent);
                    intent.removeExtra("key_notification");
                } else {
                    EventTracker2.onEvent(SolleToApplication.getAppContext(),
                            "solleto_receive_click_notification");
                    // The count from earlier intents is kept; the extra is read only when no count
                    // is known yet.
                    if (dataNum == 0) {
                        dataNum = IntentExtras.getInt(intent, "key_data_num", 0);
                    }
                }
            }
        }

        // A failed dialog stays up when a progress intent (state 1) arrives after a failure. Every
        // other intent dismisses the current dialog first, so what is shown below becomes the only
        // dialog.
        if (!ackDialogFailed || 1 != receiveState) {
            dismissDialog();
        }

        // This must come after the dismiss above. acceptAck, reached through handleActionIntent,
        // sets autoStartTransfer, and a progress dialog shown any earlier would be dismissed at
        // once.
        if (autoStartTransfer) {
            dialog = progressAlertDialog = showProgressDialog(selfActivity, 0);
        }

        localState = TransferStateManager.getInstance().getState();
        AppLog.debug("ReceiveDialogActivity", "displayDialog: mDisplayMode = " + receiveState
                + ", mLocalDeviceState = " + localState
                + ", mDataName = " + FileUtils.mask(dataName)
                + ", mDataNum = " + dataNum
                + ", mMimeType = " + mimeType);

        if (0 == receiveState) {
            // Any timeout left from an earlier ack is cancelled and a new task is built. This
            // restarts the two-minute window for every state 0 intent.
            receiveManager.cancelAckTimeout(0);
            ackTimeoutTask = null;
            // ackPending is set when the BLE ack dialog is shown, and accepting it does not clear
            // it. If that ack came first and the network is up, the p2p ack is not asked again and
            // the transfer starts directly. The flag is cleared afterwards on both paths.
            if (NetworkUtils.isConnected(NetworkUtils.getNetworkInfo()) && ackPending) {
                AppLog.debug("ReceiveDialogActivity", "showReceiveAckDialog, not show p2p ack");
                startTransfer(this);
            } else {
                dialog = showAckDialog(this, dataName, dataNum, dataSize, senderName, thumbnailUrl);
                if (ackTimeoutTask == null) {
                    ackTimeoutTask = new ReceiveManager.AckTimeoutTask(this, dialog, senderName, dataName, dataNum);
                    receiveManager.setAckTimeoutTask(ackTimeoutTask);
                }
                // 120000 ms is two minutes. The task is built with this dialog, sender, name and
                // count.
                handler.postDelayed(ackTimeoutTask, 120000L);
            }
            ackPending = false;
        } else if (1 == receiveState) {
            setAckPending(false);
            // ackDialogFailed is set only by showFailedDialog and cleared by the ack and timeout
            // dialogs, so a late progress update never covers a failure.
            if (!ackDialogFailed && !autoStartTransfer) {
                dialog = progressAlertDialog = showProgressDialog(selfActivity, receivePercent);
            }
        } else if (2 == receiveState) {
            showCompleteResult();
            resetAckState();
        } else if (3 == receiveState) {
            // An empty name with count -1 marks a BLE ack timeout, which matches the task built
            // for state 8 with null and -1. A p2p timeout carries a data name. With neither, no
            // dialog is shown, but the ack state is still reset.
            if (TextUtils.isEmpty(dataName) && dataNum == -1) {
                dialog = showBleAckTimeoutDialog(selfActivity, senderName);
            } else if (!TextUtils.isEmpty(dataName)) {
                dialog = showTimeoutDialog(selfActivity, senderName, dataName, dataNum);
            }
            resetAckState();
        } else if (4 == receiveState) {
            resetAckState();
            dialog = showFailedDialog(selfActivity);
            ackPending = false;
        } else if (5 == receiveState) {
            dialog = showSpaceNotEnoughDialog(selfActivity);
        } else if (6 == receiveState) {
            // State 6 closes the activity unless an accepted notification action has just opened
            // the progress dialog.
            if (!autoStartTransfer) {
                finish();
            }
        } else if (7 == receiveState) {
            // When the default storage is an unmounted SD card, only a toast is shown and the
            // history is not refreshed. The activity finishes in both cases.
            if (StorageChecker.getInstance().isSdCardDefault() && !SdCardUtils.isSdCardMounted()) {
                Toast.makeText(this, R.string.sdcard_removed, Toast.LENGTH_SHORT).show();
            } else {
                History history = (History) IntentExtras.getSerializable(intent, "key_history");
                HandlerManager.getInstance(SolleToApplication.getAppContext()).refreshHistory(history);
            }
            finish();
        } else if (8 == receiveState) {
            dialog = showAckDialogWithSub(selfActivity, senderName, senderSubName, dataNum);
            // As in state 0, any earlier timeout is cancelled and a new task is built.
            receiveManager.cancelAckTimeout(0);
            ackTimeoutTask = null;
            if (ackTimeoutTask == null) {
                ackTimeoutTask = new ReceiveManager.AckTimeoutTask(this, dialog, senderName, null, -1);
                receiveManager.setAckTimeoutTask(ackTimeoutTask);
            }
            handler.postDelayed(ackTimeoutTask, 120000L);
        } else if (9 == receiveState) {
            dialog = showCancelDialog(selfActivity);
            resetAckState();
        } else {
            // Codes with no branch fall back to the global transfer state. This includes -1, used
            // when the intent carries no state.
            handleState(localState);
        }
    }

    public final void handleActionIntent(int acceptType, Intent intent) {
        resetAckState();
        ReceiverNotifyMessager.getInstance().closeCurrent();
        int actionType = IntentExtras.getInt(intent, "key_action_type", 0);
        // Action 10 accepts and 11 rejects. acceptType 1 selects the BLE reply and 3 the p2p
        // reply. Any other combination only resets the ack state, closes the notification and
        // resets the tracker.
        if (10 == actionType) {
            if (acceptType == 1) {
                sendBleAcceptCommand();
            } else if (acceptType == 3) {
                acceptAck(IntentExtras.getString(intent, "key_mime_type"));
            }
        } else if (11 == actionType) {
            if (acceptType == 1) {
                sendBleRejectCommand();
            } else if (acceptType == 3) {
                rejectAck();
            }
        }
        ReceiveTracker.reset();
    }

    /**
     * Maps the global transfer state to a dialog for intents without a known code. Any other state
     * shows nothing.
     */
    public final void handleState(Enum state) {
        if (StateUtils.isSame(state, OplusSolletoState.TRANSITING)) {
            dialog = progressAlertDialog = showProgressDialog(selfActivity, receivePercent);
        } else if (StateUtils.isSame(state, OplusSolletoState.TRANSIT_SUCCESS)) {
            showCompleteResult();
        } else if (StateUtils.isSame(state, OplusSolletoState.TRANSIT_FAILED)) {
            dialog = showFailedDialog(selfActivity);
        } else if (StateUtils.isSame(state, OplusSolletoState.TRANSIT_TIMEOUT)) {
            dialog = showTimeoutDialog(selfActivity, senderName, dataName, dataNum);
        } else if (StateUtils.isSame(state, OplusSolletoState.SPACE_NOT_ENOUGH)) {
            dialog = showSpaceNotEnoughDialog(selfActivity);
        }
    }

    public final AlertDialog showProgressDialog(final Context context, final int percent) {
        AppLog.debug("ReceiveDialogActivity", "showReceiveProgressDialog : percent = " + percent);
        // Writing state 1 into the stored intent makes a replay from onConfigurationChanged reopen
        // the progress dialog, even when it was reached from another state.
        intent.putExtra("key_receive_state", 1);
        receiveState = 1;
        DialogBuilder builder = new DialogBuilder(context, R.style.COUIAlertDialog_Progress_Cancelable);
        builder.setTitle(context.getString(R.string.receiving_progress_title_with_progress,
                SizeFormatter.formatPercent(percent)));
        builder.setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLog.debug("ReceiveDialogActivity", "showReceiveProgressDialog : onclick negtive");
                        // open a dialog to notify user to cancel receiving.
                        ReceiveDialogActivity.this.dialog.dismiss();
                        ReceiveDialogActivity.this.dialog = showCancelDialog(selfActivity);
                    }
                });
        builder.setPositiveButton(context.getString(R.string.receiving_progress_background),
                new DialogInterface.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLog.debug("ReceiveDialogActivity", "showReceiveProgressDialog : onclick POSITIVE");
                        // hide transfer dialog when click 'background', do not cancel transfer.
                        ReceiveDialogActivity.this.dialog.dismiss();
                        finish();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                AppLog.debug("ReceiveDialogActivity", "showReceiveProgressDialog : press keyback");
                // Only the key-up event acts, so one press does not open the cancel dialog twice,
                // once for down and once for up.
                if (KeyEvent.KEYCODE_BACK == keyCode
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    // open a dialog to notify user to cancel receiving.
                    ReceiveDialogActivity.this.dialog.dismiss();
                    ReceiveDialogActivity.this.dialog = showCancelDialog(selfActivity);
                    return true;
                }
                return false;
            }
        });
        AlertDialog dialog = builder.create();
        // Not cancelable and not closed by outside touches, so back reaches only the key listener
        // above.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        progressBar = dialog.findViewById(R.id.progress);
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
        // The notification gets an intent holding the current percent, so opening it shows this
        // dialog at that progress.
        ReceiverNotifyMessager.getInstance().openProgress(selfActivity, buildProgressIntent(selfActivity));
        return dialog;
    }

    public final Dialog showTimeoutDialog(final Context context, String senderName,
                                          String dataName, int dataNum) {
        AppLog.debug("ReceiveDialogActivity", "showReceiveTimeoutDialog");
        ReceiverNotifyMessager.getInstance().closeCurrent();
        // Clears the failure flag so later progress intents can show their dialog again.
        ackDialogFailed = false;
        DialogBuilder builder = new DialogBuilder(context, R.style.COUIAlertDialog_BottomAssignment);
        String message = context.getString(R.string.receive_ack_timeout_one, senderName,
                dataName, SizeFormatter.formatCount(dataNum));
        // Counts above 1 use the plural text; 1, 0 and negative counts use the singular text.
        if (dataNum > 1) {
            message = context.getString(R.string.receive_ack_timeout_other, senderName,
                    dataName, SizeFormatter.formatCount(dataNum));
        }
        builder.setTitle(message);
        builder.setPositiveButton(R.string.received_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        View messageView = dialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    public final Dialog showAckDialog(final Context context, String dataName, int dataNum, String dataSize,
                                      String senderName, String thumbnailUrl) {
        AppLog.debug("ReceiveDialogActivity", "showReceiveAckDialog");
        ackDialogFailed = false;

        // clear transfer state
        TransferInfoCache.getInstance().clear();
        ReceiveTracker.reset();
        DialogBuilder builder = new DialogBuilder(context, R.style.COUIAlertDialog_BottomAssignment);
        builder.setTitle(R.string.app_name);
        String message = context.getString(R.string.receive_ack_message_one,
                senderName, dataName, SizeFormatter.formatCount(dataNum), dataSize);
        // Counts above 1 use the plural text; 1, 0 and negative counts use the singular text.
        if (dataNum > 1) {
            message = context.getString(R.string.receive_ack_message_other,
                    senderName, dataName, SizeFormatter.formatCount(dataNum), dataSize);
        }
        builder.setMessage(message);

        View mView = LayoutInflater.from(context).inflate(R.layout.receive, null);
        final ImageView mThumbnailImageView = (ImageView) mView.findViewById(R.id.thumbnail);
        // The thumbnail view is attached only when a bitmap loads and is not recycled. Otherwise
        // the dialog shows text only.
        final Bitmap bitmap = BitmapLoader.load(SolleToApplication.getAppContext(), thumbnailUrl);
        if (bitmap != null && !bitmap.isRecycled()) {
            mThumbnailImageView.setBackground(new BitmapDrawable(bitmap));
            builder.setView(mView);
        }
        builder.setNegativeButton(R.string.receive_ack_negative,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        receiveManager.cancelAckTimeout(0);
                        ackTimeoutTask = null;

                        EventTracker2.onEvent(SolleToApplication.getAppContext(),
                                "solleto_receive_reject");
                        EventTracker mTracker = EventTracker.INSTANCE;
                        // A rejection records result code 340; the user cancel in showCancelDialog
                        // records 390.
                        mTracker.setResultCode(340);
                        String currentTime = TimeFormatter.format(System.currentTimeMillis());
                        mTracker.record("solleto_receiver_reject_time",
                                currentTime);
                        StatusReporter.getInstance().report("solleto_transfer_status",
                                "solleto_receive_reject");
                        StatusReporter.getInstance().report("solleto_transfer_status_time", currentTime);
                        MessageDispatcher.getInstance().dispatch(MessageFactory.getInstance().create(
                                3,
                                "reject"));
                        TransferStateManager.getInstance().setState(OplusSolletoState.TRANSIT_REJECT);

                        ReceiverNotifyMessager.getInstance().closeCurrent();

                        finish();
                    }
                });
        builder.setPositiveButton(R.string.receive_ack_positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLog.debug("ReceiveDialogActivity", "showReceiveAckDialog: click ok, mMimeType = " + mimeType);
                        // Where the seedling card is supported, the card takes over. The transfer
                        // is not started here; the ack timeout and notification are cleared and
                        // the activity finishes. The card gets the activity fields, not the dialog
                        // arguments.
                        if (SolleToSeedlingManager.getInstance().isSupported(selfActivity)) {
                            SolleToSeedlingManager.getInstance().setReceiveInfo(ReceiveDialogActivity.this.dataName,
                                    ReceiveDialogActivity.this.dataNum, ReceiveDialogActivity.this.dataSize,
                                    mimeType, ReceiveDialogActivity.this.senderName,
                                    ReceiveDialogActivity.this.thumbnailUrl);
                            SolleToSeedlingManager.getInstance().showCard(selfActivity, 0, true);
                            receiveManager.cancelAckTimeout(0);
                            ackTimeoutTask = null;
                            ReceiverNotifyMessager.getInstance().closeCurrent();
                            finish();
                            return;
                        }
                        startTransfer(context);
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The bitmap is recycled only from the cancel listener. The isRecycled check keeps
                // it from being recycled twice.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        });
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        AppLog.debug("ReceiveDialogActivity", "showReceiveAckDialog, show p2p ack");
        dialog.show();
        // The 3 passed here matches the acceptType that handleActionIntent routes to acceptAck and
        // rejectAck.
        ReceiverNotifyMessager.getInstance().openAck(this,
                buildAckIntent(context, dataName, dataNum, dataSize, mimeType, senderName,
                thumbnailUrl), 3);
        return dialog;
    }

    public final void onAckOk() {
        AppLog.debug("ReceiveDialogActivity", "showReceiveAckDialog: click ok");
        // The disconnect broadcast is sent only when the checker reports a connection, and it
        // reaches only receivers holding the named permission.
        if (DisconnectChecker.getInstance().isConnected()) {
            Intent intent = new Intent("coloros.intent.action.disconnect");
            sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
        }
        EventTracker2.onEvent(SolleToApplication.getAppContext(),
                "solleto_receive_ack_ok");
        StatusReporter.getInstance().report("solleto_transfer_status",
                "solleto_receive_ack_ok");
        StatusReporter.getInstance().report("solleto_transfer_status_time",
                TimeFormatter.format(System.currentTimeMillis()));
        if (AckCallbackHolder.getInstance().getCallback() != null) {
            AckCallbackHolder.getInstance().getCallback().sendAck("ok");
        }
        resetAckState();
        ReceiverNotifyMessager.getInstance().closeCurrent();
        finish();
        // finish() only schedules the close, so the card is still shown after it. A BLE ack
        // carries no name, size, MIME type or thumbnail, so empty strings are passed for them.
        if (SolleToSeedlingManager.getInstance().isSupported(this)) {
            SolleToSeedlingManager.getInstance().setReceiveInfo("", dataNum, "", "", senderName, "");
            SolleToSeedlingManager.getInstance().showCard(this, 0, false);
        }
    }

    public final void onBleAckRejected() {
        AppLog.debug("ReceiveDialogActivity", "showBleAckReceiveDialog: onClick negative");
        EventTracker2.onEvent(SolleToApplication.getAppContext(),
                "solleto_receive_reject");
        StatusReporter.getInstance().report("solleto_transfer_status",
                "solleto_receive_reject");
        StatusReporter.getInstance().report("solleto_transfer_status_time",
                TimeFormatter.format(System.currentTimeMillis()));
        if (AckCallbackHolder.getInstance().getCallback() != null) {
            AckCallbackHolder.getInstance().getCallback().sendAck("no");
        }
        ackPending = false;
        resetAckState();
        ReceiverNotifyMessager.getInstance().closeCurrent();
        finish();
    }

    public final void sendBleAcceptCommand() {
        AppLog.debug("ReceiveDialogActivity", "sendBleAcceptCommond");
        EventTracker2.onEvent(SolleToApplication.getAppContext(),
                "solleto_receive_ack_ok");
        StatusReporter.getInstance().report("solleto_transfer_status",
                "solleto_receive_ack_ok");
        StatusReporter.getInstance().report("solleto_transfer_status_time",
                TimeFormatter.format(System.currentTimeMillis()));
        if (AckCallbackHolder.getInstance().getCallback() != null) {
            AckCallbackHolder.getInstance().getCallback().sendAck("ok");
        }

        // Unlike onAckOk, this path does not finish the activity. It clears the ack state and the
        // notification only when the card is shown.
        if (SolleToSeedlingManager.getInstance().isSupported(this)) {
            SolleToSeedlingManager.getInstance().setReceiveInfo("", dataNum, "", "", senderName, "");
            SolleToSeedlingManager.getInstance().showCard(this, 0, false);
            resetAckState();
            ReceiverNotifyMessager.getInstance().closeCurrent();
        }
    }

    public final void acceptAck(String mimeType) {
        // With the seedling card, the card takes over the prompt, and this method returns before
        // any reporting, dispatch or state change.
        if (SolleToSeedlingManager.getInstance().isSupported(this)) {
            SolleToSeedlingManager.getInstance().setReceiveInfo(this.dataName, this.dataNum, this.dataSize,
                    this.mimeType, this.senderName, this.thumbnailUrl);
            SolleToSeedlingManager.getInstance().showCard(selfActivity, 0, true);
            resetAckState();
            ReceiverNotifyMessager.getInstance().closeCurrent();
            return;
        }
        EventTracker2.onEvent(SolleToApplication.getAppContext(),
                "solleto_receive_ack_ok");

        String currentTime = TimeFormatter.format(System.currentTimeMillis());
        EventTracker.INSTANCE.record("solleto_receiver_allow_time", currentTime);
        StatusReporter.getInstance().report("solleto_transfer_status",
                "solleto_receive_ack_ok");
        StatusReporter.getInstance().report("solleto_transfer_status_time", currentTime);
        MessageDispatcher.getInstance().dispatch(
                MessageFactory.getInstance().create(2, mimeType));
        TransferStateManager.getInstance().setState(OplusSolletoState.TRANSITING);
        // web links and contact cards are handled without the progress dialog
        if ("http/*".equals(this.mimeType)
                || "text/x-vcard".equals(this.mimeType)) {
            ReceiverNotifyMessager.getInstance().openResult(1, ReceiveDialogActivity.class);
            finish();
        } else {
            // The progress dialog is not shown here. handleIntent shows it after its own dismiss
            // step, because a dialog shown now would be dismissed there.
            autoStartTransfer = true;
        }
    }

    public final void rejectAck() {
        EventTracker2.onEvent(SolleToApplication.getAppContext(),
                "solleto_receive_reject");
        EventTracker mTracker = EventTracker.INSTANCE;
        mTracker.setResultCode(340);
        String currentTime = TimeFormatter.format(System.currentTimeMillis());
        mTracker.record("solleto_receiver_reject_time", currentTime);
        StatusReporter.getInstance().report("solleto_transfer_status",
                "solleto_receive_reject");
        StatusReporter.getInstance().report("solleto_transfer_status_time", currentTime);
        MessageDispatcher.getInstance().dispatch(MessageFactory.getInstance().create(
                3, "reject"));
        TransferStateManager.getInstance().setState(OplusSolletoState.TRANSIT_REJECT);
    }

    /**
     * Completion shows no dialog: it refreshes through HandlerManager, or shows a toast when the
     * SD card is missing, and then finishes.
     */
    public final void showCompleteResult() {
        AppLog.debug("ReceiveDialogActivity", "showReceiveCompleteResult");
        ReceiverNotifyMessager.getInstance().closeCurrent();
        if (StorageChecker.getInstance().isSdCardDefault() && !SdCardUtils.isSdCardMounted()) {
            Toast.makeText(this, R.string.sdcard_removed, Toast.LENGTH_SHORT).show();
        } else {
            HandlerManager.getInstance(SolleToApplication.getAppContext()).onReceiveCompleted();
        }
        finish();
    }

    public final Dialog showFailedDialog(final Context context) {
        AppLog.debug("ReceiveDialogActivity", "showReceiveFailedDialog");
        SolleToSeedlingManager.getInstance().dismissCard();
        ReceiverNotifyMessager.getInstance().openResult(2, ReceiveDialogActivity.class);
        // This flag blocks progress dialogs for state 1 until an ack or timeout dialog clears it
        // again.
        ackDialogFailed = true;
        DialogBuilder builder = new DialogBuilder(context, R.style.COUIAlertDialog_BottomAssignment);
        builder.setTitle(R.string.received_failed);
        builder.setPositiveButton(R.string.received_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        View messageView = dialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER_HORIZONTAL);
        }
        return dialog;
    }

    public final Dialog showCancelDialog(final Context context) {
        AppLog.debug("ReceiveDialogActivity", "showReceiverCancelDialog");
        // As in showProgressDialog, writing state 9 makes a replay of the stored intent reopen the
        // cancel dialog.
        intent.putExtra("key_receive_state", 9);
        receiveState = 9;
        DialogBuilder builder = new DialogBuilder(
                context, R.style.COUIAlertDialog_BottomAssignment);
        builder.setTitle(R.string.receive_cancel_title_common);
        builder.setPositiveButton(R.string.receive_continue,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppLog.debug("ReceiveDialogActivity", "showReceiverCancelDialog onClick positive");
                        ReceiveDialogActivity.this.dialog.dismiss();
                        // Continue reopens the progress dialog at the last known percent. Nothing
                        // here stops or restarts the transfer.
                        progressAlertDialog = showProgressDialog(selfActivity, receivePercent);
                        ReceiveDialogActivity.this.dialog = progressAlertDialog;
                    }
                });
        builder.setNegativeButton(R.string.receive_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // user choose to cancel transfer.
                        AppLog.debug("ReceiveDialogActivity", "showReceiverCancelDialog onClick negative");
                        EventTracker2.onEvent(SolleToApplication.getAppContext(),
                                "solleto_receive_cancel");
                        EventTracker mTracker = EventTracker.INSTANCE;
                        mTracker.setResultCode(390);
                        String currentTime =
                                TimeFormatter.format(System.currentTimeMillis());
                        mTracker.record("solleto_receiver_reject_time", currentTime);

                        StatusReporter.getInstance().report("solleto_transfer_status",
                                "solleto_receive_cancel");
                        StatusReporter.getInstance().report("solleto_transfer_status_time", currentTime);
                        // Uses the same message type 3 as a rejection, but with "cancel" and the
                        // time as arguments. The state also becomes TRANSIT_REJECT.
                        MessageDispatcher.getInstance().dispatch(MessageFactory.getInstance().createWithArgs(
                                3,
                                new String[]{"cancel", currentTime}, true));
                        TransferStateManager.getInstance().setState(OplusSolletoState.TRANSIT_REJECT);

                        ReceiverNotifyMessager.getInstance().openResult(2, ReceiveDialogActivity.class);
                        finish();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode &&
                        event.getAction() == KeyEvent.ACTION_UP) {
                    // back key returns to the progress dialog
                    ReceiveDialogActivity.this.dialog.dismiss();
                    AppLog.debug("ReceiveDialogActivity", "showReceiverCancelDialog onClick keyback");
                    progressAlertDialog = showProgressDialog(selfActivity, receivePercent);
                    ReceiveDialogActivity.this.dialog = progressAlertDialog;
                    return true;
                }
                return false;
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        View messageView = dialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    public final Dialog showSpaceNotEnoughDialog(final Context context) {
        AppLog.debug("ReceiveDialogActivity", "showSpaceNotEnoughDialog");
        DialogBuilder builder = new DialogBuilder(context, R.style.COUIAlertDialog_BottomAssignment);
        if (StorageChecker.getInstance().isSdCardDefault()) {
            builder.setTitle(R.string.sdcard_space_not_enough);
        } else {
            builder.setTitle(R.string.space_not_enough_new);
        }

        // Cleanup is offered only when it is available and the default storage is not the SD card.
        // Otherwise OK is the only button.
        boolean cannotClear = FileUtils.isCleanupUnavailable() || StorageChecker.getInstance().isSdCardDefault();
        builder.setNegativeButton(cannotClear ? R.string.received_ok : R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        if (!cannotClear) {
            builder.setPositiveButton(R.string.clear,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FileUtils.openCleanup(context);
                            finish();
                        }
                    });
        }

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        View messageView = dialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER_HORIZONTAL);
        }
        return dialog;
    }

    public final Dialog showBleAckTimeoutDialog(final Context context, String senderName) {
        AppLog.debug("ReceiveDialogActivity", "showReceiveBleAckTimeoutDialog");
        ReceiverNotifyMessager.getInstance().closeCurrent();
        ackDialogFailed = false;
        DialogBuilder builder = new DialogBuilder(context, R.style.COUIAlertDialog_BottomAssignment);
        String message = context.getString(R.string.receive_ack_timeout_ble,
                senderName, SizeFormatter.formatCount(2));
        builder.setTitle(message);
        builder.setPositiveButton(R.string.received_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        View messageView = dialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    public final void sendBleRejectCommand() {
        AppLog.debug("ReceiveDialogActivity", "sendBleRejectCommond");
        EventTracker2.onEvent(SolleToApplication.getAppContext(),
                "solleto_receive_reject");
        StatusReporter.getInstance().report("solleto_transfer_status",
                "solleto_receive_reject");
        StatusReporter.getInstance().report("solleto_transfer_status_time",
                TimeFormatter.format(System.currentTimeMillis()));
        if (AckCallbackHolder.getInstance().getCallback() != null) {
            AckCallbackHolder.getInstance().getCallback().sendAck("no");
        }
        ackPending = false;
    }

    public final Dialog showAckDialogWithSub(Context context, String senderName, String senderSubName, int dataNum) {
        AppLog.debug("ReceiveDialogActivity", "showReceiveAckDialog, dataNum = " + dataNum);
        ackDialogFailed = false;

        // Set when the BLE ack is shown. It is cleared by a rejection, by space-not-enough, by
        // state 1 and after every state 0 intent, but not by accepting. This lets a following
        // state 0 intent skip the p2p ack.
        ackPending = true;
        SolleToSeedlingManager.getInstance().dismissCard();

        TransferInfoCache.getInstance().clear();
        ReceiveTracker.reset();
        DialogBuilder builder = new DialogBuilder(context, R.style.COUIAlertDialog_BottomAssignment);
        builder.setTitle(R.string.app_name);
        String message;
        // Without a sub name, the text is chosen by count: 0 or less shows no count, 1 uses the
        // singular text and more uses the plural. With a sub name, the plural resource chooses by
        // dataNum and also gets it as a format argument.
        if (TextUtils.isEmpty(senderSubName)) {
            if (dataNum <= 0) {
                message = context.getString(R.string.receive_ack_notification_no_num, senderName);
            } else if (dataNum == 1) {
                message = context.getString(R.string.receive_ack_notification_for_one_num,
                        senderName, SizeFormatter.formatCount(dataNum));
            } else {
                message = context.getString(R.string.receive_ack_notification_for_other_num,
                        senderName, SizeFormatter.formatCount(dataNum));
            }
        } else {
            message = getResources().getQuantityString(R.plurals.receive_ack_user,
                    dataNum, senderName, senderSubName, dataNum);
        }
        builder.setMessage(message);
        builder.setNegativeButton(R.string.receive_ack_negative,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBleAckRejected();
                    }
                });
        builder.setPositiveButton(context.getString(R.string.receive_ack_positive),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAckOk();
                    }
                });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        // The 1 passed here matches the acceptType that handleActionIntent routes to the BLE
        // accept and reject commands.
        ReceiverNotifyMessager.getInstance().openAck(this,
                buildBleAckIntentWithSub(context, senderName, senderSubName, dataNum),
                1);
        return dialog;
    }

    /**
     * ackPending is static, so it is shared by all instances and by the static launchers.
     */
    public static void setAckPending(boolean ackPending) {
        ReceiveDialogActivity.ackPending = ackPending;
    }

    public static boolean isAckPending() {
        return ackPending;
    }

}
