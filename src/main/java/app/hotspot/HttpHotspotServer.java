package app.hotspot;

import app.accesspoint.AccessPointManager;
import app.accessory.AccessPointStatus;
import app.bridge.ServerController;
import listener.ClientListener;

import app.device.DirectShareServer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.fileserver.TransferDataPercent;
import app.fenrorex.FenroRexMessageManager;
import app.memory.ConcurrentLogger;
import app.netty.NettyServer;
import app.nettyserver.IntConstants;
import app.solleto.device.SolletoDeviceHolder;
import app.solleto.task.TransferTask;
import app.settings.SettingsAccess;
import app.share.BleGlobalManager;
import app.share.DeviceUtil;
import app.share.FileUtils;
import app.share.OLiveUtil;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.TaskExecutor;
import app.stats.TaskStatsCollector;
import app.task.TaskManager;
import app.task2.TaskEventSink;
import app.task2.TaskHolder;
import app.timeout.DeviceManager;
import app.transfer2.DownloadUrls;
import app.transfer2.MessageFactory;
import app.transfer2.TaskInfo2;
import app.transfer2.WebSocketMessage;
import app.util.FileHelpUtils;
import app.util.JsonUtils;
import http.server.HttpRequestManager;
import sendtask.AccessoryType;
import tracking.ConcurrentTrackingManager;
import transfer.TransferMessage;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.nfc.SuperTouchManager;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.seeding.SendingSeedlingCard;
import com.oplus.solleto.task.Data;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Sends one task to an iOS receiver over the Netty HTTP and WebSocket server. The flow is
 * onConnected, then version negotiation, its ack, list preparation and sendRequest, then
 * "download_start", and finally a status message.
 */
public class HttpHotspotServer implements ServerController {

    private static final String TAG = "HttpHotspotServer";
    private Context mContext;
    private Handler mMainLooperHandler;
    private String mSendTaskId;
    private volatile long mTotalSize;
    private long mTransferStartTime;
    private final AtomicReference<TaskEventSink> mTransferCallback = new AtomicReference<>(null);
    private FenroRexMessageManager mIosMessageManager;
    private NettyServer mNettyServer;
    private LivePhotoManager mTransferManager = new LivePhotoManager();
    private AtomicBoolean mOnConnected = new AtomicBoolean(false);
    private AtomicInteger mRetryCount = new AtomicInteger();
    private int mDataNum = 0;
    private int mHeartBeatCount = 0;
    private Runnable mDelayStopTask;
    private Runnable mHeartBeatTimeoutTask = () -> onHeartBeatTimeout();

