package app.p2p;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.oplus.media.MediaFile;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.seeding.MacSendingSeedlingCard;
import com.oplus.solleto.seeding.SolleToSeedlingManager;

import listener.ClientListener;
import app.callback.ServiceCallback;

import app.share.IdGenerator;
import app.util.JsonUtils;

import app.p2p3.P2pConnectionManager;

import app.solleto.device.SolletoDeviceHolder;

import app.device.DirectShareServer;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;

import http.message.FileInfo2;
import http.message.HttpMessageManager;
import http.message.MessageFactory;
import http.message.UrlBuilder;
import http.message.WebSocketMessage;

import app.transfer3.FileData;
import app.transfer3.FileStatus;
import app.transfer3.TaskInfo2;
import app.transfer3.TransferProgress;
import app.transfer3.TransferTask;

import org.json.JSONObject;

import solleto.http2.HttpRequestManager;

import app.http.server.FileResponse;

import app.stats.TaskStatsCollector;

import app.netclient.BigMessageStorage;

import tracking.ConcurrentTrackingManager;

import app.transfer.MacTransferManager;
import app.transfer.TransferSession;

import file.receiver.TransferMessage;
import file.receiver.UriCallback;

import app.share.ContentUtils;
import app.share.DeviceUtil;
import app.share.FileUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.TaskExecutor;

/**
 * Sender side of one transfer task to a peer. A websocket session carries control messages, and
 * files are served over HTTP. The seedling card is updated only when the task is not a background
 * task and the card is showing.
 */
public class HttpP2pServer {
    private static final String TAG = "mac-HttpP2pServer";

