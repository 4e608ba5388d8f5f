package com.oplus.solleto.mac.file;

import app.resource.CoreViewIds;
import app.resource.DialogStyleIds;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AlertDialog;

import data.ReceiveFileInfo;
import data.JsonUtil;
import app.share.DeviceUtil;
import app.share.DeviceVersion;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.IntentUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.OSdkUtils;
import app.share.SolletoStatisticsHelper;
import app.share.StorageEnvironment;
import app.share.TaskInfoCollector;
import app.stats.TaskStatsCollector;
import app.timeout.DeviceManager;
import app.timeout.SolletoStateListener;
import app.timeout.WakeLockManager;
import app.solleto.device.SolletoStateUtils;
import alert.AlertDialogBuilder;
import download.HttpDownloadManager;
import http.message.HttpMessageManager;
import http.message.MessageFactory;
import notification.ReceiveNotificationManager;

import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar;
import com.oplus.solleto.IdResources;
import com.oplus.solleto.LayoutIds;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.seeding.MacReceivingSeedlingCard;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.transfer.handler.HandlerManager;
import com.oplus.solleto.transfer.history.History;
import com.oplus.solleto.ui.BaseDialogActivity;
import com.oplus.solleto.ui.ReceiveDialogManager;

/**
 * Receive-side dialog host for one transfer. It shows one dialog at a time (held in `dialog`) and
 * picks which from the KEY_RECEIVE_STATE extra, falling back to the device state from
 * DeviceManager when that extra is absent or unknown.
 */
@TargetApi(Build.VERSION_CODES.Q)
public class ReceiveCommonDialogActivity extends BaseDialogActivity {
	private static final String TAG = "mac-ReceiveCommonDialogActivity";

	private static final String KEY_RECEIVE_STATE = "key_receive_state";
	/**
	 * Despite its name this key carries the progress percent, not a mode. It is read into
	 * `percent` and written by buildProgressIntent and onConfigurationChanged.
	 */
	private static final String KEY_RECEIVE_MODE = "key_receive_percent";
	private static final String KEY_DATA_NAME = "key_data_name";
	private static final String KEY_DATA_NUM = "key_data_num";
	private static final String KEY_DATA_SIZE = "key_data_size";
	private static final String KEY_SENDER_NAME = "key_sender_name";
	private static final String KEY_DATA_THUMBNAIL = "key_data_thumbnail";
	private static final String KEY_MIME_TYPE = "key_mime_type";
	public String dataName;
	public int dataNum;
	public String dataSize;
	public String senderName;
	public Bitmap thumbnail;
	public String mimeType;
	public Activity activity;
	public Dialog dialog;
	public COUIHorizontalProgressBar progressBar;
	public int percent = 0;
	public Handler handler;
	public SolletoStateListener stateListener;
	public AlertDialog progressDialog;
	public Intent intent;
	public ReceiveDialogManager.ReceiveCommonTimeoutTask timeoutTask;
	public final boolean reservedFlag = false;
	public final ReceiveDialogManager sessionHolder = ReceiveDialogManager.getInstance();

	public static final String KEY_NOTIFICATION = "key_notification";
	public static final String KEY_ACTION_TYPE = "key_action_type";
	public static final String KEY_ACCEPT_TYPE = "key_accept_type";

	public static final String KEY_FAILED_REASON = "key_failed_reason";

	public static final int TYPE_ACCEPT_DEFAULT = 0;
	public static final int TYPE_ACCEPT_DIRECT = 2;

	public boolean failedDialogShown = false;
	public int failedReason = 0;
	public Enum localState;
	public int displayMode;
	/**
	 * Display states carried in KEY_RECEIVE_STATE. A missing extra reads as -1, and -1 or any
	 * value not listed here falls through to handleLocalState.
	 */
	public static final int STATE_ACK = 0;
	public static final int STATE_PROGRESS = 1;
	public static final int STATE_COMPLETE = 2;
	public static final int STATE_TIMEOUT = 3;
	public static final int STATE_FAILED = 4;
	public static final int STATE_SPACE = 5;
	public static final int STATE_CONNECTION = 6;
	public static final int STATE_SUCCESS = 7;
	public static final int STATE_CANCELLED = 9;