    /**
     * Updates the card even when not connected. The timeout status and the stop are sent only
     * while connected, with a task and a manager present.
     */
    private Runnable mSendTimeoutTask = new Runnable() {
        @Override
        public void run() {
            SolleToLog.logDebug(TAG, "SendTimeOut, OnConnected = " + mOnConnected.get());
            SendingSeedlingCard.getInstance().updateTimeoutCardFor(mContext, mSendTaskId);
            TransferTask sendTask = getCurrentTask();
            if (mOnConnected.get() && sendTask != null && mIosMessageManager != null) {
                mIosMessageManager.sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusWithReasonJson(sendTask.getTaskId(), 3, "timeout")));
                sendTask.getTask().setState(OplusSolletoState.TRANSIT_TIMEOUT);
                DeviceManager.getInstance().notifyListeners();
                mIosMessageManager.updateTransferReady(false);
                stopFileServer(Boolean.FALSE);
            }
        }
    };

    private FenroRexMessageManager.MessageListener mMessageListener = new FenroRexMessageManager.MessageListener() {
        @Override
        public void onMessageReceived(TransferMessage message) {
            // Messages that are null or have a null payload are dropped.
            if (!isPacketValid(message)) {
                SolleToLog.logDebug(TAG, "checkPacket: send message error!");
                return;
            }
            switch (message.getType()) {
                case 2:
                    SolleToLog.logDebug(TAG, "receive http msg: " + message);
                    break;

                // Type 3 payloads are WebSocket text frames, and type 2 is plain HTTP.
                case 3:
                    TextWebSocketFrame textFrame = (TextWebSocketFrame) message.getPayload();
                    String text = textFrame.text();
                    WebSocketMessage webSocketMGS = new WebSocketMessage(text);
                    SolleToLog.logDebug(TAG, "receive websocket msg: " + webSocketMGS.getName());

                    if (MessageFactory.isSendRequestAck(webSocketMGS)) {
                        SolleToLog.logDebug(TAG, "Receive, Ack, sendRequest");
                        TransferTask currentTask = getCurrentTask();
                        if (currentTask != null) {
                            currentTask.setTaskState(300);
                            currentTask.getTask().setState(OplusSolletoState.TRANSITING);
                            currentTask.statReporter.appendTaskFlow(300);
                        }
                    } else if (MessageFactory.isStatusAck(webSocketMGS)) {
                        SolleToLog.logDebug(TAG, "Receive, Ack, status");
                    } else if (MessageFactory.isStatusAction(webSocketMGS)) {
                         handleStatusAction(webSocketMGS);
                    } else if (MessageFactory.isVersionNegotiationAck(webSocketMGS)) {
                        SolleToLog.logDebug(TAG, "Receive, Ack, version");
                        JSONObject json = webSocketMGS.getPayload();
                        if (json == null) {
                            SolleToLog.logDebug(TAG, "json is null");
                            return;
                        }
                        SolleToLog.logDebug(TAG, "receive msg:" + json);
                        JsonUtils.getIntFromJson(json, "version");
                        // 1 is COMMAND_TRANSFER_ACKNOWLEDGE, the only value handleSendRequest
                        // accepts.
                        handleSendRequest(1);
                    } else if (MessageFactory.isStatisticAction(webSocketMGS)) {
                        JSONObject json = webSocketMGS.getPayload();
                        if (json == null) {
                            SolleToLog.logDebug(TAG, "receive statistic event but extra is null");
                            return;
                        }
                        // The statistic ack is sent only when the helper reports the event as
                        // handled.
                        boolean isHandled = SolletoStatisticsHelper.updateIosStatistics(json);
                        if (isHandled && mIosMessageManager != null) {
                            mIosMessageManager.sendMessage(MessageFactory.createAck(webSocketMGS.getType(), "statistic"));
                        }
                    }
                    break;
                default:
                    SolleToLog.logDebug(TAG, "receive error msg: " + message);
                    break;
            }
        }

        @Override
        public void onMessageSent(TransferMessage message) {
            SolleToLog.logDebug(TAG, "onMessageSent: msgType = " + message.getType());
            if (mSendTaskId == null) {
                SolleToLog.logError(TAG, "onMessageSent: mSendTaskId = null");
                return;
            }

            switch (message.getType()) {
                case 2:
                    Object payload = message.getPayload();
                    if (payload instanceof String) {
                        String buffer = (String) payload;
                        SolleToLog.logDebug(TAG, "start send task: " + buffer);
                        // Sending "download_start" over HTTP ends the 60 s send timeout and sets
                        // the start time used for durations.
                        if (!TextUtils.isEmpty(buffer) && buffer.equals("download_start")) {
                            cancelSendTimeout();
                            mTransferStartTime = System.currentTimeMillis();

                            TaskStatsCollector.getInstance().reportTxrxStart("sender", DeviceUtil.longToString(mTransferStartTime));
                            SolleToApplication.getHolder().setTransferStartTime(mTransferStartTime);
                            SolletoStatisticsHelper.reportDcsEvent(mContext, "solleto_ios_send_start");
                        } else {
                            SolleToLog.logDebug(TAG, "buffer is empty or it is not MSG_DOWNLOAD_START, return");
                        }
                    }
                    break;

                case 3:
                    try {
                        TextWebSocketFrame textFrame = (TextWebSocketFrame) message.getPayload();
                        String text = textFrame.text();
                        WebSocketMessage webSocketMessage = new WebSocketMessage(text);

                        if (MessageFactory.isSendRequestAction(webSocketMessage)) {
                            SolleToLog.logDebug(TAG, "Send, Action, sendRequest");
                            FileUtils.logDurations();
                        } else if (MessageFactory.isVersionNegotiationAction(webSocketMessage)) {
                            SolleToLog.logDebug(TAG, "Send, Action, version");
                        } else if (MessageFactory.isStatusAck(webSocketMessage)) {
                            SolleToLog.logDebug(TAG, "Send, Ack, status");
                            // After this instance acks a status, the device goes idle when other
                            // tasks exist. Otherwise the iOS server for this task id is restored.
                            if (TaskManager.Companion.getInstance().hasMultipleTasks()) {
                                SolletoStatisticsHelper.reportDcsEvent(SolleToApplication.getContext(), "solleto_ios_multi_send");
                                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
                            } else {
                                SolleToLog.logDebug(TAG, "Restore the current iosServer!");
                                AccessPointManager.Companion.getInstance().restoreIosServer(mSendTaskId);
                            }
                        } else if (MessageFactory.isStatusAction(webSocketMessage)) {
                            SolleToLog.logDebug(TAG, "Send, Action, status");
                            int statusType = JsonUtils.getIntFromJson(webSocketMessage.getPayload(), "type");
                            // A sent cancel (type 3) stops the server 500 ms later, outside this
                            // send callback.
                            if (statusType == 3) {
                                TaskExecutor.scheduleDelayed(500, new Runnable() {
                                    @Override
                                    public void run() {
                                        SolletoStatisticsHelper.reportDcsEvent(SolleToApplication.getContext(), "cancel");
                                        stopFileServer(Boolean.FALSE);
                                        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        SolleToLog.logDebug(TAG, "sendMessage, get socketframe error " + e);
                    }
                    break;

                default:
                    SolleToLog.logDebug(TAG, "other type String: ");
                    break;
            }
        }

        @Override
        public void onConnected() {
            SolleToLog.logDebug(TAG, "onConnected");

            TransferTask sendTask = getCurrentTask();
            if (sendTask != null) {
                sendTask.setTaskState(158);
            }
            mIosMessageManager.clearBufferedFrame();
            SolletoStatisticsHelper.getCache().put("connection_type", "1");

            TaskEventSink callback = mTransferCallback.get();
            if (callback != null) {
                callback.onVisible(true);
            }

            // Cleared again by handleSendSuccess and stop().
            SettingsAccess.GlobalSettings.putString(mContext.getContentResolver(), "o_connection_mode", mContext.getPackageName());
            mHeartBeatCount = 0;
            mNettyServer.refreshSendSettings();

            // Version negotiation starts the handshake, and its ack leads to handleSendRequest.
            // The 500 ms pause runs on the main looper thread.
            ensureMainHandler().post(() -> sendVersionNegotiation());
        }

        private void sendVersionNegotiation() {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

            if (mIosMessageManager != null) {
                mIosMessageManager.sendMessage(MessageFactory.createAction(0, "versionNegotiation", JsonUtils.createVersionsJson(IntConstants.defaultFlags)));
            }
        }

        @Override
        public void onDisconnected() {
            SolleToLog.logDebug(TAG, "onClosed");
            boolean isSuccess = true;

            // mOnConnected is set only after the version ack, so an earlier disconnect is ignored
            // here.
            if (!mOnConnected.get()) {
                SolleToLog.logError(TAG, "not connected");
                return;
            }
            TransferTask currentTask = getCurrentTask();
            if (currentTask != null) {
                OplusSolletoState taskState = (OplusSolletoState) currentTask.getTask().getState();
                SolleToLog.logDebug(TAG, "onClosed, state:" + taskState);
                if (OplusSolletoState.TRANSIT_SUCCESS.equals(taskState) || OplusSolletoState.IDLE.equals(taskState)) {
                    isSuccess = true;
                } else {
                    if (OplusSolletoState.CANCEL_WAIT.equals(taskState)) {
                        SendingSeedlingCard.getInstance().updateCanceledCard(mSendTaskId, mContext);
                    } else if (OplusSolletoState.TRANSITING.equals(taskState) || OplusSolletoState.TRANSIT_WAIT.equals(taskState)) {
                        SendingSeedlingCard.getInstance().updateConnectFailCardFor(mContext, mSendTaskId);
                    } else if (OplusSolletoState.TRANSIT_FAILED.equals(taskState)) {
                        SendingSeedlingCard.getInstance().updateFailCard(mContext, mSendTaskId);
                    }
                    isSuccess = false;

                    // A task still in READY only schedules the delayed stop. The task is not
                    // marked failed and the callback is not told.
                    if (OplusSolletoState.READY.equals(taskState)) {
                        scheduleDelayedStop();
                        return;
                    }
                    // Every other non-success state ends as TRANSIT_FAILED with task state 310.
                    currentTask.getTask().setState(OplusSolletoState.TRANSIT_FAILED);
                    currentTask.setTaskState(310);
                    TaskManager.Companion.getInstance().updateTaskProgress(310, mSendTaskId);
                }
            }

            if (mIosMessageManager != null) {
                mIosMessageManager.updateTransferReady(false);
            }

            TaskEventSink callback = mTransferCallback.get();
            if (callback != null) {
                callback.onEnabled(isSuccess);
            }

            // The delayed stop runs stopFileServer with TRUE 2 s later.
            if (mOnConnected.get()) {
                scheduleDelayedStop();
            }
        }

        @Override
        public void onMessageSending(TransferMessage message) {
            SolleToLog.logDebug(TAG, "onMessageBeginSend: msgType = " + message.getType());
        }

    };

    public HttpHotspotServer(Context context, String taskId) {
        SolleToLog.logDebug(TAG, "new HttpHotspotServer");
        mSendTaskId = taskId;
        mContext = context;
        mOnConnected.set(false);
        mIosMessageManager = new FenroRexMessageManager();
        mNettyServer = new NettyServer(mSendTaskId);
        mIosMessageManager.setTransfer(mNettyServer);
        mIosMessageManager.registerMessageListener(mMessageListener);
    }

    private void handleStatusAction(WebSocketMessage message) {
        SolleToLog.logDebug(TAG, "Receive, Action, status");
        JSONObject json = message.getPayload();
        int statusAck = message.getType();
        if (json == null) {
            SolleToLog.logDebug(TAG, "receive status msg json = null!");
            return;
        }
        int statusType = JsonUtils.getIntFromJson(json, "type");
        SolleToLog.logDebug(TAG, "statusType = " + statusType);
        switch (statusType) {
            // Heartbeat start. Every start cancels the pending timeout and rearms it for 5 s. Once
            // more than 5 starts arrive while no task is current (the sixth onward), the timeout
            // runs at once and no ack is sent.
            case 6:
                SolleToLog.logDebug(TAG, "onMessageReceive COMMAND_TRANSFER_HEART_BEAT_START");
                ensureMainHandler().removeCallbacks(mHeartBeatTimeoutTask);
                boolean sendTaskNull = (getCurrentTask() == null);
                mHeartBeatCount++;
                if (mHeartBeatCount > 5 && sendTaskNull) {
                    SolleToLog.logDebug(TAG, "HeartBeat message over fine times");
                    ensureMainHandler().post(mHeartBeatTimeoutTask);
                } else {
                    ensureMainHandler().postDelayed(mHeartBeatTimeoutTask, 5000);
                    if (mIosMessageManager != null) {
                        mIosMessageManager.sendMessage(MessageFactory.createAck(statusAck, "status"));
                    }
                }

                break;
            case 7:
                SolleToLog.logDebug(TAG, "onMessageReceive COMMAND_TRANSFER_HEART_BEAT_END");
                // The count resets only when a heartbeat end finds a timeout still pending. An end
                // after the timeout already fired leaves the count as it was.
                if (ensureMainHandler().hasCallbacks(mHeartBeatTimeoutTask)) {
                    ensureMainHandler().removeCallbacks(mHeartBeatTimeoutTask);
                    mHeartBeatCount = 0;
                }
                if (mIosMessageManager != null) {
                    mIosMessageManager.sendMessage(MessageFactory.createAck(statusAck, "status"));
                }
                break;
            // Type 5 stops the server without checking the task id.
            case 5:
                stopFileServer(Boolean.FALSE);
                DeviceManager.getInstance().notifyListeners();
                break;
            default:
                handleStatusMessage(message);
                break;
        }
    }

    private void handleStatusMessage(WebSocketMessage message) {
        JSONObject json = message.getPayload();
        int statusAck = message.getType();
        if (json == null) {
            SolleToLog.logDebug(TAG, "receive status msg json = null!");
            return;
        }

        int statusType = JsonUtils.getIntFromJson(json, "type");
        SolleToLog.logDebug(TAG, "statusType = " + statusType);

        // With no current task, only a type 3 status still stops the server. Other types are
        // dropped.
        TransferTask task = getCurrentTask();
        if (task == null) {
            SolleToLog.logError(TAG, "onMessageReceive: task = null");
            if (statusType == 3) {
                stopFileServer(Boolean.FALSE);
            }
            return;
        }

        SolletoDeviceHolder receiverInfo = task.getTask();
        String taskId = JsonUtils.getStringFromJson(json, "taskId");
        SolleToLog.logDebug(TAG, "receive msg: taskId = " + FileUtils.maskText(taskId));
        // Only a status carrying this task's id ends the transfer. Type 1 is success, type 2
        // failure, and type 3 failure with a reason. Other types only reset the HTTP requests and
        // record the duration.
        if (!TextUtils.isEmpty(taskId) && taskId.equals(task.getTaskId())) {
            String reason = JsonUtils.getStringFromJson(json, "reason");

            HttpRequestManager.getInstance().reset();
            long duration = System.currentTimeMillis() - mTransferStartTime;
            SolleToApplication.getHolder().setTransferDuration(duration);
            switch (statusType) {
                case 1:
                    handleSendSuccess(receiverInfo, statusAck);
                    break;
                case 2:
                    receiverInfo.setState(OplusSolletoState.TRANSIT_FAILED);
                    SolletoStatisticsHelper.reportDcsEvent(mContext, "solleto_ios_send_failure");
                    mTransferManager.finishSend("2");
                    SendingSeedlingCard.getInstance().updateFailCard(mContext, mSendTaskId);
                    setStatusMsg(statusAck, false);
                    break;
                case 3:
                    handleSendFailure(receiverInfo, reason, statusAck);
                    break;
                default:
                    break;
            }
        } else {
            // A mismatched id fails the receiver while the connection is not ready. A type 3
            // status also marks it CANCEL and cancels any OLive export.
            SolleToLog.logDebug(TAG, "task id not correct!");
            if (!task.isConnectionReady()) {
                receiverInfo.setState(OplusSolletoState.TRANSIT_FAILED);
                setStatusMsg(statusAck, false);
            }

            if (statusType == 3) {
                receiverInfo.setState(OplusSolletoState.CANCEL);
                handlePrepareCancel();
            }
        }
    }

    /**
     * The receiver starts as TRANSIT_FAILED. Reject and timeout reasons overwrite that. An empty
     * reason only shows the refuse card and sets no task state. Every path acks, clears the retry
     * count and stops the server.
     */
    private void handleSendFailure(SolletoDeviceHolder receiverInfo, String reason, int statusAck) {
        long nowTime = System.currentTimeMillis();
        receiverInfo.setState(OplusSolletoState.TRANSIT_FAILED);
        SolletoStatisticsHelper.reportDcsEvent(mContext, "solleto_ios_send_failure");

        TransferTask task = getCurrentTask();
        if (TextUtils.isEmpty(reason)) {
            SendingSeedlingCard.getInstance().updateRefuseCard(mSendTaskId, mContext);
        } else if ("no enough space".equals(reason)) {
            SendingSeedlingCard.getInstance().updateNoSpaceCard(mContext, mSendTaskId);
            if (task != null) {
                task.setTaskState(360);
            }
            TaskManager.Companion.getInstance().updateTaskProgress(360, mSendTaskId);
        } else if ("user refuse".equals(reason)) {
            SendingSeedlingCard.getInstance().updateRefuseCard(mSendTaskId, mContext);
            TaskManager.Companion.getInstance().notifyTaskUpdate("solleto_receiver_reject_time", String.valueOf(nowTime), mSendTaskId);
            if (task != null) {
                task.setTaskState(340);
            }
            TaskManager.Companion.getInstance().updateTaskProgress(340, mSendTaskId);
            receiverInfo.setState(OplusSolletoState.TRANSIT_REJECT);
        } else if ("user interrupt".equals(reason)) {
            SendingSeedlingCard.getInstance().updateRefuseCard(mSendTaskId, mContext);
            TaskManager.Companion.getInstance().notifyTaskUpdate("solleto_receive_cancel", String.valueOf(nowTime), mSendTaskId);
            if (task != null) {
                task.setTaskState(390);
            }
            TaskManager.Companion.getInstance().updateTaskProgress(390, mSendTaskId);
            receiverInfo.setState(OplusSolletoState.TRANSIT_REJECT);
        } else if ("timeout".equals(reason)) {
            SendingSeedlingCard.getInstance().updateTimeoutCardFor(mContext, mSendTaskId);
            SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_send_timeout");
            if (task != null) {
                task.setTaskState(370);
            }
            TaskManager.Companion.getInstance().updateTaskProgress(370, mSendTaskId);
            receiverInfo.setState(OplusSolletoState.TRANSIT_TIMEOUT);
        } else {
            SendingSeedlingCard.getInstance().updateFailCard(mContext, mSendTaskId);
        }
        setStatusMsg(statusAck, false);
        mRetryCount.set(0);
        stopFileServer(Boolean.FALSE);
    }

    /**
     * Returns null when there is no id or TaskManager no longer holds the task.
     */
    private TransferTask getCurrentTask() {
        if (mSendTaskId != null) {
            TaskHolder sendTask = TaskManager.Companion.getInstance().getTaskById(mSendTaskId);
            if (sendTask != null) {
                return sendTask.getSession();
            }
            SolleToLog.logWarn(TAG, "mSendTaskId(" + mSendTaskId + ") is not null, but sendTask is null!");
        }
        return null;
    }

    private static void releaseNfcSession() {
        BleGlobalManager.getInstance().release();
    }

    /**
     * The fail card is shown only while the task id is still known. The "connection abort" status
     * is sent only while connected. The stop always runs.
     */
    private void onHeartBeatTimeout() {
        SolleToLog.logDebug(TAG, "receive HeartBeat message Timeout");
        if (TaskManager.Companion.getInstance().getTaskById(mSendTaskId) != null) {
            SendingSeedlingCard.getInstance().updateFailCard(mContext, mSendTaskId);
        }
        TransferTask currentTask = getCurrentTask();
        if (mOnConnected.get() && currentTask != null) {
            if (mIosMessageManager != null) {
                mIosMessageManager.sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusWithReasonJson(currentTask.getTaskId(), 3, "connection abort")));
            }
        }
        stopFileServer(Boolean.FALSE);
    }

    /**
     * Splits the files by position. The first getAttemptCount() entries add to ozipSize and the
     * rest to prepareSize. Only the rest count toward mDataNum and mTotalSize. For example, five
     * files of 10 bytes with an attempt count of 2 give ozipSize 20, prepareSize 30, mDataNum 3
     * and mTotalSize 30, and slot 3 of the progress manager gets 50.
     */
    private void computeTransferSizes(List<Data> files) {
        TransferTask task = getCurrentTask();
        if (task != null) {
            TransferDataPercent progressMgr = task.getTransferManager();
            long prepareSize = 0;
            long ozipSize = 0;
            int prepareIdx = 0;
            int ozipIdx = 0;
            for (Data data : files) {
                if (prepareIdx < task.getAttemptCount()) {
                    ozipSize += data.getSize();
                    prepareIdx++;
                } else {
                    prepareSize += data.getSize();
                    ozipIdx++;
                }
            }
            if (progressMgr != null) {
                progressMgr.setData(1, ozipSize);
                progressMgr.setData(3, ozipSize + prepareSize);
                progressMgr.startWorker();
            }
            // These two fields feed the sendRequest TaskInfo2 and the seedling card, so this must
            // run before they are built. When the task is gone they keep their previous values.
            mDataNum = ozipIdx;
            mTotalSize = prepareSize;
        } else {
            SolleToLog.logError(TAG, "task is null");
        }
    }

    /**
     * Callback from mTransferManager.startSend once the send list is prepared. A visible flag
     * together with packaging means handlePrepareCancel ran during the OLive export, so nothing is
     * sent.
     */
    private void onSendListReady(boolean packaging, CopyOnWriteArrayList<Data> files, SolletoDeviceHolder receiverInfo, TransferTask currentTask, TaskEventSink callback, List<Data> result) {
        if (FeatureFlags.INSTANCE.getVisible() && packaging) {
            SolleToLog.logWarn(TAG, "onCompleted when olive export cancel");
            return;
        }
        if (getCurrentTask() == null) {
            SolleToLog.logError(TAG, "task finished");
            return;
        }
        // The prepared result replaces the list contents in place, so later reads of files see the
        // exported entries.
        files.clear();
        files.addAll(result);
        computeTransferSizes(files);
        refreshPrepareState(receiverInfo, false);
        // Reads the first entry, so the prepared result must hold at least one file.
        String filename = files.get(0).getName();
        String mimeType = FileUtils.allImagesOrVideos(files) ? "image/*" : "file/*";
        SolleToLog.logDebug(TAG, "send COMMAND_TRANSFER_ACKNOWLEDGE message : dataNum = " + mDataNum + ", totalSize = " + mTotalSize + ", type = " + mimeType);
        String taskId = currentTask.getTaskId();
        TaskInfo2 info = new TaskInfo2(taskId, FileHelpUtils.getDeviceKeyPrefix(), DeviceUtil.getDeviceName(mContext),
                filename, mimeType, mDataNum, mTotalSize);
        // The /thumbnail route serves the first file, as the request advertises.
        String thumbnailPath = files.get(0).getPath();
        if (!TextUtils.isEmpty(thumbnailPath)) {
            HttpRequestManager.getInstance().rootPath = thumbnailPath;
            info.setThumbnail(DownloadUrls.thumbnailUrl(taskId));
        }
        if (SolleToSeedlingManager.INSTANCE.isCardSupported()) {
            SendingSeedlingCard.DataInfo dataInfo = new SendingSeedlingCard.DataInfo(""+mTotalSize, receiverInfo.getName(), mimeType, filename, null, mDataNum, receiverInfo);
            SendingSeedlingCard.getInstance().saveDataInfo(taskId, dataInfo);
        }
        DeviceManager.getInstance().setLocalDeviceRange(mDataNum, 0);
        DeviceManager.getInstance().setLocalDeviceFlag(0);
        DeviceManager.getInstance().setLocalDeviceLevel(0);
        if (callback != null) {
            callback.onClose();
        }
        if (mIosMessageManager != null) {
            mIosMessageManager.sendMessage(MessageFactory.createAction(0, "sendRequest", info.toJson()));
            HttpRequestManager.getInstance().setFileClosed(true);
            // Removing before posting keeps at most one 60 s send timeout pending. It is cancelled
            // when the "download_start" HTTP message goes out.
            ensureMainHandler().removeCallbacks(mSendTimeoutTask);
            ensureMainHandler().postDelayed(mSendTimeoutTask, 60000L);
        } else {
            SolleToLog.logError(TAG, "mIosMessageManager is null, cannot send SEND_REQUEST message");
        }
    }

    /**
     * Reached from the version-negotiation ack with common set to 1. mOnConnected becomes true
     * here, not in onConnected, so onDisconnected and the send timeout only act after this
     * handshake.
     */
    private void handleSendRequest(int common) {
        TransferTask currentTask = getCurrentTask();
        if (!checkTaskForAck(currentTask, common)) {
            return;
        }

        SolletoDeviceHolder receiverInfo = currentTask.getTask();
        SolleToLog.logDebug(TAG, "onMessageReceive ActionSendRequest");

        TaskEventSink callback = mTransferCallback.get();
        if (callback != null) {
            callback.onOpen();
        }
        mOnConnected.set(true);

        CopyOnWriteArrayList<Data> files = currentTask.getDataList();

        // 判断是否是处理OLive的情况
        boolean packaging = shouldProcessOLive(files);

        // Both flags are reset before each send. enabled marks an OLive export in progress, and
        // visible marks that export as cancelled.
        FeatureFlags.INSTANCE.setVisible(false);
        FeatureFlags.INSTANCE.setEnabled(false);
        // Only an OLive send enters the prepare state. refreshUiForOliveExport sets enabled to
        // true, which is what lets handlePrepareCancel act.
        if (packaging) {
            refreshUiForOliveExport(receiverInfo);
        }
        mTransferManager.startSend(TaskManager.Companion.getInstance().getTaskById(mSendTaskId), files, (result) -> onSendListReady(packaging, files, receiverInfo, currentTask, callback, result));
    }
    private boolean shouldProcessOLive(List<Data> files) {
        boolean hasOLive = mTransferManager.hasOLivePhoto(files);
        boolean isGainmap = OLiveUtil.INSTANCE.isGainmapUnsupported();
        SolleToLog.logDebug(TAG, "shouldProcessOLive, hasOLive=" + hasOLive + ", skipOLive=" + isGainmap);
        return hasOLive && !isGainmap;
    }

    private boolean checkTaskForAck(TransferTask currentTask, int common) {
        if (currentTask == null) {
            SolleToLog.logError(TAG, "onMessageReceive: task = null");
            return false;
        }

        // 1 = COMMAND_TRANSFER_ACKNOWLEDGE
        if (common != 1) {
            SolleToLog.logDebug(TAG, "common is not COMMAND_TRANSFER_ACKNOWLEDGE, return");
            return false;
        }

        List<Data> dataList = currentTask.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            SolleToLog.logDebug(TAG, "dataList is null");
            return false;
        }
        return true;
    }

    private boolean isPacketValid(TransferMessage message) {
        return message != null && message.getPayload() != null;
    }

    private Handler ensureMainHandler() {
        if (mMainLooperHandler == null) {
            SolleToLog.logDebug(TAG, "getMainHandler: mMainLooperHandler is null");
            mMainLooperHandler = new Handler(Looper.getMainLooper());
        }
        return mMainLooperHandler;
    }

    /**
     * Does nothing unless an OLive export is in progress. Setting visible makes a later
     * onSendListReady or refreshPrepareState skip its work.
     */
    private void handlePrepareCancel() {
        SolleToLog.logDebug(TAG, "handlePrepareCancel");
        FeatureFlags flags = FeatureFlags.INSTANCE;
        if (!flags.getEnabled()) {
            SolleToLog.logDebug(TAG, "handlePrepareCancel, not prepare status, return");
            return;
        }

        flags.setEnabled(false);
        flags.setVisible(true);

        mTransferManager.cancelExport();
    }

    private void handleSendSuccess(SolletoDeviceHolder receiverInfo, int statusAck) {
        long duration = System.currentTimeMillis() - mTransferStartTime;

        ConcurrentTrackingManager.Companion.getInstance().recordTaskDuration(mSendTaskId, String.valueOf(duration));

        SendingSeedlingCard.getInstance().updateCompleteCard(mContext, mSendTaskId);

        SettingsAccess.GlobalSettings.putString(mContext.getContentResolver(), "o_connection_mode", null);
        Map<String, String> ext = new HashMap<>();
        ext.put("solleto_transfer_duration", String.valueOf(duration));
        ext.put("solleto_send_data_size", String.valueOf(mTotalSize));
        TaskStatsCollector.getInstance().putTaskInfo("solleto_send_data_size", "" + mTotalSize);
        SolletoStatisticsHelper.getCache().put("solleto_send_data_size", "" + mTotalSize);
        SolletoStatisticsHelper.getCache().put("solleto_send_time", "" + duration);
        SolleToLog.logDebug(TAG, "Task info : total size:" + mTotalSize + " duration:" + duration);

        // The NFC session is released 500 ms after success, and only for super-touch sends.
        if (SuperTouchManager.getInstance().isSuperTouch()) {
            ensureMainHandler().postDelayed(HttpHotspotServer::releaseNfcSession, 500);
        }

        TaskManager.Companion.getInstance().notifyTaskUpdate("solleto_transfer_duration", String.valueOf(duration), mSendTaskId);
        SolletoStatisticsHelper.reportDcsEventWithParams(SolleToApplication.getContext(), "solleto_send_task_detail", ext);
        SolletoStatisticsHelper.reportDcsEvent(mContext, "solleto_ios_send_success");
        mTransferManager.finishSend("1");
        receiverInfo.setState(OplusSolletoState.TRANSIT_SUCCESS);
        DirectShareServer.getInstance().updateDeviceRecord(receiverInfo.getBleMac());
        TransferTask task = getCurrentTask();
        if (task != null) {
            task.setTaskState(320);
        }
        TaskManager.Companion.getInstance().updateTaskProgress(320, mSendTaskId);
        // The success ack carries a payload with tx status 1, unlike the plain ack of
        // setStatusMsg.
        setStatusMsgStopAck(statusAck, 1, true);
    }

    /**
     * A cancelled export (visible set) leaves enabled and the receiver state untouched. Otherwise
     * state becomes the enabled flag and the receiver moves to TRANSIT_WAIT.
     */
    private void refreshPrepareState(SolletoDeviceHolder receiverInfo, boolean state) {
        FeatureFlags flags = FeatureFlags.INSTANCE;
        boolean cancel = flags.getVisible();
        SolleToLog.logDebug(TAG, "refreshPrepareState, state=" + state + ", cancel=" + cancel);

        if (!cancel) {
            flags.setEnabled(state);
            receiverInfo.setState(OplusSolletoState.TRANSIT_WAIT);
            DeviceManager.getInstance().notifyListeners();
        }
    }

    private void refreshUiForOliveExport(SolletoDeviceHolder receiverInfo) {
        SolleToLog.logDebug(TAG, "refreshUIForOliveExport");
        if (SolleToSeedlingManager.INSTANCE.isCardSupported()) {
            SendingSeedlingCard.getInstance().updateConvertCard(mSendTaskId, SolleToApplication.getContext());
        }
        refreshPrepareState(receiverInfo, true);
        if (mIosMessageManager != null) {
            mIosMessageManager.sendMessage(MessageFactory.createAction(0, "oliveSendProgress", null));
        }
    }

    @Override
    public void setTransfer(AccessoryType transfer) {
        SolleToLog.logDebug("notifyPeerAccessoryChanged, but not support!");
    }

    /**
     * Stops an active channel 1 and always returns TRUE.
     */
    @Override
    public Boolean handleRequest(ClientListener client) {
        SolleToLog.logDebug(TAG, "start");
        if (mNettyServer.isChannelActive(1)) {
            mNettyServer.requestStop();
        }
        return Boolean.TRUE;
    }

    /**
     * Reuses this instance for a new task id. It returns -1 when a channel was still active (a
     * stop is requested then) or the server failed to start, and 0 otherwise.
     */
    @Override
    public int parseCode(String code) {
        mOnConnected.set(false);
        mTotalSize = 0;
        this.mSendTaskId = code;
        mNettyServer.setTaskId(code);
        int result = updateNettyServer(false);
        reconnectServer();
        SolleToLog.logDebug(TAG, "reuse in hotspotServer, nettyServer is: " + result);
        return result;
    }
    /**
     * Re-registers the listener on the current Netty server. It does nothing once stopFileServer
     * has released the manager.
     */
    public void reconnectServer() {
        if (mIosMessageManager != null) {
            mIosMessageManager.clearMessages();
            mIosMessageManager.setTransfer(mNettyServer);
            mIosMessageManager.registerMessageListener(mMessageListener);
        }
    }

    @Override
    public void start() {
        SolleToLog.logDebug(TAG, "FileServerStart");
        updateNettyServer(false);
    }

    public boolean sendCancelCommand(String taskId) {
        SolleToLog.logDebug(TAG, "sendCancelCommand, OnConnected = " + mOnConnected.get());
        if (mIosMessageManager != null) {
            mIosMessageManager.sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusWithReasonJson(taskId, 3, "user interrupt")));
        }
        HttpRequestManager.getInstance().reset();
        handlePrepareCancel();
        return true;
    }

    /**
     * With an active channel, returns -1. A stop is requested only when isRepeat is false.
     */
    public int updateNettyServer(boolean isRepeat) {
        try {
            ConcurrentLogger.debugTagged(TAG, "updateNettyServer: " + mSendTaskId);
            if (mNettyServer.isChannelActive(1)) {
                SolleToLog.logDebug(TAG, "don't reuse socket, close socket first");
                if (!isRepeat) {
                    mOnConnected.set(false);
                    mNettyServer.requestStop();
                } else {
                    SolleToLog.logDebug(TAG, "repeat check, no need to stop netty server again");
                }
                return -1;
            }
            boolean result = mNettyServer.startServer();
            if (!result) {
                if (mIosMessageManager != null && mIosMessageManager.isConnected()) {
                    mIosMessageManager.closeConnection();
                }
                SolleToLog.logDebug(TAG, "NettyServer start failed!");
                return -1;
            }
            SolleToLog.logDebug(TAG, "NettyServer start ok!");
            return 0;
        } catch (Exception e) {
            SolleToLog.logDebug(TAG, "NettyServer start failed!");
            return -1;
        }
    }

    /**
     * 要根据本地是否存在ios任务，来决定是否恢复sap状态。
     */
    private void stopFileServer(Boolean result) {
        SolleToLog.logDebug(TAG, "stopFileServer");
        // The access point is restored only when no SAP-type task remains, and only if its
        // previous status was created or creating.
        if (!TaskManager.Companion.getInstance().hasTaskOfType(AccessoryType.SAP)) {
            SolleToLog.logDebug(TAG, "ios socket disconnected, and has not exist the ios task,so try restore sap.");
            AccessPointStatus previousState = AccessPointManager.Companion.getInstance().updateAccessPoint(AccessoryType.SAP, false);
            if (previousState == AccessPointStatus.ACCESS_POINT_CREATED_STATUS || previousState == AccessPointStatus.ACCESS_POINT_CREATING_STATUS) {
                AccessPointManager.Companion.getInstance().restoreAccessPoint(AccessoryType.SAP);
            }
        }

        mOnConnected.set(false);
        if (mIosMessageManager != null) {
            mIosMessageManager.updateTransferReady(false);
            // The manager is dropped after release, which is why every later send checks it for
            // null.
            mIosMessageManager.release();
            mIosMessageManager = null;
        }
        mNettyServer.requestStop();
        if (mMainLooperHandler != null) {
            mMainLooperHandler.removeCallbacks(mSendTimeoutTask);
            mMainLooperHandler.removeCallbacks(mHeartBeatTimeoutTask);
        }
        // Cleared so the next ensureMainHandler call creates a fresh handler.
        mMainLooperHandler = null;
        HttpRequestManager.getInstance().reset();
        handlePrepareCancel();

        // The callback is told last, after the connection and export are torn down.
        TaskEventSink callback = mTransferCallback.get();
        if (callback != null) {
            callback.onEnabled(result);
        }
    }

    /**
     * Reuses one Runnable so stop() can remove it by identity.
     */
    private void scheduleDelayedStop() {
        if (mDelayStopTask == null) {
            mDelayStopTask = () -> onDelayedStop();
        }
        ensureMainHandler().postDelayed(mDelayStopTask, 2000L);
    }

    private void onDelayedStop() {
        SolleToLog.logDebug(TAG, "delay stop server!");
        stopFileServer(Boolean.TRUE);
    }

    private void setStatusMsg(int statusAck, boolean result) {
        DeviceManager.getInstance().notifyListeners();

        if (mIosMessageManager != null) {
            mIosMessageManager.sendMessage(MessageFactory.createAck(statusAck, "status"));
            SolleToLog.logDebug(TAG, "setStatusMsgStopAck!");
            mIosMessageManager.updateTransferReady(false);
        }

        TaskEventSink callback = mTransferCallback.get();
        if (callback != null) {
            callback.onEnabled(result);
        }
    }

    private void setStatusMsgStopAck(int statusAck, int txStatus, boolean result) {
        DeviceManager.getInstance().notifyListeners();
        SolleToLog.logDebug(TAG, "setStatusMsgStopAck");
        if (mIosMessageManager != null) {
            mIosMessageManager.sendMessage(MessageFactory.createAckWithPayload(statusAck, "status", JsonUtils.createONetTypeJson(txStatus)));
            mIosMessageManager.updateTransferReady(false);
        }
        TaskEventSink callback = mTransferCallback.get();
        if (callback != null) {
            callback.onEnabled(result);
        }
    }

    /**
     * Always sends a cancel and returns true.
     */
    @Override
    public Boolean isAllowed(String taskId) {
        return sendCancelCommand(taskId);
    }

    @Override
    public AccessoryType getTransfer() {
        return AccessoryType.SAP;
    }

    @Override
    public void reset() {
        SolleToLog.logDebug(TAG, "startFileTransfer");
        if (mIosMessageManager != null) {
            mIosMessageManager.updateTransferReady(true);
        }
    }

    @Override
    public void setName(String name) {
        // Only the current task id may clear the callback.
        if (!Objects.equals(name, mSendTaskId)) {
            SolleToLog.logDebug(TAG, "Not the current send task id, no need unregister!");
            return;
        }
        TaskEventSink callback = mTransferCallback.get();
        if (callback != null) {
            SolleToLog.logDebug(TAG, "unregister Transfer callback!");
            mTransferCallback.set(null);
        }
    }

    @Override
    public String getName() {
        return mSendTaskId;
    }

    @Override
    public void setCallback(TaskEventSink callback) {
        SolleToLog.logDebug(TAG, "register Transfer callback!");
        mTransferCallback.set(callback);
    }

    @Override
    public void stop() {
        SolleToLog.logDebug(TAG, "stop");
        SettingsAccess.GlobalSettings.putString(mContext.getContentResolver(), "o_connection_mode", null);
        mRetryCount.set(0);
        if (mMainLooperHandler != null) {
            mMainLooperHandler.removeCallbacks(mDelayStopTask);
            mMainLooperHandler.removeCallbacks(mHeartBeatTimeoutTask);
            mMainLooperHandler.removeCallbacks(mSendTimeoutTask);
            // Clears every pending post on this handler, including the ones removed by name above.
            mMainLooperHandler.removeCallbacksAndMessages(null);
        }
        // The callback is cleared first, so the stopFileServer below reports onEnabled to nobody.
        mTransferCallback.set(null);
        stopFileServer(Boolean.TRUE);
    }

    public void cancelSendTimeout() {
        SolleToLog.logDebug(TAG, "SendTimeOut cancel!");
        ensureMainHandler().removeCallbacks(mSendTimeoutTask);
    }
}