    public P2pConnectionManager p2pManager;
    public TimerTask pendingTask;
    public Runnable delayedTask;
    public ClientListener clientListener;
    public long dataSize;
    public long startTime;
    public final List<File> tempFiles = new ArrayList<>();
    public final AtomicInteger sendingCount = new AtomicInteger();
    public final AtomicInteger attemptCount = new AtomicInteger();
    public int fileCount = 0;
    public boolean downloadMode = false;
    public boolean isBackground = false;
    public int cancelledCount = 0;
    public TransferSession wsClient = null;
    /**
     * Files are matched by file id. The loops do not break, so every entry sharing that id is
     * updated.
     */
    public UriCallback sendCallback = new UriCallback() {
        @Override
        public void onFailed(String fileId, String reason) {
            SolleToLog.logDebug(TAG, "onSendError message: " + reason);
            for (FileData fileData : (List<FileData>) HttpP2pServer.this.task.getDataList()) {
                if (fileData.getFileId().equals(fileId)) {
                    fileData.setTransferState(FileStatus.FAILED);
                }
            }
        }

        @Override
        public void onUriReady(String fileId, Uri uri) {
            SolleToLog.logDebug(TAG, "onSendFileEnd info: " + HttpP2pServer.this.task);
            SolleToLog.logDebug(TAG, "onSendFileEnd, fileId: " + fileId + ", uri: " + uri);
        }

        @Override
        public void onUriUpdated(String fileId, Uri uri) {
            SolleToLog.logDebug(TAG, "onSendFile info: " + HttpP2pServer.this.task);
            SolleToLog.logDebug(TAG, "onSendFile, fileId: " + fileId + ", Uri: " + uri);
            for (FileData fileData : (List<FileData>) HttpP2pServer.this.task.getDataList()) {
                if (fileData.getFileId().equals(fileId)) {
                    fileData.setTransferState(FileStatus.TRANSFERRING);
                    fileData.setUri(uri);
                }
            }
            // Requires the task sender to be an SolletoDevice, otherwise this cast throws.
            int deviceType = ((SolletoDevice) HttpP2pServer.this.task.getSender()).getDeviceType();
            SolletoStatisticsHelper.getCache().put("solleto_peer_device_type", SolletoStatisticsHelper.codeToString(deviceType));
        }
    };
    public HttpMessageManager.MessageListener connectionCallback = new HttpMessageManager.MessageListener() {
        @Override
        public void onClosed() {
            // Cleared first so that sendCancelCommand and the send timeout stop writing to the
            // session once it is closed.
            HttpP2pServer.this.connected.set(false);
            SolleToLog.logDebug(TAG, "onClosed");
            if (HttpP2pServer.this.task != null) {
                Object state = HttpP2pServer.this.task.getSender().getState();
                SolleToLog.logDebug(TAG, "onClosed, state:" + state);
                // A close after TRANSIT_SUCCESS is left alone. Any other state ends as
                // TRANSIT_FAILED with task state 310.
                if (!OplusSolletoState.TRANSIT_SUCCESS.equals(state)) {
                    // The card variant is chosen from the state before the overwrite below, so
                    // this block must stay ahead of setState.
                    if (!HttpP2pServer.this.isBackground && MacSendingSeedlingCard.getInstance().isCardShowing()) {
                        if (OplusSolletoState.CANCEL_WAIT.equals(state)) {
                            MacSendingSeedlingCard.getInstance().updateCanceledCardData(HttpP2pServer.this.appContext);
                        } else if (OplusSolletoState.TRANSITING.equals(state)) {
                            MacSendingSeedlingCard.getInstance().updateConnectFailCardData(HttpP2pServer.this.appContext);
                        } else if (OplusSolletoState.TRANSIT_FAILED.equals(state)) {
                            MacSendingSeedlingCard.getInstance().updateFailCardData(HttpP2pServer.this.appContext);
                        }
                    }
                    HttpP2pServer.this.task.getSender().setState(OplusSolletoState.TRANSIT_FAILED);
                    HttpP2pServer.this.task.setTaskState(310);
                }
            }
            HttpP2pServer.this.stopFileServer();
            DeviceManager.getInstance().notifyListeners();
        }

        @Override
        public void onConnected() {
            SolleToLog.logDebug(TAG, "onConnected");
        }

        @Override
        public void onSentMessage(TransferMessage packetOutbound) {
            SolleToLog.logDebug(TAG, "onMessageSent: msgType = " + packetOutbound.getType());
            if (HttpP2pServer.this.task == null) {
                SolleToLog.logError(TAG, "onMessageSent: task = null");
                return;
            }
            HttpP2pServer.this.task.getSender();
            int type = packetOutbound.getType();
            // Type 3 carries a TextWebSocketFrame and type 2 a plain String payload. Parse errors
            // here are only logged.
            if (type == 3) {
                try {
                    String text = ((TextWebSocketFrame) packetOutbound.getPayload()).text();
                    WebSocketMessage webSocketMessage = new WebSocketMessage(text);
                    if (MessageFactory.isSendRequestAction(webSocketMessage)) {
                        FileUtils.logDurations();
                    } else {
                        MessageFactory.isVersionNegotiationAction(webSocketMessage);
                    }
                } catch (Exception e) {
                    SolleToLog.logDebug(TAG, "sendMessage, get socketframe error " + e);
                }
            } else if (type == 2) {
                Object payload = packetOutbound.getPayload();
                if (payload instanceof String) {
                    String command = (String) payload;
                    SolleToLog.logDebug(TAG, "start send task: " + command);
                    // "download_start" means the receiver has begun pulling. It stops the 60 s
                    // send timeout and sets the startTime that handleSuccessStatus subtracts from.
                    if (!TextUtils.isEmpty(command) && command.equals("download_start")) {
                        HttpP2pServer.this.cancelSendTimeout();
                        HttpP2pServer.this.startTime = System.currentTimeMillis();
                        TaskStatsCollector.getInstance().reportTxrxStart("sender", DeviceUtil.longToString(HttpP2pServer.this.startTime));
                    }
                }
            } else {
                SolleToLog.logDebug(TAG, "other type String: ");
            }
        }

        @Override
        public void onReceiveMessage(TransferMessage packetInbound) {
            // Null packets and packets without a payload are dropped before the task is examined.
            if (!HttpP2pServer.this.isPacketValid(packetInbound)) {
                SolleToLog.logDebug(TAG, "checkPacket: send message error!");
                return;
            }
            if (HttpP2pServer.this.task == null) {
                SolleToLog.logError(TAG, "onMessageReceive: task = null");
                return;
            }
            int type = packetInbound.getType();
            SolletoDeviceHolder devInfo = HttpP2pServer.this.task.getSender();
            if (type == 3) {
                String text = ((TextWebSocketFrame) packetInbound.getPayload()).text();
                WebSocketMessage webSocketMessage = new WebSocketMessage(text);
                SolleToLog.logDebug(TAG, "receive websocket msg: " + webSocketMessage.getCommand());
                webSocketMessage.getId();
                // Only status actions are handled. Acks of our own sendRequest or status messages
                // are ignored.
                if (!MessageFactory.isSendRequestAck(webSocketMessage) && !MessageFactory.isStatusAck(webSocketMessage) && MessageFactory.isStatusAction(webSocketMessage)) {
                    handleStatusMessage(devInfo, webSocketMessage);
                }
            } else if (type == 2) {
                SolleToLog.logDebug(TAG, "receive http msg: " + packetInbound);
            } else {
                SolleToLog.logDebug(TAG, "receive error msg: " + packetInbound);
            }
        }

        @Override
        public void onSendMessage(TransferMessage packetOutbound) {
            SolleToLog.logDebug(TAG, "onMessageBeginSend: msgType = " + packetOutbound.getType());
        }

        // Handles a status message from the peer. A taskId that is missing or belongs to another
        // task still fails this sender and is acked, and that ack stops the file server.
        public final void handleStatusMessage(SolletoDeviceHolder solletoDeviceHolder, WebSocketMessage webSocketMessage) {
            JSONObject payload = webSocketMessage.getPayload();
            int id = webSocketMessage.getId();
            if (payload != null) {
                String string = JsonUtils.getStringFromJson(payload, "taskId");
                SolleToLog.logDebug(TAG, "receive msg: taskId = " + FileUtils.maskText(string));
                if (!TextUtils.isEmpty(string) && string.equals(HttpP2pServer.this.task.getTaskId())) {
                    int statusType = JsonUtils.getIntFromJson(payload, "type");
                    String reason = JsonUtils.getStringFromJson(payload, "reason");
                    // Runs for every status of this task before dispatch, including single-file
                    // completions. The timestamp below is taken once and shared by all branches.
                    HttpRequestManager.getInstance().reset();
                    long receivedTime = System.currentTimeMillis();
                    SolleToLog.logDebug(TAG, "statusType = " + statusType);
                    // 1 success, 2 error, 3 failure with reason, 100 single file cancelled, 101 single file done
                    if (statusType != 1) {
                        if (statusType != 2) {
                            if (statusType != 3) {
                                if (statusType != 100) {
                                    // A single-file completion only marks that file. No ack is
                                    // sent and the server keeps running. Unknown status types are
                                    // ignored.
                                    if (statusType == 101) {
                                        String fileId = payload.optString("fileId", "");
                                        SolleToLog.logDebug("handle single file success " + fileId);
                                        for (FileData fileData : (List<FileData>) HttpP2pServer.this.task.getDataList()) {
                                            if (fileData.getFileId().equals(fileId)) {
                                                fileData.setTransferState(FileStatus.COMPLETED);
                                            }
                                        }
                                    }
                                } else {
                                    handleCancelSingle(payload.optString("fileId", ""), id, receivedTime);
                                }
                            } else {
                                handleFailureStatus(solletoDeviceHolder, id, reason, receivedTime);
                            }
                        } else {
                            handleErrorStatus(solletoDeviceHolder, id, reason);
                        }
                    } else {
                        handleSuccessStatus(receivedTime, solletoDeviceHolder, id);
                    }
                } else {
                    SolleToLog.logDebug(TAG, "task id not correct!");
                    solletoDeviceHolder.setState(OplusSolletoState.TRANSIT_FAILED);
                    sendStatusAck(id);
                }
            } else {
                SolleToLog.logDebug(TAG, "receive status msg json = null!");
            }
        }

        // Only NOT_START and TRANSFERRING entries count toward cancelledCount. A repeated cancel
        // for the same id finds the entry already in CANCEL and does not count twice. With 3
        // files, three counted cancels make 3 == 3, and the whole task fails as "user interrupt".
        public final void handleCancelSingle(String fileId, int messageId, long receivedTime) {
            SolleToLog.logDebug(TAG, "handleWebsocketCancelSingle, fileId: " + fileId);
            for (FileData fileData : (List<FileData>) HttpP2pServer.this.task.getDataList()) {
                SolleToLog.logDebug(TAG, "handleWebsocketCancelSingle, data: " + fileData);
                if (!fileData.getFileId().equals(fileId)) {
                    continue;
                }
                FileStatus transferState = fileData.getTransferState();
                if (transferState == FileStatus.NOT_START) {
                    fileData.setTransferState(FileStatus.CANCEL);
                    HttpP2pServer.this.cancelledCount++;
                } else if (transferState == FileStatus.TRANSFERRING) {
                    fileData.setTransferState(FileStatus.CANCEL);
                    ((FileResponse) HttpRequestManager.getInstance().getResponses().get(fileId)).closeChannel();
                    HttpP2pServer.this.cancelledCount++;
                } else if (transferState == FileStatus.COMPLETED) {
                    SolleToLog.logError(TAG, "handleWebsocketCancelSingle, already completed!");
                }
                // Only the first entry with a matching id is processed.
                break;
            }
            if (HttpP2pServer.this.cancelledCount == HttpP2pServer.this.task.getDataCount()) {
                handleFailureStatus(HttpP2pServer.this.task.getSender(), messageId, "user interrupt", receivedTime);
            }
        }

        // Maps the failure reason to a card, sender state, task state and failure statistic. An
        // empty reason only acks and shows the interrupted card. It sets no task state and reports
        // no statistics.
        public final void handleFailureStatus(SolletoDeviceHolder solletoDeviceHolder, int messageId, String reason, long receivedTime) {
            solletoDeviceHolder.setState(OplusSolletoState.TRANSIT_FAILED);
            if (TextUtils.isEmpty(reason)) {
                sendStatusAck(messageId);
                solletoDeviceHolder.setState(OplusSolletoState.TRANSIT_FAILED);
                if (!HttpP2pServer.this.isBackground && MacSendingSeedlingCard.getInstance().isCardShowing()) {
                    MacSendingSeedlingCard.getInstance().updateReceiveCancelCardData(HttpP2pServer.this.appContext);
                    return;
                }
                return;
            }
            if ("no enough space".equals(reason)) {
                if (!HttpP2pServer.this.isBackground && MacSendingSeedlingCard.getInstance().isCardShowing()) {
                    MacSendingSeedlingCard.getInstance().updateNoSpaceCardData(HttpP2pServer.this.appContext);
                }
                // 360 is used both as the task state and as the reported failure reason for this
                // branch.
                HttpP2pServer.this.task.setTaskState(360);
                HttpP2pServer.this.sendingCount.set(0);
                solletoDeviceHolder.setState(OplusSolletoState.TRANSIT_FAILED);
                sendStatusAck(messageId);
                HttpP2pServer.this.reportFailedStatistics(360);
            } else if ("user refuse".equals(reason)) {
                SolleToLog.logError("code should not be there because mac device receiver has not refuse");
            } else if ("user interrupt".equals(reason)) {
                if (!HttpP2pServer.this.isBackground && MacSendingSeedlingCard.getInstance().isCardShowing()) {
                    MacSendingSeedlingCard.getInstance().updateReceiveCancelCardData(HttpP2pServer.this.appContext);
                }
                // "user interrupt" leaves the sender in TRANSIT_REJECT rather than TRANSIT_FAILED.
                HttpP2pServer.this.task.setTaskState(390);
                solletoDeviceHolder.setState(OplusSolletoState.TRANSIT_REJECT);
                sendStatusAck(messageId);
                HttpP2pServer.this.sendingCount.set(0);
                HttpP2pServer.this.reportFailedStatistics(390);
            } else if ("timeout".equals(reason)) {
                if (!HttpP2pServer.this.isBackground && MacSendingSeedlingCard.getInstance().isCardShowing()) {
                    MacSendingSeedlingCard.getInstance().updateTimeoutCardData(HttpP2pServer.this.appContext);
                }
                SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_send_timeout");
                // 370 serves as both the task state and the failure reason for a timeout.
                HttpP2pServer.this.task.setTaskState(370);
                solletoDeviceHolder.setState(OplusSolletoState.TRANSIT_TIMEOUT);
                sendStatusAck(messageId);
                HttpP2pServer.this.sendingCount.set(0);
                HttpP2pServer.this.reportFailedStatistics(370);
            } else {
                if (!HttpP2pServer.this.isBackground && MacSendingSeedlingCard.getInstance().isCardShowing()) {
                    MacSendingSeedlingCard.getInstance().updateFailCardData(HttpP2pServer.this.appContext);
                }
                solletoDeviceHolder.setState(OplusSolletoState.TRANSIT_FAILED);
                sendStatusAck(messageId);
                HttpP2pServer.this.sendingCount.set(0);
                // Unrecognised reasons report failure reason 0 and leave the task state unchanged.
                HttpP2pServer.this.reportFailedStatistics(0);
            }
        }

        public final void handleErrorStatus(SolletoDeviceHolder solletoDeviceHolder, int messageId, String reason) {
            solletoDeviceHolder.setState(OplusSolletoState.TRANSIT_FAILED);
            if (!HttpP2pServer.this.isBackground && MacSendingSeedlingCard.getInstance().isCardShowing()) {
                MacSendingSeedlingCard.getInstance().updateFailCardData(HttpP2pServer.this.appContext);
            }
            TextUtils.isEmpty(reason);
            sendStatusAck(messageId);
        }

        // Duration is the receipt time minus startTime. For example, startTime 1,000,000 ms and
        // status at 1,012,500 ms give "12500".
        public final void handleSuccessStatus(long receivedTime, SolletoDeviceHolder solletoDeviceHolder, int messageId) {
            if (!HttpP2pServer.this.isBackground && MacSendingSeedlingCard.getInstance().isCardShowing()) {
                MacSendingSeedlingCard.getInstance().updateCompleteCardData(HttpP2pServer.this.appContext);
            }
            long duration = receivedTime - HttpP2pServer.this.startTime;
            ConcurrentTrackingManager.Companion.getInstance().recordTaskDuration(HttpP2pServer.this.task.getTaskId(), String.valueOf(duration));
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("solleto_transfer_duration", String.valueOf(duration));
            hashMap.put("solleto_send_data_size", String.valueOf(HttpP2pServer.this.dataSize));
            // Peer device type and data type are added only when the holder is an SolletoDevice.
            if (solletoDeviceHolder instanceof SolletoDevice) {
                int deviceType = ((SolletoDevice) solletoDeviceHolder).getDeviceType();
                String mimeTypesSummary = HttpP2pServer.this.task.getMimeTypesSummary();
                hashMap.put("solleto_peer_device_type", SolletoStatisticsHelper.codeToString(deviceType));
                hashMap.put("solleto_data_type", mimeTypesSummary);
                SolletoStatisticsHelper.getCache().put("transfer_data_type", mimeTypesSummary);
            }
            TaskStatsCollector.getInstance().putTaskInfo("solleto_send_data_size", String.valueOf(HttpP2pServer.this.dataSize));
            SolletoStatisticsHelper.getCache().put("solleto_send_time", String.valueOf(duration));
            SolleToLog.logDebug(TAG, "Task info : total size:" + HttpP2pServer.this.dataSize + " duration:" + duration);
            SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_send_task_detail", hashMap);
            // Once TRANSIT_SUCCESS is set, any later onClosed skips the failure path for this
            // task.
            solletoDeviceHolder.setState(OplusSolletoState.TRANSIT_SUCCESS);
            DirectShareServer.getInstance().updateDeviceRecord(solletoDeviceHolder.getBleMac());
            DeviceManager.getInstance().notifyListeners();
            HttpP2pServer.this.task.setTaskState(320);
            sendStatusAck(messageId);
            HttpP2pServer.this.reportSuccessStatistics();
        }

        // Every ack echoes the peer's message id and then stops the file server, so it has to be
        // the last transport step of a status branch.
        public final void sendStatusAck(int messageId) {
            HttpP2pServer.this.wsClient.sendMessage(MessageFactory.createTaskAckMessage(messageId, HttpP2pServer.this.task.getTaskId(), "status"));
            DeviceManager.getInstance().notifyListeners();
            HttpP2pServer.this.stopFileServer();
        }
    };
    /**
     * Polls every 50 ms until P2P is enabled. Each reschedule replaces pendingTask, so stop()
     * cancels the most recent one.
     */
    public Runnable waitRetryTask = new Runnable() {
        @Override
        public void run() {
            if (HttpP2pServer.this.p2pManager.isP2pEnabled()) {
                HttpP2pServer.this.p2pManager.startNetworkService(HttpP2pServer.this.serviceCallback, Boolean.FALSE, true);
            } else {
                HttpP2pServer.this.pendingTask = TaskExecutor.scheduleDelayed(50L, HttpP2pServer.this.waitRetryTask);
            }
        }
    };
    public ServiceCallback serviceCallback = new ServiceCallback() {
        @Override
        public void onServiceStartFailure(int reason) {
            SolleToLog.logDebug(TAG, "onServiceStartFailure");
            HttpP2pServer.this.p2pManager.stopNetworkService(false);
            HttpP2pServer.this.p2pManager.cleanAllPersistentGroups();
            // At most two retries. retryCount goes 0 to 1 to 2, and a third failure schedules
            // nothing. It is reset by onServiceStartSuccess and stop().
            if (HttpP2pServer.this.retryCount < 2) {
                HttpP2pServer.this.retryCount++;
                HttpP2pServer.this.pendingTask = TaskExecutor.scheduleDelayed(1000L, HttpP2pServer.this.waitRetryTask);
            }
            // The listener hears every failure, including ones that will be retried.
            if (HttpP2pServer.this.clientListener != null) {
                HttpP2pServer.this.clientListener.onAccessoryConnectFailed();
            }
            if (HttpP2pServer.this.task != null) {
                HttpP2pServer.this.task.helper.reset();
            }
        }

        @Override
        public void onClientAllLost() {
            SolleToLog.logDebug(TAG, "onClientAllLost");
            HttpP2pServer.this.connected.get();
        }

        @Override
        public void onServiceStartSuccess(int frequency) {
            SolleToLog.logDebug(TAG, "onServiceStartSuccess,frequency=" + frequency);
            HttpP2pServer.this.retryCount = 0;
        }

        @Override
        public void onClientConnection(boolean isGo, String address) {
            SolleToLog.logDebug(TAG, "onClientConnection: isGo = " + isGo);
            if (isGo && HttpP2pServer.this.clientListener != null) {
                HttpP2pServer.this.clientListener.onAccessoryConnected(isGo, address);
            }
        }
    };
    /**
     * Armed 60 s after the request is sent and removed by "download_start" or stop(). The card
     * shows a timeout even when disconnected. The peer is told only while connected, using the
     * same status type 3 with reason "timeout" that handleFailureStatus understands.
     */
    public Runnable sendTimeoutTask = new Runnable() {
        @Override
        public void run() {
            SolleToLog.logDebug(TAG, "SendTimeOut, OnConnected = " + HttpP2pServer.this.connected.get());
            if (!HttpP2pServer.this.isBackground && MacSendingSeedlingCard.getInstance().isCardShowing()) {
                MacSendingSeedlingCard.getInstance().updateTimeoutCardData(HttpP2pServer.this.appContext);
            }
            if (HttpP2pServer.this.connected.get() && HttpP2pServer.this.task != null) {
                HttpP2pServer.this.wsClient.sendMessage(MessageFactory.createActionMessage(0, "status", JsonUtils.createStatusWithReasonJson(HttpP2pServer.this.task.getTaskId(), 3, "timeout")));
                HttpP2pServer.this.task.getSender().setState(OplusSolletoState.TRANSIT_TIMEOUT);
                DeviceManager.getInstance().notifyListeners();
                HttpP2pServer.this.stopFileServer();
            }
        }
    };
    public final Context appContext;
    public final Handler workHandler;
    public int retryCount;
    public final AtomicBoolean connected;
    public TransferTask task;
    public final TransferProgress transferProgress;