	/**
	 * Builds the intent that reopens the accept/reject dialog, used by the ack notification.
	 * FLAG_ACTIVITY_NEW_TASK is required because Android rejects starting an activity from a
	 * non-Activity context without it.
	 */
	public static Intent buildAckIntent(Context context, ReceiveFileInfo fileInfo,
		Bitmap thumbnail) {
		Intent ackIntent = new Intent();
		ackIntent.setClass(context, ReceiveCommonDialogActivity.class);
		ackIntent.putExtra(KEY_DATA_NAME, fileInfo.getDataName());
		ackIntent.putExtra(KEY_DATA_NUM, fileInfo.getDataNum());
		ackIntent.putExtra(KEY_DATA_SIZE, fileInfo.getDataSize());
		ackIntent.putExtra(KEY_SENDER_NAME, fileInfo.getSenderName());
		ackIntent.putExtra(KEY_DATA_THUMBNAIL, thumbnail);
		ackIntent.putExtra(KEY_RECEIVE_STATE, STATE_ACK);
		ackIntent.putExtra(KEY_MIME_TYPE, fileInfo.getMimeType());
		ackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return ackIntent;
	}

	/**
	 * Set only by acceptTransfer and reset at the start of every displayIntent, so it reflects
	 * only the intent being handled now.
	 */
	public boolean acceptPending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SolleToLog.logDebug(TAG, "onCreate");

		handler = sessionHolder.getHandler();
		timeoutTask = sessionHolder.getCommonTimeoutTask();
		ReceiveNotificationManager.getInstance().createNotificationChannel(2);

		activity = this;

		setTitle("");

		final DeviceManager deviceManager = DeviceManager.getInstance();
		// The listener is an inner class holding this activity, so onDestroy must remove it from
		// the DeviceManager singleton.
		deviceManager.addListener(stateListener = new SolletoStateListener() {
			@Override
			public void onStateChanged() {
				final Enum deviceState = deviceManager.getLocalDeviceState();
				if (SolletoStateUtils
					.isSameState(OplusSolletoState.TRANSITING, deviceState)) {
					final int percent = deviceManager.getLocalDeviceMode();
					// Also stored in the field so that a later progress dialog resumes at the
					// latest value instead of the one from the intent. This covers
					// cancel-then-continue, back, and night-mode redisplay.
					ReceiveCommonDialogActivity.this.percent = percent;
					SolleToLog.logDebug(TAG, "onStateChanged: mReceivingDialog = " + (
						progressDialog == null ? "null"
							: progressDialog.isShowing()));

					// Only updates a progress dialog that is already showing. Other states ignore
					// progress ticks.
					if (progressDialog != null && progressDialog.isShowing()) {
						// View updates are posted through the session handler rather than made
						// inside the listener callback.
						handler.post(new Runnable() {
							@Override
							public void run() {
								SolleToLog.logDebug(TAG,
									"onStateChanged: setProgress, percent = " + percent);
								progressBar = progressDialog
									.findViewById(CoreViewIds.progress);
								if (progressBar != null) {
									progressBar.setProgress(percent);
								}
								String message = activity
									.getString(StringResources.receiving_progress_title_with_progress,
										FormatUtils.formatPercent(percent));
								progressDialog.setTitle(message);
							}
						});
					}
					SolleToLog.logDebug(TAG,
						"onStateChanged, mMimeType = " + mimeType);
				}
			}
		});

		final Intent intent = getIntent();
		final Bundle savedState = savedInstanceState;
		// On recreation the saved displayMode overrides the intent's state. For example, a
		// progress screen comes back as progress and not as the original ack.
		if (savedState != null) {
			intent.putExtra(KEY_RECEIVE_STATE,
				savedState.getInt(KEY_RECEIVE_STATE, -1));
		}
		displayIntent(intent);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SolleToLog.logDebug(TAG, "onNewIntent");
		displayIntent(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with onCreate, which writes this back into the intent before displayIntent.
		outState.putInt(KEY_RECEIVE_STATE, displayMode);
	}

