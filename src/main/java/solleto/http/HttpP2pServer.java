package solleto.http;

import app.device.DirectShareServer;

import app.bridge.ServerController;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oplus.media.MediaFile;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.seeding.SendingSeedlingCard;
import com.oplus.solleto.task.Data;

import app.task.TaskManager;

import app.share.SolletoStatisticsHelper;
import app.share.FileUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.ContentUtils;
import app.share.OSdkUtils;
import app.share.DeviceUtil;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import app.transfer2.MessageManager;
import app.transfer2.MessageFactory;
import app.transfer2.WebSocketMessage;
import app.transfer2.DownloadUrls;
import app.transfer2.TaskInfo2;

import app.util.FileHelpUtils;
import app.util.JsonUtils;

import transfer.TransferMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import app.p2p3.P2pConnectionManager;

import app.solleto.task.TransferTask;

import app.task2.TaskEventSink;

import app.nettyserver.IntConstants;
import app.nettyserver.NettyServer;

import httpserver.HttpRequestManager;

import app.stats.TaskStatsCollector;

import tracking.ConcurrentTrackingManager;

import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;

import app.solleto.device.SolletoDeviceHolder;

import app.fileserver.TransferDataPercent;

import app.settings.SettingsAccess;

import listener.ClientListener;

import sendtask.AccessoryType;

public class HttpP2pServer implements ServerController {
    private static final String TAG = "HttpP2pServer";

    public long startTime;

    public P2pConnectionManager server;

    public final TransferTask task;

    public Context context;

    public Handler handler;

    public Runnable pendingTask;

    public final AtomicReference transferCallback = new AtomicReference<>(null);

    public List tempFiles = new ArrayList<>();

    public AtomicInteger pendingCount = new AtomicInteger();

    public AtomicInteger failCount = new AtomicInteger();

    public ClientListener startListener;

    public int dataCount = 0;

    public AtomicBoolean connected;

    public long totalSize;

