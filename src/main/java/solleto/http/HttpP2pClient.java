package solleto.http;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.mov.file.ReceiveCommonDialogActivity;
import com.oplus.solleto.seeding.ConfirmSeedlingCard;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.transfer.handler.HandlerManager;

import http.HttpClientHolder;
import app.fileserver.TransferDataPercent;
import listener.ClientListener;
import app.callback.DiscoveryCallback;
import app.callback.FileServerCallback;
import app.nettyserver.IntConstants;
import app.nettyserver.NettyClient;
import app.p2p3.SolleToDevice;
import app.p2p3.P2pConnectionManager;
import app.settings.SettingsAccess;
import app.share.DeviceUtil;
import app.share.FormatUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.SandBoxFileUtils;
import app.share.TaskInfoCollector;
import app.share.VersionUtils;
import app.stats.TaskStatsCollector;
import app.task.TaskManager;
import app.timeout.DeviceManager;
import app.transfer2.MessageFactory;
import app.transfer2.MessageManager;
import app.transfer2.TaskInfo2;
import app.transfer2.WebSocketMessage;
import app.util.ArrayUtils;
import app.util.FileHelpUtils;
import app.util.JsonUtils;

import ble.advertise.BleAdvertiserScanner;

import notification.ReceiveNotificationManager;

