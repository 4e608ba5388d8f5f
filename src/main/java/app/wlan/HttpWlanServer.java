package app.wlan;

import app.accesspoint.AccessPointManager;
import app.bridge.ServerController;
import app.device.DirectShareServer;
import app.hotspot.FeatureFlags;
import app.hotspot.LivePhotoManager;
import app.fenrorex.FenroRexMessageManager;
import app.netty.NettyServer;
import app.nettyserver.IntConstants;
import app.solleto.device.SolletoDeviceHolder;
import app.settings.SettingsAccess;
import app.share.BleGlobalManager;
import app.share.BluetoothHelper;
import app.share.DeviceUtil;
import app.share.FileUtils;
import app.share.OLiveUtil;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.stats.TaskStatsCollector;
import app.task.TaskManager;
import app.task2.TaskEventSink;
import app.task2.TransferTask;
import app.timeout.DeviceManager;
import app.transfer2.DownloadUrls;
import app.transfer2.MessageFactory;
import app.transfer2.TaskInfo2;
import app.transfer2.WebSocketMessage;
import app.util.FileHelpUtils;
import app.util.JsonUtils;
import listener.ClientListener;
import http.server.HttpRequestManager;
import sendtask.AccessoryType;
import tracking.ConcurrentTrackingManager;
import transfer.TransferMessage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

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
 *新的http模式传输逻辑，Oshare端为Server
 */
public class HttpWlanServer implements ServerController {
    private static final String TAG = "HttpWlanServer";
    public Handler mainHandler;
    public Context context;
    public JsonCallback listener;
    public Handler handler;
    public final LivePhotoManager oliveExporter = new LivePhotoManager();
    public static final int WITH_CHANNEL_ID = 1;

    private static final int TIMEOUT_CHECK_MILLIS = 1000;
    private static final int HEART_BEAT_CHECK_MILLIS = 5000;

    public final AtomicReference transferCallback = new AtomicReference<>(null);
    public AtomicBoolean connected = new AtomicBoolean(false);
    public AtomicInteger sendCount = new AtomicInteger();
    public app.solleto.task.TransferTask currentTask = null;
    public LinkListener wlanCheckCallback;
    public AtomicBoolean wlanCheckTimeout = new AtomicBoolean(false);
    /**
     * The file count of the last send request, also pushed to the local device range.
     */
    public int sentDataCount = 0;
    /**
     * Stays 0 until "download_start" is sent.
     */
    public volatile long transferStartTime;
    public volatile long totalSize;
    public AtomicInteger heartBeatCount = new AtomicInteger(0);
    public WlanSocket wlanBandwidthChecker = null;
    /**
     * Set when the peer asks to change to hotspot, and never cleared here.
     */
    public AtomicBoolean switchedToHotspot = new AtomicBoolean(false);
    public String taskId;
    public FenroRexMessageManager nettyServer;

    public Runnable heartBeatTimeoutRunnable = () -> onHeartBeatTimeout();

    private void onHeartBeatTimeout() {
        SolleToLog.logDebug(TAG, "receive HeartBeat message Timeout");
        TaskManager instance = TaskManager.Companion.getInstance();
        TransferTask task = instance.getTaskById(taskId);
        // The task may already be gone when the callback runs asynchronously, so only the card
        // update is guarded.
        if (task != null) {//由于heartBeatTimeoutRunnable这个异步，task可能已经被删除了，导致为空
            SendingSeedlingCard.getInstance().updateFailCard(context, taskId);
        }
        // The peer is told about the abort only while connected with a task. The server is stopped
        // in every case.
        if (connected.get() && currentTask != null) {
            nettyServer.sendMessage(MessageFactory.createAction(0,
                    "status",
                    JsonUtils.createStatusWithReasonJson(currentTask.getTaskId(),
                            3,
                            "connection abort")));
        }
        stopFileServer(false);
    }

    public Runnable sendTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            SolleToLog.logDebug(TAG, "SendTimeOut, OnConnected = " + connected.get());
            SendingSeedlingCard.getInstance().updateTimeoutCardFor(context, taskId);