    public MessageManager.MessageListener connectionListener = new MessageManager.MessageListener() {

        @Override
        public void onMessageReceived(TransferMessage messageItem) {
            if (!HttpP2pServer.this.hasPayload(messageItem)) {
                SolleToLog.logDebug(HttpP2pServer.TAG, "checkPacket: send message error!");
                return;
            }
            TransferTask task = HttpP2pServer.this.task;
            if (task == null) {
                SolleToLog.logError(HttpP2pServer.TAG, "onMessageReceive: task = null");
                return;
            }
            int type = messageItem.getType();
            SolletoDeviceHolder device = task.getTask();
            if (type == 3) {
                WebSocketMessage webSocketFrame = new WebSocketMessage(((TextWebSocketFrame) messageItem.getPayload()).text());
                SolleToLog.logDebug(HttpP2pServer.TAG, "receive websocket msg: " + webSocketFrame.getName());
                int messageType = webSocketFrame.getType();
                if (MessageFactory.isStatusAction(webSocketFrame)) {
                    JSONObject statusContent = webSocketFrame.getPayload();
                    if (statusContent != null) {
                        String statusTaskId = JsonUtils.getStringFromJson(statusContent, "taskId");
                        SolleToLog.logDebug(HttpP2pServer.TAG, "receive msg: taskId = " + FileUtils.maskText(statusTaskId));
                        // A status for an empty or different task id is treated as a failure of
                        // this transfer. It is still acknowledged through failTransfer, so the
                        // connection is torn down.
                        if (TextUtils.isEmpty(statusTaskId) || !statusTaskId.equals(HttpP2pServer.this.task.getTaskId())) {
                            SolleToLog.logDebug(HttpP2pServer.TAG, "task id not correct!");
                            device.setState(OplusSolletoState.TRANSIT_FAILED);
                            // messageType is the incoming message's type, echoed back in the status
                            // acknowledgement.
                            HttpP2pServer.this.failTransfer(messageType);
                        } else {
                            int statusType = JsonUtils.getIntFromJson(statusContent, "type");
                            String reason = JsonUtils.getStringFromJson(statusContent, "reason");
                            // Any status for this task ends HTTP serving state, whatever the
                            // outcome.
                            HttpRequestManager.getInstance().reset();
                            long currentTimeMillis = System.currentTimeMillis();
                            SolleToLog.logDebug(HttpP2pServer.TAG, "statusType = " + statusType);
                            if (statusType == 1) {
                                SendingSeedlingCard.getInstance().updateCompleteCard(HttpP2pServer.this.context, HttpP2pServer.this.task.getTaskId());
                                // startTime is set only once the "download_start" HTTP message has
                                // been sent (see onMessageSent). Until then it is 0.
                                long duration = currentTimeMillis - HttpP2pServer.this.startTime;
                                ConcurrentTrackingManager.Companion.getInstance().recordTaskDuration(HttpP2pServer.this.task.getTaskId(), String.valueOf(duration));
                                Map eventParams = new HashMap<>();
                                eventParams.put("solleto_transfer_duration", String.valueOf(duration));
                                eventParams.put("solleto_send_data_size", String.valueOf(HttpP2pServer.this.totalSize));
                                TaskStatsCollector.getInstance().putTaskInfo("solleto_send_data_size", String.valueOf(HttpP2pServer.this.totalSize));
                                SolletoStatisticsHelper.getCache().put("solleto_send_data_size", String.valueOf(HttpP2pServer.this.totalSize));
                                SolletoStatisticsHelper.getCache().put("solleto_send_time", String.valueOf(duration));
                                SolleToLog.logDebug(HttpP2pServer.TAG, "Task info : total size:" + HttpP2pServer.this.totalSize + " duration:" + duration);
                                TaskManager.Companion.getInstance().notifyTaskUpdate("solleto_transfer_duration", String.valueOf(duration), HttpP2pServer.this.task.getTaskId());
                                SolletoStatisticsHelper.reportDcsEventWithParams(SolleToApplication.getContext(), "solleto_send_task_detail", eventParams);
                                device.setState(OplusSolletoState.TRANSIT_SUCCESS);
                                DirectShareServer.getInstance().updateDeviceRecord(device.getBleMac());
                                DeviceManager.getInstance().notifyListeners();
                                HttpP2pServer.this.task.setTaskState(320);
                                TaskManager.Companion.getInstance().updateTaskProgress(320, HttpP2pServer.this.task.getTaskId());
                                HttpP2pServer.this.finishTransfer(messageType, true);
                            } else if (statusType == 2) {
                                device.setState(OplusSolletoState.TRANSIT_FAILED);
                                SendingSeedlingCard.getInstance().updateFailCard(HttpP2pServer.this.context, HttpP2pServer.this.task.getTaskId());
                                HttpP2pServer.this.failTransfer(messageType);
                            } else if (statusType == 3) {
                                device.setState(OplusSolletoState.TRANSIT_FAILED);
                                // With no reason given, the receiver is shown as having rejected,
                                // yet the device state stays TRANSIT_FAILED, not TRANSIT_REJECT.
                                if (TextUtils.isEmpty(reason)) {
                                    HttpP2pServer.this.failTransfer(messageType);
                                    device.setState(OplusSolletoState.TRANSIT_FAILED);
                                    SendingSeedlingCard.getInstance().updateRefuseCard(HttpP2pServer.this.task.getTaskId(), HttpP2pServer.this.context);
                                } else if ("no enough space".equals(reason)) {
                                    SendingSeedlingCard.getInstance().updateNoSpaceCard(HttpP2pServer.this.context, HttpP2pServer.this.task.getTaskId());
                                    HttpP2pServer.this.task.setTaskState(360);
                                    TaskManager.Companion.getInstance().updateTaskProgress(360, HttpP2pServer.this.task.getTaskId());
                                    // Clearing pendingCount here matches the other reason
                                    // branches. The success, type 2 and empty-reason paths leave
                                    // it untouched.
                                    HttpP2pServer.this.pendingCount.set(0);
                                    device.setState(OplusSolletoState.TRANSIT_FAILED);
                                    HttpP2pServer.this.failTransfer(messageType);
                                } else if ("user refuse".equals(reason)) {
                                    SendingSeedlingCard.getInstance().updateRefuseCard(HttpP2pServer.this.task.getTaskId(), HttpP2pServer.this.context);
                                    TaskManager.Companion.getInstance().notifyTaskUpdate("solleto_receiver_reject_time", String.valueOf(currentTimeMillis), HttpP2pServer.this.task.getTaskId());
                                    HttpP2pServer.this.task.setTaskState(340);
                                    HttpP2pServer.this.pendingCount.set(0);
                                    TaskManager.Companion.getInstance().updateTaskProgress(340, HttpP2pServer.this.task.getTaskId());
                                    device.setState(OplusSolletoState.TRANSIT_REJECT);
                                    HttpP2pServer.this.failTransfer(messageType);
                                } else if ("user interrupt".equals(reason)) {
                                    SendingSeedlingCard.getInstance().updateRefuseCard(HttpP2pServer.this.task.getTaskId(), HttpP2pServer.this.context);
                                    TaskManager.Companion.getInstance().notifyTaskUpdate("solleto_receive_cancel", String.valueOf(currentTimeMillis), HttpP2pServer.this.task.getTaskId());
                                    HttpP2pServer.this.task.setTaskState(390);
                                    TaskManager.Companion.getInstance().updateTaskProgress(390, HttpP2pServer.this.task.getTaskId());
                                    device.setState(OplusSolletoState.TRANSIT_REJECT);
                                    HttpP2pServer.this.failTransfer(messageType);
                                    HttpP2pServer.this.pendingCount.set(0);
                                } else if ("timeout".equals(reason)) {
                                    SendingSeedlingCard.getInstance().updateTimeoutCardFor(HttpP2pServer.this.context, HttpP2pServer.this.task.getTaskId());
                                    SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_send_timeout");
                                    HttpP2pServer.this.task.setTaskState(370);
                                    TaskManager.Companion.getInstance().updateTaskProgress(370, HttpP2pServer.this.task.getTaskId());
                                    device.setState(OplusSolletoState.TRANSIT_TIMEOUT);
                                    HttpP2pServer.this.failTransfer(messageType);
                                    HttpP2pServer.this.pendingCount.set(0);
                                } else {
                                    // statusTaskId equals this task's id here, because any
                                    // mismatch was already handled above.
                                    SendingSeedlingCard.getInstance().updateFailCard(HttpP2pServer.this.context, statusTaskId);
                                    device.setState(OplusSolletoState.TRANSIT_FAILED);
                                    HttpP2pServer.this.failTransfer(messageType);
                                    HttpP2pServer.this.pendingCount.set(0);
                                }
                            }
                        }
                    } else {
                        SolleToLog.logDebug(HttpP2pServer.TAG, "receive status msg json = null!");
                    }
                } else if (MessageFactory.isVersionNegotiationAck(webSocketFrame)) {
                    JSONObject ackContent = webSocketFrame.getPayload();
                    if (ackContent != null) {
                        SolleToLog.logDebug(HttpP2pServer.TAG, "receive msg:" + ackContent.toString());
                        JsonUtils.getIntFromJson(ackContent, "version");
                        // A version negotiation ack is what triggers the send request.
                        HttpP2pServer.this.onActionRequest(1);
                    }
                }
            } else if (type == 2) {
                SolleToLog.logDebug(HttpP2pServer.TAG, "receive http msg: " + messageItem.toString());
            } else {
                SolleToLog.logDebug(HttpP2pServer.TAG, "receive error msg: " + messageItem.toString());
            }
        }

        @Override
        public void onDisconnected() {
            // Cleared first, so sendCancelCommand and the timeout task stop sending over a closed
            // link.
            HttpP2pServer.this.connected.set(false);
            boolean isSuccess = true;
            SolleToLog.logDebug(HttpP2pServer.TAG, "onClosed");
            Object state = null;
            if (HttpP2pServer.this.task != null) {
                state = HttpP2pServer.this.task.getTask().getState();
                SolleToLog.logDebug(HttpP2pServer.TAG, "onClosed, state:" + state);
                // A close after success keeps the success flag. Any other state is forced to
                // TRANSIT_FAILED with task state 310, after choosing the card from the state seen
                // at close time.
                if (!OplusSolletoState.TRANSIT_SUCCESS.equals(state)) {
                    if (OplusSolletoState.CANCEL_WAIT.equals(state)) {
                        SendingSeedlingCard.getInstance().updateCanceledCard(HttpP2pServer.this.task.getTaskId(), HttpP2pServer.this.context);
                    } else if (OplusSolletoState.TRANSITING.equals(state) || OplusSolletoState.TRANSIT_WAIT.equals(state)) {
                        SendingSeedlingCard.getInstance().updateConnectFailCardFor(HttpP2pServer.this.context, HttpP2pServer.this.task.getTaskId());
                    } else if (OplusSolletoState.TRANSIT_FAILED.equals(state)) {
                        SendingSeedlingCard.getInstance().updateFailCard(HttpP2pServer.this.context, HttpP2pServer.this.task.getTaskId());
                    }
                    HttpP2pServer.this.task.getTask().setState(OplusSolletoState.TRANSIT_FAILED);
                    isSuccess = false;
                    HttpP2pServer.this.task.setTaskState(310);
                    TaskManager.Companion.getInstance().updateTaskProgress(310, HttpP2pServer.this.task.getTaskId());
                }
            }
            // With no task, isSuccess stays true, and the callback is told the transfer succeeded.
            HttpP2pServer.this.stopFileServer(true, isSuccess);
            DeviceManager.getInstance().notifyListeners();
        }

        @Override
        public void onConnected() {
            SolleToLog.logDebug(HttpP2pServer.TAG, "onConnected");
            // Marks the global connection mode with this package. stop() clears it again.
            SettingsAccess.GlobalSettings.putString(HttpP2pServer.this.context.getContentResolver(), "o_connection_mode", HttpP2pServer.this.context.getPackageName());
            SolletoStatisticsHelper.getCache().put("connection_type", "0");
            // Version negotiation opens the exchange; its ack leads to the send request.
            MessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "versionNegotiation", JsonUtils.createVersionsJson(IntConstants.defaultFlags)));
        }

        @Override
        public void onMessageSending(TransferMessage messageItem) {
            SolleToLog.logDebug(HttpP2pServer.TAG, "onMessageBeginSend: msgType = " + messageItem.getType());
        }

        @Override
        public void onMessageSent(TransferMessage messageItem) {
            SolleToLog.logDebug(HttpP2pServer.TAG, "onMessageSent: msgType = " + messageItem.getType());
            TransferTask task = HttpP2pServer.this.task;
            if (task == null) {
                SolleToLog.logError(HttpP2pServer.TAG, "onMessageReceive: task = null");
                return;
            }
            int type = messageItem.getType();
            if (type == 3) {
                try {
                    WebSocketMessage webSocketFrame = new WebSocketMessage(((TextWebSocketFrame) messageItem.getPayload()).text());
                    if (MessageFactory.isSendRequestAction(webSocketFrame)) {
                        FileUtils.logDurations();
                    } else {
                        MessageFactory.isVersionNegotiationAction(webSocketFrame);
                    }
                } catch (Exception e) {
                    SolleToLog.logDebug(HttpP2pServer.TAG, "sendMessage, get socketframe error " + e.toString());
                }
            } else if (type != 2) {
                SolleToLog.logDebug(HttpP2pServer.TAG, "other type String: ");
            } else if (messageItem.getPayload() instanceof String) {
                String payload = messageItem.getPayload();
                SolleToLog.logDebug(HttpP2pServer.TAG, "start send task: " + payload);
                if (!TextUtils.isEmpty(payload) && payload.equals("download_start")) {
                    HttpP2pServer.this.cancelSendTimeOut();
                    HttpP2pServer.this.startTime = System.currentTimeMillis();
                    TaskStatsCollector.getInstance().reportTxrxStart("sender", DeviceUtil.longToString(HttpP2pServer.this.startTime));
                }
            }
        }
    };

    /**
     * Works on the task TaskManager reports as the OVM task, not on this.task. Only action 1 does
     * anything. It sends the send request and arms the timeout.
     */
    public final void onActionRequest(int action) {
        app.task2.TransferTask ovmTask = TaskManager.Companion.getInstance().getOvmTask();
        if (ovmTask == null) {
            SolleToLog.logError(TAG, "onMessageReceive: task = null");
            return;
        }
        TransferTask session = ovmTask.getSession();
        SolletoDeviceHolder device = session.getTask();
        if (action == 1) {
            SolleToLog.logDebug(TAG, "onMessageReceive ActionSendRequest");
            TaskEventSink sink = (TaskEventSink) this.transferCallback.get();
            if (sink != null) {
                sink.onVisible(true);
            }
            // Set before the data check, so an empty or missing data list still leaves the link
            // marked connected while no request is sent.
            this.connected.set(true);
            CopyOnWriteArrayList<Data> taskDatas = session.getDataList();
            if (taskDatas != null && taskDatas.size() != 0) {
                long totalBytes = 0;
                int size = taskDatas.size();
                Data thumbnailData = null;
                // The total is the sum of every item's size, and the thumbnail source is the last
                // image in list order. For items of 1000, 2000 (image) and 500 bytes, totalBytes
                // is 3500 and the thumbnail comes from the second item; with two images, the later
                // one wins.
                for (Data solleToFileItem : taskDatas) {
                    totalBytes += solleToFileItem.getSize();
                    String filePath = solleToFileItem.getPath();
                    if (!TextUtils.isEmpty(filePath)) {
                        MediaFile.MediaFileType fileType = MediaFile.getFileType(filePath);
                        if (fileType != null && MediaFile.isImageFileType(fileType.fileType)) {
                            thumbnailData = solleToFileItem;
                        }
                    }
                }
                TransferDataPercent progressTracker = session.getTransferManager();
                // The progress tracker is reset and given the total before its worker starts. The
                // worker therefore never runs against the previous task's total.
                progressTracker.setData(1, 0L);
                progressTracker.setData(3, totalBytes);
                progressTracker.startWorker();
                device.setState(OplusSolletoState.TRANSIT_WAIT);
                DeviceManager.getInstance().notifyListeners();
                String content = taskDatas.get(0).getContent();
                String mimeType = taskDatas.get(0).getType();
                String name = taskDatas.get(0).getName();
                Uri uri = taskDatas.get(0).getUri();
                if (!TextUtils.isEmpty(content) && FileUtils.isWebUrl(content)) {
                    taskDatas.get(0).setType("http/*");
                    mimeType = "http/*";
                } else if ("text/x-vcard".equals(mimeType) && uri != null) {
                    uri.toString().startsWith("content");
                }
                SolleToLog.logDebug(TAG, "send COMMAND_TRANSFER_ACKNOWLEDGE message : dataNum = " + size + ", totalSize = " + totalBytes + ", type = " + mimeType);
                String taskKey = session.getTaskId();
                String deviceName = DeviceUtil.getDeviceName(this.context);
                String dhKey = FileHelpUtils.getDeviceKeyPrefix();
                TaskInfo2 taskInfo = new TaskInfo2(taskKey, dhKey, deviceName, name, mimeType, size, totalBytes);
                String path = null;
                Uri thumbnailUri = null;
                if (thumbnailData != null) {
                    path = thumbnailData.getPath();
                    thumbnailUri = thumbnailData.getUri();
                    if (TextUtils.isEmpty(path)) {
                        // If the URI yields no path either, new File(null) throws
                        // NullPointerException. The catch below absorbs it, and the request goes
                        // out without a thumbnail.
                        path = ContentUtils.getRealPathFromUri(this.context, thumbnailUri);
                    }
                    try {
                        File file = new File(path);
                        if (file.exists() && file.canRead()) {
                            // Only a readable file is served. The thumbnail is always advertised
                            // at 320x320, whatever the image's size.
                            HttpRequestManager.getInstance().setPath(path);
                            taskInfo.setThumbnail(DownloadUrls.thumbnailUrl(taskKey));
                            taskInfo.setThumbnailHeight(320);
                            taskInfo.setThumbnailWidth(320);
                        }
                    } catch (Exception e) {
                        SolleToLog.logWarn(TAG, "can not read! " + e.toString());
                    }
                }
                if (SolleToSeedlingManager.INSTANCE.isSupported()) {
                    SendingSeedlingCard.getInstance().saveDataInfo(taskKey, new SendingSeedlingCard.DataInfo("" + totalBytes, device.getName(), mimeType, name, null, size, device));
                }
                this.dataCount = size;
                DeviceManager.getInstance().setLocalDeviceRange(this.dataCount, 0);
                // The timeout below starts only after the request is queued. It is cancelled by
                // "download_start", by cancelSendTimeOut and by stop().
                MessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "sendRequest", taskInfo.toJson()));
                HttpRequestManager.getInstance().setEnabled(true);
                // Times out unless the receiver starts downloading within a minute
                this.handler.postDelayed(this.sendTimeoutTask, 60000);
                // Kept for the success statistics, which report it as the sent data size.
                this.totalSize = totalBytes;
            }
        }
    }

    public final boolean hasPayload(TransferMessage messageItem) {
        return messageItem != null && messageItem.getPayload() != null;
    }

    public final void createServer() {
        TransferTask task = this.task;
        // The default manager is used unless the task's device is an SolletoDevice that cannot run
        // concurrently and the device supports 5G P2P. Only then is the third argument false.
        if (task == null || !(task.getTask() instanceof SolletoDevice) || DeviceUtil.canUseConcurrent((SolletoDevice) this.task.getTask()) || !OSdkUtils.isP2p5GSupported(this.context)) {
            this.server = new P2pConnectionManager(this.context, null);
            return;
        }
        this.server = new P2pConnectionManager(this.context, null, false);
        SolleToLog.logDebug(TAG, "create 2.4G wifi");
    }

    public HttpP2pServer(Context context, String id) {
        SolleToLog.logDebug(TAG, "new HttpP2pServer");
        this.context = context;
        // Posted runnables, including the send timeout, run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.connected = new AtomicBoolean(false);
        // An unknown id leaves task null. The listener callbacks check for this and return early.
        app.task2.TransferTask task2 = TaskManager.Companion.getInstance().getTaskById(id);
        if (task2 != null) {
            this.task = task2.getSession();
        } else {
            this.task = null;
        }
        createServer();
    }

    @Override
    public void setCallback(TaskEventSink callback) {
        SolleToLog.logDebug(TAG, "register transfer callback!");
        // Only the first callback is kept. A second one is logged and dropped until setName clears
        // the slot.
        if (!this.transferCallback.compareAndSet(null, callback)) {
            SolleToLog.logError(TAG, "Current exist other task in transferring state!");
        }
    }

    @Override
    public Boolean handleRequest(ClientListener listener) {
        SolleToLog.logDebug(TAG, "start");
        this.startListener = listener;
        return true;
    }

    /**
     * Listening sets task state 300 and routes messages through NettyServer. Turning it off stops
     * Netty only while connected.
     */
    public void setListening(boolean listening) {
        if (listening) {
            TransferTask supportTask = this.task;
            if (supportTask != null) {
                supportTask.setTaskState(300);
                supportTask.statReporter.appendTaskFlow(300);
            }
            MessageManager.getInstance().setTransfer(NettyServer.getInstance());
            MessageManager.getInstance().registerMessageListener(this.connectionListener);
        } else if (this.connected.get()) {
            NettyServer.getInstance().requestStop();
        }
    }

    /**
     * Returns false, and sends nothing, when no peer is connected. The "user interrupt" reason is
     * the one the receive side maps to state 390.
     */
    public boolean sendCancelCommand(String messageContent) {
        SolleToLog.logDebug(TAG, "sendCancelCommand, OnConnected = " + this.connected.get());
        if (!this.connected.get()) {
            return false;
        }
        MessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusWithReasonJson(messageContent, 3, "user interrupt")));
        return true;
    }

    public void cancelSendTimeOut() {
        SolleToLog.logDebug(TAG, "SendTimeOut cancel!");
        Runnable runnable = this.sendTimeoutTask;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
        }
    }

    public Runnable sendTimeoutTask = new Runnable() {

        @Override
        public void run() {
            SolleToLog.logDebug(HttpP2pServer.TAG, "SendTimeOut, OnConnected = " + HttpP2pServer.this.connected.get());
            SendingSeedlingCard.getInstance().updateTimeoutCardFor(HttpP2pServer.this.context, HttpP2pServer.this.task.getTaskId());
            if (HttpP2pServer.this.connected.get() && HttpP2pServer.this.task != null) {
                MessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusWithReasonJson(HttpP2pServer.this.task.getTaskId(), 3, "timeout")));
                HttpP2pServer.this.task.getTask().setState(OplusSolletoState.TRANSIT_TIMEOUT);
                DeviceManager.getInstance().notifyListeners();
                HttpP2pServer.this.stopFileServer(true, false);
            }
        }
    };

    private void failTransfer(int messageType) {
        finishTransfer(messageType, false);
    }

    /**
     * Order: acknowledge the status first, then notify device listeners, then tear down. The ack
     * is sent before release() runs in stopFileServer.
     */
    private void finishTransfer(int messageType, boolean isSuccess) {
        MessageManager.getInstance().sendMessage(MessageFactory.createAck(messageType, "status"));
        DeviceManager.getInstance().notifyListeners();
        stopFileServer(true, isSuccess);
    }

    /**
     * isNotify false, as used by stop(), skips the callback, so the registered sink hears nothing.
     */
    public final void stopFileServer(boolean isNotify, boolean isSuccess) {
        SolleToLog.logDebug(TAG, "stopFileServer  shouldFinish:" + isNotify);
        if (isNotify) {
            TaskEventSink sink = (TaskEventSink) this.transferCallback.get();
            if (sink != null) {
                sink.onEnabled(isSuccess);
            }
        }
        // The listener is unregistered before release(). Teardown therefore triggers no further
        // callbacks into this object.
        MessageManager.getInstance().unregisterMessageListener(this.connectionListener);
        this.connected.set(false);
        MessageManager.getInstance().release();
        NettyServer.getInstance().requestStop();
        // The server's port ends with it: the next send's server announces its own.
        SolleToGlobalUtils.getInstance().clearSocketPort();
        // Temp files are deleted on every stop. A failed delete is only logged, and the list is
        // cleared anyway.
        if (this.tempFiles.size() > 0) {
            for (File file : (List<File>) this.tempFiles) {
                if (file != null && file.exists() && !file.delete()) {
                    SolleToLog.logDebug(TAG, "stopFileServer delete file failed.");
                }
            }
            this.tempFiles.clear();
        }
    }

    @Override
    public void stop() {
        SolleToLog.logDebug(TAG, "stop");
        SettingsAccess.GlobalSettings.putString(this.context.getContentResolver(), "o_connection_mode", null);
        // Cancels both pending runnables before teardown, so neither fires after the server is
        // stopped.
        this.pendingCount.set(0);
        this.startListener = null;
        Runnable runnable = this.pendingTask;
        if (runnable != null) {
            this.handler.removeCallbacks(runnable);
            this.pendingTask = null;
        }
        Runnable timeoutTask = this.sendTimeoutTask;
        if (timeoutTask != null) {
            this.handler.removeCallbacks(timeoutTask);
        }
        HttpRequestManager.getInstance().reset();
        stopFileServer(false, false);
    }

    @Override
    public AccessoryType getTransfer() {
        return AccessoryType.HTTP_P2P;
    }

    @Override
    public void setTransfer(AccessoryType type) {
        SolleToLog.logDebug(TAG, "notifyPeerAccessoryChanged, but not support!");
    }

    @Override
    public void start() {
        SolleToLog.logDebug(TAG, "FileServerStart");
        NettyServer.getInstance().start();
    }

    @Override
    public String getName() {
        return this.task.getTaskId();
    }

    /**
     * The callback is cleared only when name matches the current task id. Otherwise it stays
     * registered.
     */
    @Override
    public void setName(String name) {
        if (!Objects.equals(name, this.task.getTaskId())) {
            SolleToLog.logDebug(TAG, "Not the current send task id, no need unregister!");
        } else if (((TaskEventSink) this.transferCallback.get()) != null) {
            SolleToLog.logDebug(TAG, "unregister Transfer callback!");
            this.transferCallback.set(null);
        }
    }

    /**
     * Reuse is not supported. This always returns -1.
     */
    @Override
    public int parseCode(String code) {
        SolleToLog.logDebug(TAG, "reuse, but httpP2p NOT support reuse!");
        return -1;
    }

    @Override
    public void reset() {
        SolleToLog.logDebug(TAG, " Start file transfer by httpP2p !");
    }

    /**
     * code is passed as the task id of the cancel status. The result is false when not connected.
     */
    @Override
    public Boolean isAllowed(String code) {
        return Boolean.valueOf(sendCancelCommand(code));
    }
}