    /**
     * The handler thread exists only to run delayed work such as the send timeout.
     */
    public HttpP2pServer(TransferTask taskInfo, TransferSession wsClient, boolean downloadMode, boolean isBackground) {
        SolleToLog.logDebug(TAG, "new HttpP2pServer: " + taskInfo.getTaskId());
        this.wsClient = wsClient;
        this.appContext = SolleToApplication.getContext();
        HandlerThread handlerThread = new HandlerThread("mac-server");
        handlerThread.start();
        this.workHandler = new Handler(handlerThread.getLooper());
        this.retryCount = 0;
        this.connected = new AtomicBoolean(false);
        this.task = taskInfo;
        this.downloadMode = downloadMode;
        this.isBackground = isBackground;
        taskInfo.setBackgroundTask(isBackground);
        this.transferProgress = this.task.getProgress();
        // Seeds the shared statistics cache for this task. reportFailedStatistics or
        // reportSuccessStatistics clears it.
        SolletoStatisticsHelper.getCache().put("transfer_type", "s");
        SolletoStatisticsHelper.getCache().put("connection_type", "2");
    }

    public void closeConnection() {
        this.connectionCallback.onClosed();
    }

    /**
     * Returns false and sends nothing when the session is not connected.
     */
    public boolean sendCancelCommand(String taskId) {
        SolleToLog.logDebug(TAG, "sendCancelCommand, OnConnected = " + this.connected.get());
        if (this.connected.get()) {
            this.wsClient.sendMessage(MessageFactory.createActionMessage(0, "status", JsonUtils.createStatusWithReasonJson(taskId, 3, "user interrupt")));
            return true;
        }
        return false;
    }

