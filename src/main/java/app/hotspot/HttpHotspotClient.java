package app.hotspot;

import app.device.DirectShareServer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.settings.SettingsAccess;

import app.fendarex.FendaRexManager2;
import app.fileserver.TransferDataPercent;
import app.fenrorex.FenroRexMessageManager;
import app.netty.NettyClient;
import app.nettyserver.IntConstants;
import app.solleto.device.SolletoStateUtils;
import app.solleto.receive.ReceiveFileManager;
import app.solleto.receive.TransferListener;
import app.share.BleGlobalManager;
import app.share.FileTypeChecker;
import app.share.FormatUtils;
import app.share.OLiveUtil;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.SandBoxFileUtils;
import app.share.SecurityUtils;
import app.share.TaskInfoCollector;
import app.share.VersionUtils;
import app.share.DeviceUtil;
import app.stats.TaskStatsCollector;
import app.task.TaskManager;
import app.timeout.DeviceManager;
import transfer.TransferMessage;
import app.transfer2.MessageFactory;
import app.transfer2.TaskInfo2;
import app.transfer2.WebSocketMessage;
import app.util.ArrayUtils;
import app.util.FileHelpUtils;
import app.util.JsonUtils;

import ble.advertise.BleAdvertiserScanner;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.SolleToServer;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.connection.softap.SoftApController;
import com.oplus.solleto.ios.background.BackgroundBleService;
import com.oplus.solleto.ios.nfc.NfcIosManager;
import com.oplus.solleto.ios.nfc.NfcIosServer;
import com.oplus.solleto.mov.file.ReceiveCommonDialogActivity;
import com.oplus.solleto.seeding.ConfirmSeedlingCard;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.transfer.handler.HandlerManager;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.zendezo.FenroRexDownloadManager;

import notification.ReceiveNotificationManager;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Unit;

public class HttpHotspotClient {
    private static final String TAG = "HttpHotspotClient";
    private static final long HEART_BEAT_INTERVAL_TIME_IN_MS = 5000L;
    private Handler mainHandler;
    private Handler connectHandler;
    private Context context;
    private NettyClient connection;
    private TransferDataPercent transferManager;
    private String sessionId;
    private int serverPort;
    private int fileTotal;
    private ReceiveFileManager receiver;
    private TaskInfo2 taskInfo;
    private AtomicBoolean canceled;
    private AtomicBoolean refused;
    private AtomicBoolean ackFlag;
    private AtomicBoolean completed;
    private AtomicBoolean sendReady;
    private AtomicInteger fileCount;
    private AtomicInteger imageCount;
    private AtomicInteger videoCount;
    private AtomicInteger protocolVersion;
    /**
     * Stays 0 until a negotiation parses successfully.
     */
    private int negotiatedVersion; // 协商之后的协议版本号
    private LivePhotoManager transferRecords;
    private long startTime;
    private boolean resumeFlag;
    /**
     * Blocks nested or concurrent error handling while one error is being processed.
     */
    private final AtomicBoolean handlingError = new AtomicBoolean(false);
    private boolean useEncryption;
    private Runnable stopRunnable;
    private Runnable receiveTimeoutRunnable;
    private ArrayList uriList;
    private ArrayList filePaths;
    private Uri failedUri;
    private File failedFile;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private int transferIndex = -1;
    private String mimeType;
    /**
     * Volatile so that a value written by onError is seen by the create callbacks on any thread.
     */
    private volatile boolean interrupted = false;
    private final Runnable heartBeatRunnable = this::onHeartBeatTimeout;
    /**
     * Counts heartbeat starts since the last end that cancelled a pending timeout.
     */
    private int heartBeatCount = 0;