import transfer.ReceiveCallback;
import transfer.ReceiveFileManager;
import transfer.TransferMessage;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpP2pClient {

    public static final String PEER_VOICE = "image/*";
    
    public int p2pVersion;

    /**
     * 上下文对象
     */
    public Context context;

    /**
     * 连接结果回调
     */
    public ClientListener transferCallback;

    /**
     * 是否已连接（用于状态判断）
     */
    public boolean connected;

    /**
     * True once the task ended in an orderly way. It is set by onReceiveEnd and
     * scheduleStopServer, and read by onDisconnected.
     */
    public AtomicBoolean completed = new AtomicBoolean(false);

    /**
     * Set when the peer cancels or the user refuses. It suppresses both the failure UI and the
     * completion UI.
     */
    public AtomicBoolean refused = new AtomicBoolean(false);

    /**
     * 接收文件任务
     */
    public ReceiveFileManager transferTask;

    /**
     * 传输数据量与进度管理
     */
    public final TransferDataPercent serverManager = TransferDataPercent.create();
    public P2pConnectionManager p2pManager;

    public SolleToDevice targetServer;
    /**
     * 目标设备地址
     */
    public String peerAddress;

    /**
     * 解析后的任务信息（文件名、大小、数量等）
     */
    public TaskInfo2 taskInfo;

    /**
     * 停止服务器延迟任务
     */
    public Runnable stopServerTask;

    public AtomicBoolean started = new AtomicBoolean(false);

    /**
     * 传输中断标志（用户取消或异常中断）
     */
    public AtomicBoolean canceled;

    /**
     * 传输进行中标志
     */
    public AtomicBoolean transferActive;

    /**
     * 已接收文件数量（原子计数器）
     */
    public AtomicInteger receivedCount = new AtomicInteger(0);

    /**
     * 连接频率
     */
    public volatile int frequency;

    /**
     * 用于区分失败记录类型的 MIME 类型
     */
    public String peerName;
    /**
     * 用于设置 Uri 状态的线程池
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 消息 Handler
     */
    public Handler handler;

    public LinkedList pendingFiles = new LinkedList();
    /**
     * 已接收文件的 Uri 列表
     */
    public ArrayList receivedUris = new ArrayList();
    /**
     * 已接收文件的路径列表
     */
    public ArrayList receivedPaths = new ArrayList();

    public File failedFile;
    public Uri failedUri;

    /**
     * Passed as-is to HandlerManager when resolving received URIs.
     */
    public int handleId = -1;
    /**
     * 连接开始时间（用于性能埋点）
     */
    public long connectStartTime;

    /**
     * 传输开始时间
     */
    public long transferStartTime;

    /**
     * 协商得到的最终传输版本
     */
    public int negotiatedVersion;

    /**
     * 最近一次校验通过的数据包编号
     */
    public int packetCount;

    /**
     * 本次传输的文件数量
     */
    public int transferId;

    /**
     * 接收出错标志，开始接收时清除
     */
    public volatile boolean receiving = false;

    /**
     * Created lazily, and cleared on connect success and in stop().
     */
    public Runnable discoveryTimeoutTask;

    /**
     * Only created on the non-group-owner side, and destroyed and cleared in disconnect().
     */
    public NettyClient connection;

    /**
     * 构造函数：接收上下文、Handler、P2pManager
     */
    public HttpP2pClient(Context context, Handler handler, P2pConnectionManager p2pManager) {
        SolleToLog.logDebug("HttpP2pClient", "new HttpP2pClient");
        this.context = context;
        this.handler = handler;
        this.canceled = new AtomicBoolean(false);
        this.transferActive = new AtomicBoolean(false);
        this.receivedCount.set(0);
        this.completed.set(false);
        this.connected = false;

        SolleToGlobalUtils.getInstance().setRunning(false);

        this.p2pManager = p2pManager;
        this.serverManager.reset();
        this.peerAddress = null;
        // A missing manager is replaced with one built on the application context.
        if (p2pManager == null) {
            this.p2pManager = new P2pConnectionManager(SolleToApplication.getContext(),null);
        }
    }

    /**
     * 连接到指定服务器（设备）
     */
    public void connectToServer(SolleToDevice device, int frequency, int version, ClientListener ClientListener) {
        SolleToLog.logDebug("HttpP2pClient", "connectToServer:" + device + " frequency = " + frequency + " transfer version = " + version);
        this.transferCallback = ClientListener;
        // 取消之前预约的“停止服务”任务（避免旧计时器干扰）
        if (stopServerTask != null) {
            handler.removeCallbacks(stopServerTask);
        }
        // 重置状态标志
        canceled.set(false);
        completed.set(false);
        refused.set(false);
        // 标记为非运行状态（新连接前重置）
        SolleToGlobalUtils.getInstance().setRunning(false);
        // 设置连接频率
        this.frequency = frequency;
        
        // 配置目标设备并注册发现监听器
        p2pManager.setTarget(device, frequency, discoveryListener);
        // 记录连接开始时间
        this.connectStartTime = System.currentTimeMillis();
        this.targetServer = device;
        p2pManager.connectToDevice(device, frequency, null);
    }

    public final void deleteFinishedFiles() {
        // URI-based storage and file-path storage are mutually exclusive, and VersionUtils decides
        // which lists are valid. The in-progress item is deleted separately because it may not be
        // in the list.
        if (VersionUtils.isSupportedOnDevice()) {
            deleteFileUris(receivedUris);
            deleteFailedUri(failedUri);
        } else {
            deleteFilePaths(receivedPaths);
            deleteFailedFile(failedFile);
        }
    }

    /**
     * 删除本次接收的所有文件
     */
    public final void deleteFilePaths(List paths) {
        SolleToLog.logDebug("HttpP2pClient", "deleteAllFile");
        if (paths != null && paths.size() > 0) {
            for (String path : (List<String>) paths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                // Directories and missing paths are skipped. A failed delete is only logged, and
                // the loop continues.
                if (file.exists() && file.isFile()) {
                    try {
                        if (!file.delete()) {
                            SolleToLog.logDebug("HttpP2pClient", "deleteFailedFile delete file failed.");
                        }
                    } catch (Exception e) {
                        SolleToLog.logError("HttpP2pClient", "deleteFailedFile fail.");
                    }
                }
            }
        }
    }

    /**
     * 删除本次接收的所有文件
     */
    public final void deleteFileUris(List fileUris) {
        SolleToLog.logDebug("HttpP2pClient", "deleteAllFile");
        if (fileUris != null && fileUris.size() > 0) {
            for (Uri uri : (List<Uri>) fileUris) {
                if (uri == null) {
                    continue;
                }
                deleteFailedUri(uri);
            }
        }
    }

    /**
     * 删除失败的文件/URI（用于传输中断清理）
     */
    public final void deleteFailedItem() {
        if (VersionUtils.isSupportedOnDevice()) {
            deleteFailedUri(failedUri);
        } else {
            deleteFailedFile(failedFile);
        }
    }

    /**
     * 删除失败的文件/URI（用于传输中断清理）
     */
    public final void deleteFailedFile(File file) {
        SolleToLog.logDebug("HttpP2pClient", "deleteFailedFile");
        if (file != null && file.exists() && file.isFile()) {
            long size = file.length();
            try {
                SolleToLog.logInfo("HttpP2pClient", "deleteFailedFile path = " + file.getAbsolutePath() + ",lenth = " + size);
                if (!file.delete()) {
                    SolleToLog.logDebug("HttpP2pClient", "deleteFailedFile delete file failed.");
                }
            } catch (Exception e) {
                SolleToLog.logError("HttpP2pClient", "deleteFailedFile fail.");
            }
        }
    }

    /**
     * 删除失败的文件/URI（用于传输中断清理）
     */
    public final void deleteFailedUri(Uri uri) {
        SolleToLog.logDebug("HttpP2pClient", "deleteFailedFileUri");
        if (uri == null) {
            return;
        }
        // URIs that can no longer be opened are skipped without an attempt to delete them.
        if (!SandBoxFileUtils.canOpenUri(context, uri)) {
            return;
        }
        try {
            SolleToLog.logInfo("HttpP2pClient", "deleteFailedFile uri = " + uri.toString());
            SandBoxFileUtils.deleteFileByUri(context, uri);
        } catch (Exception e) {
            SolleToLog.logError("HttpP2pClient", "deleteFailedFile fail.");
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        SolleToLog.logDebug("HttpP2pClient", "disconnect");
        // Set first so that onDisconnected and onConnectSuccess treat the closing connection as a
        // local cancel, not as a failure.
        canceled.set(true);
        transferActive.set(false);
        transferTask = null;
        this.peerAddress = null;
        MessageManager.getInstance().release();
        if (connection != null) {
            connection.destroy();
            connection = null;
        }
    }

    /**
     * 停止并删除失败的 Uri 文件
     */
    public void stopAndCleanup() {
        stop();
        // Only the URI is deleted here, even on devices that store received files by path.
        deleteFailedUri(failedUri);
    }

    /**
     * 校验数据包并记录其编号
     */
    public final boolean validatePacket(TransferMessage packet) {
        if (packet != null && packet.getPayload() != null) {
            // Besides validating, this stores the packet's code in packetCount. Both message
            // callbacks call it before reading the packet.
            packetCount = packet.getCode();
            return true;
        } else {
            return false;
        }
    }

    interface IConstants {
        int CHECK_TIMEOUT = 5;

        int CONNECT_FAIL = 7;

        int CONNECT_SUCCESS = 8;

        int DELAY_STOP_SERVER = 9;
    }

    private interface IObject {
        String STATUS = "status";
        String SEND_REQUEST = "sendRequest";
        String VERSION_NEGATIATION = "versionNegotiation";
    }

    public MessageManager.MessageListener sessionListener = new ClientSessionListener(this);

    public class ClientSessionListener implements MessageManager.MessageListener {

        private final HttpP2pClient client;

        public ClientSessionListener(HttpP2pClient client) {
            this.client = client;
        }

        @Override
        public void onMessageReceived(TransferMessage packet) {
            if (validatePacket(packet)) {
                int type = packet.getType();
                switch (type) {
                    case 3:
                        // Type 3 packets are expected to carry a TextWebSocketFrame. Any other
                        // payload type throws a ClassCastException here.
                        String jsonStr = ((TextWebSocketFrame) packet.getPayload()).text();
                        WebSocketMessage msgJson = new WebSocketMessage(jsonStr);
                        // Messages without a name are ignored without a reply.
                        if (TextUtils.isEmpty(msgJson.getName())) {
                            return;
                        }
                        if (MessageFactory.isSendRequestAction(msgJson)) {
                            //接收端触发传输提示
                            if (handleRepeatSend(msgJson)) {
                                return;
                            }
                            int id = msgJson.getType();
                            client.transferActive.set(true);
                            client.receivedUris.clear();
                            client.receivedPaths.clear();
                            client.handler.removeMessages(IConstants.CHECK_TIMEOUT);

                            // With a null payload, transferActive is already set and the lists are
                            // cleared, but no prompt is shown and no acknowledgement is sent.
                            if (msgJson.getPayload() != null) {
                                // 创建任务信息对象
                                client.taskInfo = new TaskInfo2(msgJson.getPayload());
                                // This holds the announced file count, which serves as the upper
                                // bound of the device progress range.
                                client.transferId = client.taskInfo.getFileCount();
                                // 初始化设备进度范围
                                DeviceManager.getInstance().setLocalDeviceRange(client.transferId, 0);
                                // 设置是否使用外部存储（sdcard）
                                SolleToGlobalUtils.getInstance().setEnabled(FileHelpUtils.shouldSaveToSdcard());
                                // 获取传输数据总大小
                                long size = client.taskInfo.getTotalSize();
                                // 检查可用存储空间
                                long nofreeSp = DeviceUtil.getFreeStorageSpace();
                                SolletoStatisticsHelper.getCache().put("solleto_send_data_size", String.valueOf(size));
                                // Equal sizes pass. Only a total strictly larger than the free
                                // space is rejected, with a type 3 status and reason "no enough
                                // space".
                                if (nofreeSp < size) {
                                    //卡片方案，发送方文件超出空间不足提示
                                    if (ConfirmSeedlingCard.getInstance().isCardShowing()) {
                                        SolleToLog.logDebug("HttpP2pClient", "free Storage not enough, updateNoSpaceCardData");
                                        ConfirmSeedlingCard.getInstance().updateNoSpaceCardData(client.context);
                                    } else {
                                        if (SolleToSeedlingManager.INSTANCE.isSeedlingSupported()) {
                                            ConfirmSeedlingCard.getInstance().closeCard();
                                        }
                                        ReceiveCommonDialogActivity.startReceiveSpaceNotEnoughActivity(client.context);
                                    }
                                    //关闭前端任务管理器
                                    TaskManager.Companion.getInstance().cancelReceiveTask();
                                    MessageManager.getInstance().sendMessage(MessageFactory.createAction(id, IObject.STATUS, JsonUtils.createStatusWithReasonJson(client.taskInfo.getId(), 3, "no enough space")));
                                } else {
                                    // 空间足够，初始化接收进度统计
                                    client.serverManager.setData(1, 0L);
                                    client.serverManager.setData(3, size);
                                    // 设置本地设备状态为等待传输
                                    DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_WAIT);

                                    FormatUtils.formatFileSize(SolleToApplication.getContext(), size);
                                    // 获取文件缩略图（Base64编码）
                                    String thumbnail = client.taskInfo.getThumbnail();
                                    // 记录当前任务 ID
                                    HttpClientHolder.getInstance().setTaskId(client.taskInfo.getId());

                                    SolleToLog.logDebug("HttpP2pClient", "has bitmap = " + thumbnail);
                                    //更新当前传输状态
                                    SolleToGlobalUtils.getInstance().setRunning(true);
                                    // 显示发送请求
                                    showSendRequest(thumbnail, id);
                                }
                            }
                        } else if (MessageFactory.isStatusAction(msgJson)) {
                            // 处理来自远程设备的传输状态变更
                            handleStatusAction(msgJson);
                        } else if (MessageFactory.isStatusAck(msgJson)) {
                            // 处理传输状态确认
                            JSONObject payload = msgJson.getPayload();
                            if (payload != null) {
                                SolleToLog.logDebug("HttpP2pClient", "receive status ack msg:" + payload.toString());
                                // 从 JSON Payload 中提取任务 ID
                                String id = JsonUtils.getStringFromJson(payload, "taskId");
                                // 验证任务 ID 是否匹配
                                if (client.taskInfo != null && id.equals(client.taskInfo.getId())) {
                                    JsonUtils.getIntFromJson(payload, "type");
                                    JsonUtils.getStringFromJson(payload, "reason");
                                }
                            } else {
                                SolleToLog.logDebug("HttpP2pClient", "receive status ack msg json = null");
                            }
                        } else if (MessageFactory.isVersionNegotiationAction(msgJson)) {
                            int id = msgJson.getType();
                            //版本协商协议
                            JSONObject payload = msgJson.getPayload();
                            if (payload != null) {
                                SolleToLog.logDebug("HttpP2pClient", "receive msg:" + payload.toString());
                                try {
                                    JSONArray versions = payload.getJSONArray("versions");
                                    if (versions != null) {
                                        int[] h5Versions = new int[versions.length()];
                                        for (int v = 0; v < versions.length(); v++) {
                                            // Each entry must already be an Integer. Any other
                                            // JSON number type throws, the exception is caught
                                            // below, and negotiatedVersion keeps its previous
                                            // value.
                                            h5Versions[v] = (int) versions.get(v);
                                        }
                                        // The agreed version comes from comparing the peer's list
                                        // with the local IntConstants.defaultFlags.
                                        client.negotiatedVersion = ArrayUtils.findCommonElement(h5Versions, IntConstants.defaultFlags);
                                    }
                                } catch (Exception e) {
                                    SolleToLog.logError("HttpP2pClient", "receive version error! " + e.toString());
                                }
                                // The acknowledgement is sent even when parsing failed, carrying
                                // whatever negotiatedVersion currently holds.
                                MessageManager.getInstance().sendMessage(MessageFactory.createAckWithPayload(id, IObject.VERSION_NEGATIATION, JsonUtils.createVersionJson(client.negotiatedVersion)));
                            }
                        }
                        break;
                    case 2:
                        SolleToLog.logDebug("HttpP2pClient", "receive https msg:" + packet.toString());
                        break;
                    default:
                        SolleToLog.logDebug("HttpP2pClient", "receive error msg:" + packet.toString());
                        break;

                }
            } else {
                SolleToLog.logDebug("HttpP2pClient", "checkPacket: send message error!");
            }
        }

        /**
         * 处理来自连接远程设备的传输状态变更（传输失败或取消）。
         *
         * @param msgJson 包含状态变更信息的消息
         */
        public final void handleStatusAction(WebSocketMessage msgJson) {
            JSONObject jsonObject = msgJson.getPayload();
            int id = msgJson.getType();
            if (jsonObject != null) {
                SolleToLog.logDebug("HttpP2pClient", "receive status action msg: " + jsonObject.toString());
                // 从 JSON Payload 中提取任务 ID
                String taskId = JsonUtils.getStringFromJson(jsonObject, "taskId");
                // 验证任务 ID 是否匹配
                if (client.taskInfo != null && taskId.equals(client.taskInfo.getId())) {
                    // 从 JSON Payload 中提取状态码
                    int type = JsonUtils.getIntFromJson(jsonObject, "type");
                    // 从 JSON Payload 中提取拒绝/取消原因
                    String reason = JsonUtils.getStringFromJson(jsonObject, "reason");
                    if (type == 2) {
                        // 传输失败
                        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);
                        client.handler.removeMessages(IConstants.CHECK_TIMEOUT);
                        if (ConfirmSeedlingCard.getInstance().isCardShowing()) {
                            if (ConfirmSeedlingCard.getInstance().isReceiving()) {
                                SolleToLog.logDebug("HttpP2pClient", "fail, receiving updateFailedCardData");
                                ConfirmSeedlingCard.getInstance().updateFailedCardData(SolleToApplication.getContext());
                            } else {
                                SolleToLog.logDebug("HttpP2pClient", "fail, confirm card endIntent");
                                ConfirmSeedlingCard.getInstance().endIntent();
                            }
                        } else {
                            ReceiveCommonDialogActivity.startReceiveFailedActivity(SolleToApplication.getContext(), 0);
                        }
                        client.scheduleStopServer();
                    } else if (type == 3) {
                        // 传输取消，根据原因分别处理
                        handleCancelReason(reason);
                    }
                    // Runs for every matching status, including types other than 2 and 3, and the
                    // acknowledgement below is sent for all of them too.
                    TaskManager.Companion.getInstance().cancelReceiveTask();
                    //回复确认
                    MessageManager.getInstance().sendMessage(MessageFactory.createAck(id, IObject.STATUS));
                } else {
                    SolleToLog.logDebug("HttpP2pClient", "task id not correct!");
                }
            } else {
                SolleToLog.logDebug("HttpP2pClient", "receive status action msg json = null");
            }
        }

        /**
         * 根据具体的拒绝原因采取相应的行动
         *
         * @param reason 传输被拒绝/取消的原因
         */
        public final void handleCancelReason(String reason) {
            if (TextUtils.isEmpty(reason)) {
                // Every cancel branch sets refused, so the socket close that follows does not show
                // a second failure screen.
                client.refused.set(true);
                // 无原因的取消
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.CANCEL);
                client.handler.removeMessages(IConstants.CHECK_TIMEOUT);
                // 显示取消界面
                if (ConfirmSeedlingCard.getInstance().isCardShowing()) {
                    ConfirmSeedlingCard.getInstance().updateSenderCancelCardData(SolleToApplication.getContext());
                } else {
                    ReceiveCommonDialogActivity.startReceiveFailedActivity(SolleToApplication.getContext(), 1);
                }
                client.scheduleStopServer();
            } else if ("timeout".equals(reason)) {
                client.refused.set(true);
                // 因超时而取消
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_TIMEOUT);
                client.handler.removeMessages(IConstants.CHECK_TIMEOUT);
                // 卡片显示失败时，显示超时弹窗
                if (ConfirmSeedlingCard.getInstance().isCardShowFailed()) {
                    SolleToLog.logDebug("HttpP2pClient", "confirm card show fail, show timeout dialog");
                    // taskInfo is non-null here because handleStatusAction only calls this after
                    // matching the task id.
                    ReceiveCommonDialogActivity.startReceiveTimeoutActivity(SolleToApplication.getContext(), client.taskInfo.getFileName(), client.taskInfo.getFileCount(), client.taskInfo.getSenderName());
                }
            } else {
                client.refused.set(true);
                // 被发送方取消
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.CANCEL);
                client.handler.removeMessages(IConstants.CHECK_TIMEOUT);
                if (ConfirmSeedlingCard.getInstance().isCardShowing()) {
                    SolleToLog.logDebug("HttpP2pClient", "onMessageReceive, updateSenderCancelCardData");
                    ConfirmSeedlingCard.getInstance().updateSenderCancelCardData(SolleToApplication.getContext());
                } else {
                    ReceiveCommonDialogActivity.startReceiveFailedActivity(SolleToApplication.getContext(), 1);
                }
                client.scheduleStopServer();
            }
        }

        /**
         * 处理重复发送请求。
         * <p>
         * 当设备已经在传输或已取消状态时，
         * 此方法会发送错误响应并防止重复传输。
         *
         * @param msgJson 发送请求的 JSON 消息
         * @return 如果检测到重复发送，则返回 true；否则返回 false
         */
        public final boolean handleRepeatSend(WebSocketMessage msgJson) {
            boolean repeatReq = false;
            // While transiting, the duplicate is answered with a status of type 3 and reason
            // "repeat send". In the CANCEL state it is dropped without any reply. All other states
            // let the request through.
            if (OplusSolletoState.TRANSITING == DeviceManager.getInstance().getLocalDeviceState()) {
                // 已经在传输中，拒绝重复发送
                TaskInfo2 taskInfo = new TaskInfo2(msgJson.getPayload());
                MessageManager.getInstance().sendMessage(MessageFactory.createAction(msgJson.getType(), IObject.STATUS, JsonUtils.createStatusWithReasonJson(taskInfo.getId(), 3, "repeat send")));
                repeatReq = true;
            } else if (OplusSolletoState.CANCEL == DeviceManager.getInstance().getLocalDeviceState()) {
                // 已被取消，拒绝重复发送
                repeatReq = true;
            }
            return repeatReq;
        }

        /**
         * 显示发送请求确认界面。
         * <p>
         * 支持卡片时显示确认卡片，否则显示对话框界面。
         *
         * @param thumbnail 文件缩略图（Base64编码）
         * @param id        消息 ID
         */
        public final void showSendRequest(String thumbnail, int id) {
            if (SolleToSeedlingManager.INSTANCE.isSeedlingSupported()) {
                // 显示确认卡片
                ConfirmSeedlingCard.getInstance().setConfirmCardData(client.taskInfo.getSenderName(), "", client.taskInfo.getFileName(), client.taskInfo.getFileCount(), client.taskInfo.getMimeType(), 1, false, null);
                ConfirmSeedlingCard.getInstance().showConfirmCard(SolleToApplication.getContext(), true);
            } else {
                // 显示对话框界面
                ReceiveCommonDialogActivity.startReceiveAckActivity(SolleToApplication.getContext(), client.taskInfo.getFileName(), client.taskInfo.getFileCount(), String.valueOf(client.taskInfo.getTotalSize()), client.taskInfo.getMimeType(), client.taskInfo.getSenderName(), null);
            }
            // 发送确认响应给发送方
            MessageManager.getInstance().sendMessage(MessageFactory.createAck(id, IObject.SEND_REQUEST));
        }

        /**
         * 处理传输成功完成。
         * <p>
         * 此方法处理成功传输后的清理和显示：
         * - 更新设备状态为 TRANSIT_SUCCESS
         * - 显示完成确认界面
         * - 停止服务器并清理资源
         */
        public void handleSendSuccess() {
            client.transferActive.set(false);
            // 对方没有拒绝
            if (!client.refused.get() && client.taskInfo != null) {
                String mime = client.taskInfo.getMimeType();
                if (ConfirmSeedlingCard.getInstance().isCardShowing()) {
                    ConfirmSeedlingCard.getInstance().updateCompletedCardData(client.context);
                } else {
                    ReceiveCommonDialogActivity.startReceiveCompletedActivity(SolleToApplication.getContext(), mime);
                }
            }
            // The state becomes TRANSIT_SUCCESS even when refused is set. Only the completion UI
            // is skipped in that case.
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_SUCCESS);
            client.scheduleStopServer();
            TaskManager.Companion.getInstance().cancelReceiveTask();
        }

        @Override
        public void onMessageSending(TransferMessage packet) {
            SolleToLog.logDebug("HttpP2pClient", "onMessageBeginSend");
        }

        @Override
        public void onDisconnected() {
            SolleToLog.logDebug("HttpP2pClient", "onClosed mCompleted = " + client.completed.get() + " mCanceled = " + client.canceled.get());
            DeviceManager.getInstance().getLocalDeviceState();
            // Failure UI and statistics appear only when the close was unexpected: not completed,
            // not cancelled locally, and not refused or cancelled by the peer. The failed history
            // is still recorded for any incomplete task.
            if (!client.completed.get()) {
                if (!client.canceled.get() && !client.refused.get()) {
                    DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);
                    TaskInfoCollector.INSTANCE.appendTaskFlow(310);
                    // 计算传输耗时
                    long duration = System.currentTimeMillis() - client.transferStartTime;
                    TaskInfoCollector.INSTANCE.putInfo("solleto_transfer_duration", String.valueOf(duration));
                    long sendSize = client.serverManager.getSize(1);
                    TaskInfoCollector.INSTANCE.putInfo("solleto_sent_file_size", String.valueOf(sendSize));
                    SolletoStatisticsHelper.getCache().put("solleto_send_time", String.valueOf(duration));
                    if (ConfirmSeedlingCard.getInstance().isCardShowing()) {
                        SolleToLog.logDebug("HttpP2pClient", "onClosed, confirm updateConnectFailCardData");
                        ConfirmSeedlingCard.getInstance().updateConnectFailCardData(client.context);
                    } else {
                        ReceiveCommonDialogActivity.startReceiveFailedActivity(SolleToApplication.getContext(), 0);
                    }
                }
                createFailedHistory();
            }
            client.serverManager.reset();
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
            client.stop();
            // stop() has just run here, so the pending delayed stop is removed to keep it from
            // running a second time.
            if (client.stopServerTask != null) {
                client.handler.removeCallbacks(client.stopServerTask);
            }
        }

        @Override
        public void onConnected() {
            SolleToLog.logWarn("HttpP2pClient", "on Connected!");
            ContentResolver contentResolver = client.context.getContentResolver();
            // Marks the global connection mode with this package name. stop() clears it back to
            // null.
            SettingsAccess.GlobalSettings.putString(contentResolver, "o_connection_mode", client.context.getPackageName());
            SolletoStatisticsHelper.getCache().put("connection_type", String.valueOf(0));
            client.receivedCount.set(0);
            client.serverManager.reset();
        }

        public void createFailedHistory() {
            int[] nums = DeviceManager.getInstance().getLocalDeviceProgress();
            // The device progress array must hold at least two entries.
            SolleToLog.logDebug("HttpP2pClient", "createFailedHistory nums[0] = " + nums[0] + ", nums[1] = " + nums[1]);
            int failNum = nums[0];
            if (!PEER_VOICE.equals(client.peerName) && !"text/x-vcard".equals(client.peerName)) {
                SolleToLog.logDebug("HttpP2pClient", "createFailedHistory MimeType.FILE");
            }
        }

        @Override
        public void onMessageSent(TransferMessage packet) {
            if (validatePacket(packet)) {
                int type = packet.getType();
                switch (type) {
                    case 3:
                        String jsonStr = ((TextWebSocketFrame) packet.getPayload()).text();
                        WebSocketMessage msgJson = new WebSocketMessage(jsonStr);
                        if (TextUtils.isEmpty(msgJson.getName())) {
                            SolleToLog.logDebug("HttpP2pClient", "send message task name error!");
                            return;
                        }
                        SolleToLog.logDebug("HttpP2pClient", "onMessageSent: " + msgJson.getName());

                        if (MessageFactory.isSendRequestAck(msgJson)) {
                            //更新扫描频率
                            BleAdvertiserScanner.getInstance().updateScanMode(3);
                        } else if (MessageFactory.isStatusAction(msgJson)) {
                            //数据发送状态监听
                            JSONObject json = msgJson.getPayload();
                            if (json != null) {
                                int msgType = JsonUtils.getIntFromJson(json, "type");
                                String reason = JsonUtils.getStringFromJson(json, "reason");
                                // These are status messages this side sent: 1 = success, 2 =
                                // failure, 3 = cancel with a reason. Unknown reasons under 3 do
                                // nothing.
                                switch (msgType) {
                                    case 1:
                                        handleSendSuccess();
                                        break;
                                    case 2:
                                        TaskInfoCollector.INSTANCE.appendTaskFlow(310);
                                        client.scheduleStopServer();
                                        break;
                                    case 3:
                                        if ("user interrupt".equals(reason)) {
                                            if (client.transferTask != null) {
                                                client.transferTask.quit();
                                            }
                                            client.canceled.set(true);
                                            client.scheduleStopServer();
                                        } else if ("user refuse".equals(reason)) {
                                            client.refused.set(true);
                                            TaskInfoCollector.INSTANCE.appendTaskFlow(340);
                                            client.scheduleStopServer();
                                        } else if ("no enough space".equals(reason)) {
                                            TaskInfoCollector.INSTANCE.appendTaskFlow(360);
                                            client.canceled.set(true);
                                            client.scheduleStopServer();
                                        } else if ("timeout".equals(reason)) {
                                            client.scheduleStopServer();
                                            client.canceled.set(true);
                                        }
                                    default:
                                        break;
                                }
                            } else {
                                SolleToLog.logDebug("HttpP2pClient", "send status action msg json = null");
                            }

                        }
                        break;
                    case 2:
                        Object obj = packet.getPayload();
                        if (obj instanceof String) {
                            String task = (String) obj;
                            SolleToLog.logDebug("HttpP2pClient", "start send task: " + task);
                            if (!TextUtils.isEmpty(task)) {
                                if (task.equals("files")) {
                                    // Files are only fetched after a send request was accepted,
                                    // which set the running flag.
                                    if (!SolleToGlobalUtils.getInstance().isRunning()) {
                                        return;
                                    }
                                    client.transferActive.set(true);
                                    Context context = SolleToApplication.getContext();
                                    //监听数据量
                                    client.serverManager.setListener(new DeviceProgressListener(this, context));
                                    client.serverManager.startWorker();

                                    // The null check keeps a single ReceiveFileManager per task.
                                    // disconnect() clears it.
                                    if (client.transferTask == null) {
                                        // 性能埋点
                                        TaskStatsCollector.getInstance().reportTxrxStart("receiver", DeviceUtil.longToString(System.currentTimeMillis()));
                                        // peerAddress and p2pVersion are both set in
                                        // onConnectSuccess, so this must run after the P2P link is
                                        // up.
                                        client.transferTask = new ReceiveFileManager(client.peerAddress, client.p2pVersion, client.taskInfo, client.receiveListener, client.serverManager);
                                        client.transferTask.start();
                                        client.transferStartTime = System.currentTimeMillis();
                                    }
                                }
                            }

                        }
                        break;
                    default:
                        SolleToLog.logDebug("HttpP2pClient", "send error msg !");
                        break;

                }
            } else {
                SolleToLog.logDebug("HttpP2pClient", "checkPacket: send message error!");
            }
        }

        public class DeviceProgressListener implements TransferDataPercent.ProgressListener {

            private final Context context;
            private final ClientSessionListener session;

            public DeviceProgressListener(ClientSessionListener session, Context context) {
                this.session = session;
                this.context = context;
            }

            @Override
            public void onProgress(int what, long data) {
                // The value delivered as "what" is treated as the percentage after clamping. The
                // data argument is not used.
                int percent = FormatUtils.clampPercent(what);
                DeviceManager.getInstance().setLocalDeviceMode(percent);
                //更新当前发送百分比，卡片方案，接收方进度展示
                SolleToLog.logDebug("HttpP2pClient", "DeviceProgress: percent = " + percent);
                if (ConfirmSeedlingCard.getInstance().isCardShowing()) {
                    ConfirmSeedlingCard.getInstance().updateProgressCardData(context, percent);
                } else {
                    ReceiveNotificationManager.getInstance().updateProgressSafe(context, buildProgressIntent(context, percent));
                }
            }
        }

        /**
         * The second argument is stored as the percent extra, whatever it is named.
         */
        public final Intent buildProgressIntent(Context context, int notificationId) {
            Intent intent = new Intent();
            intent.setClass(context, ReceiveCommonDialogActivity.class);
            intent.putExtra("key_receive_state", 1);
            intent.putExtra("key_receive_percent", notificationId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return intent;
        }
    }

    public final void handleReceivedFiles(int nums) {
        // More than one file goes through the list handlers. Otherwise only the first entry is
        // used, and empty lists do nothing.
        if (nums > 1) {
            //多文件/文件夹流程
            if (VersionUtils.isSupportedOnDevice()) {
                HandlerManager.getInstance(SolleToApplication.getContext()).resolveUriList("file/*", receivedUris, receivedPaths, handleId);
            } else {
                HandlerManager.getInstance(SolleToApplication.getContext()).shareFileList("file/*", receivedPaths);
            }
            // taskInfo must be non-null here, because this log line reads it.
            SolleToLog.logDebug("HttpP2pClient", "receive multi ok, handle num = " + nums + " , type = " + taskInfo.getMimeType());
        } else {
            //单文件流程
            if (VersionUtils.isSupportedOnDevice() && receivedUris != null && receivedUris.size() > 0) {
                HandlerManager.getInstance(SolleToApplication.getContext()).resolveUri("file/*", (Uri) receivedUris.get(0), handleId);
            } else {
                if (receivedPaths != null && receivedPaths.size() > 0) {
                    HandlerManager.getInstance(SolleToApplication.getContext()).resolveDirectoryUri("file/*", (String) receivedPaths.get(0));
                }
            }
            SolleToLog.logDebug("HttpP2pClient", "receive single ok, handle num =" + nums + " , type = " + taskInfo.getMimeType());
        }
    }

    public class ReceiveUriTask implements Runnable {
        public Uri uri;

        public ReceiveUriTask(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void run() {
            SandBoxFileUtils.setUriNotPending(SolleToApplication.getContext(), uri);
        }
    }

    /**
     * connectStartTime is set in connectToServer. For example, a start at 1000 and an end at 3500
     * record 2500 ms.
     */
    public final void recordConnectDuration() {
        SolleToLog.logDebug("HttpP2pClient", "recordP2pConnectDuration");
        long endTime = System.currentTimeMillis();
        long connectTime = endTime - connectStartTime;
        SolleToApplication.getHolder().setConnectDuration(connectTime);
        SolleToApplication.getHolder().setConnectEndTime(endTime);
    }

    public ReceiveCallback receiveListener = new ReceiveCallback() {


        @Override
        public void onError(String reason) {
            SolleToLog.logDebug("HttpP2pClient", "onReceiveError " + reason);
            // The name is misleading: true means an error has happened. While it is true,
            // onReceiveFile and onReceiveFileUri still track the in-progress item but stop adding
            // to the received lists. onReceiveBegin clears it.
            receiving = true;
            Map<String, String> params = new HashMap<String, String>();
            params.put("solleto_receive_fail_type", String.valueOf(0));
            SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(0));
            if (!TextUtils.isEmpty(reason)) {
                // A user interrupt discards everything received so far and resets progress to 0 of
                // transferId. Any other reason keeps the files that finished and deletes only the
                // one being written.
                if (reason.equals("user interrupt")) {
                    deleteFinishedFiles();
                    DeviceManager.getInstance().setLocalDeviceRange(transferId, 0);
                } else {
                    // Index 0 of the device progress is the number of files finished. For example,
                    // 3 of 5 done means those 3 are handed on and the failure is recorded as
                    // partial (type 1).
                    int result = DeviceManager.getInstance().getLocalDeviceProgress()[0];
                    if (result > 0) {
                        handleReceivedFiles(result);
                        params.put("solleto_receive_fail_type", String.valueOf(1));
                        SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(1));
                    }
                    deleteFailedItem();
                }
            }

            SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_receive_failed", params);

            // The full-process event is only reported when a transfer type was cached. The shared
            // cache is then cleared so the next task starts empty.
            if (!TextUtils.isEmpty((CharSequence) SolletoStatisticsHelper.getCache().get("transfer_type"))) {
                SolletoStatisticsHelper.getCache().put("peer_brand", String.valueOf(600));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
            }

            serverManager.reset();
            //卡片方案，仅当没有显示卡片时才显示通知
            if (!ConfirmSeedlingCard.getInstance().isCardShowing() && !ConfirmSeedlingCard.getInstance().hasShownCard()) {
                ReceiveNotificationManager.getInstance().startCompleteNotification(2, ReceiveCommonDialogActivity.class);
            } else {
                SolleToLog.logDebug("HttpP2pClient", "card has been shown, do not show notification");
            }
            receivedCount.set(0);

        }

        @Override
        public void onFileCreated(File file) {
            SolleToLog.logDebug("HttpP2pClient", "onReceiveFile ");
            if (pendingFiles != null) {
                // The latest file reported here is the one still being written. It is what
                // deleteFailedItem removes if the transfer breaks.
                failedFile = file;
                if (!receiving) {
                    receivedPaths.add(file.getAbsolutePath());
                }
            }
        }

        @Override
        public void onUriCreated(Uri fileUri) {

            SolleToLog.logDebug("HttpP2pClient", "onReceiveFile ");
            if (pendingFiles != null) {
                failedUri = fileUri;
                if (!receiving) {
                    receivedUris.add(fileUri);
                }
            }
        }

        @Override
        public void onUriWritten(Uri fileUri) {

            int count = receivedCount.incrementAndGet();
            // In URI mode receivedPaths holds relative paths, so it stays parallel to receivedUris
            // for resolveUriList.
            receivedPaths.add(SandBoxFileUtils.getRelativePathForUri(fileUri));
            DeviceManager.getInstance().setLocalDeviceRange(transferId, count);
            // The pending flag is cleared off the calling thread. After stop() has shut the pool
            // down, the URI is left as it is.
            if (!executor.isShutdown()) {
                executor.execute(new ReceiveUriTask(fileUri));
            }
        }

        @Override
        public void onFileWritten(File file) {

            int count = receivedCount.incrementAndGet();
            DeviceManager.getInstance().setLocalDeviceRange(transferId, count);
        }

        @Override
        public void onFileList(List filePaths) {
            SolleToLog.logDebug("HttpP2pClient", "onReceiveEnd ");
            // Set before anything else so that a disconnect arriving after this point is not
            // reported as a failure by onDisconnected.
            completed.set(true);
            receivedCount.set(0);
            if (taskInfo != null) {
                int nums = taskInfo.getFileCount();
                if (filePaths != null && nums == filePaths.size()) {
                    SolleToLog.logDebug("HttpP2pClient", "receive end:" + filePaths.size());
                }
                // Uses the file count announced in the send request, not the size of filePaths.
                // The size check above only logs.
                handleReceivedFiles(nums);
                // This status message carries type 1. When it is sent, onMessageSent routes it to
                // handleSendSuccess, which shows the completed UI and schedules the delayed stop.
                MessageManager.getInstance().sendMessage(MessageFactory.createAction(0, IObject.STATUS, JsonUtils.createStatusJson(taskInfo.getId(), 1)));
            }
            reportReceiveSuccess();
        }

        @Override
        public void onTaskStarted(TaskInfo2 taskInfo) {
            SolleToLog.logDebug("HttpP2pClient", "onReceiveBegin ");
            // Clears the error flag set by onReceiveError and restarts progress at 0 of
            // transferId.
            receiving = false;
            DeviceManager.getInstance().setLocalDeviceRange(transferId, 0);
        }

    };

    public DiscoveryCallback discoveryListener = new DiscoveryCallback() {

        @Override
        public void onDiscoveryFailed(int reason) {

            if(discoveryTimeoutTask == null) {
                discoveryTimeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        p2pManager.fastDiscoverPeers(frequency);
                    }
                };
            }
            // 2 * 2000 = 4000 ms before fast discovery is retried. The same runnable is reused,
            // and a successful connection or stop() removes it.
            handler.postDelayed(discoveryTimeoutTask, 2*2000);

            SolleToLog.logDebug("HttpP2pClient", "onDiscoveryFailed: reason = " + reason);
        }

        @Override
        public void onConnectFailed(int reason) {
            if (handler != null) {
                // The reason is passed on as the message object under CONNECT_FAIL.
                handler.obtainMessage(IConstants.CONNECT_FAIL, reason).sendToTarget();
            }
            SolleToLog.logDebug("HttpP2pClient", "onConnectFailed: reason = " + reason);
        }

        @Override
        public void onDisconnect(int reason) {
            // Only the address is cleared. Stopping the transfer is left to the socket-close
            // handling.
            peerAddress = null;
            SolleToLog.logDebug("HttpP2pClient", "onDisconnect: reason = " + reason);
        }

        @Override
        public void onConnectSuccess(boolean isGo, String serverAddress) {

            // The caller is notified before the retry runnable is cancelled and before any socket
            // is opened.
            if (transferCallback != null) {
                transferCallback.onAccessoryConnected(isGo, serverAddress);
            }
            if (discoveryTimeoutTask != null) {
                handler.removeCallbacks(discoveryTimeoutTask);
                discoveryTimeoutTask = null;
            }
            SolleToLog.logDebug("HttpP2pClient", "onConnectSucess: isGo = " + isGo + ", mCanceled = " + canceled.get());
            peerAddress = serverAddress;
            p2pVersion = HttpClientHolder.getInstance().getPort();
            recordConnectDuration();
            // Only the non-group-owner side opens the socket, using the address reported here. The
            // null check stops repeated success callbacks from creating a second connection.
            if (!isGo && !canceled.get() && connection == null) {
                connection = new NettyClient(serverAddress,null, new FileServerCallback() {
                    @Override
                    public void onConnectFailed() {
                        if (handler != null) {
                            handler.sendEmptyMessage(IConstants.CONNECT_SUCCESS);
                        }
                    }
                });
                MessageManager.getInstance().setTransfer(connection);
                // The listener is registered before connect() so that no message arriving right
                // after the handshake is missed.
                MessageManager.getInstance().registerMessageListener(sessionListener);
                connection.connect();
            }
            // A cancel that happened while the P2P link was still forming is carried out now,
            // after the link has been established.
            if (canceled.get()) {
                stop();
            }
        }
    };

    /**
     * 停止连接并清理资源
     */
    public void stop() {
        // Returns the scan mode to 1 after the send-request acknowledgement raised it to 3.
        BleAdvertiserScanner.getInstance().updateScanMode(1);
        SolleToLog.logDebug("HttpP2pClient", "stop");
        ContentResolver resolver = context.getContentResolver();
        // Clears the connection mode marker that onConnected wrote with this package name.
        SettingsAccess.GlobalSettings.putString(resolver, "o_connection_mode", null);
        disconnect();
        if (p2pManager != null) {
            if (discoveryTimeoutTask != null) {
                handler.removeCallbacks(discoveryTimeoutTask);
                discoveryTimeoutTask = null;
            }
            p2pManager.cancelConnecting();
            p2pManager.stopNetworkService(false);
        }
        transferCallback = null;
        stopDiscovery();
        // The handler is told to stop the server immediately, in addition to the local teardown
        // above.
        handler.sendEmptyMessage(IConstants.DELAY_STOP_SERVER);
        // Shutdown is permanent for this instance. Afterwards onFileUriReceived skips clearing the
        // pending flag on received URIs.
        executor.shutdown();
        SolleToGlobalUtils.getInstance().setRunning(false);
    }

    /**
     * 停止设备发现
     */
    public void stopDiscovery() {
        SolleToLog.logDebug("HttpP2pClient", "stopDiscovey");
        if (p2pManager != null) {
            p2pManager.stopPeerDiscovery();
        }
    }

    public void reportReceiveSuccess() {
        // Reported only when connectToServer was called on this instance, which is what sets
        // targetServer.
        if (targetServer != null) {
            Map<String, String> params = new HashMap<String, String>();
            SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_receive_success", params);
            TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", String.valueOf(1));
            SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(1));
        }
    }

    public final void scheduleStopServer() {
        // 启动停止计时器（延迟2秒后停止服务器）
        completed.set(true);
        if (stopServerTask == null) {
            stopServerTask = new Runnable() {
                @Override
                public void run() {
                    SolleToLog.logDebug("HttpP2pClient", "delay stop server!");
                    serverManager.reset();
                    DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
                    stop();
                }
            };
        }
        // 2 * 1000 = 2000 ms. connectToServer removes this runnable, so a new connection started
        // inside the window is not torn down.
        handler.postDelayed(stopServerTask, 2 * 1000);
    }
}