    /**
     * Only messageType 1 does anything. connected is set before the task info is built, so an
     * empty data list returns here already marked connected, without a request or timeout.
     */
    public final void sendWebSocketCommand(int messageType) {
        SolleToLog.logDebug(TAG, "sendWebSocketCommand: " + messageType);
        TransferTask task = this.task;
        if (task == null) {
            SolleToLog.logError(TAG, "onMessageReceive: task = null");
            return;
        }
        SolletoDeviceHolder sender = task.getSender();
        if (messageType == 1) {
            SolleToLog.logDebug(TAG, "onMessageReceive ActionSendRequest");
            this.connected.set(true);
            TaskInfo2 buildTaskInfo = buildTaskInfo(this.task);
            if (buildTaskInfo == null) {
                return;
            }
            this.transferProgress.setData(1, 0L);
            this.transferProgress.setData(3, buildTaskInfo.getTotalSize());
            this.transferProgress.setTaskInfo(buildTaskInfo);
            this.transferProgress.start();
            this.fileCount = buildTaskInfo.getFileCount();
            MacTransferManager transferManager = MacTransferManager.INSTANCE;
            int peerVersion = transferManager.getTransferPort();
            BigMessageStorage messageStorage = transferManager.getServerChannel().messageStorage;
            SolleToLog.logDebug(TAG, "peer protocol version = " + peerVersion);
            if (this.downloadMode) {
                // Peers at protocol version 3 or higher are sent the result of storeMessage
                // instead of the raw task JSON.
                if (peerVersion >= 3) {
                    this.wsClient.sendMessage(MessageFactory.createAckMessage(2, "downloadRequest", messageStorage.storeMessage(buildTaskInfo.getTaskId(), buildTaskInfo.toJson())));
                } else {
                    this.wsClient.sendMessage(MessageFactory.createAckMessage(2, "downloadRequest", buildTaskInfo.toJson()));
                }
            } else {
                if (SolleToSeedlingManager.support.isSupported()) {
                    MacSendingSeedlingCard.getInstance().setDataInfo(buildTaskInfo.getFileName(), buildTaskInfo.getFileCount(), "" + buildTaskInfo.getTotalSize(), buildTaskInfo.getMimeType(), sender.getName(), null, sender);
                }
                DeviceManager.getInstance().setLocalDeviceRange(this.fileCount, 0);
                if (peerVersion >= 3) {
                    this.wsClient.sendMessage(MessageFactory.createActionMessage(0, "sendRequest", messageStorage.storeMessage(buildTaskInfo.getTaskId(), buildTaskInfo.toJson())));
                } else {
                    this.wsClient.sendMessage(MessageFactory.createActionMessage(0, "sendRequest", buildTaskInfo.toJson()));
                }
            }
            // Requests are paused and the 60 s timeout is armed only after the request has been
            // handed to the session.
            HttpRequestManager.getInstance().setPaused(true);
            this.workHandler.postDelayed(this.sendTimeoutTask, 60000L);
            this.dataSize = buildTaskInfo.getTotalSize();
        }
    }