    public HttpHotspotClient(Context context, Handler handler, String sessionId, String port, boolean useEncryption) {
        this.transferRecords = new LivePhotoManager();
        this.transferManager = TransferDataPercent.create();
        this.refused = new AtomicBoolean(false);
        this.completed = new AtomicBoolean(false);
        this.sendReady = new AtomicBoolean(false);
        this.fileCount = new AtomicInteger(0);
        this.imageCount = new AtomicInteger(0);
        this.videoCount = new AtomicInteger(0);
        this.protocolVersion = new AtomicInteger();
        this.uriList = new ArrayList();
        this.filePaths = new ArrayList();
        SolleToLog.logDebug(TAG, "new HttpHotspotClient");
        this.context = context;
        this.connectHandler = handler;
        this.canceled = new AtomicBoolean(false);
        this.ackFlag = new AtomicBoolean(false);
        this.fileCount.set(0);
        this.imageCount.set(0);
        this.videoCount.set(0);
        this.completed.set(false);
        SolleToGlobalUtils.getInstance().setRunning(false);
        this.sessionId = sessionId;
        this.useEncryption = useEncryption;
        // port must be a decimal integer, or parseInt throws. It is stored as the status code and
        // read back later as the server port when none is set.
        FenroRexDownloadManager.getInstance().setStatusCode(Integer.parseInt(port));
        // The session id is stored as the save path so it can be recovered after disconnect clears
        // the field.
        FenroRexDownloadManager.getInstance().setSavePath(this.sessionId);
        if (this.connection == null) {
            this.connection = new NettyClient(this.sessionId, this.useEncryption, false);
            FenroRexMessageManager.getInstance().clearMessages();
            FenroRexMessageManager.getInstance().registerMessageListener(new FenroRexMessageManager.MessageListener() {

                @Override
                public void onConnected() {
                    SolleToLog.logWarn("HttpHotspotClient", "on Connected!");
                    SolletoStatisticsHelper.getCache().put("connection_type", "1");
                    SolletoStatisticsHelper.getCache().put("transfer_type", "r");
                    SettingsAccess.GlobalSettings.putString(HttpHotspotClient.this.context.getContentResolver(), "o_connection_mode", HttpHotspotClient.this.context.getPackageName());
                    // Counters restart on every new connection.
                    HttpHotspotClient.this.fileCount.set(0);
                    HttpHotspotClient.this.imageCount.set(0);
                    HttpHotspotClient.this.videoCount.set(0);
                }

                @Override
                public void onDisconnected() {
                    SolleToLog.logDebug("HttpHotspotClient", "onClosed mCompleted = " + HttpHotspotClient.this.completed.get() + " mCanceled = " + HttpHotspotClient.this.canceled.get() + " mAckFlag.get()" + HttpHotspotClient.this.ackFlag.get());
                    DeviceManager.getInstance().getLocalDeviceState();
                    // Failure is reported only if the task had not completed and was neither
                    // cancelled nor refused. In every case a delayed stop is scheduled.
                    if (!HttpHotspotClient.this.completed.get()) {
                        if (!HttpHotspotClient.this.canceled.get() && !HttpHotspotClient.this.refused.get()) {
                            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);
                            TaskInfoCollector.INSTANCE.appendTaskFlow(310);
                            long currentTimeMillis = System.currentTimeMillis() - HttpHotspotClient.this.startTime;
                            TaskInfoCollector.INSTANCE.putInfo("solleto_transfer_duration", String.valueOf(currentTimeMillis));
                            SolletoStatisticsHelper.getCache().put("solleto_send_time", String.valueOf(currentTimeMillis));
                            TaskInfoCollector.INSTANCE.putInfo("solleto_sent_file_size", String.valueOf(HttpHotspotClient.this.transferManager.getSize(1)));
                            if (ConfirmSeedlingCard.getInstance().isShowing()) {
                                SolleToLog.logDebug("HttpHotspotClient", "onClosed, confirm updateConnectFailCardData");
                                ConfirmSeedlingCard.getInstance().updateConnectFailCardData(HttpHotspotClient.this.context);
                            } else {
                                ReceiveCommonDialogActivity.startReceiveFailedActivity(SolleToApplication.getContext(), 0);
                            }
                            SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
                            HttpHotspotClient.this.obtainMainHandler().removeCallbacks(HttpHotspotClient.this.receiveTimeoutRunnable);
                        }
                        createFailedHistory();
                    }
                    HttpHotspotClient.this.scheduleStopClient();
                }

                @Override
                public void onMessageSending(TransferMessage transferMessage) {
                    SolleToLog.logDebug("HttpHotspotClient", "onMessageBeginSend");
                }

                @Override
                public void onMessageSent(TransferMessage transferMessage) {
                    if (!isValidPacket(transferMessage)) {
                        SolleToLog.logDebug("HttpHotspotClient", "checkPacket: send message error!");
                        return;
                    }
                    switch (transferMessage.getType()) {
                        case 2:
                            handleStartSendTask(transferMessage);
                            return;
                        case 3:
                            handleSentMessage(transferMessage);
                            return;
                        default:
                            SolleToLog.logDebug("HttpHotspotClient", "send error msg !");
                            return;
                    }
                }

                @Override
                public void onMessageReceived(TransferMessage transferMessage) {
                    if (!isValidPacket(transferMessage)) {
                        SolleToLog.logDebug("HttpHotspotClient", "checkPacket: send message error!");
                        return;
                    }
                    switch (transferMessage.getType()) {
                        case 2:
                            SolleToLog.logDebug("HttpHotspotClient", "receive https msg:" + transferMessage);
                            return;
                        case 3:
                            dispatchReceivedMessage(transferMessage);
                            return;
                        default:
                            SolleToLog.logDebug("HttpHotspotClient", "receive error msg:" + transferMessage);
                            return;
                    }
                }

                public void createFailedHistory() {
                    int[] localDeviceProgress = DeviceManager.getInstance().getLocalDeviceProgress();
                    SolleToLog.logDebug("HttpHotspotClient", "createFailedHistory nums[0] = " + localDeviceProgress[0] + ", nums[1] = " + localDeviceProgress[1]);
                    if (!"image/*".equals(HttpHotspotClient.this.mimeType) && !"text/x-vcard".equals(HttpHotspotClient.this.mimeType)) {
                        SolleToLog.logDebug("HttpHotspotClient", "createFailedHistory MimeType.FILE");
                    }
                }
            });
            FenroRexMessageManager.getInstance().setTransfer(this.connection);
        }
    }

    private static void onStatusAckDelayed() {
        BleGlobalManager.getInstance().release();
    }

    private void onHeartBeatTimeout() {
        SolleToLog.logDebug(TAG, "receive HeartBeat message Timeout");
        stopClient();
    }

    private void onDelayedStop() {
        SolleToLog.logDebug(TAG, "delay stop client!");
        // Only a terminal state is returned to IDLE, so a state set by a newer task is left alone.
        if (SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState())) {
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
        }
        SolleToGlobalUtils.getInstance().setRunning(false);
        this.transferManager.reset();
        stopClient();
        // Runs after stopClient. failedUri is non-null here only when no successful completion
        // status cleared it.
        deleteFailedUri(this.failedUri);
    }

    private void onReceiveTimeout() {
        SolleToLog.logDebug(TAG, "delay setReceiveOverTime!");
        if (ConfirmSeedlingCard.getInstance().isShowing()) {
            SolleToLog.logDebug("HttpHotspotClient", "onClosed, confirm updateConnectFailCardData");
            ConfirmSeedlingCard.getInstance().updateConnectFailCardData(this.context);
            return;
        }
        ReceiveCommonDialogActivity.startReceiveFailedActivity(SolleToApplication.getContext(), 0);
    }

    private static Unit onFluidTimeoutSend() {
        SolleToLog.logDebug("HttpHotspotClient", "receive fluid timeout");
        return null;
    }

    private static Unit onFluidTimeoutReceive() {
        SolleToLog.logDebug("HttpHotspotClient", "receive fluid timeout");
        return null;
    }

    private boolean isValidPacket(TransferMessage transferMessage) {
        return transferMessage != null && transferMessage.getPayload() != null;
    }

    private Intent buildReceiveIntent(Context context, int percent) {
        Intent intent = new Intent();
        intent.setClass(context, ReceiveCommonDialogActivity.class);
        intent.putExtra("key_receive_state", 1);
        intent.putExtra("key_receive_percent", percent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * isSupportedOnDevice picks uri-based storage, filled by the uri callbacks, or path-based
     * storage, filled by the file callbacks. Only the matching lists are cleaned.
     */
    private void deleteTransferFiles() {
        if (VersionUtils.isSupportedOnDevice()) {
            deleteFileUris(this.uriList);
            deleteFailedUri(this.failedUri);
            return;
        }
        deleteFilePaths(this.filePaths);
        deleteFailedFile(this.failedFile);
    }

    private void deleteFilePaths(List<String> list) {
        File file;
        SolleToLog.logDebug(TAG, "deleteAllFile");
        if (list != null && list.size() != 0) {
            for (String path : list) {
                // Empty entries, missing paths and directories are skipped. A failed delete is
                // logged and the loop goes on.
                if (!TextUtils.isEmpty(path) && (file = new File(path)) != null && file.exists() && file.isFile()) {
                    try {
                        if (!file.delete()) {
                            SolleToLog.logDebug(TAG, "deleteFailedFile delete file failed.");
                        }
                    } catch (Exception unused) {
                        SolleToLog.logError(TAG, "deleteFailedFile fail.");
                    }
                }
            }
        }
    }

    private void deleteFileUris(List<Uri> list) {
        SolleToLog.logDebug(TAG, "deleteAllFile");
        if (list != null && list.size() != 0) {
            for (Uri uri : list) {
                if (uri != null) {
                    deleteFailedUri(uri);
                }
            }
        }
    }

    private void deleteFailedFiles() {
        if (VersionUtils.isSupportedOnDevice()) {
            deleteFailedUri(this.failedUri);
        } else {
            deleteFailedFile(this.failedFile);
        }
    }

    private void deleteFailedFile(File file) {
        SolleToLog.logDebug(TAG, "deleteFailedFile");
        if (file == null) {
            SolleToLog.logDebug(TAG, "file is null");
        } else if (file.exists() && file.isFile()) {
            long length = file.length();
            try {
                SolleToLog.logInfo(TAG, "deleteFailedFile path = " + file.getAbsolutePath() + ",lenth = " + length);
                if (!file.delete()) {
                    SolleToLog.logDebug(TAG, "deleteFailedFile delete file failed.");
                }
            } catch (Exception unused) {
                SolleToLog.logError(TAG, "deleteFailedFile fail.");
            }
        }
    }

    private void deleteFailedUri(Uri uri) {
        SolleToLog.logDebug(TAG, "deleteFailedFileUri");
        if (uri == null) {
            SolleToLog.logDebug(TAG, "uri is null");
        } else if (SandBoxFileUtils.canOpenUri(this.context, uri)) {
            try {
                SolleToLog.logInfo(TAG, "deleteFailedFile uri = " + uri.toString());
                SandBoxFileUtils.deleteFileByUri(this.context, uri);
            } catch (Exception unused) {
                SolleToLog.logError(TAG, "deleteFailedFile fail.");
            }
        }
    }

    /**
     * Marks the task cancelled so a later disconnect callback reports no failure. It also clears
     * the session, receiver and handler and destroys the connection, so startClient cannot run
     * again on this instance.
     */
    public void disconnect() {
        SolleToLog.logDebug(TAG, "disconnect");
        this.resumeFlag = false;
        this.canceled.set(true);
        this.ackFlag.set(false);
        this.receiver = null;
        this.sessionId = null;
        this.mainHandler = null;
        FenroRexMessageManager.getInstance().release();
        this.transferManager.reset();
        NettyClient nettyClient = this.connection;
        if (nettyClient != null) {
            nettyClient.destroy();
            this.connection = null;
        }
    }

    /**
     * Creates a main-looper handler on demand, because disconnect clears the field and configure
     * can replace it.
     */
    private Handler obtainMainHandler() {
        if (this.mainHandler == null) {
            SolleToLog.logDebug(TAG, "getMainHandler: mMainLooperHandler is null");
            this.mainHandler = new Handler(Looper.getMainLooper());
        }
        return this.mainHandler;
    }

    private Handler obtainConnectHandler() {
        if (this.connectHandler == null) {
            SolleToLog.logDebug(TAG, "getServerConnectHandler: mHandler is null");
            this.connectHandler = new Handler(Looper.getMainLooper());
        }
        return this.connectHandler;
    }

    private void handleStatusAction(WebSocketMessage webSocketMessage) {
        SolleToLog.logDebug(TAG, "Receive, Action, status");
        JSONObject extra = webSocketMessage.getPayload();
        int messageId = webSocketMessage.getType();
        if (extra == null) {
            SolleToLog.logDebug(TAG, "receive status action msg json = null");
            return;
        }
        SolleToLog.logDebug(TAG, "receive status action msg: " + extra);
        String taskId = JsonUtils.getStringFromJson(extra, "taskId");
        TaskInfo2 task = this.taskInfo;
        // Only status actions for the current task are handled and acknowledged. A mismatch or a
        // missing task gets no ack.
        if (task == null || !taskId.equals(task.getId())) {
            SolleToLog.logDebug(TAG, "task id not correct!");
            return;
        }
        int statusType = JsonUtils.getIntFromJson(extra, "type");
        String reason = JsonUtils.getStringFromJson(extra, "reason");
        if (statusType == 2) {
            handleTransitFailed();
        } else if (statusType == 3) {
            handleSenderCancel(reason);
        } else if (statusType == 5) {
            SoftApController.getInstance().restore(false);
        } else if (statusType == 6) {
            SolleToLog.logDebug(TAG, "onMessageReceive COMMAND_TRANSFER_HEART_BEAT_START");
            // Each heartbeat start cancels the pending timeout before re-arming it, so only one
            // heartbeat timeout is ever queued.
            obtainMainHandler().removeCallbacks(this.heartBeatRunnable);
            this.heartBeatCount++;
            // After more than five heartbeat starts with no end in between, the timeout runs at
            // once and stops the client, unless a transfer is in progress. For example, the sixth
            // start while the state is not TRANSITING stops immediately, while the same start
            // during TRANSITING waits another 5 s.
            if (this.heartBeatCount <= 5 || DeviceManager.getInstance().getLocalDeviceState() == OplusSolletoState.TRANSITING) {
                obtainMainHandler().postDelayed(this.heartBeatRunnable, HEART_BEAT_INTERVAL_TIME_IN_MS);
            } else {
                obtainMainHandler().post(this.heartBeatRunnable);
            }
        } else if (statusType == 7) {
            SolleToLog.logDebug(TAG, "onMessageReceive COMMAND_TRANSFER_HEART_BEAT_END");
            // The counter is cleared only when a timeout was still pending. An end with nothing
            // queued leaves the count as it was.
            if (obtainMainHandler().hasCallbacks(this.heartBeatRunnable)) {
                obtainMainHandler().removeCallbacks(this.heartBeatRunnable);
                this.heartBeatCount = 0;
            }
        }
        // Every matching status action is acknowledged, including types not handled above.
        FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAck(messageId, "status"));
    }

    private void handleVersionNegotiation(WebSocketMessage webSocketMessage) {
        SolleToLog.logDebug(TAG, "Receive, Action, version");
        int messageId = webSocketMessage.getType();
        JSONObject extra = webSocketMessage.getPayload();
        if (extra == null) {
            SolleToLog.logDebug(TAG, "json is null");
            return;
        }
        SolleToLog.logDebug(TAG, "receive msg:" + extra);
        try {
            // Every entry must be an Integer, or the cast throws. On any failure the previous
            // negotiated value is kept, 0 if none was set, and the ack is still sent.
            JSONArray versions = extra.getJSONArray("versions");
            int[] peerVersions = new int[versions.length()];
            for (int i = 0; i < versions.length(); i++) {
                peerVersions[i] = ((Integer) versions.get(i)).intValue();
            }
            // The negotiated version is an element common to the peer's list and the local
            // defaults.
            this.negotiatedVersion = ArrayUtils.findCommonElement(peerVersions, IntConstants.defaultFlags);
        } catch (Exception e) {
            SolleToLog.logError(TAG, "receive version error! " + e);
        }
        FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAckWithPayload(messageId, "versionNegotiation", JsonUtils.createVersionJson(this.negotiatedVersion)));
    }

    private void handleSenderCancel(String reason) {
        this.refused.set(true);
        obtainConnectHandler().removeMessages(6);
        // Only the exact reason "timeout" is treated as a timeout. An empty or any other reason
        // counts as a cancel.
        if (TextUtils.isEmpty(reason) || !"timeout".equals(reason)) {
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.CANCEL);
            if (ConfirmSeedlingCard.getInstance().isShowing()) {
                SolleToLog.logDebug("HttpHotspotClient", "onMessageReceive, updateSenderCancelCardData");
                ConfirmSeedlingCard.getInstance().updateSenderCancelCardData(SolleToApplication.getContext());
            } else {
                ReceiveCommonDialogActivity.startReceiveFailedActivity(SolleToApplication.getContext(), 1);
            }
        } else {
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_TIMEOUT);
            if (ConfirmSeedlingCard.getInstance().isShowing()) {
                SolleToLog.logDebug("HttpHotspotClient", "onMessageReceive, updateFailedCardData");
                ConfirmSeedlingCard.getInstance().updateFailedCardData(SolleToApplication.getContext());
            } else {
                SolleToLog.logDebug("HttpHotspotClient", "confirm card show fail, show timeout dialog");
                // taskInfo is non-null here because handleStatusAction checked the task id against
                // it first.
                ReceiveCommonDialogActivity.startReceiveTimeoutActivity(SolleToApplication.getContext(), this.taskInfo.getFileName(), this.taskInfo.getFileCount(), this.taskInfo.getSenderName());
            }
        }
        scheduleStopClient();
        SolleToGlobalUtils.getInstance().sendPortResult("", 1002);
        obtainMainHandler().removeCallbacks(this.receiveTimeoutRunnable);
        TaskManager.Companion.getInstance().cancelReceiveTask();
    }

    private void handleTransitFailed() {
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);
        obtainConnectHandler().removeMessages(6);
        if (ConfirmSeedlingCard.getInstance().isShowing()) {
            if (ConfirmSeedlingCard.getInstance().isReceiving()) {
                SolleToLog.logDebug("HttpHotspotClient", "fail, receiving updateFailedCardData");
                ConfirmSeedlingCard.getInstance().updateFailedCardData(SolleToApplication.getContext());
            } else {
                SolleToLog.logDebug("HttpHotspotClient", "fail, confirm card endIntent");
                ConfirmSeedlingCard.getInstance().endIntent();
            }
        } else {
            ReceiveCommonDialogActivity.startReceiveFailedActivity(SolleToApplication.getContext(), 0);
        }
        SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
        scheduleStopClient();
        obtainMainHandler().removeCallbacks(this.receiveTimeoutRunnable);
        TaskManager.Companion.getInstance().cancelReceiveTask();
    }

    private void dispatchReceivedMessage(TransferMessage transferMessage) {
        String text = ((TextWebSocketFrame) transferMessage.getPayload()).text();
        WebSocketMessage webSocketMessage = new WebSocketMessage(text);
        if (TextUtils.isEmpty(webSocketMessage.getName())) {
            return;
        }
        if (MessageFactory.isSendRequestAction(webSocketMessage)) {
            handleSendRequest(webSocketMessage);
        } else if (MessageFactory.isStatusAction(webSocketMessage)) {
            handleStatusAction(webSocketMessage);
        } else if (MessageFactory.isStatusAck(webSocketMessage)) {
            SolleToLog.logDebug(TAG, "Receive, Ack, status");
            JSONObject extra = webSocketMessage.getPayload();
            if (extra == null) {
                SolleToLog.logDebug(TAG, "receive status ack msg json = null");
                return;
            }
            // BLE is released 500 ms after a status ack, on the connect handler.
            this.connectHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    HttpHotspotClient.onStatusAckDelayed();
                }
            }, 500);
            SolleToLog.logDebug(TAG, "receive status ack msg:" + extra);
        } else if (MessageFactory.isVersionNegotiationAction(webSocketMessage)) {
            handleVersionNegotiation(webSocketMessage);
        } else if (MessageFactory.isStatisticAction(webSocketMessage)) {
            JSONObject statistics = webSocketMessage.getPayload();
            if (statistics == null) {
                SolleToLog.logDebug(TAG, "receive statistic event but extra is null");
                return;
            }
            boolean updated = SolletoStatisticsHelper.updateIosStatistics(statistics);
            if (updated) {
                FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAck(webSocketMessage.getType(), "statistic"));
            }
        } else if (MessageFactory.isExtrasExtra(webSocketMessage)) {
            String senderId = JsonUtils.getStringFromJson(webSocketMessage.getPayload(), "sender_id");
            if (!TextUtils.isEmpty(senderId)) {
                DirectShareServer.getInstance().updateDeviceRecord(senderId);
            }
        }
    }

    /**
     * More than one file takes the multi-file path. Zero or one handles only the first entry,
     * preferring the uri list when that is supported and non-empty, and otherwise the first path.
     */
    private void handleReceivedFiles(int count) {
        if (count > 1) {
            if (VersionUtils.isSupportedOnDevice()) {
                HandlerManager.getInstance(SolleToApplication.getContext()).handleFileUris("file/*", this.uriList, this.filePaths, this.transferIndex);
            } else {
                HandlerManager.getInstance(SolleToApplication.getContext()).handleFileList("file/*", this.filePaths);
            }
            SolleToLog.logDebug(TAG, "receive multi ok, handle num = " + count + " , type = " + this.taskInfo.getMimeType());
        } else {
            ArrayList uris = this.uriList;
            if (VersionUtils.isSupportedOnDevice() && uris != null && !uris.isEmpty()) {
                HandlerManager.getInstance(SolleToApplication.getContext()).handleFile("file/*", (Uri) this.uriList.get(0), this.transferIndex);
            } else {
                ArrayList paths = this.filePaths;
                if (paths != null && !paths.isEmpty()) {
                    HandlerManager.getInstance(SolleToApplication.getContext()).handleType("file/*", (String) this.filePaths.get(0));
                }
            }
            SolleToLog.logDebug(TAG, "receive single ok, handle num =" + count + " , type = " + this.taskInfo.getMimeType());
        }
        SolletoStatisticsHelper.getCache().put("transfer_data_type", this.taskInfo.getMimeType());
    }

    /**
     * Returns true when the request must be ignored. During TRANSITING the sender is told "repeat
     * send". In CANCEL the request is dropped without a reply. Any other state lets it through.
     */
    private boolean isRepeatRequest(WebSocketMessage webSocketMessage) {
        if (OplusSolletoState.TRANSITING == DeviceManager.getInstance().getLocalDeviceState()) {
            FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAction(webSocketMessage.getType(), "status", JsonUtils.createStatusWithReasonJson(new TaskInfo2(webSocketMessage.getPayload(), this.protocolVersion.get()).getId(), 3, "repeat send")));
            return true;
        } else if (OplusSolletoState.CANCEL != DeviceManager.getInstance().getLocalDeviceState()) {
            return false;
        } else {
            return true;
        }
    }

    private void handleSendRequest(WebSocketMessage webSocketMessage) {
        SolleToLog.logDebug(TAG, "Receive, Action, sendRequest");
        if (isRepeatRequest(webSocketMessage)) {
            return;
        }
        int messageId = webSocketMessage.getType();
        // The acknowledgement flag and cleared lists are set before the extra is checked, so a
        // request with no extra still resets the previous file lists.
        this.ackFlag.set(true);
        this.uriList.clear();
        this.filePaths.clear();
        this.completed.set(false);
        obtainConnectHandler().removeMessages(6);
        if (webSocketMessage.getPayload() == null) {
            SolleToLog.logDebug(TAG, "taskExtra is null");
            return;
        }
        // Parsed with the protocol version set through setProtocolVersion, so that version must be
        // set before a request arrives.
        this.taskInfo = new TaskInfo2(webSocketMessage.getPayload(), this.protocolVersion.get());
        SolleToLog.logDebug(TAG, "receive task Extra:" + webSocketMessage.getPayload());
        SolleToLog.logDebug(TAG, "receive taskId is " + this.taskInfo.getId());
        this.fileTotal = this.taskInfo.getFileCount();
        DeviceManager.getInstance().setLocalDeviceRange(this.fileTotal, 0);
        DeviceManager.getInstance().setLocalDeviceFlag(0);
        DeviceManager.getInstance().setLocalDeviceLevel(0);
        SolleToGlobalUtils.getInstance().setEnabled(FileHelpUtils.shouldSaveToSdcard());
        FendaRexManager2.getWifiHelper().updateTransferredSize(this.taskInfo.getTotalSize());
        long totalSize = this.taskInfo.getTotalSize();
        long freeStorageSpace = DeviceUtil.getFreeStorageSpace();
        SolletoStatisticsHelper.getCache().put("solleto_send_data_size", String.valueOf(totalSize));
        // The space check runs before any progress state is reset, so a rejected request leaves
        // the previous progress totals untouched.
        if (freeStorageSpace < totalSize) {
            if (ConfirmSeedlingCard.getInstance().isShowing()) {
                SolleToLog.logDebug("HttpHotspotClient", "free Storage not enough, updateNoSpaceCardData");
                ConfirmSeedlingCard.getInstance().updateNoSpaceCardData(this.context);
            } else {
                ReceiveCommonDialogActivity.startReceiveSpaceNotEnoughActivity(this.context);
            }
            SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
            TaskManager.Companion.getInstance().cancelReceiveTask();
            FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAction(messageId, "status", JsonUtils.createStatusWithReasonJson(this.taskInfo.getId(), 3, "no enough space")));
            return;
        }
        this.transferManager.reset();
        // Slot 1 is seeded with bytes already received and slot 3 with the overall total. On
        // resume, with a stored total of 100 MB and 40 MB still needed, the slots start at 60 MB
        // of 100 MB.
        if (!this.resumeFlag) {
            this.transferManager.setData(1, 0L);
            this.transferManager.setData(3, totalSize);
        } else {
            TaskInfo2 storedTask = TaskManager.Companion.getInstance().getTaskInfo();
            if (storedTask != null) {
                SolleToLog.logDebug(TAG, "TotalSize = " + storedTask.getTotalSize() + ", needSize = " + totalSize);
                this.transferManager.setData(1, storedTask.getTotalSize() - totalSize);
                this.transferManager.setData(3, storedTask.getTotalSize());
            }
            // The resume flag is used once. The next request starts from zero unless configure
            // sets it again.
            this.resumeFlag = false;
        }
        SolleToApplication.getContext();
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_WAIT);
        String thumbnail = this.taskInfo.getThumbnail();
        FenroRexDownloadManager.getInstance().setMimeType(this.taskInfo.getId());
        SolleToLog.logDebug(TAG, "has bitmap = " + thumbnail);
        SolleToGlobalUtils.getInstance().setRunning(true);
        // The receiving card is shown directly while connected or before any task has completed on
        // this client. Otherwise the user is asked to accept first.
        if (SolleToGlobalUtils.getInstance().isConnected() || !this.sendReady.get()) {
            showReceiveConfirmation();
        } else {
            showSendConfirmation(thumbnail, messageId);
        }
        FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAck(messageId, "sendRequest"));
        SolleToGlobalUtils.getInstance().sendPortResult("", 1004);
    }

    private void handleStartSendTask(TransferMessage transferMessage) {
        Object data = transferMessage.getPayload();
        if (data instanceof String) {
            String payload = (String) data;
            SolleToLog.logDebug(TAG, "start send task: " + payload);
            this.transferManager.setListener(new TransferDataPercent.ProgressListener() {

                @Override
                public void onProgress(int percent, long size) {
                    int clampPercent = FormatUtils.clampPercent(percent);
                    DeviceManager.getInstance().setLocalDeviceMode(clampPercent);
                    SolleToLog.logDebug("HttpHotspotClient", "DeviceProgress: percent = " + clampPercent);
                    if (ConfirmSeedlingCard.getInstance().isShowing()) {
                        ConfirmSeedlingCard.getInstance().updateProgressCardData(HttpHotspotClient.this.context, clampPercent);
                    } else {
                        ReceiveNotificationManager.getInstance().updateProgressSafe(HttpHotspotClient.this.context, HttpHotspotClient.this.buildReceiveIntent(HttpHotspotClient.this.context, clampPercent));
                    }
                }
            });
            this.transferManager.startWorker();
            // The receiver starts only for the "files" payload and only after a send request has
            // set the running flag.
            if (!TextUtils.isEmpty(payload) && payload.equals("files") && SolleToGlobalUtils.getInstance().isRunning()) {
                this.ackFlag.set(true);
                // One receiver is built per client and reused. Later tasks only get a new file
                // item.
                if (this.receiver == null) {
                    TaskStatsCollector.getInstance().reportTxrxStart("receiver", DeviceUtil.longToString(System.currentTimeMillis()));
                    // Falls back to the values the constructor stored in FenroRexDownloadManager,
                    // because disconnect clears the session id.
                    if (this.serverPort == 0) {
                        this.serverPort = FenroRexDownloadManager.getInstance().getStatusCode();
                    }
                    if (this.sessionId == null || this.sessionId.isEmpty()) {
                        this.sessionId = FenroRexDownloadManager.getInstance().getSavePath();
                    }
                    this.receiver = new ReceiveFileManager(this.sessionId, this.serverPort, this.taskInfo, this.transferListener, this.useEncryption, this.transferManager);
                }
                this.refused.set(false);
                this.receiver.setFileItem(this.taskInfo);
                this.receiver.start();
                this.startTime = System.currentTimeMillis();
            }
        }
    }

    private void handleSentMessage(TransferMessage transferMessage) {
        String text = ((TextWebSocketFrame) transferMessage.getPayload()).text();
        WebSocketMessage webSocketMessage = new WebSocketMessage(text);
        if (TextUtils.isEmpty(webSocketMessage.getName())) {
            SolleToLog.logDebug(TAG, "send message task name error!");
            return;
        }
        SolleToLog.logDebug(TAG, "onMessageSent: " + webSocketMessage.getName());
        if (MessageFactory.isSendRequestAck(webSocketMessage)) {
            BleAdvertiserScanner.getInstance().updateScanMode(3);
        } else if (MessageFactory.isStatusAction(webSocketMessage)) {
            JSONObject extra = webSocketMessage.getPayload();
            if (extra == null) {
                SolleToLog.logDebug(TAG, "send status action msg json = null");
                return;
            }
            int statusType = JsonUtils.getIntFromJson(extra, "type");
            String reason = JsonUtils.getStringFromJson(extra, "reason");
            // Type 1 is the completion status we sent. Success UI needs a task and no refusal, but
            // the state becomes TRANSIT_SUCCESS in every case.
            if (statusType == 1) {
                this.ackFlag.set(false);
                if (!this.refused.get()) {
                    TaskInfo2 task = this.taskInfo;
                    if (task != null) {
                        if (ConfirmSeedlingCard.getInstance().isShowing()) {
                            ConfirmSeedlingCard.getInstance().updateSuccessCardData(this.context);
                        } else {
                            ReceiveCommonDialogActivity.startReceiveCompletedActivity(SolleToApplication.getContext(), task.getMimeType());
                        }
                        SolleToGlobalUtils.getInstance().sendPortResult("", 1000);
                        NfcIosServer.stopNfcService();
                    }
                }
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_SUCCESS);
                this.completed.set(true);
                // Clearing this keeps the delayed stop from deleting the last received file.
                this.failedUri = null;
                this.transferManager.reset();
                TaskManager.Companion.getInstance().cancelReceiveTask();
                obtainMainHandler().removeCallbacks(this.receiveTimeoutRunnable);
            } else if (statusType == 2) {
                TaskInfoCollector.INSTANCE.appendTaskFlow(310);
                scheduleStopClient();
            } else if (statusType == 3) {
                handleInterruptReason(reason);
            }
        }
    }

    private void handleInterruptReason(String reason) {
        if ("user interrupt".equals(reason)) {
            ReceiveFileManager receiveFileManager = this.receiver;
            if (receiveFileManager != null) {
                receiveFileManager.cancel();
            }
            this.canceled.set(true);
        } else if ("user refuse".equals(reason)) {
            this.refused.set(true);
            TaskInfoCollector.INSTANCE.appendTaskFlow(340);
        } else if ("no enough space".equals(reason)) {
            TaskInfoCollector.INSTANCE.appendTaskFlow(360);
            this.canceled.set(true);
        } else if ("timeout".equals(reason)) {
            this.canceled.set(true);
        } else if ("repeat send".equals(reason)) {
            SolleToLog.logDebug("TAG", "repeat request, ignore");
            return;
        }
        scheduleStopClient();
        SolleToGlobalUtils.getInstance().sendPortResult("", 1002);
    }

    private void scheduleStopClient() {
        // Setting completed first means a disconnect that follows is not reported as a transfer
        // failure.
        this.completed.set(true);
        if (this.stopRunnable == null) {
            this.stopRunnable = new Runnable() {

                @Override
                public void run() {
                    HttpHotspotClient.this.onDelayedStop();
                }
            };
        }
        // The stop runs 2 s later on the main looper. The same runnable is reused, and each call
        // posts another delayed run.
        obtainMainHandler().postDelayed(this.stopRunnable, 2000);
        SolleToGlobalUtils.getInstance().setConnected(false);
    }

    /**
     * The handler replaces the main handler used for all delayed stop, timeout and heartbeat
     * posts. The flag makes the next send request resume from stored totals.
     */
    public void configure(Handler handler, boolean resume) {
        this.mainHandler = handler;
        this.resumeFlag = resume;
    }

    public void setProtocolVersion(int version) {
        this.protocolVersion.set(version);
    }

    private void scheduleReceiveTimeout() {
        if (this.receiveTimeoutRunnable == null) {
            this.receiveTimeoutRunnable = new Runnable() {

                @Override
                public void run() {
                    HttpHotspotClient.this.onReceiveTimeout();
                }
            };
        }
        // Removing before posting restarts the 5 s window instead of queuing a second timeout.
        obtainMainHandler().removeCallbacks(this.receiveTimeoutRunnable);
        obtainMainHandler().postDelayed(this.receiveTimeoutRunnable, 5000);
    }

    public void startClient() {
        SolleToLog.logDebug(TAG, "start");
        this.connection.connect();
    }

    private void showSendConfirmation(String thumbnail, int messageId) {
        if (!SolleToSeedlingManager.INSTANCE.isSupported()) {
            ReceiveCommonDialogActivity.startReceiveAckActivity(SolleToApplication.getContext(), this.taskInfo.getFileName(), this.taskInfo.getFileCount(), String.valueOf(this.taskInfo.getTotalSize()), this.taskInfo.getMimeType(), this.taskInfo.getSenderName(), null);
            return;
        }
        ConfirmSeedlingCard.getInstance().setCardData(this.taskInfo.getSenderName(), "", this.taskInfo.getFileName(), this.taskInfo.getFileCount(), this.taskInfo.getMimeType(), 1, this.taskInfo.getImageCount(), this.taskInfo.getVideoCount(), () -> HttpHotspotClient.onFluidTimeoutSend());
        ConfirmSeedlingCard.getInstance().showConfirmCard(SolleToApplication.getContext(), true);
    }

    /**
     * Shuts the executor down, so this instance accepts no more pending-state tasks.
     */
    public void stopClient() {
        BleAdvertiserScanner.getInstance().updateScanMode(1);
        SolleToLog.logDebug(TAG, "stop");
        SettingsAccess.GlobalSettings.putString(this.context.getContentResolver(), "o_connection_mode", null);
        disconnect();
        this.executor.shutdown();
        SoftApController.getInstance().restore(false);
        SolleToGlobalUtils.getInstance().setRunning(false);
        SolleToGlobalUtils.getInstance().setConnected(false);
        // The full-process statistics are reported and cleared only when a transfer type was
        // recorded on connect.
        if (!TextUtils.isEmpty((CharSequence) SolletoStatisticsHelper.getCache().get("transfer_type"))) {
            SolletoStatisticsHelper.getCache().put("peer_brand", String.valueOf(800));
            SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
            SolletoStatisticsHelper.getCache().clear();
        }
        if (!SecurityUtils.syncSolletoState(SolleToApplication.getContext()) && BleGlobalManager.getInstance().getBleServer() != null) {
            BleGlobalManager.getInstance().stopBleServer(SolleToServer.serverOwnerKey);
        }
        if (!BackgroundBleService.isRunning() && BleGlobalManager.getInstance().getBleServer() != null) {
            BleGlobalManager.getInstance().stopBleServer(BackgroundBleService.Companion.getLogger());
        }
        if (NfcIosManager.getInstance().isSuccessCode()) {
            BleAdvertiserScanner.getInstance().setAdvertiseConfig(2);
        }
    }

    /**
     * Without card support, the files message is sent at once and the progress screen opens, with
     * no prompt.
     */
    private void showReceiveConfirmation() {
        if (!SolleToSeedlingManager.INSTANCE.isSupported()) {
            FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createFilesMessage());
            ReceiveCommonDialogActivity.startReceiveProcessActivity(SolleToApplication.getContext());
            return;
        }
        ConfirmSeedlingCard.getInstance().setCardData(this.taskInfo.getSenderName(), "", this.taskInfo.getFileName(), this.taskInfo.getFileCount(), this.taskInfo.getMimeType(), 1, this.taskInfo.getImageCount(), this.taskInfo.getVideoCount(), () -> HttpHotspotClient.onFluidTimeoutReceive());
        ConfirmSeedlingCard.getInstance().showReceivingCard(SolleToApplication.getContext(), true);
    }

    public class UriDeleteTask implements Runnable {
        private Uri uri;

        public UriDeleteTask(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void run() {
            SandBoxFileUtils.setUriNotPending(SolleToApplication.getContext(), this.uri);
        }
    }

    public final TransferListener transferListener = new TransferListener() {

        // Progress and counters start at zero of the declared total for each new task.
        @Override
        public void onTaskStarted(TaskInfo2 task) {
            SolleToLog.logDebug(HttpHotspotClient.TAG, "onReceiveBegin ");
            interrupted = false;
            DeviceManager.getInstance().setLocalDeviceRange(fileTotal, 0);
            DeviceManager.getInstance().setLocalDeviceFlag(0);
            DeviceManager.getInstance().setLocalDeviceLevel(0);
            transferRecords.resetReceive();
        }

        @Override
        public void onUriCreated(Uri uri) {
            SolleToLog.logDebug(HttpHotspotClient.TAG, "onReceiveFile ");
            // The last created uri is recorded even after an interruption, so the partially
            // written target can still be deleted. It is cleared on a successful completion status
            // so that the delayed stop does not delete a finished file.
            HttpHotspotClient.this.failedUri = uri;
            if (!interrupted) {
                HttpHotspotClient.this.uriList.add(uri);
            }
        }

        @Override
        public void onUriWritten(Uri uri) {
            int count = HttpHotspotClient.this.fileCount.incrementAndGet();
            if (FileTypeChecker.isImageUri(SolleToApplication.getContext(), uri)) {
                int images = HttpHotspotClient.this.imageCount.incrementAndGet();
                SolleToLog.logDebug(HttpHotspotClient.TAG, "onReceiveFileEnd imageCount: " + images);
                DeviceManager.getInstance().setLocalDeviceFlag(images);
            } else if (FileTypeChecker.isVideoUri(SolleToApplication.getContext(), uri)) {
                int videos = HttpHotspotClient.this.videoCount.incrementAndGet();
                SolleToLog.logDebug(HttpHotspotClient.TAG, "onReceiveFileEnd videoCount: " + videos);
                DeviceManager.getInstance().setLocalDeviceLevel(videos);
            }
            // A non-null result replaces the uri with another entry. That uri is taken out of the
            // hand-off list and the directory name from OLiveUtil goes into the path list instead
            // of this uri's relative path.
            Uri addReceivedUri = HttpHotspotClient.this.transferRecords.addReceivedUri(uri);
            if (addReceivedUri != null) {
                HttpHotspotClient.this.uriList.remove(addReceivedUri);
                HttpHotspotClient.this.filePaths.add(OLiveUtil.INSTANCE.getOliveDirName());
            } else {
                HttpHotspotClient.this.filePaths.add(SandBoxFileUtils.getRelativePathForUri(uri));
            }
            DeviceManager.getInstance().setLocalDeviceRange(fileTotal, count);
            // stopClient shuts the executor down, and this check skips the task instead of
            // submitting it to a closed executor.
            if (!HttpHotspotClient.this.executor.isShutdown()) {
                // UriDeleteTask only clears the pending state of the uri through SandBoxFileUtils.
                // It does not delete anything.
                HttpHotspotClient.this.executor.execute(new UriDeleteTask(uri));
            }
        }

        @Override
        public void onFileCreated(File file) {
            SolleToLog.logDebug(HttpHotspotClient.TAG, "onReceiveFile ");
            HttpHotspotClient.this.failedFile = file;
            if (!interrupted) {
                HttpHotspotClient.this.filePaths.add(file.getAbsolutePath());
            }
        }

        @Override
        public void onFileWritten(File file) {
            int count = HttpHotspotClient.this.fileCount.incrementAndGet();
            if (FileTypeChecker.isImageFile(file)) {
                int images = HttpHotspotClient.this.imageCount.incrementAndGet();
                SolleToLog.logDebug(HttpHotspotClient.TAG, "onReceiveFileEnd imageCount: " + images);
                DeviceManager.getInstance().setLocalDeviceFlag(images);
            } else if (FileTypeChecker.isVideoFile(file)) {
                int videos = HttpHotspotClient.this.videoCount.incrementAndGet();
                SolleToLog.logDebug(HttpHotspotClient.TAG, "onReceiveFileEnd videoCount: " + videos);
                DeviceManager.getInstance().setLocalDeviceLevel(videos);
            }
            DeviceManager.getInstance().setLocalDeviceRange(fileTotal, count);
        }

        @Override
        public void onFilesReady(List list) {
            SolleToLog.logDebug(HttpHotspotClient.TAG, "onReceiveEnd ");
            HttpHotspotClient.this.completed.set(true);
            // Counters are reset before the task check, so they are cleared even when there is no
            // task.
            HttpHotspotClient.this.fileCount.set(0);
            HttpHotspotClient.this.imageCount.set(0);
            HttpHotspotClient.this.videoCount.set(0);
            if (HttpHotspotClient.this.taskInfo == null) {
                SolleToLog.logDebug(HttpHotspotClient.TAG, "taskInfo is null");
                return;
            }
            int fileCount = HttpHotspotClient.this.taskInfo.getFileCount();
            if (list != null && fileCount == list.size()) {
                SolleToLog.logDebug(HttpHotspotClient.TAG, "receive end:" + list.size());
            }
            // Files listed by the records are appended only when the success finish reports true,
            // so they are included in the hand-off below.
            if (HttpHotspotClient.this.transferRecords.receiveFinish("1")) {
                List<Uri> listOlivePacketFiles = HttpHotspotClient.this.transferRecords.listOlivePacketFiles();
                HttpHotspotClient.this.uriList.addAll(listOlivePacketFiles);
            }
            // The task's declared file count chooses between single and multiple hand-off. The
            // size of the received list is only compared for logging.
            HttpHotspotClient.this.handleReceivedFiles(fileCount);
            // Sends the completion status for this task. The receive timeout scheduled below is
            // cancelled once this status is reported as sent, in handleSentMessage.
            FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusJson(HttpHotspotClient.this.taskInfo.getId(), 1)));
            // After the first completed task, later send requests on this client show the accept
            // prompt instead of starting at once.
            HttpHotspotClient.this.sendReady.set(true);
            SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(1));
            HttpHotspotClient.this.scheduleReceiveTimeout();
        }

        @Override
        public void onError(String message) {
            // Only one error is handled at a time. A second call that arrives while one is running
            // is logged and dropped, and the finally block reopens the gate for later errors.
            if (!handlingError.compareAndSet(false, true)) {
                SolleToLog.logDebug(HttpHotspotClient.TAG, "onReceiveError skipped (already handling), message=" + message);
                return;
            }
            try {
                SolleToLog.logDebug(HttpHotspotClient.TAG, "onReceiveError " + message);
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);
                // From here on, the create callbacks still record the last partial file for
                // deletion but stop adding new entries to the hand-off lists.
                interrupted = true;
                Map eventParams = new HashMap();
                eventParams.put("solleto_receive_fail_type", String.valueOf(0));
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(0));
                if (!TextUtils.isEmpty(message)) {
                    // A user interrupt throws away everything received in this task and zeroes the
                    // progress counters. Any other non-empty message keeps the files already
                    // finished and deletes only the partial one. An empty or null message deletes
                    // nothing.
                    if (message.equals("user interrupt")) {
                        deleteTransferFiles();
                        DeviceManager.getInstance().setLocalDeviceRange(fileTotal, 0);
                        DeviceManager.getInstance().setLocalDeviceFlag(0);
                        DeviceManager.getInstance().setLocalDeviceLevel(0);
                    } else {
                        int completedCount = DeviceManager.getInstance().getLocalDeviceProgress()[0];
                        // A progress count above zero means some files completed, so they are
                        // handed on and the failure is recorded as partial in the statistics.
                        if (completedCount > 0) {
                            handleReceivedFiles(completedCount);
                            eventParams.put("solleto_receive_fail_type", String.valueOf(1));
                            SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(1));
                        }
                        deleteFailedFiles();
                    }
                }
                if (ConfirmSeedlingCard.getInstance().isShowing()) {
                    // Timeouts and closed or aborted connections get the connect-failure card.
                    // Every other message, including an empty one, gets the generic failure card.
                    if (TextUtils.isEmpty(message) || (!message.equals("timeout") && !message.contains("connection abort") && !message.contains("Socket is closed"))) {
                        ConfirmSeedlingCard.getInstance().updateFailedCardData(context);
                    } else {
                        ConfirmSeedlingCard.getInstance().updateConnectFailCardData(context);
                    }
                } else {
                    ReceiveCommonDialogActivity.startReceiveFailedActivity(SolleToApplication.getContext(), 0);
                }
                SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_receive_failed", eventParams);
                if (!TextUtils.isEmpty((CharSequence) SolletoStatisticsHelper.getCache().get("transfer_type"))) {
                    SolletoStatisticsHelper.getCache().put("peer_brand", String.valueOf(800));
                    SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                    SolletoStatisticsHelper.getCache().clear();
                }
                fileCount.set(0);
                imageCount.set(0);
                videoCount.set(0);
                // Error finish code for the receive records, as opposed to the success code used
                // in onFilesReady.
                transferRecords.receiveFinish("2");
                // The delayed stop and the removal of the receive timeout run on every handled
                // error, whatever the message.
                scheduleStopClient();
                TaskManager.Companion.getInstance().cancelReceiveTask();
                obtainMainHandler().removeCallbacks(receiveTimeoutRunnable);
            } finally {
                handlingError.set(false);
            }
        }
    };
}
