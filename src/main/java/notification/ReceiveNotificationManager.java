package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.StringResources;
import com.oplus.solleto.seeding.ConfirmSeedlingCard;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.transfer.handler.HandlerManager;
import com.oplus.solleto.transfer.history.History;
import com.oplus.solleto.DrawableResources;

import app.share.FormatUtils;
import app.share.VersionUtils;
import app.share.IntentUtils;
import app.share.SolleToLog;
import app.share.SolleToGlobalUtils;

import app.timeout.DeviceManager;

/**
 * Feature: ReceiveNotificationManager,接收管理通知
 *
 */
public class ReceiveNotificationManager {


    /**
     * Despite its name, this is the notification tag. Every notify and cancel here uses this tag
     * with NOTIFICATION_ID_RECEIVE, so ack, progress and complete all share one slot, and each
     * post replaces the last one.
     */
    private static final String NOTIFICATION_ID = "NotificationManage";
    private static final String CHANNEL_ID = "SolletoReceiveProcess";

    private static final int NOTIFICATION_ID_RECEIVE = 111;
    /**
     * Stored in mNotificationState. refreshNotifications rebuilds the title only for ACK and
     * COMPLETE.
     */
    private static final int NOTIFICATION_STATE_PROGRESS = 1;
    private static final int NOTIFICATION_STATE_ACK = 0;
    private static final int NOTIFICATION_STATE_COMPLETE = 2;
    public static volatile ReceiveNotificationManager instance;
    // 最近一次发出的通知的 Builder, 用于刷新通知
    public Notification.Builder mNotificationBuilder;

    // 存放确认通知的 Intent
    public Intent mReceiveIntent;
    public int mNotificationState;
    public int mCompleteResult;
    public int mAckNotificationType;
    /**
     * While true, updateProgressSafe drops progress posts so they cannot overwrite the completion
     * notification. It is set by startCompleteNotification and cleared by markIdle or
     * updateProgressNotification. The check in updateProgressSafe reads it under the lock.
     */
    public boolean busy = false;