	/**
	 * Only a non-empty data name replaces size and thumbnail. A sender-only intent updates just
	 * the sender and count, and an intent with neither keeps all earlier values. A missing percent
	 * resets to 0, and a missing state becomes -1.
	 */
	public final void handleIntent(Intent intent) {
		if (intent != null) {
			this.intent = intent;
			String dataName = IntentUtils.getStringExtraSafe(intent, KEY_DATA_NAME);
			String senderName = IntentUtils.getStringExtraSafe(intent, KEY_SENDER_NAME);
			if (!TextUtils.isEmpty(dataName)) {
				this.dataName = dataName;
				dataNum = IntentUtils.getIntExtraSafe(intent, KEY_DATA_NUM,
					0);
				dataSize = IntentUtils.getStringExtraSafe(intent, KEY_DATA_SIZE);
				this.senderName = senderName;
				thumbnail = (Bitmap) IntentUtils.getParcelableExtraSafe(intent, KEY_DATA_THUMBNAIL);
			} else if (!TextUtils.isEmpty(senderName)) {
				this.senderName = senderName;
				dataNum = IntentUtils.getIntExtraSafe(intent, KEY_DATA_NUM, 0);
			}
			String mimeType = IntentUtils.getStringExtraSafe(intent, KEY_MIME_TYPE);
			if (!TextUtils.isEmpty(mimeType)) {
				this.mimeType = mimeType;
			}
			percent = IntentUtils.getIntExtraSafe(intent, KEY_RECEIVE_MODE, 0);

			displayMode = IntentUtils.getIntExtraSafe(intent, KEY_RECEIVE_STATE, -1);
			failedReason = IntentUtils.getIntExtraSafe(intent, KEY_FAILED_REASON, 0);

			boolean isFromNotification = IntentUtils.getBooleanExtraSafe(intent, KEY_NOTIFICATION, false);
			// A notification action is executed here and the method returns early. displayIntent
			// still goes on with the displayMode read above.
			if (isFromNotification) {
				int accept_type = IntentUtils.getIntExtraSafe(intent, KEY_ACCEPT_TYPE, TYPE_ACCEPT_DEFAULT);
				if (accept_type != TYPE_ACCEPT_DEFAULT) {
					dismissCurrentDialog();
					handleAction(accept_type, intent);
					return;
				} else {
					// notification pendingIntent
					SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_click_notification");
					if (dataNum == 0) {
						dataNum = IntentUtils.getIntExtraSafe(intent, KEY_DATA_NUM, 0);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window is not left attached to a
		// finished activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
		SolleToLog.logDebug(TAG, "onDestroy");
		DeviceManager deviceManager = DeviceManager.getInstance();
		if (stateListener != null) {
			deviceManager.removeListener(stateListener);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SolleToLog.logDebug(TAG, "onKeyDown & keyCode = " + keyCode);
		// Back is swallowed so the user must pick a dialog button. On Android 13+ each dialog also
		// registers its own back callback.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * With the seedling card enabled, this only hands the data to the card and stops the ack
	 * timeout. No files message is sent here and the device state is not changed.
	 */
	public void acceptTransfer() {
		if (SolleToSeedlingManager.INSTANCE.isSeedlingEnabled()) {
			MacReceivingSeedlingCard.getInstance()
				.createDataInfo(dataName, dataNum, dataSize, mimeType, senderName, null, 1);
			sessionHolder.cancelTask(1);
			timeoutTask = null;
			return;
		}

		SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_ack_ok");

		String accept_time = DeviceUtil.longToString(System.currentTimeMillis());
		TaskInfoCollector.INSTANCE.putInfo("solleto_receiver_allow_time", accept_time);

		TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_ack_ok");
		TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", accept_time);

		HttpMessageManager.getInstance().sendMessage(MessageFactory.createFilesMessage());
		DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSITING);

		// These two types finish straight away with a completion notification. Every other type
		// leaves acceptPending set, so displayIntent shows the progress dialog at 0%.
		if ("http/*".equals(mimeType) || "text/x-vcard".equals(mimeType)) {
			ReceiveNotificationManager.getInstance().startCompleteNotification(1, ReceiveCommonDialogActivity.class);
			finish();
		} else {
			this.acceptPending = true;
		}
	}

	/**
	 * This neither cancels the ack timeout nor finishes. handleAction cancels the timeout before
	 * calling this.
	 */
	public void rejectTransfer() {
		SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_reject");

		TaskInfoCollector.INSTANCE.appendTaskFlow(340);
		String stat_reject_time = DeviceUtil.longToString(System.currentTimeMillis());
		TaskInfoCollector.INSTANCE.putInfo("solleto_receiver_reject_time", stat_reject_time);

		TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_reject");
		TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", stat_reject_time);

		HttpMessageManager.getInstance().sendMessage(MessageFactory.createActionMessage(0, "status", JsonUtil.buildPayload(HttpDownloadManager.getInstance().getCurrentUrl(), 3, "user refuse")));
		DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_REJECT);
	}

	/**
	 * Used only when the intent gives no known display state. Device states other than the five
	 * checked here show nothing.
	 */
	public final void handleLocalState(Enum state) {
		if (SolletoStateUtils.isSameState(state, OplusSolletoState.TRANSITING)) {
			dialog = progressDialog = showReceiveProgressDialog(activity, percent);
		} else if (SolletoStateUtils.isSameState(state, OplusSolletoState.TRANSIT_SUCCESS)) {
			showReceiveCompleteResult();
		} else if (SolletoStateUtils.isSameState(state, OplusSolletoState.TRANSIT_FAILED)) {
			dialog = showReceiveFailedDialog(activity, failedReason);
		} else if (SolletoStateUtils.isSameState(state, OplusSolletoState.TRANSIT_TIMEOUT)) {
			dialog = showReceiveTimeoutDialog(activity, senderName, dataName, dataNum);
		} else if (SolletoStateUtils.isSameState(state, OplusSolletoState.SPACE_NOT_ENOUGH)) {
			dialog = showSpaceNotEnoughDialog(activity);
		}
	}

	public final Dialog showReceiveAckDialog(Context context, String dataName,
		int dataNum, String dataSize, String senderName, Bitmap thumbnail) {
		SolleToLog.logDebug(TAG, "showReceiveAckDialog");
		failedDialogShown = false;
		WakeLockManager.getInstance().acquireScreenOnWakeLock();
		OSdkUtils.collapsePanels();

		AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
		builder.setTitleRes(StringResources.app_name);
		String message;
		// The message depends on the count. Zero or negative gives the text without a number, 1
		// gives the singular form, and 2 or more gives the plural form.
		if (dataNum <= 0) {
			message = context.getString(StringResources.receive_ack_notification_no_num,
				senderName);
		} else if (dataNum == 1) {
			message = context.getString(StringResources.receive_ack_notification_for_one_num,
				senderName, FormatUtils.formatLocalizedInt(dataNum));
		} else {
			message = context.getString(StringResources.receive_ack_notification_for_other_num,
				senderName, FormatUtils.formatLocalizedInt(dataNum));
		}
		builder.setMessage(message);
		View receiveView = LayoutInflater.from(context).inflate(LayoutIds.receive,
			null);
		ImageView icon = receiveView.findViewById(IdResources.thumbnail);
		// The custom view is attached only when the thumbnail can still be drawn. Otherwise the
		// dialog has no thumbnail area at all.
		if (thumbnail != null && !thumbnail.isRecycled()) {
			BitmapDrawable drawable = new BitmapDrawable(thumbnail);
			icon.setBackground(drawable);
			builder.setView(receiveView);
		}
		builder.setNegativeButton(StringResources.receive_ack_negative, createRejectListener());
		builder.setPositiveButton(context.getString(StringResources.receive_ack_positive), createAckPositiveListener(context));
		// The dialog is not cancelable, so this recycle runs only if cancel() is called in code.
		// Buttons and back do not trigger it.
		builder.setOnCancelListener(createAckCancelListener(thumbnail));
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		SolleToLog.logDebug(TAG, "showReceiveAckDialog, show p2p ack");
		dialog.show();
		builder.applyStyle();

		ReceiveFileInfo fileInfo = new ReceiveFileInfo(dataName,
			dataNum, dataSize, "", senderName);
		// The notification reopens this same ack state, so tapping it redisplays the accept/reject
		// choice.
		ReceiveNotificationManager.getInstance().showReceiveAckNotification(this, buildAckIntent(context, fileInfo, thumbnail), 2);
		return dialog;
	}

	public final void showReceiveCompleteResult() {
		SolleToLog.logDebug(TAG, "showReceiveCompleteResult");
		ReceiveNotificationManager.getInstance().cancelNotification();

		if (SolleToGlobalUtils.getInstance().isEnabled() &&
			!StorageEnvironment.isExternalMounted()) {
			Toast.makeText(this, StringResources.sdcard_removed, Toast.LENGTH_SHORT).show();
		} else {
			HandlerManager.getInstance(SolleToApplication.getContext()).viewRecentHistory();
		}

		// Finishes whether or not history could be opened.
		finish();
	}

	public final Dialog showReceiveFailedDialog(Context context, int failedReason) {
		SolleToLog.logDebug(TAG, "showReceiveFailedDialog");

		ReceiveNotificationManager.getInstance().startCompleteNotification(2, ReceiveCommonDialogActivity.class);

		// While this flag is set, a later progress state neither dismisses this dialog nor opens a
		// progress dialog over it. See displayIntent and showProgressDialogIfNeeded.
		failedDialogShown = true;

		AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
		builder.setTitle(context.getString(StringResources.received_failed));
		builder.setPositiveButton(StringResources.received_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		if (DeviceVersion.isAndroid13OrLater()) {
			dialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> {
				onBackInvokedFinish();
			});
		}
		dialog.show();
		builder.applyStyle();

		View messageView = dialog.findViewById(android.R.id.message);
		if (messageView instanceof TextView) {
			((TextView) messageView).setGravity(Gravity.CENTER_HORIZONTAL);
		}
		return dialog;
	}

	private void onBackInvokedFinish() {
		SolleToLog.logDebug(TAG, "onBackInvoked");
		finish();
	}

	public final AlertDialog showReceiveProgressDialog(Context context,
		final int percent) {
		SolleToLog.logDebug(TAG, "showReceiveProgressDialog : percent = " + percent);
		// Storing PROGRESS in the held intent and in displayMode makes a night-mode redisplay or a
		// recreation come back to this dialog.
		intent.putExtra(KEY_RECEIVE_STATE, STATE_PROGRESS);
		displayMode = STATE_PROGRESS;

		AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Progress_Cancelable);
		builder.setTitle(context.getString(StringResources.receiving_progress_title_with_progress,
			FormatUtils.formatPercent(percent)));
		builder.setNegativeButton(context.getString(StringResources.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				SolleToLog.logDebug(TAG,
					"showReceiveProgressDialog : onclick negtive");
				// These click handlers act on the `dialog` field, not the local dialog. They rely
				// on every caller storing the returned dialog there.
				dialog.dismiss();
				dialog = showReceiverCancelDialog(activity);
			}
		});
		builder.setPositiveButton(context.getString(StringResources.receiving_progress_background), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				SolleToLog.logDebug(TAG,
					"showReceiveProgressDialog : onclick POSITIVE");
				dialog.dismiss();
				// Closes only the screen. The transfer continues, and the progress notification
				// built below reopens it with the current percent.
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		if (DeviceVersion.isAndroid13OrLater()) {
			dialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> {
				onBackInvokedProgress();
			});
		}
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		builder.applyStyle();

		progressBar = dialog.findViewById(CoreViewIds.progress);
		if (progressBar != null) {
			progressBar.setProgress(percent);
		}

		// Uses the `percent` field rather than the parameter, so the notification can carry a
		// different value than the dialog shows.
		ReceiveNotificationManager.getInstance().updateProgressNotification(activity, buildProgressIntent(activity));

		return dialog;
	}

	private void onBackInvokedProgress() {
		SolleToLog.logDebug(TAG, "onBackInvoked");
		// Back on the progress dialog behaves like its Cancel button and asks for confirmation
		// instead of closing.
		dialog.dismiss();

		dialog = showReceiverCancelDialog(activity);
	}

	public final Dialog showReceiveTimeoutDialog(Context context, String senderName,
		String dataName, int dataNum) {
		SolleToLog.logDebug(TAG, "showReceiveTimeoutDialog");

		ReceiveNotificationManager.getInstance().cancelNotification();

		failedDialogShown = false;
		AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
		// The singular text is the default and is also used for 0. The plural text is used only
		// above 1.
		String dialogMessage = context.getString(
			StringResources.receive_ack_timeout_one, senderName, dataName,
			FormatUtils.formatLocalizedInt(dataNum));
		if (dataNum > 1) {
			dialogMessage = context.getString(StringResources.receive_ack_timeout_other,
				senderName, dataName, FormatUtils.formatLocalizedInt(dataNum));
		}
		builder.setTitle(dialogMessage);
		builder.setPositiveButton(StringResources.received_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		if (DeviceVersion.isAndroid13OrLater()) {
			dialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> {
				onBackInvokedTimeout();
			});
		}
		dialog.show();
		builder.applyStyle();
		View messageView = dialog.findViewById(android.R.id.message);
		if (messageView instanceof TextView) {
			((TextView) messageView).setGravity(Gravity.CENTER);
		}
		return dialog;
	}

	private void onBackInvokedTimeout() {
		SolleToLog.logDebug(TAG, "onBackInvoked");
		finish();
	}

	public final Dialog showReceiverCancelDialog(Context context) {
		SolleToLog.logDebug(TAG, "showReceiverCancelDialog");

		// Recorded so a redisplay or recreation returns to this confirmation and not to progress.
		intent.putExtra(KEY_RECEIVE_STATE, STATE_CANCELLED);
		displayMode = STATE_CANCELLED;

		AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
		builder.setTitleRes(StringResources.receive_cancel_title_common);
		builder.setPositiveButton(StringResources.receive_continue, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				SolleToLog.logDebug(TAG,
					"showReceiverCancelDialog onClick positive");
				dialog.dismiss();
				// Continue reopens progress at the last percent the listener reported.
				progressDialog = showReceiveProgressDialog(activity, percent);
				dialog = progressDialog;
			}
		});
		builder.setNegativeButton(StringResources.receive_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				SolleToLog.logDebug(TAG,
					"showReceiverCancelDialog onClick negative");

				SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_cancel");

				TaskInfoCollector.INSTANCE.appendTaskFlow(390);
				String stat_reject_time = DeviceUtil.longToString(System.currentTimeMillis());
				TaskInfoCollector.INSTANCE.putInfo("solleto_receiver_reject_time", stat_reject_time);

				TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_cancel");
				TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", stat_reject_time);

				// This reports the interruption to the sender before marking the local state
				// failed. Both happen before finish.
				HttpMessageManager.getInstance().sendMessage(MessageFactory.createActionMessage(0, "status", JsonUtil.buildPayload(HttpDownloadManager.getInstance().getCurrentUrl(), 3, "user interrupt")));
				DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);

				ReceiveNotificationManager.getInstance().startCompleteNotification(2, ReceiveCommonDialogActivity.class);

				finish();
			}
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		if (DeviceVersion.isAndroid13OrLater()) {
			dialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> {
				onBackInvokedCancel();
			});
		}
		dialog.show();
		builder.applyStyle();
		View messageView = dialog.findViewById(android.R.id.message);
		if (messageView instanceof TextView) {
			((TextView) messageView).setGravity(Gravity.CENTER);
		}
		return dialog;
	}

	/**
	 * Back here behaves like Continue and returns to the progress dialog.
	 */
	private void onBackInvokedCancel() {
		dialog.dismiss();
		SolleToLog.logDebug(TAG,
			"showReceiverCancelDialog onClick keyback");

		progressDialog = showReceiveProgressDialog(activity, percent);
		dialog = progressDialog;
	}

	public final Dialog showSpaceNotEnoughDialog(final Context context) {
		SolleToLog.logDebug(TAG, "showSpaceNotEnoughDialog");
		AlertDialogBuilder builder = new AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_Bottom);
		if (SolleToGlobalUtils.getInstance().isEnabled()) {
			builder.setTitleRes(StringResources.sdcard_space_not_enough);
		} else {
			builder.setTitleRes(StringResources.space_not_enough_new);
		}

		// When this is true, there is only an OK button that closes the screen. When false, there
		// is Cancel plus a Clear button that opens the cleaner and then closes.
		boolean hasCompleteDrawable = !FileUtils.isPhoneManagerInstalled() ||
			SolleToGlobalUtils.getInstance().isEnabled();
		int negativeStrId = hasCompleteDrawable ?
			StringResources.received_ok : StringResources.cancel;
		builder.setNegativeButton(negativeStrId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		if (!hasCompleteDrawable) {
			builder.setPositiveButton(StringResources.clear, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FileUtils.openCleaner(context);
					finish();
				}
			});
		}
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		if (DeviceVersion.isAndroid13OrLater()) {
			dialog.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> {
				onBackInvokedSpace();
			});
		}
		dialog.show();
		builder.applyStyle();
		View messageView = dialog.findViewById(android.R.id.message);
		if (messageView instanceof TextView) {
			((TextView) messageView).setGravity(Gravity.CENTER_HORIZONTAL);
		}
		return dialog;
	}

	private void onBackInvokedSpace() {
		SolleToLog.logDebug(TAG, "onBackInvoked");
		finish();
	}

	public final void acceptAndShowProgress(Context context) {
		FileUtils.logDurations();
		// The 30 s ack timeout is cancelled first so it cannot fire after the user has accepted.
		sessionHolder.cancelTask(1);
		timeoutTask = null;

		SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_ack_ok");

		String timestampKey = DeviceUtil.longToString(System.currentTimeMillis());
		TaskInfoCollector.INSTANCE.putInfo("solleto_receiver_allow_time", timestampKey);

		TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_ack_ok");
		TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", timestampKey);

		HttpMessageManager.getInstance().sendMessage(MessageFactory.createFilesMessage());
		DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSITING);

		// The percent starts at 0 because no data has arrived yet, not at any earlier value.
		dialog = progressDialog = showReceiveProgressDialog(context, 0);
	}

	public void resetReceiveState() {
		sessionHolder.cancelTask(1);
		timeoutTask = null;
	}

	public final Intent buildProgressIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ReceiveCommonDialogActivity.class);
		intent.putExtra(KEY_RECEIVE_STATE, STATE_PROGRESS);
		intent.putExtra(KEY_RECEIVE_MODE, percent);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void onAckOk(Context context, DialogInterface dialog, int which) {
		SolleToLog.logDebug(TAG, "showReceiveAckDialog: click ok, mMimeType = " + mimeType);
		if (SolleToSeedlingManager.INSTANCE.isSeedlingEnabled()) {
			MacReceivingSeedlingCard.getInstance().createDataInfo(this.dataName, this.dataNum,
				this.dataSize, this.mimeType, this.senderName, null, 1);
			sessionHolder.cancelTask(1);
			timeoutTask = null;
			ReceiveNotificationManager.getInstance().cancelNotification();
			finish();
			return;
		}
		acceptAndShowProgress(context);
	}

	private void onRejectClicked(DialogInterface dialog, int which) {
		sessionHolder.cancelTask(1);
		timeoutTask = null;

		SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_receive_reject");

		TaskInfoCollector.INSTANCE.appendTaskFlow(340);
		String stat_reject_time = DeviceUtil.longToString(System.currentTimeMillis());
		TaskInfoCollector.INSTANCE.putInfo("solleto_receiver_reject_time", stat_reject_time);

		TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_reject");
		TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", stat_reject_time);

		HttpMessageManager.getInstance().sendMessage(MessageFactory.createActionMessage(0, "status", JsonUtil.buildPayload(HttpDownloadManager.getInstance().getCurrentUrl(), 3, "user refuse")));
		DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_REJECT);

		ReceiveNotificationManager.getInstance().cancelNotification();
		finish();
	}

	/**
	 * Action 10 accepts and 11 rejects, but only for TYPE_ACCEPT_DIRECT. Any other combination
	 * just cancels the timeout and the notification. The panel is collapsed so the notification
	 * shade closes after the tap.
	 */
	public final void handleAction(int accept_type, Intent intent) {
		resetReceiveState();
		ReceiveNotificationManager.getInstance().cancelNotification();
		int action = IntentUtils.getIntExtraSafe(intent, KEY_ACTION_TYPE, 0);
		switch (action) {
			case 11:
				if (accept_type == ReceiveCommonDialogActivity.TYPE_ACCEPT_DIRECT) {
					rejectTransfer();
				}
				break;
			case 10:
				if (accept_type == ReceiveCommonDialogActivity.TYPE_ACCEPT_DIRECT) {
					acceptTransfer();
				}
				break;
		}
		OSdkUtils.collapsePanels();
	}

	public final DialogInterface.OnClickListener createAckPositiveListener(Context context) {
		return (dialog, which) -> onAckOk(context, dialog, which);
	}

	public final DialogInterface.OnClickListener createRejectListener() {
		return (dialog, which) -> onRejectClicked(dialog, which);
	}

	public final DialogInterface.OnCancelListener createAckCancelListener(Bitmap thumbnail) {
		return dialog -> recycleBitmap(thumbnail, dialog);
	}

	public static void recycleBitmap(Bitmap bitmap, DialogInterface dialog) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only a night-mode change redisplays the current state, so the dialog is rebuilt with the
		// new theme. The percent goes into the intent first so progress does not restart from the
		// intent's old value.
		int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
		switch (uiMode) {
			case Configuration.UI_MODE_NIGHT_YES:
			case Configuration.UI_MODE_NIGHT_NO:
				intent.putExtra(KEY_RECEIVE_MODE, percent);
				displayIntent(intent);
				break;
		}
	}

	public final void dismissCurrentDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public final void showTimeoutDialogIfNeeded() {
		// Without a data name no timeout dialog is shown, but the timeout task is still cancelled.
		if (!TextUtils.isEmpty(this.dataName)) {
			this.dialog = showReceiveTimeoutDialog(this.activity, this.senderName,
				this.dataName, this.dataNum);
		}
		this.sessionHolder.cancelTask(1);
		this.timeoutTask = null;
	}

	public final void showProgressDialogIfNeeded() {
		if (!failedDialogShown) {
			this.progressDialog = showReceiveProgressDialog(this.activity, this.percent);
			this.dialog = this.progressDialog;
		}
	}

	public final void showAckDialog() {
		this.dialog = showReceiveAckDialog(this, dataName, dataNum, dataSize, senderName, thumbnail);
		ReceiveDialogManager.ReceiveCommonTimeoutTask timeoutTask = this.timeoutTask;
		// The ack dialog times out after 30000 ms, which is 30 s. The task runs on the shared
		// session handler and is removed through cancelTask(1) on any accept, reject or terminal
		// state.
		this.handler.postDelayed(timeoutTask, 30000L);
	}

	public final void finishWithHistory(Intent intent) {
		if (SolleToGlobalUtils.getInstance().isEnabled()
			&& !StorageEnvironment.isExternalMounted()) {
			Toast.makeText(this, StringResources.sdcard_removed, Toast.LENGTH_SHORT).show();
		} else {
			History history =
				(History) IntentUtils.getParcelableExtraSafe(intent,"key_history");
			HandlerManager.getInstance(SolleToApplication.getContext()).viewHistory(history);
		}
		finish();
	}

	public final void displayIntent(Intent intent) {
		// The order matters. acceptPending is cleared, then the intent is parsed (which may accept
		// from a notification), then the old dialog is dismissed, and only then is the progress
		// dialog for that accept shown.
		acceptPending = false;
		handleIntent(intent);
		// A failed dialog that is already showing is kept when the progress state is redisplayed
		if (!failedDialogShown || STATE_PROGRESS != displayMode) {
			dismissCurrentDialog();
		}

		if (acceptPending) {
			progressDialog = showReceiveProgressDialog(this.activity, 0);
			dialog = progressDialog;
		}
		localState = DeviceManager.getInstance().getLocalDeviceState();
		SolleToLog.logDebug(TAG, "displayDialog: mDisplayMode = "
			+ displayMode + ", mLocalDeviceState = " + localState
			+ ", mDataName = " + FileUtils.maskText(dataName) + ", mDataNum = " + dataNum
			+ ", mMimeType = " + mimeType);
		if (displayMode == STATE_ACK) {
			showAckDialog();
		} else if (STATE_PROGRESS == displayMode) {
			showProgressDialogIfNeeded();
		} else if (STATE_COMPLETE == displayMode) {
			showReceiveCompleteResult();
			sessionHolder.cancelTask(1);
			timeoutTask = null;
		} else if (STATE_TIMEOUT == displayMode) {
			showTimeoutDialogIfNeeded();
		} else if (STATE_FAILED == displayMode) {
			sessionHolder.cancelTask(1);
			timeoutTask = null;
			dialog = showReceiveFailedDialog(activity, failedReason);
		} else if (STATE_SPACE == displayMode) {
			dialog = showSpaceNotEnoughDialog(activity);
		} else if (STATE_CONNECTION == displayMode) {
			// When a notification accept has just opened the progress dialog, the screen stays
			// open. Otherwise the connection state closes it.
			if (!acceptPending) {
				finish();
			}
		} else if (STATE_SUCCESS == displayMode) {
			finishWithHistory(intent);
		} else if (STATE_CANCELLED == displayMode) {
			dialog = showReceiverCancelDialog(activity);
			sessionHolder.cancelTask(1);
			timeoutTask = null;
		} else {
			// This path covers displayMode -1 (no state extra) and any unlisted value.
			SolleToLog.logDebug(TAG, "LocalState = " + localState.name());
			handleLocalState(localState);
		}
	}
}