            // The card becomes a timeout card even when not connected, but the state change and
            // stop happen only with a live connection and task.
            if (connected.get() && currentTask != null) {
                nettyServer.sendMessage(MessageFactory.createAction(0,
                        "status",
                        JsonUtils.createStatusWithReasonJson(currentTask.getTaskId(),
                                3,
                                "timeout")));
                SolletoDeviceHolder task = currentTask.getTask();
                task.setState(OplusSolletoState.TRANSIT_TIMEOUT);
                DeviceManager.getInstance().notifyListeners();
                TaskEventSink tmpCallback = (TaskEventSink) transferCallback.get();
                if (null != tmpCallback) {
                    tmpCallback.onEnabled(false);
                }
                stopFileServer(false);
            }
        }
    };

    public void cancelSendTimeout() {
        SolleToLog.logDebug(TAG, "SendTimeOut cancel!");
        getMainHandler().removeCallbacks(sendTimeoutRunnable);
    }

    public Runnable wlanCheckTimeoutRunnable = () -> onWlanCheckTimeout();
    public FenroRexMessageManager.MessageListener socketListener = new FenroRexMessageManager.MessageListener() {
        @Override
        public void onMessageSending(TransferMessage message) {
            SolleToLog.logDebug(TAG, "onMessageBeginSend: msgType = " + message.getType());
        }

        @Override
        public void onMessageSent(TransferMessage message) {
            SolleToLog.logDebug(TAG, "onMessageSent: msgType = " + message.getType());

            if (currentTask == null) {
                SolleToLog.logError(TAG, "onMessageSent: task = null");
                return;
            }

            switch (message.getType()) {
                case 3:
                    try {
                        TextWebSocketFrame frame = (TextWebSocketFrame) message.getPayload();
                        String result = frame.text();
                        WebSocketMessage action = new WebSocketMessage(result);
                        // This branch reacts to messages this side has just sent, not to peer
                        // messages.
                        if (MessageFactory.isSendRequestAction(action)) {
                            SolleToLog.logDebug(TAG, "Send, Action, sendRequest");
                            FileUtils.logDurations();

                        } else if (MessageFactory.isVersionNegotiationAction(action)) {
                            SolleToLog.logDebug(TAG, "Send, Action, version");
                        } else if (MessageFactory.isStatusAck(action)) {
                            SolleToLog.logDebug(TAG, "Send, Ack, status");

                            // After the peer acks a status, several tasks leave the local device
                            // idle. A single task instead has its iOS server restored for this
                            // taskId.
                            if (TaskManager.Companion.getInstance().hasMultipleTasks()) {
                                SolletoStatisticsHelper.reportDcsEvent(
                                        SolleToApplication.getContext(), "solleto_ios_multi_send");
                                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
                            } else {
                                //在重置后需要恢复当前的接收连接
                                SolleToLog.logDebug(TAG, "Restore the current iosServer!");
                                AccessPointManager.Companion.getInstance().restoreIosServer(taskId);
                            }
                        } else if (MessageFactory.isStatusAction(action)) {
                            SolleToLog.logDebug(TAG, "Send, Action, status");
                            JSONObject statusJson = action.getPayload();
                            int type = JsonUtils.getIntFromJson(statusJson, "type");
                            // Type 3 is the status type this class sends with the "connection
                            // abort", "timeout" and "user interrupt" reasons. Once such a status
                            // has gone out, the server stops and the device goes idle.
                            if (type == 3) {
                                SolletoStatisticsHelper.reportDcsEvent(
                                        SolleToApplication.getContext(), "cancel");
                                stopFileServer(false);
                                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
                            }
                        }
                    } catch (Exception e) {
                        SolleToLog.logDebug(TAG, "sendMessage, get socketframe error " + e);
                    }
                    break;
                case 2:
                    Object msgObj = message.getPayload();
                    if (msgObj instanceof String) {
                        String msg = (String) msgObj;
                        SolleToLog.logDebug(TAG, "start send task: " + msg);
                        // "download_start" marks the peer starting to pull files. It ends the
                        // 60-second send timeout and sets transferStartTime, from which durations
                        // are computed later.
                        if (!TextUtils.isEmpty(msg) && msg.equals("download_start")) {
                            cancelSendTimeout();

                            long currentTime = System.currentTimeMillis();
                            transferStartTime = currentTime;
                            TaskStatsCollector.getInstance().reportTxrxStart("sender",
                                    DeviceUtil.longToString(currentTime));
                            SolleToApplication.getHolder().recordSendStartTime(currentTime);
                            SolletoStatisticsHelper.reportDcsEvent(context, "solleto_ios_send_start");
                        } else {
                            SolleToLog.logDebug(TAG, "buffer is empty or it is not MSG_DOWNLOAD_START, return");
                        }
                    }
                    break;
                default:
                    SolleToLog.logDebug(TAG, "other type String: ");
                    break;
            }
        }

        @Override
        public void onMessageReceived(TransferMessage message) {
            // Messages or payloads that are null are dropped before dispatch.
            boolean bModify = checkPacket(message);
            if (!bModify) {
                SolleToLog.logDebug(TAG, "checkPacket: send message error!");
                return;
            }

            int msgType = message.getType();
            switch (msgType) {
                case 3:
                    handleWebSocketMessage(message);
                    break;
                case 2:
                    SolleToLog.logDebug(TAG, "receive http msg: " + message);
                    break;
                default:
                    SolleToLog.logDebug(TAG, "receive error msg: " + message);
                    break;
            }
        }

        @Override
        public void onConnected() {
            SolleToLog.logDebug(TAG, "onConnected");
            // The package name in "o_connection_mode" marks an active connection. stop() and
            // handleSendSuccess clear it to null.
            SettingsAccess.Global.putString(context.getContentResolver(),
                    "o_connection_mode",
                    context.getPackageName());
            // Each new connection restarts the heartbeat count.
            heartBeatCount.set(0);
            SolletoStatisticsHelper.getCache().put(
                    "connection_type",
                    "2");

            //modify httpserver settings
            fileServer.refreshSendSettings();
        }

        @Override
        public void onDisconnected() {
            SolleToLog.logDebug(TAG, "onClosed");
            boolean success;

            // A task that switched to hotspot, or no task at all, counts as a clean close, and the
            // callback gets success.
            if (currentTask != null && !switchedToHotspot.get()) {
                OplusSolletoState state = (OplusSolletoState) currentTask.getTask().getState();
                SolleToLog.logDebug(TAG, "onClosed, state:" + state);

                if(OplusSolletoState.TRANSIT_SUCCESS.equals(state) ||
                    OplusSolletoState.IDLE.equals(state)) {
                    //发送成功关闭链接，不处理
                    success = true;
                } else {
                    //非正常关闭链接，更新提示卡片
                    if (OplusSolletoState.CANCEL_WAIT.equals(state)) {
                        SendingSeedlingCard.getInstance().updateCanceledCard(taskId, context);
                    } else if (OplusSolletoState.TRANSITING.equals(state) ||
                            OplusSolletoState.TRANSIT_WAIT.equals(state)) {
                        SendingSeedlingCard.getInstance().updateConnectFailCardFor(context, taskId);
                    } else if (OplusSolletoState.TRANSIT_FAILED.equals(state)) {
                        SendingSeedlingCard.getInstance().updateFailCard(context, taskId);
                    }

                    TaskEventSink tmpCallback = (TaskEventSink) transferCallback.get();
                    success = false;
                    if (null != tmpCallback) {
                        tmpCallback.onEnabled(false);
                    }

                    // A task still in READY never started sending. It only gets a delayed stop and
                    // returns here, skipping listener notification, the final callback and the
                    // reset to IDLE.
                    if (OplusSolletoState.READY.equals(state)) {
                        //如果直接退出，状态还是Ready，未进入发送状态，等待延迟关闭线程处理
                        postDelayedStop();
                        return;
                    }

                    // Any other abnormal state ends as TRANSIT_FAILED. Code 310 is written to both
                    // the session and the task manager.
                    currentTask.getTask().setState(OplusSolletoState.TRANSIT_FAILED);
                    currentTask.setTaskState(310);
                    TaskManager.Companion.getInstance().updateTaskProgress(310, taskId);
                }
            } else {
                success = true;
            }

            DeviceManager.getInstance().notifyListeners();

            TaskEventSink tmpCallback = (TaskEventSink) transferCallback.get();
            if (null != tmpCallback) {
                tmpCallback.onEnabled(success);
            }

            // A delayed stop is posted only while a send request had been started (connected is
            // set in onActionSendRequest).
            if (connected.get()) {
                postDelayedStop();
            }

            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
        }
    };

    private void onWlanCheckTimeout() {
        SolleToLog.logDebug(TAG, "wlan check timeout");
        // Setting this flag makes any later ack for this check be ignored in handleWebSocketMessage. A
        // timeout reports onConnected to the listener, while an ack that arrives reports
        // onDisconnected.
        wlanCheckTimeout.set(true);

        wlanCheckCallback.onConnected();
    }

    //async process @oliveUtils
    private void onExportCompleted(boolean hasOLive, CopyOnWriteArrayList<Data> list, SolletoDeviceHolder task, List<Data> dataList) {
        //Should skip the onCompleted callback when olive export canceled by user.
        if (FeatureFlags.INSTANCE.getVisible() && hasOLive) {
            SolleToLog.logWarn(TAG, "onCompleted when olive export cancel");
            return;
        }

        //更新大数据传输文件列表
        list.clear();
        list.addAll(dataList);

        int dataNum = 0;
        // This local total shadows the field and is copied into it only at the end. Example: three
        // files of 100, 200 and 300 bytes give dataNum 3 and totalSize 600.
        long totalSize = 0;
        for (Data data : list) {
            totalSize += data.getSize();
            ++dataNum;
        }

        //更新Prepare状态
        refreshPrepareState(task, false);

        String path = list.get(0).getName();
        String type = FileUtils.allImagesOrVideos(list) ? "image/*" : "file/*";
        SolleToLog.logDebug(TAG, "send COMMAND_TRANSFER_ACKNOWLEDGE message : dataNum = " + dataNum + ", totalSize = " + totalSize + ", type = " + type);

        String taskId = currentTask.getTaskId();
        TaskInfo2 taskAcknowledge = new TaskInfo2(taskId,
                FileHelpUtils.getDeviceKeyPrefix(), DeviceUtil.getDeviceName(context), path, type, dataNum, totalSize);
        // The /thumbnail route serves the first file, as the request advertises.
        String thumbnailPath = list.get(0).getPath();
        if (!TextUtils.isEmpty(thumbnailPath)) {
            HttpRequestManager.getInstance().rootPath = thumbnailPath;
            taskAcknowledge.setThumbnail(DownloadUrls.thumbnailUrl(taskId));
        }

        // 发通知需要用到文件大小
        if (SolleToSeedlingManager.INSTANCE.isSupported()) {
            String totalSizeStr = "" + totalSize;
            String name = task.getName();

            String fileName = null;

            SendingSeedlingCard.getInstance().saveDataInfo(taskId, new SendingSeedlingCard.DataInfo(totalSizeStr, name,
                    type, path, fileName, dataNum, task));
        }

        sentDataCount = dataNum;
        DeviceManager.getInstance().setLocalDeviceRange(sentDataCount, 0);

        nettyServer.sendMessage(MessageFactory.createAction(0,
                "sendRequest", taskAcknowledge.toJsonWithWlan(true)));
        HttpRequestManager.getInstance().setFileClosed(true);

        // Removing before posting keeps a single 60-second send timeout pending. It is cancelled
        // when the peer's "download_start" is sent back.
        getMainHandler().removeCallbacks(sendTimeoutRunnable);
        getMainHandler().postDelayed(sendTimeoutRunnable, 60 * 1000L);

        this.totalSize = totalSize;
    }

    private void runWlanBandwidthCheck(String targetIp) {
        // The 1000 ms timeout is armed before the probe socket starts sending.
        getMainHandler().removeCallbacks(wlanCheckTimeoutRunnable);
        getMainHandler().postDelayed(wlanCheckTimeoutRunnable, TIMEOUT_CHECK_MILLIS);

        wlanBandwidthChecker = new WlanSocket(true, taskId);
        wlanBandwidthChecker.startSend(targetIp);
    }

    private void delayStopServer() {
        SolleToLog.logDebug(TAG, "delay stop server!");
        stopFileServer(true);
    }

    public HttpWlanServer(Context context, Handler handler, String taskId) {
        SolleToLog.logDebug(TAG, "new HttpWlanServer");

        this.context = context;
        this.handler = handler;
        connected.set(false);
        this.taskId = taskId;
        nettyServer = new FenroRexMessageManager();
        fileServer = new NettyServer(this.taskId);
        nettyServer.setTransfer(fileServer);
        nettyServer.registerMessageListener(socketListener);
        nettyServer.updateTransferReady(true);

        // currentTask stays null when the task is unknown, and the listener paths check for that.
        TransferTask task = TaskManager.Companion.getInstance().getTaskById(taskId);
        if (task != null) {
            this.currentTask = task.getSession();
        }
    }

    @Override
    public String getName() {
        return this.taskId;
    }

    @Override
    public AccessoryType getTransfer() {
        return AccessoryType.LAN;
    }

    @Override
    public void setTransfer(AccessoryType transfer) {
        // Only a change to SAP is forwarded, as a wlanChanged ack with this device id and the
        // Bluetooth state.
        if (transfer != AccessoryType.SAP) {
            SolleToLog.logDebug(TAG, "Current LAN only can changed to sap, other type not support!");
            return;
        }

        boolean mIsBleScanEnable = BluetoothHelper.getInstance().isBluetoothEnabled();
        String address = DeviceUtil.getDeviceId();
        nettyServer.sendMessage(MessageFactory.createAckWithPayload(0,
                "wlanChanged",
                JsonUtils.createWlanChangedJson(
                        address,
                        0,
                        mIsBleScanEnable)));
    }

    /**
     * A send request needs a task, comment 1 and a non-empty data list.
     */
    public final boolean isAcknowledgeReady(app.solleto.task.TransferTask task, int comment) {
        if (task == null) {
            // 会出现空的情况
            SolleToLog.logError(TAG, "onMessageReceive: task = null");
            return false;
        }

        if (comment != 1) {
            SolleToLog.logDebug(TAG, "common is not COMMAND_TRANSFER_ACKNOWLEDGE, return");
            return false;
        }

        List<Data> dataList = task.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            SolleToLog.logDebug(TAG, "dataList is null");
            return false;
        }

        return true;
    }

    public void onActionSendRequest(int comment) {
        app.solleto.task.TransferTask task = currentTask;
        if (!isAcknowledgeReady(task, comment)) {
            return;
        }

        SolletoDeviceHolder taskBean = task.getTask();
        SolleToLog.logDebug(TAG, "onMessageReceive ActionSendRequest");

        TaskEventSink callback = (TaskEventSink) transferCallback.get();
        if (null != callback) {
            callback.onOpen();
        }
        // connected is set before the export starts, so timeouts and disconnects during export
        // treat the link as live.
        connected.set(true);

        //更新large file server中的文件列表
        CopyOnWriteArrayList<Data> list = task.getDataList();

        boolean hasOLive = shouldProcessOLive(list);

        // Both flags are cleared for the new send, meaning not cancelled and not preparing.
        // refreshUIForOliveExport then sets enabled only when live photos will be exported.
        FeatureFlags.INSTANCE.setVisible(false);
        FeatureFlags.INSTANCE.setEnabled(false);

        if (hasOLive) {
            refreshUIForOliveExport(taskBean);
        }

        //过滤的时候异步，有可能发生在入网后
        oliveExporter.startSend(
                TaskManager.Companion.getInstance().getTaskById(taskId),
                list,
                dataList -> onExportCompleted(hasOLive, list, taskBean, dataList));
    }

    public void setListener(JsonCallback listener) {
        this.listener = listener;
    }

    /**
     * This reuses the server for another task: state is cleared, the task id is rebound, and the
     * result of startNettyServer is returned.
     */
    @Override
    public int parseCode(String taskId) {
        connected.set(false);
        totalSize = 0;
        this.taskId = taskId;
        TransferTask task = TaskManager.Companion.getInstance().getTaskById(taskId);
        if (task != null) {
            this.currentTask = task.getSession();
        }
        fileServer.setTaskId(taskId);
        int nRet = startNettyServer(false);
        SolleToLog.logDebug(TAG, "reuse in hotspotServer, nettyServer is: " + nRet);
        return nRet;
    }

    /**
     * Returns 1 when an existing socket to the same peer is reused, 0 when the server
     * was started, -1 on failure or when a socket to another peer exists.
     */
    public int startNettyServer(boolean isRepeatCheck) {
        try {
                // The same peer is recognised by equal BLE MAC in the current task and the stored
                // send settings. Only then is the channel reused and version negotiation resent.
                if (fileServer.isChannelActive(WITH_CHANNEL_ID)) {
                    SolleToLog.logDebug(TAG, "socket exists, check whether the same device with the last one");
                    if (currentTask != null &&
                            fileServer.getSendSettings() != null &&
                            currentTask.getTask().getBleMac().equals(fileServer.getSendSettings().getBleMac())) {
                        SolleToLog.logDebug(TAG, "same peer device, reuse the socket");
                        nettyServer.reconnect();

                        //发送协商版本msg
                        nettyServer.sendMessage(MessageFactory.createAction(0, "versionNegotiation", JsonUtils.createVersionsJson(IntConstants.defaultFlags)));
                        return WITH_CHANNEL_ID;
                    } else {
                        // 重复check的时候，外面的逻辑Do nothing，这时候不能关闭server
                        SolleToLog.logDebug(TAG, "different peer device, close socket first");   // 关闭，重开
                        // A repeat check must leave the running server alone. The first check with
                        // a different peer stops it, and both paths return -1.
                        if(!isRepeatCheck)
                        {
                            connected.set(false);
                            fileServer.requestStop();
                        }
                        else
                        {
                            SolleToLog.logDebug(TAG, "repeat check, no need to stop netty server again");
                        }
                    }
                    return -1;
                }

                boolean result = fileServer.startServer();
                // When startServer reports false the message manager reconnects, and the method
                // still returns 0.
                if (!result) {
                    nettyServer.reconnect();
                }

                SolleToLog.logDebug(TAG, "NettyServer start ok!");
        } catch (Exception e) {
            SolleToLog.logDebug(TAG, "NettyServer start failed!");
            return -1;
        }
        return 0;
    }

    public NettyServer fileServer;

    @Override
    public void setCallback(TaskEventSink callback) {
        SolleToLog.logDebug(TAG, "register Transfer callback!");
        transferCallback.set(callback);
    }

    @Override
    public Boolean handleRequest(ClientListener callback) {
        SolleToLog.logDebug(TAG, "start");

        //更新卡片的状态
        if (SendingSeedlingCard.getInstance().isCardShowing(taskId)) {
            SendingSeedlingCard.getInstance().updateWlanConnectingCard(context, taskId);
        }

        // Both reuse (1) and a fresh start (0) count as handled, and only -1 fails.
        return (startNettyServer(false) != -1);
    }

    @Override
    public void reset() {
        Log.d(TAG, "startFileTransfer");

        connected.set(false);

        // The transfer and listener are attached again after release(), and version negotiation
        // restarts the handshake. Its ack leads to onActionSendRequest.
        nettyServer.release();
        nettyServer.setTransfer(fileServer);
        nettyServer.registerMessageListener(socketListener);
        nettyServer.sendMessage(MessageFactory.createAction(0,
                "versionNegotiation",
                JsonUtils.createVersionsJson(IntConstants.defaultFlags)));
    }

    @Override
    public void start() {
        SolleToLog.logDebug(TAG, "FileServerStart");
        startNettyServer(false);
    }


    @Override
    public void stop() {
        SolleToLog.logDebug(TAG, "stop");
        SettingsAccess.Global.putString(context.getContentResolver(), "o_connection_mode", null);
        sendCount.set(0);
        getMainHandler().removeCallbacks(sendTimeoutRunnable);
        stopFileServer(false);
    }

    @Override
    public Boolean isAllowed(String taskId) {
        // Always reports true, because sendCancelCommand cannot return false.
        return sendCancelCommand(taskId);
    }

    /**
     * 取消文件传输
     */
    public boolean sendCancelCommand(String tId) {
        SolleToLog.logDebug(TAG, "sendCancelCommand, OnConnected = " + connected.get());

        // The cancel goes out as status type 3. When onMessageSent sees it, the file server stops
        // and the device goes idle.
        nettyServer.sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusWithReasonJson(tId, 3, "user interrupt")));
        synchronized (this) {
            HttpRequestManager.getInstance().reset();
        }
        handlePrepareCancel();
        return true;
    }

    public final void stopFileServer(Boolean isSuccess) {
        SolleToLog.logDebug(TAG, "stopFileServer");
        connected.set(false);
        if (mainHandler != null) {
            mainHandler.removeCallbacks(sendTimeoutRunnable);
            mainHandler.removeCallbacks(heartBeatTimeoutRunnable);
        }
        // The handler is dropped here, and the next getMainHandler() call builds a new main-looper
        // Handler.
        mainHandler = null;
        listener = null;
        nettyServer.release();
        fileServer.requestStop();

        HttpRequestManager.getInstance().reset();
        handlePrepareCancel();

        // After a switch to hotspot the callback is not told about this stop.
        if (!switchedToHotspot.get()) {
            TaskEventSink tmpCallback = (TaskEventSink) transferCallback.get();
            if (null != tmpCallback) {
                tmpCallback.onEnabled(isSuccess);
            }
        }
    }

    public final void postDelayedStop() {
        // The runnable is created once and reused, so it is always the same object that gets
        // posted. One second later it stops with success true.
        if (delayStopRunnable == null) {
            delayStopRunnable = () -> delayStopServer();
        }
        getMainHandler().postDelayed(delayStopRunnable, 1000);
    }

    public Runnable delayStopRunnable;

    public final boolean checkPacket(TransferMessage message) {
        if (message == null || message.getPayload() == null) {
            return false;
        }

        return true;
    }

    public final Handler getMainHandler() {
        if (mainHandler == null) {
            SolleToLog.logDebug(TAG, "getMainHandler: mMainLooperHandler is null");
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    public final void handleSendSuccess(SolletoDeviceHolder taskBean, int comment) {
        long endTime = System.currentTimeMillis();
        // The duration relies on transferStartTime set when "download_start" was sent. Example:
        // start 10000, end 25500 gives 15500 ms.
        long costTime = endTime - transferStartTime;
        ConcurrentTrackingManager.Companion.getInstance().recordTaskDuration(taskId, String.valueOf(costTime));

        //更新发送成功卡片
        SendingSeedlingCard.getInstance().updateCompleteCard(context, taskId);
        getMainHandler().removeCallbacks(sendTimeoutRunnable);

        SettingsAccess.Global.putString(context.getContentResolver(), "o_connection_mode", null);
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("solleto_transfer_duration", String.valueOf(costTime));
        eventMap.put("solleto_send_data_size", String.valueOf(totalSize));
        TaskStatsCollector.getInstance().putTaskInfo("solleto_send_data_size", String.valueOf(totalSize));

        SolletoStatisticsHelper.getCache().put("solleto_send_data_size", String.valueOf(totalSize));
        SolletoStatisticsHelper.getCache().put("solleto_send_time", String.valueOf(costTime));
        SolleToLog.logDebug(TAG, "Task info : total size:" + totalSize + " duration:" + costTime);
        // With super touch, the BLE manager is released 500 ms later on the main handler.
        if (SuperTouchManager.getInstance().isSuperTouch()) {
            getMainHandler().postDelayed(() -> {
                releaseBleManager();
            }, 500);
        }
        TaskManager.Companion.getInstance().notifyTaskUpdate("solleto_transfer_duration", String.valueOf(costTime), currentTask.getTaskId());
        SolletoStatisticsHelper.reportDcsEventWithParams(SolleToApplication.getContext(),
                "solleto_send_task_detail", eventMap);
        SolletoStatisticsHelper.reportDcsEvent(context, "solleto_ios_send_success");
        oliveExporter.finishSend("1");

        //更新设备状态为成功
        taskBean.setState(OplusSolletoState.TRANSIT_SUCCESS);

        DirectShareServer.getInstance().updateDeviceRecord(taskBean.getBleMac());

        // Code 320 goes to both the session and the task manager before the peer gets an ack
        // carrying type 1 and success true.
        currentTask.setTaskState(320);
        TaskManager.Companion.getInstance().updateTaskProgress(320, taskId);
        setStatusMsgStopAckState(comment, 1, true);
    }


    public final void handleStatusMessage(WebSocketMessage action) {
        SolleToLog.logDebug(TAG, "Receive, Action, status");
        JSONObject json = action.getPayload();
        int comment = action.getType();
        if (json == null) {
            SolleToLog.logDebug(TAG, "receive status msg json = null!");
            return;
        }

        int type = JsonUtils.getIntFromJson(json, "type");

        SolleToLog.logDebug(TAG, "statusType = " + type);

        switch (type) {
            case 5:
                stopFileServer(false);
                DeviceManager.getInstance().notifyListeners();
                break;
            case 6:
                SolleToLog.logDebug(TAG, "onMessageReceive COMMAND_TRANSFER_HEART_BEAT_START");
                // Each heartbeat start clears the pending watchdog before deciding whether to
                // re-arm it, so at most one heartBeatTimeoutRunnable stays queued. If 5000 ms pass
                // without another start or an end, onHeartBeatTimeout stops the server.
                getMainHandler().removeCallbacks(heartBeatTimeoutRunnable);
                // count is only a flag: 1 when there is no current task, otherwise 0.
                int count = 0;
                if (currentTask == null) {
                    count = 1;
                }

                // Without a task, more than five heart beats trigger the timeout at once
                if (heartBeatCount.incrementAndGet() > 5 && count != 0) {
                    SolleToLog.logDebug(TAG, "HeartBeat message over fine times");
                    getMainHandler().post(heartBeatTimeoutRunnable);
                } else {
                    getMainHandler().postDelayed(heartBeatTimeoutRunnable, HEART_BEAT_CHECK_MILLIS);
                    nettyServer.sendMessage(MessageFactory.createAck(comment, "status"));
                }
                break;
            case 7:
                SolleToLog.logDebug(TAG, "onMessageReceive COMMAND_TRANSFER_HEART_BEAT_END");
                // The counter is reset only when a watchdog was pending. An end without a prior
                // start leaves heartBeatCount as it was, but the status ack is still sent.
                if (getMainHandler().hasCallbacks(heartBeatTimeoutRunnable)) {
                    getMainHandler().removeCallbacks(heartBeatTimeoutRunnable);
                    heartBeatCount.set(0);
                }
                nettyServer.sendMessage(MessageFactory.createAck(comment, "status"));
                break;
            default:
                handleTaskStatus(action);
                break;
        }
    }

    public final void handleTaskStatus(WebSocketMessage action) {
        JSONObject json = action.getPayload();
        int comment = action.getType();
        if (json == null) {
            SolleToLog.logDebug(TAG, "receive status msg json = null!");
            return;
        }

        int type = JsonUtils.getIntFromJson(json, "type");

        SolleToLog.logDebug(TAG, "statusType = " + type);

        // The task is found by this server's taskId, not by the id in the message.
        TransferTask task = TaskManager.Companion.getInstance().getTaskById(getName());
        if (task == null) {
            SolleToLog.logError(TAG, "onMessageReceive: task = null");
            // Without a task, only a cancel (type 3) stops the server, and other statuses are
            // dropped.
            if (type == 3) {
                stopFileServer(false);
            }
            return;
        }

        // Resume the task if its connection is not ready
        if (!task.getSession().isConnectionReady()) {
            task.resume();
        }
        SolletoDeviceHolder taskBean = task.getDevice();
        String messageTaskId = JsonUtils.getStringFromJson(json, "taskId");
        SolleToLog.logDebug(TAG, "receive msg: taskId = " + FileUtils.maskText(messageTaskId));

        // An empty or foreign taskId fails the task only if its connection is ready. A type 3 then
        // overrides this with CANCEL and cancels a pending export.
        if (TextUtils.isEmpty(messageTaskId) ||
                !messageTaskId.equals(task.getTaskId())) {
            SolleToLog.logDebug(TAG, "task id not correct!");
            if (task.getSession().isConnectionReady()) {
                taskBean.setState(OplusSolletoState.TRANSIT_FAILED);
                setStatusMsgStopAck(comment, false);
            }
            if (type == 3) {
                taskBean.setState(OplusSolletoState.CANCEL);
                handlePrepareCancel();
            }
            return;
        }

        final String reason = JsonUtils.getStringFromJson(json, "reason");
        HttpRequestManager.getInstance().reset();

        // Every matching status records a send duration, even a failure.
        long endTime = System.currentTimeMillis();
        long costTime = endTime - transferStartTime;
        SolleToApplication.getHolder().recordSendDuration(costTime);

        // Status types other than 1, 2 and 3 are dropped after the request manager reset.
        switch (type) {
            case 1:
                handleSendSuccess(taskBean, comment);
                break;
            case 2:
                handleIosSendFailure(taskBean, comment);
                break;
            case 3:
                handleTransferError(taskBean, reason, comment);
                break;
        }
    }

    public final void handleTransferError(SolletoDeviceHolder taskBean, final String reason, int comment) {
        // endtime is captured before any update and is used as the timestamp for reject and cancel
        // events.
        long endtime = System.currentTimeMillis();
        taskBean.setState(OplusSolletoState.TRANSIT_FAILED);

        SolletoStatisticsHelper.reportDcsEvent(context, "solleto_ios_send_failure");

        // 特定的错误点需要更新卡片
        //更新发送失败卡片
        if (TextUtils.isEmpty(reason)) {
            SendingSeedlingCard.getInstance().updateRefuseCard(taskId, context);
        } else if ("no enough space".equals(reason)) {
            SendingSeedlingCard.getInstance().updateNoSpaceCard(context, taskId);

            currentTask.setTaskState(360);
            TaskManager.Companion.getInstance().updateTaskProgress(360, taskId);
        } else if ("user refuse".equals(reason)) {
            SendingSeedlingCard.getInstance().updateRefuseCard(taskId, context);

            TaskManager.Companion.getInstance().notifyTaskUpdate("solleto_receiver_reject_time", String.valueOf(endtime), currentTask.getTaskId());
            currentTask.setTaskState(340);
            TaskManager.Companion.getInstance().updateTaskProgress(340, taskId);
            taskBean.setState(OplusSolletoState.TRANSIT_REJECT);
        } else if ("user interrupt".equals(reason)) {
            SendingSeedlingCard.getInstance().updateRefuseCard(taskId, context);
            TaskManager.Companion.getInstance().notifyTaskUpdate("solleto_receive_cancel", String.valueOf(endtime), currentTask.getTaskId());
            currentTask.setTaskState(390);
            TaskManager.Companion.getInstance().updateTaskProgress(390, taskId);
            taskBean.setState(OplusSolletoState.TRANSIT_REJECT);
        } else if ("timeout".equals(reason)) {
            SendingSeedlingCard.getInstance().updateTimeoutCardFor(context, taskId);

            SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), "solleto_send_timeout");

            currentTask.setTaskState(370);
            TaskManager.Companion.getInstance().updateTaskProgress(370, taskId);

            taskBean.setState(OplusSolletoState.TRANSIT_TIMEOUT);
        } else {
            SendingSeedlingCard.getInstance().updateFailCard(context, taskId);
        }

        // The ack and callback come before stopFileServer, which also sends its own false callback
        // unless the task switched to hotspot.
        setStatusMsgStopAck(comment, false);

        sendCount.set(0);

        stopFileServer(false);
    }

    /**
     * Unlike handleTransferError, this path acks the failure but leaves the server running.
     */
    public final void handleIosSendFailure(SolletoDeviceHolder taskBean, int comment) {
        taskBean.setState(OplusSolletoState.TRANSIT_FAILED);

        // Transfer failed report
        SolletoStatisticsHelper.reportDcsEvent(context, "solleto_ios_send_failure");

        oliveExporter.finishSend("2");

        //更新发送失败卡片
        SendingSeedlingCard.getInstance().updateFailCard(context, taskId);


        setStatusMsgStopAck(comment, false);
    }

    public final void handleWlanCheckStatus(WebSocketMessage webSocketMessage) {
        SolleToLog.logDebug(TAG, "handleWlanCheckStatus");

        // The timeout is removed and the probe socket closed first, so the timeout runnable cannot
        // also report to the listener.
        getMainHandler().removeCallbacks(wlanCheckTimeoutRunnable);

        if (wlanBandwidthChecker != null) {
            wlanBandwidthChecker.close();
            wlanBandwidthChecker = null;
        }

        JSONObject json = webSocketMessage.getPayload();
        if (json == null) {
            SolleToLog.logDebug(TAG, "receive wlan check msg json = null!");
            wlanCheckCallback.onConnected();
            return;
        }

        String speed = JsonUtils.getStringFromJson(json, "speed");
        // speed is parsed and logged only. An unparsable value leaves 0 and does not change which
        // callback runs.
        float speedFloat = 0;
        try {
            speedFloat = Float.parseFloat(speed);
        } catch (NumberFormatException e) {
            SolleToLog.logDebug(TAG, "Invalid float number String!");
        }

        SolleToLog.logDebug(TAG, "current speed:" + speedFloat);

        wlanCheckCallback.onDisconnected();
    }

    /**
     * Live photos are processed only when present and gainmap is supported.
     */
    public final boolean shouldProcessOLive(List<Data> list) {
        // olive check
        boolean hasOLive = oliveExporter.hasOLivePhoto(list);
        boolean skipOLive = OLiveUtil.INSTANCE.isGainmapUnsupported();


        SolleToLog.logDebug(TAG, "shouldProcessOLive, hasOLive=" + hasOLive + ", skipOLive=" + skipOLive);

        return (hasOLive && !skipOLive);
    }

    public final void handlePrepareCancel() {
        SolleToLog.logDebug(TAG, "handlePrepareCancel");
        //State machine: This enabled means the user is in prepare the olive export
        if (!FeatureFlags.INSTANCE.getEnabled()) {
            SolleToLog.logDebug(TAG, "handlePrepareCancel, not prepare status, return");
            return;
        }

        FeatureFlags.INSTANCE.setEnabled(false);
        FeatureFlags.INSTANCE.setVisible(true);
        oliveExporter.cancelExport();
    }

    public static void releaseBleManager() {
        BleGlobalManager.getInstance().release();
    }


    //呼吸问题预处理，保证异步情况下单一状态正确性
    public final void refreshPrepareState(SolletoDeviceHolder task, boolean isEnabled) {
        final boolean isVisible = FeatureFlags.INSTANCE.getVisible();
        SolleToLog.logDebug(TAG, "refreshPrepareState, state="+isEnabled+", cancel="+isVisible);

        // Once a cancel has set visible, later prepare-state updates are dropped. A late export
        // result then cannot move the task back to TRANSIT_WAIT.
        if (isVisible) {
            return;
        }

        FeatureFlags.INSTANCE.setEnabled(isEnabled);
        task.setState(OplusSolletoState.TRANSIT_WAIT);
        DeviceManager.getInstance().notifyListeners();
    }

    //准备好导出阶段的UI
    public final void refreshUIForOliveExport(SolletoDeviceHolder task) {
        SolleToLog.logDebug(TAG, "refreshUIForOliveExport");

        // taskId stays "" when seedling cards are unsupported or the task is missing.
        String taskId = "";
        if (SolleToSeedlingManager.INSTANCE.isSupported()) {
            TransferTask taskBean = TaskManager.Companion.getInstance().getTaskById(this.taskId);
            taskId = taskBean != null ? taskBean.getTaskId() : "";

            SendingSeedlingCard.getInstance().updateConvertCard(taskId, SolleToApplication.getContext());
        }

        //更新Prepare状态
        refreshPrepareState(task, true);

        // Tells the peer that export progress begins, with no payload.
        nettyServer.sendMessage(MessageFactory.createAction(0, "oliveSendProgress", null));

    }

    @Override
    public void setName(String id) {
        // 任务已经切了 不需要unregister
        if (!Objects.equals(id, currentTask.getTaskId())) {
            SolleToLog.logDebug(TAG, "Not the current send task id, no need unregister!");
            return;
        }

        TaskEventSink callback = (TaskEventSink) transferCallback.get();
        if (null != callback) {
            SolleToLog.logDebug(TAG, "unregister Transfer callback!");
            transferCallback.set(null);
        }
    }

    public void startWlanBandwidth(String targetIp, LinkListener listener) {
        wlanCheckCallback = listener;
        wlanCheckTimeout.set(false);

        // The peer is told to start before the local check is posted to the main handler.
        nettyServer.sendMessage(MessageFactory.createAction(0, "wlanBandwidth", JsonUtils.createWlanJson("start")));

        Runnable startCheck = () -> runWlanBandwidthCheck(targetIp);
        getMainHandler().post(startCheck);
    }

    /**
     * Unlike setStatusMsgStopAck, this ack carries a payload with the given type.
     */
    public final void setStatusMsgStopAckState(int comment, int type, boolean success) {
        // 为了刷新工序
        DeviceManager.getInstance().notifyListeners();

        SolleToLog.logDebug(TAG, "setStatusMsgStopAck");
        nettyServer.sendMessage(MessageFactory.createAckWithPayload(
                comment, "status",
                JsonUtils.createONetTypeJson(type)));
        TaskEventSink tmpCallback = (TaskEventSink) transferCallback.get();
        if (null != tmpCallback) {
            tmpCallback.onEnabled(success);
        }
    }

    public final void setStatusMsgStopAck(int comment, boolean success) {
        SolleToLog.logDebug(TAG, "setStatusMsgStopAck, isSuccess: " + success);
        // 为了刷新工序
        DeviceManager.getInstance().notifyListeners();

        nettyServer.sendMessage(MessageFactory.createAck(comment,
                "status"));
        TaskEventSink tmpCallback = (TaskEventSink) transferCallback.get();
        if (null != tmpCallback) {
            tmpCallback.onEnabled(success);
        }
    }

    public final void handleWebSocketMessage(TransferMessage socketMessage) {
        TextWebSocketFrame frame = (TextWebSocketFrame) socketMessage.getPayload();
        String result = frame.text();
        WebSocketMessage action = new WebSocketMessage(result);
        SolleToLog.logDebug(TAG, "receive websocket msg: " + action.getName());
        if (MessageFactory.isSendRequestAck(action)) {
            SolleToLog.logDebug(TAG, "Receive, Ack, sendRequest");
            if (currentTask != null) {
                // A sendRequest ack moves the session to 300 and the device to TRANSITING.
                currentTask.setTaskState(300);
                currentTask.getTask().setState(OplusSolletoState.TRANSITING);
                currentTask.statReporter.appendTaskFlow(300);
            }
        } else if (MessageFactory.isStatusAck(action)) {
            SolleToLog.logDebug(TAG, "Receive, Ack, status");
        } else if (MessageFactory.isStatusAction(action)) {
            handleStatusMessage(action);
        } else if (MessageFactory.isVersionNegotiationAck(action)) {
            SolleToLog.logDebug(TAG, "Receive, Ack, version");
            JSONObject json = action.getPayload();
            if (json == null) {
                SolleToLog.logDebug(TAG, "json is null");
                return;
            }
            SolleToLog.logDebug(TAG, "receive msg:" + json);
            int version = JsonUtils.getIntFromJson(json, "version");
            // A version negotiation ack is what starts the send request. 1 is the only comment
            // value isAcknowledgeReady accepts.
            onActionSendRequest(1);
        } else if (MessageFactory.isWlanBandwidthAck(action)) {
            SolleToLog.logDebug(TAG, "Receive, Ack, wlan bandwidth");
            if (wlanCheckTimeout.get()) {
                SolleToLog.logDebug(TAG, "wlan brand width check timeout");
                return;
            }
            handleWlanCheckStatus(action);
        } else if (MessageFactory.isWlanChangedAction(action)) {
            SolleToLog.logDebug(TAG, "Receive, Action, change to hotspot");
            JSONObject json = action.getPayload();
            if (json == null) {
                SolleToLog.logDebug(TAG, "receive connection change msg json = null!");
                return;
            }

            // This flag makes stopFileServer and onDisconnected skip their callbacks, since the
            // callback gets the change message here instead.
            switchedToHotspot.set(true);
            TaskEventSink callback = (TaskEventSink) transferCallback.get();
            if (null != callback) {
                callback.onMessage(json);
            }
        } else if (MessageFactory.isStatisticAction(action)) {
            JSONObject json = action.getPayload();
            if (json == null) {
                SolleToLog.logDebug(TAG, "receive statistic event but extra is null");
                return;
            }

            boolean ret = SolletoStatisticsHelper.updateIosStatistics(json);
            // The ack is sent only when the statistics update reports success.
            if (ret) {
                nettyServer.sendMessage(MessageFactory.createAck(action.getType(),
                        "statistic"));
            }
        }
    }
}