    public ReceiveNotificationManager() {
        this(NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * Every instance registers the channel. Registering the same CHANNEL_ID again does not create
     * a second channel.
     */
    public ReceiveNotificationManager(int importance) {
        createNotificationChannel(importance);
    }

    /**
     * 双重检查锁定的单例 getInstance()
     */
    public static ReceiveNotificationManager getInstance() {
        // Safe only because instance is volatile: another thread cannot see a reference to a
        // half-built object.
        if (instance == null) {
            synchronized (ReceiveNotificationManager.class) {
                if (instance == null) {
                    instance = new ReceiveNotificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 取消显示在通知栏上的图标
     */
    public void cancelNotification() {
        // 通过名取消相应id的显示的通知提示
        NotificationManager notificationManager = (NotificationManager) SolleToApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            SolleToLog.debug(NOTIFICATION_ID, "cancelNotification");
            notificationManager.cancel(NOTIFICATION_ID, NOTIFICATION_ID_RECEIVE);
        }
    }


    /**
     * 构建正在进行的 Intent
     */
    public Intent createProgressIntent(Context context, int percent, Class activity) {
        Intent intent = new Intent();
        intent.setClass(context, activity);
        // 记录receiveState
        intent.putExtra("key_receive_state", 1);
        intent.putExtra("key_receive_percent", percent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 构建接收到信息后的需要进行操作的 Intent
     */
    public static Intent createAcceptIntent(Context context, Class activity) {
        Intent intent = new Intent();
        intent.setClass(context, activity);
        // 保存操作参数
        intent.putExtra("key_receive_state", 6);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    /**
     * 构建拒绝的 Intent
     */
    public static Intent createRejectIntent(Context context, Class activity) {
        Intent intent = new Intent();
        intent.setClass(context, activity);
        // 保存操作参数
        intent.putExtra("key_receive_state", 7);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;

    }

    /**
     * 构建 AckNotification 接受的 Action
     */
    public final Notification.Action createAcceptAction(Context context, int acceptType, Intent serviceIntent) {
        Intent intent = new Intent(serviceIntent);
        String mimeType = IntentUtils.getStringExtraSafe(intent, "key_mime_type");
        intent.putExtra("key_action_type", 10);
        intent.putExtra("key_accept_type", acceptType);
        intent.putExtra("key_receive_state", 6);
        intent.putExtra("key_mime_type", mimeType);
        // Request code 1, where reject uses 2 and the content intent uses 0. The three intents
        // differ only in extras, which PendingIntent matching ignores, so distinct codes keep them
        // from replacing each other. FLAG_CANCEL_CURRENT invalidates the earlier PendingIntent
        // that has the same code.
        PendingIntent jumpIntent = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return new Notification.Action(
                DrawableResources.ic_launcher,
                context.getString(StringResources.receive_ack_positive),
                jumpIntent);
    }

    /**
     * 构建 AckNotification 拒绝的 Action
     */
    public final Notification.Action createRejectAction(Context context, int acceptType, Intent serviceIntent) {
        Intent intent = new Intent(serviceIntent);
        intent.putExtra("key_action_type", 11);
        intent.putExtra("key_accept_type", acceptType);
        intent.putExtra("key_receive_state", 6);
        PendingIntent jumpIntent = PendingIntent.getActivity(context, 2, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Action(
                DrawableResources.ic_launcher,
                context.getString(StringResources.receive_ack_negative),
                jumpIntent);
    }

    /**
     * 构建带有历史记录的 Intent
     */
    public final Intent createHistoryIntent(Context context, Class activity) {
        // Starts from the reject intent, so key_receive_state is 7, and adds the current History
        // plus the from-notification marker.
        Intent intent = createRejectIntent(context, activity);
        History history = HandlerManager.getInstance(context).getRecentHistory();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_history", history);
        intent.putExtras(bundle);
        intent.putExtra("key_notification", true);
        return intent;
    }


    /**
     * 创建通知的channel
     */
    public void createNotificationChannel(int importance) {
        SolleToLog.debug(NOTIFICATION_ID, "createNotificationChannel = " + importance);
        String name = SolleToApplication.getContext().getString(StringResources.solleto_notification_channel);
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        NotificationManager notificationManager = (NotificationManager) SolleToApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
            SolleToLog.debug(NOTIFICATION_ID, "createNotificationChannel ok=" + importance);
        }

    }


    /**
     * 构建 AckNotification 的文本
     */
    public final String buildAckText(Context context, Intent serviceIntent) {
        // Returns null until an ack has been posted. postReceiveAckNotification saves the intent
        // before calling this, so its title is never null.
        if (mReceiveIntent == null) {
            return null;
        }

        // 文本中的Num
        String title;
        int num = IntentUtils.getIntExtraSafe(serviceIntent, "key_data_num", 0);
        String senderName = IntentUtils.getStringExtraSafe(serviceIntent, "key_sender_name");

        // Zero or a missing count uses the text without a number, 1 the singular form and anything
        // else the plural form.
        if (num <= 0) {
            title = context.getString(StringResources.receive_ack_notification_no_num, senderName);
        } else if (num == 1) {
            title = context.getString(StringResources.receive_ack_notification_for_one_num, senderName, FormatUtils.formatLocalizedInt(num));
        } else {
            title = context.getString(StringResources.receive_ack_notification_for_other_num, senderName, FormatUtils.formatLocalizedInt(num));
        }
        return title;
    }


    public void showReceiveAckNotification(Context context, Intent serviceIntent, int acceptType) {
        postReceiveAckNotification(context, serviceIntent, acceptType);
    }

    public final void postReceiveAckNotification(Context context, Intent serviceIntent, int acceptType) {
        SolleToLog.debug(NOTIFICATION_ID, "showReceiveAckNotificationImpl");
        // 保存 Intent
        mReceiveIntent = serviceIntent;
        mNotificationState = NOTIFICATION_STATE_ACK;
        mAckNotificationType = acceptType;
        // 文本
        String title = buildAckText(context, serviceIntent);
        // 是否来自通知
        serviceIntent.putExtra("key_notification", true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext())
                .setAutoCancel(false)
                .setShowWhen(true)
                .setSmallIcon(DrawableResources.icon_notification)
                .addAction(createRejectAction(context, acceptType, serviceIntent))
                .addAction(createAcceptAction(context, acceptType, serviceIntent))
                .setContentTitle(title)
                .setOnlyAlertOnce(true);
        notificationBuilder.setChannelId(CHANNEL_ID);

        Notification notification = notificationBuilder.build();
        notification.contentIntent = PendingIntent.getActivity(context,
                0, serviceIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(notification.contentIntent);
        if (notificationManager != null) {
            mNotificationBuilder = notificationBuilder;
            notificationManager.notify(NOTIFICATION_ID, NOTIFICATION_ID_RECEIVE, notification);
        }
    }


    /**
     * Only builds the notification; the caller posts it. Unlike the posting paths it uses
     * FLAG_UPDATE_CURRENT, which keeps an existing PendingIntent for request code 0 and replaces
     * its extras.
     */
    public Notification buildWaitingNotification(Context context, Intent serviceIntent, String serviceId) {
        String waitingText;
        if (ConfirmSeedlingCard.getInstance().isShowing()) {
            waitingText = context.getString(StringResources.confirm_panel_wait_new);
        } else {
            waitingText = context.getString(StringResources.main_solleto_state_waiting_send);
        }
        Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext())
                .setAutoCancel(false)
                .setShowWhen(true)
                .setSmallIcon(DrawableResources.icon_notification)
                .setContentTitle(waitingText)
                .setOnlyAlertOnce(true);

        notificationBuilder.setChannelId(CHANNEL_ID);
        Notification notification =  notificationBuilder.build();
        serviceIntent.putExtra("key_notification", true);
        Bundle extras = notification.extras;
        // Extra on the notification itself, not on its content intent.
        extras.putString("op_fluid_serviceId", serviceId);

        notification.contentIntent = PendingIntent.getActivity(context,
                0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return notification;
    }

    /**
     * Builds only, with no post; used by postProgressNotificationImpl. The percent defaults to 0
     * when the extra is absent.
     */
    public Notification buildProgressNotification(Context context, Intent serviceIntent) {
        mNotificationState = NOTIFICATION_STATE_PROGRESS;
        // 进度信息
        serviceIntent.getIntExtra("key_receive_state", -1);
        int percent = serviceIntent.getIntExtra("key_receive_percent", 0);
        String progressTitle = context.getString(StringResources.receiving_progress_title_with_progress, FormatUtils.formatPercent(percent));

        Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext())
                .setAutoCancel(false)
                .setShowWhen(true)
                .setSmallIcon(DrawableResources.icon_notification)
                .setContentTitle(progressTitle)
                .setOnlyAlertOnce(true);
        notificationBuilder.setChannelId(CHANNEL_ID);
        Notification notification = notificationBuilder.build();


        serviceIntent.putExtra("key_notification", true);

        notification.contentIntent = PendingIntent.getActivity(context,
                0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return notification;

    }


    /**
     * 更新接收进度的通知
     */
    public void updateProgressNotification(Context context, Intent serviceIntent) {
        // Clears busy even when the post was skipped because the confirm card is showing.
        postProgressNotification(context, serviceIntent);
        busy = false;
    }

    public final void postProgressNotification(Context context, Intent serviceIntent) {
        // While the confirm card is visible nothing is posted, and mNotificationState keeps its
        // previous value.
        if (ConfirmSeedlingCard.getInstance().isShowing()) {
            return;
        }
        mNotificationState = NOTIFICATION_STATE_PROGRESS;
        serviceIntent.getIntExtra("key_receive_state", -1);
        int percent = serviceIntent.getIntExtra("key_receive_percent", 0);
        String progressTitle = context.getString(StringResources.receiving_progress_title_with_progress, FormatUtils.formatPercent(percent));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext())
                .setAutoCancel(false)
                .setShowWhen(true)
                .setSmallIcon(DrawableResources.icon_notification)
                .setContentTitle(progressTitle)
                .setOnlyAlertOnce(true);
        notificationBuilder.setChannelId(CHANNEL_ID);

        Notification notification = notificationBuilder.build();
        serviceIntent.putExtra("key_notification", true);
        notification.contentIntent = PendingIntent.getActivity(context,
                0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_ID, NOTIFICATION_ID_RECEIVE, notification);
        }

    }

    public void markIdle() {
        synchronized (this) {
            busy = false;
        }
    }

    /**
     * dataNum is passed on as resultType, and only the value 1 selects the success layout. busy is
     * set before the post so concurrent progress updates are dropped.
     */
    public void startCompleteNotification(int dataNum, Class activity) {
        synchronized (this) {
            busy = true;
            // 关联 result 的文本
            showReceiveCompleteNotification(PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE, dataNum, activity);
        }
    }

    /**
     * 完成的通知
     */
    public final void showReceiveCompleteNotification(final int flag, int resultType, final Class activity) {
        SolleToLog.debug(NOTIFICATION_ID, "showReceiveCompleteNotification");
        // Returns before any state changes, so a refresh afterwards still shows the previous
        // state.
        if (SolleToSeedlingManager.INSTANCE.isCardShowing()) {
            return;
        }

        mNotificationState = NOTIFICATION_STATE_COMPLETE;
        mCompleteResult = resultType;

        // Index 0 and index 1 fill the summary text. A zero at index 0 makes a tap open the accept
        // intent instead of the history intent.
        int[] progress = DeviceManager.getInstance().getLocalDeviceProgress();
        final Context context = SolleToApplication.getContext();

        String title = context.getString(StringResources.received_notification_title);
        String content = context.getString(StringResources.received_notification_summary,
                FormatUtils.formatLocalizedInt(progress[0]), FormatUtils.formatLocalizedInt(progress[1]));
        if (resultType == 1) {
            title = context.getString(StringResources.received_notification_success);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext())
                .setAutoCancel(true)
                .setShowWhen(true)
                .setSmallIcon(DrawableResources.icon_notification)
                .setContentTitle(title)
                .setOnlyAlertOnce(true);

        // A success notification carries only the title.
        if (resultType != 1) {
            notificationBuilder.setContentText(content);
        }
        notificationBuilder.setChannelId(CHANNEL_ID);
        final Notification notification = notificationBuilder.build();

        // Only for a success result when the global switch is off and the device is not supported.
        // When the scan ends, the same notification is reposted with a history intent built at
        // that moment. This callback replaces the content intent set below.
        if (resultType == 1
                && !SolleToGlobalUtils.getInstance().isEnabled()
                && !VersionUtils.isSupportedOnDevice()) {
            HandlerManager.getInstance(context).setCallback(new HandlerManager.HandlerCallback() {
                @Override
                public void onScanFinished() {
                    SolleToLog.debug(NOTIFICATION_ID, "onScanEnd");
                    Intent scanIntent = createScanIntent(ReceiveNotificationManager.this, context, activity);
                    notification.contentIntent = PendingIntent.getActivity(context, 0, scanIntent, flag);

                    if (notificationManager != null) {
                        notificationManager.notify(NOTIFICATION_ID, NOTIFICATION_ID_RECEIVE, notification);
                    }
                }
            });
        }
        notification.contentIntent = PendingIntent.getActivity(context, 0,
                (progress[0] == 0 ? createAcceptIntent(context, activity) : createHistoryIntent(context, activity)),
                flag);
        notificationBuilder.setContentIntent(notification.contentIntent);

        if (notificationManager != null) {
            mNotificationBuilder = notificationBuilder;
            notificationManager.notify(NOTIFICATION_ID, NOTIFICATION_ID_RECEIVE, notification);

        }

    }

    public static Intent createScanIntent(ReceiveNotificationManager receiveNotificationManager, Context context, Class activity) {
        return receiveNotificationManager.createHistoryIntent(context, activity);
    }


    public void updateProgressSafe(Context context, Intent serviceIntent) {
        // Holds the lock so a post here cannot interleave with startCompleteNotification.
        synchronized (this) {
            if (!busy) {
                postProgressNotificationImpl(context, serviceIntent);
            }
        }

    }

    public final void postProgressNotificationImpl(Context context, Intent serviceIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            Notification notification = buildProgressNotification(context, serviceIntent);
            notificationManager.notify(NOTIFICATION_ID, NOTIFICATION_ID_RECEIVE, notification);
        }

    }





    /**
     * Reposts the saved builder only if a notification on this channel is still active, for
     * example after a locale change that alters the texts. It does nothing while the confirm card
     * is showing or before any ack or complete has been posted.
     */
    public void refreshNotifications() {
        if (ConfirmSeedlingCard.getInstance().isShowing()) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) SolleToApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
            for (StatusBarNotification statusBarNotification : notifications) {
                Notification notification = statusBarNotification.getNotification();
                if (notification != null && CHANNEL_ID.equals(notification.getChannelId())) {
                    //refresh notifications using mNotificationBuilder
                    if (mNotificationBuilder != null) {
                        if (mNotificationState == NOTIFICATION_STATE_ACK) {
                            mNotificationBuilder.setContentTitle(
                                    buildAckText(SolleToApplication.getContext(), mReceiveIntent));
                            mNotificationBuilder.setActions(
                                    createRejectAction(SolleToApplication.getContext(),
                                            mAckNotificationType,
                                            mReceiveIntent),
                                    createAcceptAction(SolleToApplication.getContext(),
                                            mAckNotificationType,
                                            mReceiveIntent)
                            );
                        } else if (mNotificationState == NOTIFICATION_STATE_COMPLETE) {
                            int[] progress = DeviceManager.getInstance().getLocalDeviceProgress();
                            Context context = SolleToApplication.getContext();
                            String title = context.getString(StringResources.received_notification_title);
                            String content = context.getString(StringResources.received_notification_summary,
                                    FormatUtils.formatLocalizedInt(progress[0]),
                                    FormatUtils.formatLocalizedInt(progress[1]));
                            // Mirrors showReceiveCompleteNotification: a success keeps only the
                            // title. Any other result refreshes the summary counts from the
                            // current device progress.
                            if (mCompleteResult == 1) {
                                title = context.getString(StringResources.received_notification_success);
                            } else {
                                mNotificationBuilder.setContentText(content);
                            }
                            mNotificationBuilder.setContentTitle(title);
                        }
                        notificationManager.notify(NOTIFICATION_ID,
                                NOTIFICATION_ID_RECEIVE,
                                mNotificationBuilder.build());
                    }
                }
            }
        }
    }

}