    /**
     * Blocks the calling thread on the websocket future. An exception or null result counts as -1
     * and returns after the card has already been shown and the sender set to TRANSITING.
     */
    public void start() {
        if (!this.isBackground) {
            MacSendingSeedlingCard.getInstance().setDataInfo(null, this.task.getDataCount(), null, null, this.task.getSender().getName(), null, this.task.getSender());
            MacSendingSeedlingCard.getInstance().startSeedling(SolleToApplication.getContext(), this);
            this.task.getSender().setState(OplusSolletoState.TRANSITING);
            this.task.getSender().setProgress(0);
            DeviceManager.getInstance().notifyListeners();
        }
        int timerResult = -1;
        try {
            Integer connectResult = MacTransferManager.INSTANCE.waitForWebsocket().get();
            if (connectResult != null) {
                timerResult = connectResult;
            }
        } catch (Exception e) {
            SolleToLog.logError("get websocket connect result failed, e: " + e);
        }

        if (timerResult == -1) {
            SolleToLog.logError("get websocket connect result failed, time out!");
            return;
        }

        TransferSession.SessionListener listener = new TransferSession.SessionListener() {
            @Override
            public void onPacketSent(TransferMessage packetInbound) {
                SolleToLog.logDebug(TAG, "onMessageReceived: " + packetInbound);
                HttpP2pServer.this.connectionCallback.onReceiveMessage(packetInbound);
            }

            @Override
            public void onPacketReceived(TransferMessage packetOutbound) {
                SolleToLog.logDebug(TAG, "onMessageSent: " + packetOutbound);
                HttpP2pServer.this.connectionCallback.onSentMessage(packetOutbound);
            }
        };
        // The listener must be installed before sendWebSocketCommand so the sent callback for the
        // request reaches connectionCallback.
        this.wsClient.setListener(listener);
        sendWebSocketCommand(1);
    }

