package com.coloros.solleto.mov.file;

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
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.coloros.solleto.ui.BaseDialogActivity;
import com.coloros.solleto.ui.ReceiveSession;
import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar;
import com.oplus.solleto.OplusSolletoState;

import androidx.appcompat.app.AlertDialog;

import channel.ChannelEvent;
import channel.ChannelManager;
import common.StateUtils;
import connection.ConnectionInfo;
import dialog.DialogBuilder;
import notification.ReceiveNotifier;
import protocol.ReasonFormatter;
import state.ReceiveGuard;
import state.TransferStateListener;
import state.TransferStateManager;
import statistics.StatusReporter;
import util.AppLog;
import util.DeviceUtils;
import util.EventLogger;
import util.EventTracker;
import util.IntentExtras;
import util.ReceiveTracker;
import util.SdCardUtils;
import util.ShareSettingsWriter;
import util.StorageChecker;
import util.TimeFormatter;

/**
 * Hosts every receive-side dialog in one activity. The "key_receive_state" extra picks the dialog:
 * 0 ack, 1 progress, 2 complete, 3 timeout, 4 failed, 5 space not enough, 6 finish, 7 open
 * history, 9 cancel confirmation. Any other value, including the -1 default, falls back to the
 * current transfer state.
 */
@TargetApi(Build.VERSION_CODES.Q)
public class ReceiveCommonDialogActivity extends BaseDialogActivity {