    /**
     * The key name "solleto_fail_reson" is reported as written, and success uses reason 1. Task ids
     * ending in "_km" add trigger_type "11". The cache is cleared after reporting, so constructor
     * entries are gone for any later report.
     */
    public void reportFailedStatistics(int reason) {
        SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(reason));
        SolletoStatisticsHelper.getCache().put("local_device_type", DeviceUtil.isTablet() ? "2" : "1");
        TransferTask currentTask = this.task;
        if (currentTask != null) {
            String taskId = currentTask.getTaskId();
            if (!TextUtils.isEmpty(taskId) && taskId.endsWith("_km")) {
                SolletoStatisticsHelper.getCache().put("trigger_type", "11");
            }
        }
        SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
        SolleToLog.logDebug("full process statistics: " + SolletoStatisticsHelper.getCache());
        SolletoStatisticsHelper.getCache().clear();
    }

    public void reportSuccessStatistics() {
        SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(1));
        SolletoStatisticsHelper.getCache().put("local_device_type", DeviceUtil.isTablet() ? "2" : "1");
        TransferTask currentTask = this.task;
        if (currentTask != null) {
            String taskId = currentTask.getTaskId();
            if (!TextUtils.isEmpty(taskId) && taskId.endsWith("_km")) {
                SolletoStatisticsHelper.getCache().put("trigger_type", "11");
            }
        }
        SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
        SolleToLog.logDebug("full process statistics: " + SolletoStatisticsHelper.getCache());
        SolletoStatisticsHelper.getCache().clear();
    }

    /**
     * clientListener is cleared so later service failures do not call back. Every file that has
     * not completed ends in CANCEL before the server stops.
     */
    public void stop() {
        SolleToLog.logDebug(TAG, "stop");
        this.sendingCount.set(0);
        this.retryCount = 0;
        TimerTask timerTask = this.pendingTask;
        if (timerTask != null) {
            timerTask.cancel();
        }
        this.clientListener = null;
        Runnable runnable = this.delayedTask;
        if (runnable != null) {
            this.workHandler.removeCallbacks(runnable);
            this.delayedTask = null;
        }
        Runnable timeoutTask = this.sendTimeoutTask;
        if (timeoutTask != null) {
            this.workHandler.removeCallbacks(timeoutTask);
        }
        HttpRequestManager.getInstance().reset();
        for (FileData fileData : (List<FileData>) this.task.getDataList()) {
            if (fileData.getTransferState() != FileStatus.COMPLETED) {
                fileData.setTransferState(FileStatus.CANCEL);
            }
        }
        stopFileServer();
    }

    /**
     * Can run several times per task, for example after an ack and again on close. The temp list
     * is emptied and missing responses are skipped, so those steps do nothing on a repeat. The
     * listener is removed before release so this teardown is not reported back through
     * connectionCallback.
     */
    public final void stopFileServer() {
        SolleToLog.logDebug(TAG, "stopFileServer");
        HttpMessageManager.getInstance().unregisterMessageListener(this.connectionCallback);
        this.connected.set(false);
        HttpMessageManager.getInstance().release();
        if (this.tempFiles.size() > 0) {
            for (File file : this.tempFiles) {
                if (file != null && file.exists() && !file.delete()) {
                    SolleToLog.logDebug(TAG, "stopFileServer delete file failed.");
                }
            }
            this.tempFiles.clear();
        }
        for (FileData fileData : (List<FileData>) this.task.getDataList()) {
            FileResponse fileResponse = (FileResponse) HttpRequestManager.getInstance().getResponses().get(fileData.getFileId());
            if (fileResponse != null) {
                fileResponse.closeChannel();
            }
            HttpRequestManager.getInstance().deleteResponse(fileData.getFileId());
        }
        this.transferProgress.clean();
        this.wsClient.close();
        MacTransferManager.INSTANCE.onServerTransferCompleted(this.task.getTaskId());
        this.workHandler.getLooper().quitSafely();
    }

    /**
     * The cancel must be sent before stop(), because stopFileServer clears connected and
     * sendCancelCommand would then send nothing. Assumes DeviceManager knows the sender's device.
     */
    public void cancelTask() {
        SolleToLog.logDebug("user cancel task");
        sendCancelCommand(this.task.getTaskId());
        if (!this.isBackground && MacSendingSeedlingCard.getInstance().isCardShowing()) {
            SolleToLog.logDebug(TAG, "removeWaitingTask, updateCancelingCardData");
            MacSendingSeedlingCard.getInstance().updateCanceledCardData(SolleToApplication.getContext());
        }
        DeviceManager.getInstance().getDevice(this.task.getSender().getBleMac()).setState(OplusSolletoState.CANCEL);
        DeviceManager.getInstance().notifyListeners();
        this.task.setTaskState(330);
        stop();
    }

    /**
     * Returns null for a null or empty data list. totalSize is the sum of all entries, so 1,000 +
     * 2,500 gives 3,500. The last image in the list supplies the thumbnail.
     */
    public final TaskInfo2 buildTaskInfo(TransferTask task) {
        SolleToLog.logDebug(TAG, "buildTaskInfo, task: " + task);
        List<FileData> dataList = (List<FileData>) task.getDataList();
        if (dataList == null || dataList.size() == 0) {
            SolleToLog.logError(TAG, "sendWebSocketCommond, dataList empty!");
            return null;
        }
        long totalSize = 0;
        int dataCount = 0;
        FileData imageInfo = null;
        for (FileData fileData : dataList) {
            totalSize += fileData.getSize();
            String filePath = fileData.getFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                MediaFile.MediaFileType fileType = MediaFile.getFileType(filePath);
                if (fileType != null && MediaFile.isImageFileType(fileType.fileType)) {
                    imageInfo = fileData;
                }
            }
            dataCount++;
        }
        // The first entry's title, mime type and name describe the whole task.
        String title = dataList.get(0).getTitle();
        String mimeType = dataList.get(0).getMimeType();
        if (mimeType == null) {
            SolleToLog.logError(TAG, "mime type empty!");
            mimeType = "";
        }
        String name = dataList.get(0).getName();
        Uri uri = dataList.get(0).getUri();
        if (!TextUtils.isEmpty(title) && FileUtils.isWebUrl(title)) {
            dataList.get(0).setMimeType("http/*");
            mimeType = "http/*";
        } else if ("text/x-vcard".equals(mimeType) && uri != null) {
            uri.toString().startsWith("content");
        }

        SolleToLog.logDebug(TAG, "send COMMAND_TRANSFER_ACKNOWLEDGE message : dataNum = " + dataCount + ", totalSize = " + totalSize + ", type = " + mimeType);
        SolletoStatisticsHelper.getCache().put("solleto_send_data_size", String.valueOf(totalSize));
        String taskId = task.getTaskId();

        FileInfo2 fileInfo = new FileInfo2(name, mimeType, dataCount, totalSize);
        TaskInfo2 taskInfo = new TaskInfo2(taskId, IdGenerator.generate(), DeviceUtil.getDeviceName(this.appContext), fileInfo);
        taskInfo.setDataList(task.getDataList());
        if (imageInfo != null) {
            String imagePath = imageInfo.getFilePath();
            Uri imageUri = imageInfo.getUri();
            // When the path cannot be resolved, new File(null) throws NullPointerException. That
            // is caught below, and the task goes out without a thumbnail.
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = ContentUtils.getRealPathFromUri(this.appContext, imageUri);
            }
            try {
                File file = new File(imagePath);
                // A thumbnail is offered only for an existing, readable file, at a fixed 320 by
                // 320.
                if (file.exists() && file.canRead()) {
                    HttpRequestManager.getInstance().setServerId(imagePath);
                    taskInfo.setThumbnail(UrlBuilder.thumbnailUrl(taskId));
                    taskInfo.setThumbnailHeight(320);
                    taskInfo.setThumbnailWidth(320);
                }
            } catch (Exception e) {
                SolleToLog.logWarn(TAG, "can not read! " + e.toString());
            }
        }
        SolleToLog.logDebug(TAG, "buildTaskInfo, taskInfo: " + taskInfo);
        return taskInfo;
    }

    public void cancelSendTimeout() {
        SolleToLog.logDebug(TAG, "SendTimeOut cancel!");
        Runnable runnable = this.sendTimeoutTask;
        if (runnable != null) {
            this.workHandler.removeCallbacks(runnable);
        }
    }

    public final boolean isPacketValid(TransferMessage packetInbound) {
        if (packetInbound == null || packetInbound.getPayload() == null) {
            return false;
        }
        return true;
    }

    public TransferTask getTask() {
        return this.task;
    }

    public UriCallback getSendCallback() {
        return this.sendCallback;
    }
}