    /**
     * 传输开始，需要接收端用户确认是否接收文件提示框
     *
     * @param context    传输上下文
     * @param dataName   远端发送文件的字符串形式
     * @param dataNum    文件数量
     * @param dataSize   文件大小
     * @param mimetype   文件MIME 类型
     * @param senderName device name
     * @param bitmap     文件预览缩略图
     */
    public static void startAckActivity(Context context, String dataName, int dataNum,
                                        String dataSize, String mimetype, String senderName, Bitmap bitmap) {
        // A missing activity is only logged, so callers never see an exception. The same holds for
        // the other start methods.
        AppLog.log(TAG, "startReceiveAckActivity");
        Intent intent = ReceiveCommonDialogActivity.buildAckIntent(context, dataName, dataNum,
                dataSize, mimetype, senderName, bitmap);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error(TAG, e.toString());
        }
    }

    /**
     * 显示接收完成结果
     *
     * @param context  传输上下文
     * @param mimeType 文件MIME 类型
     */

    public static void startCompletedActivity(Context context, String mimeType) {
        AppLog.log(TAG, "startReceiveCompletedActivity");
        Intent intent = ReceiveCommonDialogActivity.buildCompletedIntent(context, mimeType);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error(TAG, e.toString());
        }
    }

    /**
     * 显示文件传输失败提示
     *
     * @param context 传输上下文
     * @param reason  失败原因
     */

    public static void startFailedActivity(Context context, int reason) {
        AppLog.log(TAG, "startReceiveFailedActivity");
        Intent intent = ReceiveCommonDialogActivity.buildFailedIntent(context, reason);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error(TAG, e.toString());
        }
    }

    /**
     * 接收进度显示提示框
     *
     * @param context 传输上下文
     */

    public static void startProcessActivity(Context context) {
        AppLog.log(TAG, "startReceiveProcessActivity");
        Intent intent = ReceiveCommonDialogActivity.buildProcessIntent(context);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error(TAG, e.toString());
        }
    }

    /**
     * 空间不足提示
     *
     * @param context 传输上下文
     */

    public static void startSpaceNotEnoughActivity(Context context) {
        AppLog.log(TAG, "startReceiveSpaceNotEnoughActivity");
        Intent intent = ReceiveCommonDialogActivity.buildSpaceNotEnoughIntent(context);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error(TAG, e.toString());
        }
    }

    /**
     * 显示未接收文件超时提示
     *
     * @param context    传输上下文
     * @param dataName   远端发送文件的字符串形式
     * @param dataNum    文件数量
     * @param senderName device name
     */

    public static void startTimeoutActivity(Context context, String dataName, int dataNum,
                                            String senderName) {
        AppLog.log(TAG, "startReceiveTimeoutActivity");
        Intent intent = ReceiveCommonDialogActivity.buildTimeoutIntent(context, dataName, dataNum,
                senderName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error(TAG, e.toString());
        }
    }

    /**
     * 构建提醒接收文件信息的确认Intent
     *
     * @param context    传输上下文
     * @param dataName   远端发送文件的字符串形式
     * @param dataNum    文件数量
     * @param dataSize   文件大小
     * @param mimetype   文件MIME 类型
     * @param senderName device name
     * @param bitmap     文件预览缩略图
     */

    public static Intent buildAckIntent(Context context, String dataName, int dataNum, String dataSize,
                                        String mimetype, String senderName, Bitmap bitmap) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_data_name", dataName);
        intent.putExtra("key_data_num", dataNum);
        intent.putExtra("key_data_size", dataSize);
        intent.putExtra("key_sender_name", senderName);
        intent.putExtra("key_data_thumbnail", bitmap);
        // The state values sent by the builders must match the DISPLAY_MODE constants read in
        // handleIntent, and the literal keys must match the KEY_ constants.
        intent.putExtra("key_receive_state", 0);
        intent.putExtra("key_mime_type", mimetype);
        // NEW_TASK is required because callers may start this activity from a non-activity
        // context. The same holds for every builder below.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 构建接收完成的Intent
     *
     * @param context Context 传输上下文
     */

    public static Intent buildCompletedIntent(Context context, String mimetype) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_receive_state", 2);
        intent.putExtra("key_mime_type", mimetype);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 构建接收失败的Intent
     *
     * @param context Context 传输上下文
     */

    public static Intent buildFailedIntent(Context context, int reason) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_receive_state", 4);
        intent.putExtra("key_failed_reason", reason);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 重新构建接收端进度显示通知
     *
     * @param context Context 传输上下文
     */
    public static Intent buildProcessIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_receive_state", 1);
        // Always starts at 0%. buildProgressIntent is the variant that carries the current
        // percent.
        intent.putExtra("key_receive_percent", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 重新构建空间不足通知
     *
     * @param context Context 传输上下文
     */
    public static Intent buildSpaceNotEnoughIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_receive_state", 5);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 重新构建接收端超时未点击通知
     *
     * @param context    Context 传输上下文
     * @param dataName   远端发送文件的字符串形式
     * @param dataNum    文件数量
     * @param senderName device name
     * @return Intent intent
     */
    public static Intent buildTimeoutIntent(Context context, String dataName, int dataNum,
                                            String senderName) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_receive_state", 3);
        intent.putExtra("key_data_name", dataName);
        intent.putExtra("key_data_num", dataNum);
        intent.putExtra("key_sender_name", senderName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static final String TAG = "ReceiveCommonDialogActivity";

    /**
     * 30000 ms, i.e. 30 s, before the ack task runs.
     */
    private static final int RECEIVE_ACK_TIME = 30000;  //接收端文件确认超时30s

    public ReceiveSession mReceiveSession = ReceiveSession.getInstance();

    public Handler mHandler;

    public Activity mActivity;

    public AlertDialog mReceivingDialog;

    public Dialog mCurrentDialog;

    public ReceiveSession.AckTask mAckTask;

    public TransferStateListener mTransferStateListener;

    public String mDataName;

    public String mMimeType;

    public String mSenderName;

    public String mDataSize;

    public int mDataNum;

    public int mProgress = 0;

    public boolean mEverFailed = false;

    public boolean mAccepted = false;

    public boolean mPendingReceiving = false;

    public int mFailedReason = 0;

    public int mDisplayMode;

    public Bitmap mThumbnail;

    public COUIHorizontalProgressBar mReceivingProgressBar;

    public Enum mLocalDeviceState;

    public Intent mIntent;

    private static final int DISPLAY_MODE_ACK = 0;

    private static final int DISPLAY_MODE_PROCESS = 1;

    private static final int DISPLAY_MODE_COMPLETE = 2;

    private static final int DISPLAY_MODE_TIMEOUT = 3;

    private static final int DISPLAY_MODE_FAILED = 4;

    private static final int DISPLAY_MODE_SPACE_NOT_ENOUGH = 5;

    private static final int DISPLAY_MODE_FINISH = 6;

    private static final int DISPLAY_MODE_FILE_OPEN = 7;

    private static final int DISPLAY_MODE_CANCEL_RECEIVING = 9;

    private static final String KEY_RECEIVE_PERCENT = "key_receive_percent";

    public static final String KEY_DATA_NAME = "key_data_name";

    public static final String KEY_DATA_NUM = "key_data_num";

    private static final String KEY_DATA_SIZE = "key_data_size";

    private static final String KEY_SENDER_NAME = "key_sender_name";

    private static final String KEY_DATA_THUMBNAIL = "key_data_thumbnail";

    public static final String KEY_RECEIVE_STATE = "key_receive_state";

    private static final String KEY_FAILED_REASON = "key_failed_reason";

    private static final String KEY_MIME_TYPE = "key_mime_type";

    private static final String KEY_NOTIFICATION = "key_notification";

    private static final String KEY_ACCEPT_TYPE = "key_accept_type";

    public static final String KEY_ACTION_TYPE = "key_action_type";

    private static final String KEY_HISTORY = "key_history";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.log(TAG, "onCreate");

        mHandler = mReceiveSession.getHandler();
        mAckTask = mReceiveSession.getAckTask();

        ReceiveNotifier.getInstance().setState(2);

        mActivity = ReceiveCommonDialogActivity.this;
        setTitle("");

        TransferStateManager manager = TransferStateManager.getInstance();
        // Runs on every transfer state change but reacts only to TRANSITING. mProgress is updated
        // even when no progress dialog is showing, so a later progress dialog or notification
        // intent starts from the latest percent.
        mTransferStateListener = new TransferStateListener() {
            @Override
            public void onStateChanged() {
                Enum state = manager.getState();
                if (StateUtils.matches(OplusSolletoState.TRANSITING, state)) {
                    int progress = manager.getPercent();
                    mProgress = progress;
                    AppLog.log(TAG, "onStateChanged: mReceivingDialog = " + (mReceivingDialog == null ? "null" : mReceivingDialog.isShowing()));
                    if (mReceivingDialog != null && mReceivingDialog.isShowing()) {
                        // The view update is posted through the session handler rather than done
                        // in the callback. The progress bar is looked up again each time because
                        // mReceivingDialog may have been replaced by a new dialog since the last
                        // update.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.log(TAG, "onStateChanged: setProgress, percent = " + progress);
                                mReceivingProgressBar = (COUIHorizontalProgressBar) mReceivingDialog.
                                        findViewById(R.id.progress);
                                if (mReceivingProgressBar != null) {
                                    mReceivingProgressBar.setProgress(progress);
                                }
                                String title = mActivity.getString(R.string.receiving_progress_title_with_progress,
                                        TimeFormatter.formatPercent(progress));
                                mReceivingDialog.setTitle(title);
                            }
                        });
                    }
                    AppLog.log(TAG, "onStateChanged, mMimeType = " + mMimeType);
                }
            }
        };
        manager.addListener(mTransferStateListener);
        Intent intent = getIntent();
        // On recreation, the saved display mode overrides the state in the launch intent. This
        // reopens the dialog last shown, for example the cancel confirmation (9), instead of the
        // one the activity was first started for.
        if (savedInstanceState != null) {
            intent.putExtra(KEY_RECEIVE_STATE, savedInstanceState.getInt(KEY_RECEIVE_STATE, -1));
        }
        handleIntent(intent);

        return;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        AppLog.log(TAG, "onNewIntent");
        handleIntent(intent);
        return;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This only restores correctly because showProgressDialog and showCancelDialog keep
        // mDisplayMode up to date. A new dialog kind that should survive recreation must set it
        // too.
        outState.putInt(KEY_RECEIVE_STATE, mDisplayMode);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            mCurrentDialog.dismiss();
            mCurrentDialog = null;
        }
        super.onDestroy();

        AppLog.log(TAG, "onDestroy");

        TransferStateManager manager = TransferStateManager.getInstance();
        // Unregistered so the singleton manager stops holding this activity and stops posting
        // updates to its dialogs.
        if (mTransferStateListener != null) {
            manager.removeListener(mTransferStateListener);
        }
        return;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        if (currentUiMode == Configuration.UI_MODE_NIGHT_NO || currentUiMode == Configuration.UI_MODE_NIGHT_YES) {
            // Only light/dark switches rebuild the dialog, so it picks up the new theme. The
            // progress extra is refreshed first so the rebuilt progress dialog starts at the
            // latest percent, not the one the intent first carried.
            mIntent.putExtra(KEY_RECEIVE_PERCENT, mProgress);
            handleIntent(mIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.log(TAG, "onKeyDown & keyCode = " + keyCode);
        // Back is swallowed at the activity level. Each dialog installs its own key listener to
        // decide what back does.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final Dialog showAckDialog(final Context context, final String dataName, final int dataNum,
                                 final String dataSize, final String senderName, final Bitmap thumbnail) {
        AppLog.log(TAG, "showReceiveAckDialog");

        // A new ack dialog starts a fresh offer. The failure flag and the receive guard and
        // tracker are reset so state from an earlier transfer does not carry over.
        mEverFailed = false;
        ReceiveGuard.getInstance().reset();
        ReceiveTracker.reset();

        String message;

        DialogBuilder builder = new DialogBuilder(context, R.style.COUIAlertDialog_BottomAssignment);

        builder.setTitle(R.string.app_name);

        // A count of zero or less uses the message without a number, 1 uses the singular form, and
        // anything larger the plural.
        if (dataNum <= 0) {
            message = context.getString(R.string.receive_ack_notification_no_num, senderName);
        } else if (dataNum == 1) {
            message = context.getString(R.string.receive_ack_notification_for_one_num, senderName, TimeFormatter.formatCount(dataNum));
        } else {
            message = context.getString(R.string.receive_ack_notification_for_other_num, senderName, TimeFormatter.formatCount(dataNum));
        }
        builder.setMessage(message);

        View view = LayoutInflater.from(context).inflate(R.layout.receive, null);
        ImageView thumbView = (ImageView) view.findViewById(R.id.thumbnail);
        // The preview layout is attached only when the thumbnail is present and not recycled.
        // Otherwise the dialog shows the message alone.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            Drawable drawable = new BitmapDrawable(thumbnail);
            thumbView.setBackground(drawable);
            builder.setView(view);
        }

        builder.setNegativeButton(R.string.receive_ack_negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mReceiveSession.setMode(1);
                mAckTask = null;
                EventLogger.logEvent(SolleToApplication.getContext(), "solleto_receive_reject");

                EventTracker tracker = EventTracker.INSTANCE;
                tracker.setCode(340);
                String time = DeviceUtils.formatTimestamp(System.currentTimeMillis());
                tracker.putString("solleto_receiver_reject_time", time);
                StatusReporter.getInstance().put("solleto_transfer_status", "solleto_receive_reject");
                StatusReporter.getInstance().put("solleto_transfer_status_time", time);
                // Sends the refusal to the sender as a status event tied to the current session
                // id.
                ChannelEvent event = ChannelEvent.create(0, "status",
                        ReasonFormatter.format(ConnectionInfo.getInstance().getSessionId(), 3, "user refuse"));
                ChannelManager.getInstance().publish(event);

                TransferStateManager manager = TransferStateManager.getInstance();
                manager.updateState(OplusSolletoState.TRANSIT_REJECT);
                ReceiveNotifier.getInstance().clearState();
                finish();
            }
        });

        builder.setPositiveButton(context.getString(R.string.receive_ack_positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppLog.log(TAG, "showReceiveAckDialog: click ok, mMimeType = " + mMimeType);
                // When the fluid cloud path is supported, it takes over the transfer and this
                // activity closes instead of showing its own progress dialog. Only the non-fluid
                // path reports acceptance and shows progress here.
                if (SolleToSeedlingManager.getInstance().isFluidCloudSupported(mActivity)) {
                    SolleToSeedlingManager.getInstance().setDataInfo(mDataName, mDataNum, mDataSize, mMimeType,
                            mSenderName, null);
                    SolleToSeedlingManager.getInstance().startSeedling(mActivity, 1, true);
                    mReceiveSession.setMode(1);
                    mAckTask = null;
                    ReceiveNotifier.getInstance().clearState();
                    finish();
                } else {
                    startReceiving(context);
                }

            }
        });

        // The dialog is not cancelable by the user, so this listener runs only if code calls
        // cancel() on it. It recycles the thumbnail that this dialog and the ack notification
        // intent both refer to.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    thumbnail.recycle();
                }
            }
        });
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        AppLog.log(TAG, "showReceiveAckDialog, show p2p ack");
        dialog.show();

        // The notification gets its own ack intent so that tapping it reopens this dialog. The
        // empty MIME type is ignored by handleIntent, which keeps the current mMimeType.
        Intent intent = buildAckIntent(context, dataName, dataNum, dataSize, "", senderName, thumbnail);
        ReceiveNotifier.getInstance().sendAck(this, intent, 2);

        return dialog;
    }

    public final AlertDialog showProgressDialog(Context context, int percent) {
        AppLog.log(TAG, "showReceiveProgressDialog : percent = " + percent);
        String title;

        // The progress mode is recorded in both the intent and mDisplayMode. This lets a theme
        // change (through mIntent) or recreation (through saved state) bring back the progress
        // dialog.
        mIntent.putExtra(KEY_RECEIVE_STATE, 1);
        mDisplayMode = DISPLAY_MODE_PROCESS;
        DialogBuilder builder = new DialogBuilder(context, R.style.COUIAlertDialog_Progress_Cancelable);

        title = context.getString(R.string.receiving_progress_title_with_progress, TimeFormatter.formatPercent(percent));

        builder.setTitle(title);
        builder.setNegativeButton(context.getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AppLog.log(TAG, "showReceiveProgressDialog : onclick negtive");
                    // mCurrentDialog is the progress dialog at this point. It is replaced by the
                    // cancel confirmation, whose Continue button or back key builds a fresh
                    // progress dialog.
                    mCurrentDialog.dismiss();
                    mCurrentDialog = showCancelDialog(mActivity);
                }
            });
        builder.setPositiveButton(context.getString(R.string.receiving_progress_background),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AppLog.log(TAG, "showReceiveProgressDialog : onclick POSITIVE");
                    mCurrentDialog.dismiss();
                    finish();
                }
            });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                AppLog.log(TAG, "showReceiveProgressDialog : press key");
                // Reacting only on ACTION_UP means one back press swaps to the cancel dialog
                // exactly once, even though the listener sees both the down and the up event.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                    mCurrentDialog.dismiss();
                    mCurrentDialog = showCancelDialog(mActivity);
                    return true;
                }

                return false;
            }
        });

        AlertDialog alertDialog = builder.create();
        // Not cancelable by touch or the default back handling, so only the buttons and the key
        // listener can close it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        mReceivingProgressBar = (COUIHorizontalProgressBar) alertDialog.findViewById(R.id.progress);
        if (mReceivingProgressBar != null) {
            mReceivingProgressBar.setProgress(percent);
        }

        // The notification intent carries mProgress, not the percent argument. Tapping it reopens
        // the progress dialog at the last known percent.
        ReceiveNotifier.getInstance().showNotification(mActivity, buildProgressIntent(mActivity));

        return alertDialog;
    }

    /**
     * 构建带当前进度的接收进度Intent
     *
     * @param context Context 传输上下文
     */
    public final Intent buildProgressIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_receive_state", 1);
        intent.putExtra("key_receive_percent", mProgress);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public final Dialog showTimeoutDialog(Context context, String senderName, String dataName,
                                     int dataNum) {
        AppLog.log(TAG, "showReceiveTimeoutDialog");

        ReceiveNotifier.getInstance().clearState();
        mEverFailed = false;
        String title;
        DialogBuilder builder = new DialogBuilder(context, R.style.COUIAlertDialog_BottomAssignment);

        String messageOne = context.getString(R.string.receive_ack_timeout_one, senderName, dataName,
                TimeFormatter.formatCount(dataNum));
        String messageOther = context.getString(R.string.receive_ack_timeout_other, senderName, dataName,
                TimeFormatter.formatCount(dataNum));
        // Counts of 0 and 1 both use the singular message. Only counts above 1 use the plural.
        title = dataNum > 1 ? messageOther : messageOne;
        builder.setTitle(title);

        builder.setPositiveButton(R.string.received_ok,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    finish();
                    return true;
                }

                return false;
            }
        });
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        View messageView = alertDialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER);
        }

        return alertDialog;
    }

    public final Dialog showSpaceNotEnoughDialog(final Context context) {
        AppLog.log(TAG, "showSpaceNotEnoughDialog");
        DialogBuilder builder = new DialogBuilder(context, R.style.COUIAlertDialog_BottomAssignment);

        if (StorageChecker.getInstance().isSdCardInUse()) {
            builder.setTitle(R.string.sdcard_space_not_enough);
        } else {
            builder.setTitle(R.string.space_not_enough_new);
        }

        // When this flag is true the dialog has only an acknowledge button. The Clear button is
        // added only when it is false. A card in use always forces it true, so the Clear button
        // never appears in the card case.
        boolean hasCleanableFiles = !ShareSettingsWriter.hasCleanableFiles() || (StorageChecker.getInstance().isSdCardInUse());
        builder.setNegativeButton(hasCleanableFiles ? R.string.received_ok : R.string.cancel,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

        if (!hasCleanableFiles) {
            builder.setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ShareSettingsWriter.clearFiles(context);
                    finish();
                }
            });
        }

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    finish();
                    return true;
                }

                return false;
            }
        });
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        View messageView = alertDialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER_HORIZONTAL);
        }
        return alertDialog;
    }

    public final Dialog showFailedDialog(Context context, int reason) {
        AppLog.log(TAG, "showReceiveFailedDialog");
        ReceiveNotifier.getInstance().updateNotification(2,
                ReceiveCommonDialogActivity.class);
        // Marks that this offer ended in failure. Until the next ack dialog clears it, progress
        // intents no longer open a progress dialog, and the failed dialog is kept instead of being
        // dismissed.
        mEverFailed = true;

        DialogBuilder builder = new DialogBuilder(context, R.style.COUIAlertDialog_BottomAssignment);

        String message = context.getString(R.string.received_failed);
        builder.setTitle(message);

        builder.setPositiveButton(R.string.received_ok,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    finish();
                    return true;
                }

                return false;
            }
        });
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        View messageView = alertDialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER_HORIZONTAL);
        }
        return alertDialog;
    }

    public void acceptReceive() {
        if (SolleToSeedlingManager.getInstance().isFluidCloudSupported(this)) {
            SolleToSeedlingManager.getInstance().setDataInfo(mDataName, mDataNum, mDataSize,
                    mMimeType, mSenderName, null);
            SolleToSeedlingManager.getInstance().startSeedling(mActivity, 1, true);
            mReceiveSession.setMode(1);
            mAckTask = null;
        } else {
            EventLogger.logEvent(SolleToApplication.getContext(), "solleto_receive_ack_ok");

            EventTracker tracker = EventTracker.INSTANCE;
            String time = DeviceUtils.formatTimestamp(System.currentTimeMillis());
            tracker.putString("solleto_receiver_allow_time", time);
            StatusReporter.getInstance().put("solleto_transfer_status", "solleto_receive_ack_ok");
            StatusReporter.getInstance().put("solleto_transfer_status_time", time);
            ChannelEvent event = ChannelEvent.createEmpty();
            ChannelManager.getInstance().publish(event);

            TransferStateManager manager = TransferStateManager.getInstance();
            manager.updateState(OplusSolletoState.TRANSITING);

            if ("http/*".equals(mMimeType) || "text/x-vcard".equals(mMimeType)) {
                ReceiveNotifier.getInstance().updateNotification(1,
                        ReceiveCommonDialogActivity.class);
                finish();
            } else {
                mPendingReceiving = true;

            }
        }
    }

    public void rejectReceive() {
        EventLogger.logEvent(SolleToApplication.getContext(), "solleto_receive_reject");

        EventTracker tracker = EventTracker.INSTANCE;
        tracker.setCode(340);
        String time = DeviceUtils.formatTimestamp(System.currentTimeMillis());
        tracker.putString("solleto_receiver_reject_time", time);
        StatusReporter.getInstance().put("solleto_transfer_status", "solleto_receive_reject");
        StatusReporter.getInstance().put("solleto_transfer_status_time", time);
        ChannelEvent event = ChannelEvent.create(0, "status",
                ReasonFormatter.format(ConnectionInfo.getInstance().getSessionId(), 3, "user refuse"));
        ChannelManager.getInstance().publish(event);

        TransferStateManager manager = TransferStateManager.getInstance();
        manager.updateState(OplusSolletoState.TRANSIT_REJECT);
    }

    public final void startReceiving(Context context) {
        logBleTimes();

        mReceiveSession.setMode(1);
        mAckTask = null;

        EventLogger.logEvent(SolleToApplication.getContext(), "solleto_receive_ack_ok");
        EventTracker tracker = EventTracker.INSTANCE;
        String time = DeviceUtils.formatTimestamp(System.currentTimeMillis());
        tracker.putString("solleto_receiver_allow_time", time);
        StatusReporter.getInstance().put("solleto_transfer_status", "solleto_receive_ack_ok");
        StatusReporter.getInstance().put("solleto_transfer_status_time", time);
        ChannelEvent event = ChannelEvent.createEmpty();
        ChannelManager.getInstance().publish(event);

        TransferStateManager manager = TransferStateManager.getInstance();
        manager.updateState(OplusSolletoState.TRANSITING);

        // The new dialog becomes both current and receiving dialog. The state listener updates
        // only mReceivingDialog, so progress shows on it from 0 onward.
        mReceivingDialog = showProgressDialog(context, 0);
        mCurrentDialog = mReceivingDialog;
    }

    public final void logBleTimes() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("bleConnectTimes:");
        stringBuilder.append(SolleToApplication.getHolder().getBleConnectTimes());
        stringBuilder.append("\nbleDiscoverTimes:");
        stringBuilder.append(SolleToApplication.getHolder().getBleDiscoverTimes());
        stringBuilder.append("\np2pConnectTimes:");
        stringBuilder.append(SolleToApplication.getHolder().getP2pConnectTimes());
        AppLog.log(TAG, stringBuilder.toString());
    }

    public final Dialog showCancelDialog(final Context context) {
        AppLog.log(TAG, "showReceiverCancelDialog");
        DialogBuilder builder = new DialogBuilder(context, R.style.COUIAlertDialog_BottomAssignment);

        builder.setTitle(R.string.receive_cancel_title_common);

        builder.setPositiveButton(R.string.receive_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppLog.log(TAG, "showReceiverCancelDialog onClick positive");
                mCurrentDialog.dismiss();
                // Continue returns to a new progress dialog at the last known percent. Both
                // references are updated so the state listener keeps driving the visible dialog.
                mCurrentDialog = mReceivingDialog = showProgressDialog(mActivity, mProgress);
            }
        });

        builder.setNegativeButton(R.string.receive_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppLog.log(TAG, "showReceiverCancelDialog onClick negative");
                EventLogger.logEvent(SolleToApplication.getContext(), "solleto_receive_cancel");

                EventTracker tracker = EventTracker.INSTANCE;
                tracker.setCode(390);
                String time = DeviceUtils.formatTimestamp(System.currentTimeMillis());
                tracker.putString("solleto_receiver_reject_time", time);
                StatusReporter.getInstance().put("solleto_transfer_status", "solleto_receive_cancel");
                StatusReporter.getInstance().put("solleto_transfer_status_time", time);
                ChannelEvent event = ChannelEvent.create(0, "status",
                        ReasonFormatter.format(ConnectionInfo.getInstance().getSessionId(), 3, "user interrupt"));
                ChannelManager.getInstance().publish(event);

                TransferStateManager manager = TransferStateManager.getInstance();
                // Cancelling mid-transfer is reported as a failure with reason "user interrupt"
                // and event code 390. A refusal at ack time uses "user refuse" and code 340
                // instead.
                manager.updateState(OplusSolletoState.TRANSIT_FAILED);
                ReceiveNotifier.getInstance().updateNotification(2,
                        ReceiveCommonDialogActivity.class);
                finish();
            }
        });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
                    mCurrentDialog.dismiss();
                    AppLog.log(TAG, "showReceiverCancelDialog onClick keyback");
                    mCurrentDialog = mReceivingDialog = showProgressDialog(mActivity, mProgress);
                    return true;
                }

                return false;
            }
        });
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        View messageView = alertDialog.findViewById(android.R.id.message);
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(Gravity.CENTER);
        }

        // The cancel confirmation records mode 9 so it, and not the progress dialog, is restored
        // after recreation or a theme change.
        mDisplayMode = DISPLAY_MODE_CANCEL_RECEIVING;
        mIntent.putExtra(KEY_RECEIVE_STATE, 9);
        return alertDialog;
    }

    /**
     * Maps the live transfer state to a dialog when the intent named no mode. States not listed
     * here show nothing and leave the activity open.
     */
    public final void showStateDialog(Enum state) {
        if (StateUtils.matches(state, OplusSolletoState.TRANSITING)) {
            mCurrentDialog = mReceivingDialog = showProgressDialog(mActivity, mProgress);
        } else if (StateUtils.matches(state, OplusSolletoState.TRANSIT_SUCCESS)) {
            showCompleteResult();
        } else if (StateUtils.matches(state, OplusSolletoState.TRANSIT_FAILED)) {
            mCurrentDialog = showFailedDialog(mActivity, mFailedReason);
        } else if (StateUtils.matches(state, OplusSolletoState.TRANSIT_TIMEOUT)) {
            mCurrentDialog = showTimeoutDialog(mActivity, mSenderName, mDataName, mDataNum);
        } else if (StateUtils.matches(state, OplusSolletoState.SPACE_NOT_ENOUGH)) {
            mCurrentDialog = showSpaceNotEnoughDialog(mActivity);
        }
    }

    public final void showCompleteResult() {
        AppLog.log(TAG, "showReceiveCompleteResult");

        ReceiveNotifier.getInstance().clearState();
        // If the card the files were written to is no longer mounted, only a toast is shown. The
        // activity closes in both cases.
        if ((StorageChecker.getInstance().isSdCardInUse()) && !SdCardUtils.isMounted()) {
            Toast.makeText(this, R.string.sdcard_removed, Toast.LENGTH_SHORT).show();
        } else {
            HandlerManager.getInstance(SolleToApplication.getContext()).viewRecentHistory();
        }
        finish();
    }

    /**
     * Handles Accept/Reject pressed on a notification. Action 10 accepts and 11 rejects, but only
     * when the accept type is 2. Any other non-zero type still ends the ack stage and clears the
     * notifier state without answering the sender.
     */
    public final void handleAction(int acceptType, Intent intent) {
        resetAck();
        ReceiveNotifier.getInstance().clearState();

        int action = IntentExtras.getInt(intent, KEY_ACTION_TYPE, 0);
        if (10 == action) {
            if (acceptType == 2) {
                acceptReceive();
            }
        } else if (11 == action) {
            if (acceptType == 2) {
                rejectReceive();
            }
        }

        ReceiveTracker.reset();
    }

    public void resetAck() {
        mReceiveSession.setMode(1);
        mAckTask = null;
    }

    public final void handleIntent(Intent intent) {
        mPendingReceiving = false;

        if (intent != null) {
            mIntent = intent;
            String name = IntentExtras.getString(intent, KEY_DATA_NAME);
            String sender = IntentExtras.getString(intent, KEY_SENDER_NAME);
            // A data name means a full ack payload, and all ack fields are replaced. A sender
            // alone refreshes only the sender and count. With neither, as in progress or failed
            // intents, the earlier values are kept for later dialogs.
            if (!TextUtils.isEmpty(name)) {
                mDataName = name;
                mDataNum = IntentExtras.getInt(intent, KEY_DATA_NUM, 0);
                mDataSize = IntentExtras.getString(intent, KEY_DATA_SIZE);
                mSenderName = sender;
                mThumbnail = (Bitmap) IntentExtras.getParcelable(intent, KEY_DATA_THUMBNAIL);
            } else if (!TextUtils.isEmpty(sender)) {
                mSenderName = sender;
                mDataNum = IntentExtras.getInt(intent, KEY_DATA_NUM, 0);
            }

            String mimetype = IntentExtras.getString(intent, KEY_MIME_TYPE);
            // An empty MIME type keeps the previous value. This matters because the ack
            // notification intent is built with "" as its MIME type, and tapping it must not erase
            // the type from the original ack.
            if (!TextUtils.isEmpty(mimetype)) {
                mMimeType = mimetype;
            }

            mProgress = IntentExtras.getInt(intent, KEY_RECEIVE_PERCENT, 0);
            // The -1 default means no state extra at all. That leads to the final else branch,
            // which picks the dialog from the transfer manager's current state.
            mDisplayMode = IntentExtras.getInt(intent, KEY_RECEIVE_STATE, -1);
            mFailedReason = IntentExtras.getInt(intent, KEY_FAILED_REASON, 0);
            boolean fromNotify = IntentExtras.getBoolean(intent, KEY_NOTIFICATION, false);
            if (fromNotify) {
                int acceptType = IntentExtras.getInt(intent, KEY_ACCEPT_TYPE, 0);
                if (acceptType != 0) {
                    dismissCurrentDialog();
                    handleAction(acceptType, intent);
                } else {
                    EventLogger.logEvent(SolleToApplication.getContext(), "solleto_receive_click_notification");
                    // Fills in the count from the notification only if it was not already known.
                    if (mDataNum == 0) {
                        mDataNum = IntentExtras.getInt(intent, KEY_DATA_NUM, 0);
                    }
                }
            }
        }

        // The current dialog is dismissed in every case except one: a failure has been seen and a
        // progress intent arrives. In that case the failed dialog stays up, and the progress
        // branch below also declines to show a progress dialog.
        if (!mEverFailed ||
                DISPLAY_MODE_PROCESS != mDisplayMode) {
            dismissCurrentDialog();
        }

        // mPendingReceiving is cleared at the top of handleIntent. It can only be true here if
        // handleAction just accepted a transfer from a notification. That accept shows the
        // progress dialog from 0 and also stops the finish mode from closing the activity.
        if (mPendingReceiving) {
            mCurrentDialog = mReceivingDialog = showProgressDialog(mActivity, 0);
        }

        TransferStateManager manager = TransferStateManager.getInstance();
        mLocalDeviceState = manager.getState();

        AppLog.log(TAG, "displayDialog: mDisplayMode = " + mDisplayMode + ", mLocalDeviceState = " + mLocalDeviceState
                + ", mDataName = " + ShareSettingsWriter.getDisplayName(mDataName) + ", mDataNum = " + mDataNum
                + ", mMimeType = " + mMimeType);

        if (DISPLAY_MODE_ACK == mDisplayMode) {   //等待用户确认
            Dialog dialog = showAckDialog(this, mDataName, mDataNum, mDataSize, mSenderName, mThumbnail);
            mCurrentDialog = dialog;

            // An ack task already held by the session is removed and replaced by one for this
            // dialog, so a re-delivered ack intent does not leave a second one pending. The task
            // is posted with a 30 s delay (RECEIVE_ACK_TIME, 30000 ms) from this point.
            if (mAckTask != null) {
                mHandler.removeCallbacks(mAckTask);
            }
            mAckTask = new ReceiveSession.AckTask(this, dialog, mSenderName, mDataName, mDataNum);
            mReceiveSession.setAckTask(mAckTask);

            mHandler.postDelayed(mAckTask, RECEIVE_ACK_TIME);               //计时开始
        } else if (DISPLAY_MODE_PROCESS == mDisplayMode) {   //等待接收文件完成
            if (!mEverFailed) {
                mCurrentDialog = mReceivingDialog = showProgressDialog(mActivity, mProgress);
            }
        } else if (DISPLAY_MODE_COMPLETE == mDisplayMode) {  //接收文件完成显示
            // The complete result always closes the activity. The ack stage is ended afterwards.
            showCompleteResult();
            mReceiveSession.setMode(1);
            mAckTask = null;
        } else if (DISPLAY_MODE_TIMEOUT == mDisplayMode) {
            // Without a data name the timeout message cannot be built, so no dialog is shown, but
            // the ack stage still ends.
            if (!TextUtils.isEmpty(mDataName)) {
                mCurrentDialog = showTimeoutDialog(mActivity, mSenderName, mDataName, mDataNum);
            }
            mReceiveSession.setMode(1);
            mAckTask = null;
        } else if (DISPLAY_MODE_FAILED == mDisplayMode) {
            mReceiveSession.setMode(1);
            mAckTask = null;
            mCurrentDialog = showFailedDialog(mActivity, mFailedReason);
        } else if (DISPLAY_MODE_SPACE_NOT_ENOUGH == mDisplayMode) {
            mCurrentDialog = showSpaceNotEnoughDialog(mActivity);
        } else if (DISPLAY_MODE_FINISH == mDisplayMode) {
            // Finish mode closes the activity unless an accept handled in this same call is about
            // to show the progress dialog.
            if (!mPendingReceiving) {
                finish();
            }
        } else if (DISPLAY_MODE_FILE_OPEN == mDisplayMode) {
            if ((StorageChecker.getInstance().isSdCardInUse()) && !SdCardUtils.isMounted()) {
                Toast.makeText(this, R.string.sdcard_removed, Toast.LENGTH_SHORT).show();
            } else {
                History history = (History) IntentExtras.getParcelable(intent, KEY_HISTORY);
                HandlerManager.getInstance(SolleToApplication.getContext()).viewHistory(history);
            }
            finish();
        } else if (DISPLAY_MODE_CANCEL_RECEIVING == mDisplayMode) {
            mCurrentDialog = showCancelDialog(mActivity);
            mReceiveSession.setMode(1);
            mAckTask = null;
        } else {
            AppLog.log(TAG, "LocalState = " + mLocalDeviceState.name());
            showStateDialog(mLocalDeviceState);
        }
    }

    /**
     * The reference is cleared only when the dialog was showing. A dialog that is already hidden
     * stays referenced.
     */
    public final void dismissCurrentDialog() {
        if (mCurrentDialog != null && mCurrentDialog.isShowing()) {
            mCurrentDialog.dismiss();
            mCurrentDialog = null;
        }
    }
}
