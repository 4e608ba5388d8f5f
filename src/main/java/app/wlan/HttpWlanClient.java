package app.wlan;

import app.device.DirectShareServer;
import app.fileserver.TransferDataPercent;
import app.hotspot.LivePhotoManager;
import app.fenrorex.FenroRexMessageManager;
import app.netty.NettyClient;
import app.nettyserver.IntConstants;
import app.solleto.device.SolletoStateUtils;
import app.solleto.receive.ReceiveFileManager;
import app.solleto.receive.TransferListener;
import app.settings.SettingsAccess;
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
import app.share.BleGlobalManager;
import app.share.BluetoothHelper;
import app.share.DeviceUtil;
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

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.SolleToServer;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.ios.background.BackgroundBleService;
import com.oplus.solleto.ios.nfc.NfcIosManager;
import com.oplus.solleto.ios.nfc.NfcIosServer;
import com.oplus.solleto.mov.file.ReceiveCommonDialogActivity;
import com.oplus.solleto.seeding.ConfirmSeedlingCard;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.transfer.handler.HandlerManager;

import ble.advertise.BleAdvertiserScanner;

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

import kotlin.Unit;

import net.zendezo.FenroRexDownloadManager;

import notification.ReceiveNotificationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiving side of the HTTP/WebSocket link. It answers the peer's actions, drives a
 * ReceiveFileManager and mirrors progress and state into DeviceManager.
 */
public class HttpWlanClient {
    private static final String TAG = "HttpWlanClient";

    private NettyClient socketServer;

    private Handler mainLooperHandler;

    private Handler mHandler;
    private Runnable mDelayStopTask;
    private Context context;

    private TaskInfo2 taskInfo;

    private final LivePhotoManager fileList = new LivePhotoManager();

    private long transferStartTime;
    private ReceiveFileManager transferSession;
    private int transferIndex;

    private volatile boolean taskRunning;
    private volatile boolean canceled;
    private volatile boolean refused;
    private volatile boolean completed;
    private volatile boolean receiving;
    private final AtomicBoolean wlanChangedFlag = new AtomicBoolean(false);
    private final AtomicBoolean cardAvailable = new AtomicBoolean(false);

    private final AtomicInteger fileIndex = new AtomicInteger(0);
    private final AtomicInteger imageCount = new AtomicInteger(0);
    private final AtomicInteger videoCount = new AtomicInteger(0);
    private int totalFileCount;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final TransferDataPercent sendManager = TransferDataPercent.create();

    private String peerAddress;
    private boolean secure;
    private AtomicInteger clientId = new AtomicInteger();

    private ArrayList<Uri> receivedUris = new ArrayList<>();
    private ArrayList<String> receivedPaths = new ArrayList<>();
    private int lastHandleIndex = -1;
    private int negotiatedVersion;

    private int heartBeatCount = 0;
    private static final long HEART_BEAT_PERIOD = 5 * 1000L;
    private static final long HEART_BEAT_MAX_COUNT = 5;
    private final Runnable heartBeatTimeoutTask = this::onHeartBeatTimeout;

    // 当前正在传输写入的文件
    private File failedFile;
    private Uri failedUri;
    // guards against handling a receive error twice at the same time
    private final AtomicBoolean handlingError = new AtomicBoolean(false);

    private WlanCheckCallback startCallback = null;

    private JsonCallback wlanChangedListener = null;

    private static final long DELAY_DEREGISTER_TIME = 2000;

    private static final int START_TASK_CHECKED = 6;

    private WlanSocket wlanConnector = null;

    private final AtomicBoolean wlanCheckTimedOut = new AtomicBoolean(false);

    /**
     * Posted 1000 ms after connect. If onConnected does not come first, the timeout sets
     * wlanCheckTimedOut and calls onFinish.
     */
    Runnable wlanCheckTimeoutTask = this::onWlanCheckTimeout;

    public HttpWlanClient(Context context, Handler handler, String peerAddress, String statusCode, boolean secure) {
        SolleToLog.logDebug(TAG, "new HttpWlanClient");
        this.context = context;
        this.mHandler = handler;

        canceled = false;
        taskRunning = false;

        // 重置计数标识
        fileIndex.set(0);
        imageCount.set(0);
        videoCount.set(0);
        completed = false;
        SolleToGlobalUtils.getInstance().setRunning(false);

        this.peerAddress = peerAddress;
        this.secure = secure;
        // parseInt throws NumberFormatException for a null or non-numeric statusCode, which aborts
        // construction.
        FenroRexDownloadManager.getInstance().setStatusCode(Integer.parseInt(statusCode));
        FenroRexDownloadManager.getInstance().setSavePath(peerAddress);

        // init socket client
        if (socketServer == null) {
            boolean isHttp = true;
            socketServer = new NettyClient(peerAddress, secure, isHttp);
            FenroRexMessageManager.getInstance().clearMessages();
            FenroRexMessageManager.getInstance().registerMessageListener(
                    new FenroRexMessageManager.MessageListener() {
                        @Override
                        public void onConnected() {
                            SolleToLog.logWarn(TAG, "on Connected!");
                            SettingsAccess.Global.putString(getContext().getContentResolver(), "o_connection_mode",
                                    getContext().getPackageName());
                            SolletoStatisticsHelper.getCache().put("connection_type", "2");
                            SolletoStatisticsHelper.getCache().put("transfer_type", "r");
                            // After the 1000 ms check has timed out, a late connection is still
                            // kept, but onStart is not called and no WlanSocket is started.
                            if (!wlanCheckTimedOut.get()) {
                                SolleToLog.logDebug(TAG, "wlan connection check success");
                                // wlan check success, remove timeout check task
                                if (getMainHandler().hasCallbacks(wlanCheckTimeoutTask)) {
                                    getMainHandler().removeCallbacks(wlanCheckTimeoutTask);
                                }
                                if (startCallback != null) {
                                    startCallback.onStart();
                                }
                                wlanConnector = new WlanSocket(false, null);
                                wlanConnector.startReceive();
                            }
                            // 连接建立时重置计数标识
                            fileIndex.set(0);
                            imageCount.set(0);
                            videoCount.set(0);
                        }

                        @Override
                        public void onDisconnected() {
                            // A close before any task has started, and before any finish, is taken
                            // as a failed WLAN check. Both callbacks are cleared first, so neither
                            // fires after the teardown.
                            if (!taskRunning && !completed) {
                                SolleToLog.logDebug(TAG, "wlan check failed, socket server have been closed");
                                startCallback = null;
                                wlanChangedListener = null;
                                HttpWlanClient.this.disconnect();
                                return;
                            }
                            SolleToLog.logDebug(TAG, "onClosed mCompleted = " + completed + " mCanceled = " + canceled);
                            DeviceManager.getInstance().getLocalDeviceState();
                            // Failure UI and statistics are skipped when the close follows a
                            // cancel or refusal; the history log and the return to IDLE still run.
                            if (!completed) {
                                if (!canceled && !refused) {
                                    DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);
                                    //统计任务流程
                                    TaskInfoCollector.INSTANCE.appendTaskFlow(310);
                                    long receiveTime = System.currentTimeMillis() - transferStartTime;
                                    TaskInfoCollector.INSTANCE.putInfo("solleto_transfer_duration", String.valueOf(receiveTime));
                                    // Slot 1 is the one zeroed when a sendRequest is accepted;
                                    // slot 3 holds the announced total size.
                                    long sentSize = sendManager.getSize(1);
                                    TaskInfoCollector.INSTANCE.putInfo("solleto_sent_file_size", String.valueOf(sentSize));

                                    SolletoStatisticsHelper.getCache().put("solleto_send_data_size", String.valueOf(sentSize));
                                    SolletoStatisticsHelper.getCache().put("solleto_send_time", String.valueOf(receiveTime));

                                    if (ConfirmSeedlingCard.getInstance().isConfirmCardShowing()) {
                                        SolleToLog.logDebug(TAG, "onClosed, confirm updateConnectFailCardData");
                                        ConfirmSeedlingCard.getInstance().updateConnectFailCardData(getContext());
                                    } else {
                                        ReceiveCommonDialogActivity.startReceiveFailedActivity(context, 0);
                                    }
                                    SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
                                }
                                createFailedHistory();
                            }
                            sendManager.reset();
                            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
                            scheduleDelayedStop();
                        }
                        @Override
                        public void onMessageSending(TransferMessage transferMessage) {
                            SolleToLog.logDebug(TAG, "onMessageBeginSend");
                        }

                        @Override
                        public void onMessageSent(TransferMessage transferMessage) {
                            // Messages with no payload are dropped before dispatch.
                            if (!checkPacket(transferMessage)) {
                                SolleToLog.logDebug(TAG, "checkPacket: send message error!");
                                return;
                            }
                            // Type 2 carries a String tag for handleSendTask; type 3 carries a
                            // text WebSocket frame.
                            switch (transferMessage.getType()) {
                                case 2:
                                    handleSendTask(transferMessage);
                                    break;
                                case 3:
                                    handleSentMessage(transferMessage);
                                    break;
                                default:
                                    SolleToLog.logDebug(TAG, "send error msg !");
                                    break;
                            }
                        }

                        @Override
                        public void onMessageReceived(TransferMessage transferMessage) {
                            if (!checkPacket(transferMessage)) {
                                SolleToLog.logDebug(TAG, "checkPacket: send message error!");
                                return;
                            }

                            switch (transferMessage.getType()) {
                                case 2:
                                    SolleToLog.logDebug(TAG, "receive https msg:" + transferMessage);
                                    break;
                                case 3:
                                    handleReceivedMessage(transferMessage);
                                    break;
                                default:
                                    SolleToLog.logDebug(TAG, "receive error msg:" + transferMessage);
                                    break;
                            }
                        }

                        public void createFailedHistory() {
                            int[] nums = DeviceManager.getInstance().getLocalDeviceProgress();
                            SolleToLog.logDebug(TAG, "createFailedHistory nums[0] = " + nums[0] + ", nums[1] = " + nums[1]);
                        }
                    });
            FenroRexMessageManager.getInstance().setTransfer(socketServer);
        }
    }

    private boolean checkPacket(TransferMessage packet) {
        return packet != null && packet.getPayload() != null;
    }

    /**
     * Clears the pending state of a written URI on the executor, off the caller's thread.
     */
    private class DeleteUriTask implements Runnable {
        private Uri uri;

        public DeleteUriTask(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void run() {
            SandBoxFileUtils.setUriNotPending(context, uri);
        }
    }

    /**
     * Intent for the progress notification; NEW_TASK is needed because it may be started from a
     * non-activity context.
     */
    private Intent createReceiveIntent(Context context, int percent) {
        Intent dialogIntent = new Intent();
        dialogIntent.setClass(context, ReceiveCommonDialogActivity.class);
        dialogIntent.putExtra("key_receive_state", 1);
        dialogIntent.putExtra("key_receive_percent", percent);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return dialogIntent;
    }

    private final TransferListener transferListener = new TransferListener() {

        @Override
        public void onTaskStarted(TaskInfo2 taskInfo) { // onReceiveBegin
            SolleToLog.logDebug(TAG, "onReceiveBegin ");
            // false means created files and URIs are recorded into the received lists; onError
            // sets it true.
            receiving = false;
            DeviceManager.getInstance().setLocalDeviceRange(totalFileCount, 0);
            DeviceManager.getInstance().setLocalDeviceFlag(0);
            DeviceManager.getInstance().setLocalDeviceLevel(0);
            fileList.resetReceive();
        }

        @Override
        public void onFilesReady(List<?> fileItems) { // onReceiveEnd
            SolleToLog.logDebug(TAG, "onReceiveEnd ");
            completed = true;
            fileIndex.set(0);
            imageCount.set(0);
            videoCount.set(0);

            if (taskInfo == null) {
                SolleToLog.logDebug(TAG, "taskInfo is null");
                return;
            }

            int fileCount = taskInfo.getFileCount();
            // A count mismatch only affects this log line; processing continues.
            if (fileItems != null && fileCount == fileItems.size()) {
                SolleToLog.logDebug(TAG, "receive end:" + fileItems.size());
            }
            if (fileList.receiveFinish("1")) {
                List<Uri> receiveFiles = fileList.listOlivePacketFiles();
                receivedUris.addAll(receiveFiles);
            }

            // Uses the announced file count, not the number actually written.
            handleReceivedFileCount(fileCount);

            FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "status",
                    JsonUtils.createStatusJson(taskInfo.getId(), 1)));
            cardAvailable.set(true);
            SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(1));
        }

        @Override
        public void onFileCreated(File file) { // onReceiveFile
            SolleToLog.logDebug(TAG, "onReceiveFile ");
            // Remembers the file being written so an error can delete this partial file.
            failedFile = file;
            if (!receiving) {
                receivedPaths.add(file.getAbsolutePath());
            }
        }

        @Override
        public void onFileWritten(File item) {
            // fileIndex counts every written file, while flag and level count only images and
            // videos. For example, with 5 files where 3 images and 1 document are done: flag 3,
            // level 0, range (5, 4).
            int index = fileIndex.incrementAndGet();
            int count;
            // 记录图片数量、视频数量，用于进度展示
            if (FileTypeChecker.isImageFile(item)) {
                count = imageCount.incrementAndGet();
                SolleToLog.logDebug(TAG, "onReceiveFileEnd imageCount: " + count);
                DeviceManager.getInstance().setLocalDeviceFlag(count);
            } else if (FileTypeChecker.isVideoFile(item)) {
                count = videoCount.incrementAndGet();
                SolleToLog.logDebug(TAG, "onReceiveFileEnd videoCount: " + count);
                DeviceManager.getInstance().setLocalDeviceLevel(count);
            }
            DeviceManager.getInstance().setLocalDeviceRange(totalFileCount, index);
        }

        @Override
        public void onUriCreated(Uri uri) { // onReceiveFile
            SolleToLog.logDebug(TAG, "onReceiveFile ");
            failedUri = uri;
            if (!receiving) {
                receivedUris.add(uri);
            }
        }

        @Override
        public void onUriWritten(Uri uri) { // onReceiveFileEnd
            int index = fileIndex.incrementAndGet();
            int count;
            // 记录图片数量、视频数量，用于进度展示
            if (FileTypeChecker.isImageUri(SolleToApplication.getContext(), uri)) {
                count = imageCount.incrementAndGet();
                SolleToLog.logDebug(TAG, "onReceiveFileEnd imageCount: " + count);
                DeviceManager.getInstance().setLocalDeviceFlag(count);
            } else if (FileTypeChecker.isVideoUri(SolleToApplication.getContext(), uri)) {
                count = videoCount.incrementAndGet();
                SolleToLog.logDebug(TAG, "onReceiveFileEnd videoCount: " + count);
                DeviceManager.getInstance().setLocalDeviceLevel(count);
            }
            // When addReceivedUri returns a URI, that URI is dropped from receivedUris and the
            // live-photo directory name is recorded as the path instead of the URI's own path.
            Uri newFileUri = fileList.addReceivedUri(uri);
            if (newFileUri != null) {
                receivedUris.remove(newFileUri);
                receivedPaths.add(OLiveUtil.INSTANCE.getOliveDirName());
            } else {
                receivedPaths.add(SandBoxFileUtils.getRelativePathForUri(uri));
            }
            DeviceManager.getInstance().setLocalDeviceRange(totalFileCount, index);
            // executor is shut down in stopClient; calling execute after that would throw
            // RejectedExecutionException.
            if (!executor.isShutdown()) {
                executor.execute(new DeleteUriTask(uri));
            }
        }

        @Override
        public void onError(String errorMsg) { // onReceiveError
            SolleToLog.logDebug(TAG, "onReceiveError " + errorMsg);
            // After a WLAN change the session is cancelled on purpose, so the resulting error only
            // marks the device BUSY and skips cleanup, dialogs and statistics. wlanChangedFlag is
            // never cleared in this class, so this holds for every later error on this instance.
            if (wlanChangedFlag.get()) {
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY);
                return;
            }
            if (canceled) {
                SolleToLog.logError(TAG, "client had canceled");
                return;
            }

            // Only one thread runs the failure handling at a time; a second error that arrives
            // meanwhile is logged and dropped, not queued.
            if (!handlingError.compareAndSet(false, true)) {
                SolleToLog.logDebug(TAG, "onReceiveError skipped (already handling), message=" + errorMsg);
                return;
            }
            try {
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);
                // From here on, newly created files and URIs are no longer added to the received
                // lists.
                receiving = true;

                Map<String, String> params = new HashMap<>();
                params.put("solleto_receive_fail_type", String.valueOf(0));

                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(0));
                if (!TextUtils.isEmpty(errorMsg)) {
                    // "user interrupt" deletes everything received so far and zeroes the progress.
                    // Any other non-empty message keeps the completed files, hands them over when
                    // at least one was counted, and deletes only the file being written. An empty
                    // or null message does neither.
                    if (errorMsg.equals("user interrupt")) {
                        // 接收中断，删除已接收的文件
                        cleanupFiles();
                        DeviceManager.getInstance().setLocalDeviceRange(totalFileCount, 0);
                        DeviceManager.getInstance().setLocalDeviceFlag(0);
                        DeviceManager.getInstance().setLocalDeviceLevel(0);
                    } else {
                        // The first progress element decides whether any files are worth handing
                        // over.
                        int receivedCount = DeviceManager.getInstance().getLocalDeviceProgress()[0];
                        if (receivedCount > 0) {
                            handleReceivedFileCount(receivedCount);
                            params.put("solleto_receive_fail_type", String.valueOf(1));
                            SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(1));
                        }
                        deleteFailedFile();
                    }
                }

                if (ConfirmSeedlingCard.getInstance().isConfirmCardShowing()) {
                    // Connection-type errors show the connect-fail card; all other errors show the
                    // generic failed card.
                    if (!TextUtils.isEmpty(errorMsg)
                            && (errorMsg.equals("timeout")
                            || errorMsg.contains("connection abort")
                            || errorMsg.contains("Socket is closed"))) {
                        ConfirmSeedlingCard.getInstance().updateConnectFailCardData(getContext());
                    } else {
                        ConfirmSeedlingCard.getInstance().updateFailedCardData(getContext());
                    }
                } else {
                    ReceiveCommonDialogActivity.startReceiveFailedActivity(getContext(), 0);
                    ReceiveNotificationManager.getInstance().startCompleteNotification(2, ReceiveCommonDialogActivity.class);
                }
                SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_receive_failed", params);
                if (!TextUtils.isEmpty((CharSequence) SolletoStatisticsHelper.getCache().get("transfer_type"))) {
                    SolletoStatisticsHelper.getCache().put("peer_brand", String.valueOf(800));
                    SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(),
                            "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                    SolletoStatisticsHelper.getCache().clear();
                }
                fileIndex.set(0);
                imageCount.set(0);
                videoCount.set(0);
                fileList.receiveFinish("2");
                scheduleDelayedStop();
                TaskManager.Companion.getInstance().cancelReceiveTask();
            } finally {
                handlingError.set(false);
            }
        }
    };

    private void onHeartBeatTimeout() {
        SolleToLog.logDebug(TAG, "receive HeartBeat message Timeout");
        this.stopClient();
    }

    private void onWlanCheckTimeout() {
        wlanCheckTimedOut.set(true);
        if (startCallback != null) {
            startCallback.onFinish();
        }
    }

    private void delayStop() {
        SolleToLog.logDebug(TAG, "delay stop client!");
        // Only a terminal state is turned back to IDLE; a non-terminal state is left untouched.
        if (SolletoStateUtils.isTerminalState(DeviceManager.getInstance().getLocalDeviceState())) {
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE);
        }
        SolleToGlobalUtils.getInstance().setRunning(false);
        sendManager.reset();
        stopClient();
        // Runs after stopClient, so it deletes whatever URI was still being written, unless
        // success cleared failedUri.
        deleteFailedFileUri(failedUri);
    }

    private static Unit onFluidTimeout() {
        SolleToLog.logDebug(TAG, "receive fluid timeout");
        return null;
    }

    private void showSeedlingConfirm() {
        if (SolleToSeedlingManager.seedlingSupport.isSupported()) {
            ConfirmSeedlingCard.getInstance().updateConfirmCardInfo(taskInfo.getSenderName(), "",
                    taskInfo.getFileName(), taskInfo.getFileCount(), taskInfo.getMimeType(),
                    1, taskInfo.getImageCount(), taskInfo.getVideoCount(), HttpWlanClient::onFluidTimeout);
            ConfirmSeedlingCard.getInstance().showConfirmCard(context, true);
        } else {
            ReceiveCommonDialogActivity.startReceiveAckActivity(context, taskInfo.getFileName(), taskInfo.getFileCount(),
                    String.valueOf(taskInfo.getTotalSize()), taskInfo.getMimeType(),
                    taskInfo.getSenderName(), null);
        }
    }

    /**
     * BLE servers are stopped only when the device is not waiting, transiting or busy.
     */
    public void stopClient() {
        BleAdvertiserScanner.getInstance().updateScanMode(1);
        SettingsAccess.Global.putString(context.getContentResolver(), "o_connection_mode", null);
        boolean isHeadsetTransit = !SecurityUtils.syncSolletoState(SolleToApplication.getContext()) && BleGlobalManager.getInstance().getBleServer() != null
                && !SolletoStateUtils.containsState(DeviceManager.getInstance().getLocalDeviceState(),
                OplusSolletoState.TRANSIT_WAIT, OplusSolletoState.TRANSITING, OplusSolletoState.BUSUY);

        if (isHeadsetTransit) {
            BleGlobalManager.getInstance().stopBleServer(SolleToServer.serverOwnerKey);
        }

        boolean isBackgroundTransit =
                !BackgroundBleService.isRunning() && BleGlobalManager.getInstance().getBleServer() != null
                        && !SolletoStateUtils.containsState(DeviceManager.getInstance().getLocalDeviceState(),
                        OplusSolletoState.TRANSIT_WAIT, OplusSolletoState.TRANSITING, OplusSolletoState.BUSUY);

        if (isBackgroundTransit) {
            BleGlobalManager.getInstance().stopBleServer(BackgroundBleService.Companion.getLogger());
        }
        SolleToLog.logDebug(TAG, "stop");
        disconnect();
        // After shutdown no further URI tasks run, and this instance cannot be restarted.
        executor.shutdown();
        SolleToGlobalUtils.getInstance().setRunning(false);
        SolleToGlobalUtils.getInstance().setConnected(false);
        if (!TextUtils.isEmpty((CharSequence) SolletoStatisticsHelper.getCache().get("transfer_type"))) {
            SolletoStatisticsHelper.getCache().put("peer_brand", String.valueOf(800));
            SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(),
                    "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
            SolletoStatisticsHelper.getCache().clear();
        }
        if (NfcIosManager.getInstance().isSuccessCode()) {
            BleAdvertiserScanner.getInstance().setAdvertiseConfig(2);
        }
    }

    private void sendConfirmRequest() {
        if (SolleToSeedlingManager.seedlingSupport.isSupported()) {
            ConfirmSeedlingCard.getInstance().updateConfirmCardInfo(taskInfo.getSenderName(), "",
                    taskInfo.getFileName(), taskInfo.getFileCount(), taskInfo.getMimeType(),
                    1, taskInfo.getImageCount(), taskInfo.getVideoCount(), HttpWlanClient::onFluidTimeoutReceive);
            ConfirmSeedlingCard.getInstance().showReceivingCard(context, true);
        } else {
            FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createFilesMessage());
            ReceiveCommonDialogActivity.startReceiveProcessActivity(context);
        }
    }

    private static Unit onFluidTimeoutReceive() {
        SolleToLog.logDebug(TAG, "receive fluid timeout");
        return null;
    }

    // 删除已接收的全部文件以及正在写入的文件
    private void cleanupFiles() {
        // Devices using URIs delete through the content resolver; others delete plain paths.
        if (VersionUtils.isSupportedOnDevice()) {
            deleteUriList(receivedUris);
            deleteFailedFileUri(failedUri);
        } else {
            deletePathList(receivedPaths);
            deleteFailedFilePath(failedFile);
        }
    }

    private void deletePathList(List<String> pathList) {
        SolleToLog.logDebug(TAG, "deleteAllFile");
        if (pathList != null && !pathList.isEmpty()) {
            File file;
            for (String filePath: pathList) {
                // Empty paths are skipped and only regular files are deleted; directories stay.
                if (TextUtils.isEmpty(filePath)) continue;
                file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    try {
                        if (!file.delete()) {
                            SolleToLog.logDebug(TAG, "deleteFailedFile delete file failed.");
                        }
                    } catch (Exception e) {
                        SolleToLog.logError(TAG, "deleteFailedFile fail.");
                    }
                }
            }
        }
    }

    private void deleteUriList(List<Uri> uriList) {
        SolleToLog.logDebug(TAG, "deleteAllFile");
        if (uriList != null && !uriList.isEmpty()) {
            for (Uri uri : uriList) {
                if (uri == null) continue;
                deleteFailedFileUri(uri);
            }
        }
    }

    private void deleteFailedFile() {
        if (VersionUtils.isSupportedOnDevice()) {
            deleteFailedFileUri(failedUri);
        } else {
            deleteFailedFilePath(failedFile);
        }
    }

    private void deleteFailedFilePath(File file) {
        SolleToLog.logDebug(TAG, "deleteFailedFile");
        if (file == null) {
            SolleToLog.logDebug(TAG, "file is null");
            return;
        }
        if (file.exists() && file.isFile()) {
            long fileLen = file.length();
            try {
                SolleToLog.logInfo(TAG, "deleteFailedFile path = " + file.getAbsolutePath() + ",lenth = " + fileLen);
                if (!file.delete()) {
                    SolleToLog.logDebug(TAG, "deleteFailedFile delete file failed.");
                }
            } catch (Exception e) {
                SolleToLog.logError(TAG, "deleteFailedFile fail.");
            }
        }
    }

    private void deleteFailedFileUri(Uri uri) {
        SolleToLog.logDebug(TAG, "deleteFailedFileUri");
        if (uri == null) {
            SolleToLog.logDebug(TAG, "uri is null");
            return;
        }
        // Only URIs that can be opened are deleted; delete failures are only logged.
        if (SandBoxFileUtils.canOpenUri(context, uri)) {
            try {
                SolleToLog.logInfo(TAG, "deleteFailedFile uri = " + uri.toString());
                SandBoxFileUtils.deleteFileByUri(context, uri);
            } catch (Exception e) {
                SolleToLog.logError(TAG, "deleteFailedFile fail.");
            }
        }
    }

    public void disconnect() {
        SolleToLog.logDebug(TAG, "disconnect");
        // Setting canceled makes later receive errors return early.
        canceled = true;
        taskRunning = false;
        if (transferSession != null) {
            transferSession.cancel();
            transferSession = null;
        }
        peerAddress = null;
        // The next getMainHandler call creates a fresh main-looper handler.
        mainLooperHandler = null;
        FenroRexMessageManager.getInstance().release();
        sendManager.reset();
        if (socketServer != null) {
            socketServer.destroy();
            socketServer = null;
        }
        if (wlanConnector != null) {
            wlanConnector.close();
            wlanConnector = null;
        }
    }

    // 只使用主线程的处理器
    private Handler getMainHandler() {
        if (mainLooperHandler == null) {
            SolleToLog.logDebug(TAG, "getMainHandler: mMainLooperHandler is null");
            mainLooperHandler = new Handler(Looper.getMainLooper());
        }
        return mainLooperHandler;
    }

    public void setMainHandler(Handler handler) {
        mainLooperHandler = handler;
    }

    private Handler getServerConnectHandler() {
        if (mHandler == null) {
            SolleToLog.logDebug(TAG, "getServerConnectHandler: mHandler is null");
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    private void handleStatusAction(WebSocketMessage webSocketMsg) {
        SolleToLog.logDebug(TAG, "Receive, Action, status");
        JSONObject contentJson = webSocketMsg.getPayload();
        int type = webSocketMsg.getType();
        if (contentJson == null) {
            SolleToLog.logDebug(TAG, "receive status action msg json = null");
            return;
        }

        SolleToLog.logDebug(TAG, "receive status action msg: " + contentJson);
        String id = JsonUtils.getStringFromJson(contentJson, "taskId");
        // Status actions for any other task id are ignored and get no ack.
        if (taskInfo != null && id.equals(taskInfo.getId())) {
            int code = JsonUtils.getIntFromJson(contentJson, "type");
            String reason = JsonUtils.getStringFromJson(contentJson, "reason");
            switch (code) {
                case 2:
                    handleTransferFailure();
                    break;
                case 3:
                    handleCancelOrTimeout(reason);
                    break;
                case 6:
                    SolleToLog.logDebug(TAG, "onMessageReceive COMMAND_TRANSFER_HEART_BEAT_START");
                    getMainHandler().removeCallbacks(heartBeatTimeoutTask);
                    heartBeatCount += 1;
                    // stop transfer when over max count
                    if (heartBeatCount > HEART_BEAT_MAX_COUNT && DeviceManager.getInstance().getLocalDeviceState() != OplusSolletoState.TRANSITING) {
                        getMainHandler().post(heartBeatTimeoutTask);
                    } else {
                        getMainHandler().postDelayed(heartBeatTimeoutTask, HEART_BEAT_PERIOD);
                    }
                    break;
                case 7:
                    SolleToLog.logDebug(TAG, "onMessageReceive COMMAND_TRANSFER_HEART_BEAT_END");
                    // The count is reset only when a timeout was still pending, so an end message
                    // with no pending timeout leaves heartBeatCount as it is.
                    if (getMainHandler().hasCallbacks(heartBeatTimeoutTask)) {
                        getMainHandler().removeCallbacks(heartBeatTimeoutTask);
                        heartBeatCount = 0;
                    }
                    break;
                default:
                    break;
            }
            // Sent for every code that matches the task, including unknown ones.
            FenroRexMessageManager.getInstance().sendMessage(
                    MessageFactory.createAck(type, "status"));
        } else {
            SolleToLog.logDebug(TAG, "task id not correct!");
        }
    }

    public static void onStatusAckTimeout() {
        BleGlobalManager.getInstance().release();
    }

    private void handleVersionAction(WebSocketMessage webSocketMsg) {
        SolleToLog.logDebug(TAG, "Receive, Action, version");
        int type = webSocketMsg.getType();
        JSONObject json = webSocketMsg.getPayload();
        if (json == null) {
            SolleToLog.logDebug(TAG, "json is null");
            return;
        }

        try {
            JSONArray versionsArray = json.getJSONArray("versions");
            int[] iosVersion = new int[versionsArray.length()];
            for(int i = 0; i < versionsArray.length(); i++) {
                // A non-integer entry makes the cast throw. The catch still lets the ack go out,
                // carrying whatever negotiatedVersion held before (0 if never set).
                iosVersion[i] = (int) versionsArray.get(i);
            }
            negotiatedVersion = ArrayUtils.findCommonElement(iosVersion, IntConstants.defaultFlags);
        } catch (Exception e) {
            SolleToLog.logError(TAG, "receive version error! " + e);
        }
        FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAckWithPayload(type,
                "versionNegotiation", JsonUtils.createVersionJson(negotiatedVersion)));
    }

    private void handleCancelOrTimeout(String reason) {
        // Marking refused keeps onDisconnected from reporting this as a transfer failure.
        refused = true;
        // Drops any pending START_TASK_CHECKED message so the start check cannot fire after the
        // sender gave up.
        getServerConnectHandler().removeMessages(START_TASK_CHECKED);
        if (!TextUtils.isEmpty(reason) && "timeout".equals(reason)) {
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_TIMEOUT);
            if (ConfirmSeedlingCard.getInstance().isConfirmCardShowing()) {
                SolleToLog.logDebug(TAG, "onMessageReceive, updateFailedCardData");
                ConfirmSeedlingCard.getInstance().updateFailedCardData(getContext());
            } else {
                SolleToLog.logDebug(TAG, "confirm card show fail, show timeout dialog");
                ReceiveCommonDialogActivity.startReceiveTimeoutActivity(context, taskInfo.getFileName(),
                        taskInfo.getFileCount(), taskInfo.getSenderName());
            }
        } else {
            DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.CANCEL);
            if (ConfirmSeedlingCard.getInstance().isConfirmCardShowing()) {
                SolleToLog.logDebug(TAG, "onMessageReceive, updateSenderCancelCardData");
                ConfirmSeedlingCard.getInstance().updateSenderCancelCardData(getContext());
            } else {
                ReceiveCommonDialogActivity.startReceiveFailedActivity(context, 1);
            }
        }
        SolleToGlobalUtils.getInstance().sendPortResult("", 1002);
        scheduleDelayedStop();
        TaskManager.Companion.getInstance().cancelReceiveTask();
    }

    private void handleTransferFailure() {
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED);
        getServerConnectHandler().removeMessages(START_TASK_CHECKED);
        if (ConfirmSeedlingCard.getInstance().isConfirmCardShowing()) {
            if (ConfirmSeedlingCard.getInstance().isConfirmCardShowReceive()) {
                SolleToLog.logDebug(TAG, "fail, receiving updateFailedCardData");
                ConfirmSeedlingCard.getInstance().updateFailedCardData(getContext());
            } else {
                SolleToLog.logDebug(TAG, "fail, confirm card endIntent");
                ConfirmSeedlingCard.getInstance().endIntent();
            }
        } else {
            ReceiveCommonDialogActivity.startReceiveFailedActivity(context, 0);
        }
        SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
        scheduleDelayedStop();
        TaskManager.Companion.getInstance().cancelReceiveTask();
    }

    private void handleReceivedMessage(TransferMessage transferMessage) {
        // The payload of a type-3 message must be a TextWebSocketFrame, or this cast throws.
        String content = ((TextWebSocketFrame) transferMessage.getPayload()).text();
        final WebSocketMessage webSocketMsg = new WebSocketMessage(content);
        if (TextUtils.isEmpty(webSocketMsg.getName())) {
            return;
        }
        // Action: sendRequest
        if (MessageFactory.isSendRequestAction(webSocketMsg)) {
            handleSendRequest(webSocketMsg);
        } else if (MessageFactory.isStatusAction(webSocketMsg)) {
            handleStatusAction(webSocketMsg);
        } else if (MessageFactory.isStatusAck(webSocketMsg)) {
            SolleToLog.logDebug(TAG, "Receive, Ack, status");
            JSONObject contentJson = webSocketMsg.getPayload();
            if (contentJson == null) {
                SolleToLog.logDebug(TAG, "receive status ack msg json = null");
                return;
            }

            // BleGlobalManager is released 500 ms after a status ack, through mHandler directly
            // rather than getServerConnectHandler.
            mHandler.postDelayed(HttpWlanClient::onStatusAckTimeout, 500L);
            SolleToLog.logDebug(TAG, "receive status ack msg:" + contentJson);
        } else if (MessageFactory.isVersionNegotiationAction(webSocketMsg)) {
            handleVersionAction(webSocketMsg);
        } else if (MessageFactory.isStatisticAction(webSocketMsg)) {
            JSONObject extras = webSocketMsg.getPayload();
            if (extras == null) {
                SolleToLog.logDebug(TAG, "receive statistic event but extra is null");
                return;
            }
            boolean ret = SolletoStatisticsHelper.updateIosStatistics(extras);
            if (ret) {
                FenroRexMessageManager.getInstance().sendMessage(
                        MessageFactory.createAck(webSocketMsg.getType(), "statistic"));
            }
        } else if (MessageFactory.isWlanBandwidthAction(webSocketMsg)) {
            SolleToLog.logDebug(TAG, "Receive, Action, WlanBandWidth");
        } else if (MessageFactory.isWlanChangedAction(webSocketMsg)) {
            SolleToLog.logDebug(TAG, "Receive, Action, WlanChanged");
            JSONObject serializable = webSocketMsg.getPayload();
            // The payload is enlarged with current progress and task size before it reaches the
            // listener. This needs taskInfo to be non-null.
            wlanChangedFlag.set(true);
            try {
                serializable.put("file_index", fileIndex.get());
                serializable.put("fileCount", taskInfo.getFileCount());
                serializable.put("totalSize", taskInfo.getTotalSize());
            } catch (JSONException e) {
                SolleToLog.logWarn(TAG, "put number error! ");
            }
            boolean bleEnabled = BluetoothHelper.getInstance().isBluetoothEnabled();

            FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAckWithPayload(
                    webSocketMsg.getType(),
                    "wlanChanged",
                    JsonUtils.createWlanChangedJson(DeviceUtil.getDeviceId(),
                            fileIndex.get(),
                            bleEnabled)));
            // The ack goes out either way; the session is cancelled and the listener told only
            // when Bluetooth is enabled.
            if (bleEnabled) {
                if (transferSession != null) {
                    transferSession.cancel();
                }
                if (wlanChangedListener != null) {
                    wlanChangedListener.onResult(serializable);
                }
            }
        } else if (MessageFactory.isExtrasExtra(webSocketMsg)) {
            JSONObject payload = webSocketMsg.getPayload();
            String senderId = JsonUtils.getStringFromJson(payload, "sender_id");
            if (!TextUtils.isEmpty(senderId)) {
                DirectShareServer.getInstance().recordReceivedDevice(senderId);
            }
        }
    }

    private void handleReceivedFileCount(int receivedCount) {
        // More than one file is handed over as a list. For 0 or 1 files only the first URI, or
        // else the first path, is handed over, and nothing happens when both lists are empty.
        if (receivedCount > 1) {
            if (VersionUtils.isSupportedOnDevice()) {
                HandlerManager.getInstance(context).handleFileUris("file/*", receivedUris,
                        receivedPaths, lastHandleIndex);
            } else {
                HandlerManager.getInstance(context).handleFileList("file/*", receivedPaths);
            }
            SolleToLog.logDebug(TAG, "receive multi ok, handle num = " + receivedCount + " , type = " + taskInfo.getMimeType());
        } else {
            if (VersionUtils.isSupportedOnDevice() && receivedUris != null && !receivedUris.isEmpty()) {
                HandlerManager.getInstance(context).handleFile("file/*", receivedUris.get(0), lastHandleIndex);
            } else if (receivedPaths != null && !receivedPaths.isEmpty()) {
                HandlerManager.getInstance(context).handleType("file/*", receivedPaths.get(0));
            }
            SolleToLog.logDebug(TAG, "receive single ok, handle num =" + receivedCount + " , type = " + taskInfo.getMimeType());
        }
        SolletoStatisticsHelper.getCache().put("transfer_data_type", taskInfo.getMimeType());
    }

    private void handleSendRequest(WebSocketMessage webSocketMsg) {
        SolleToLog.logDebug(TAG, "Receive, Action, sendRequest");
        int type = webSocketMsg.getType();
        // taskRunning and the cleared lists take effect even when the payload turns out to be
        // null, so a later close is handled as a running task.
        taskRunning = true;
        receivedUris.clear();
        receivedPaths.clear();
        completed = false;

        getServerConnectHandler().removeMessages(START_TASK_CHECKED);
        JSONObject extras = webSocketMsg.getPayload();
        if (extras == null) {
            SolleToLog.logDebug(TAG, "taskExtra is null");
            return;
        }

        taskInfo = new TaskInfo2(webSocketMsg.getPayload(), clientId.get());
        SolleToLog.logDebug(TAG, "receive taskId is " + taskInfo.getId());
        totalFileCount = taskInfo.getFileCount();
        DeviceManager.getInstance().setLocalDeviceRange(totalFileCount, 0);
        DeviceManager.getInstance().setLocalDeviceFlag(0);
        DeviceManager.getInstance().setLocalDeviceLevel(0);
        SolleToGlobalUtils.getInstance().setEnabled(FileHelpUtils.shouldSaveToSdcard());

        long totalSize = taskInfo.getTotalSize();
        // A task larger than the free space is refused with status 3 "no enough space" before any
        // UI or progress setup.
        if (DeviceUtil.getFreeStorageSpace() < totalSize) {
            // 磁盘空间不足拒绝接收任务
            if (ConfirmSeedlingCard.getInstance().isConfirmCardShowing()) {
                SolleToLog.logDebug(TAG, "free Storage not enough, updateNoSpaceCardData");
                ConfirmSeedlingCard.getInstance().updateNoSpaceCardData(getContext());
            } else {
                ReceiveCommonDialogActivity.startReceiveSpaceNotEnoughActivity(context);
            }
            SolleToGlobalUtils.getInstance().sendPortResult("", 1001);
            TaskManager.Companion.getInstance().cancelReceiveTask();

            FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAction(type, "status",
                    JsonUtils.createStatusWithReasonJson(taskInfo.getId(), 3,
                            "no enough space")));
            return;
        }

        sendManager.reset();
        // Resets progress: slot 1 starts at 0 and slot 3 holds the total size announced by the
        // sender.
        sendManager.setData(1, 0L);
        sendManager.setData(3, totalSize);
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_WAIT);

        // 是否有缩略图
        String bitmapBase64 = taskInfo.getThumbnail();
        String address = taskInfo.getId();
        FenroRexDownloadManager.getInstance().setMimeType(address);
        SolleToLog.logDebug(TAG, "has bitmap = " + bitmapBase64);
        SolleToGlobalUtils.getInstance().setRunning(true);

        // The plain receiving flow is used when already connected or when no card was marked
        // available by an earlier finished receive. cardAvailable is set only in onFilesReady.
        if (SolleToGlobalUtils.getInstance().isConnected() || !cardAvailable.get()) {
            sendConfirmRequest();
        } else {
            showSeedlingConfirm();
        }

        FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAck(type,
                "sendRequest"));
        SolleToGlobalUtils.getInstance().sendPortResult("", 1004);
    }

    private void handleSendTask(TransferMessage transferMessage) {
        Object extra = transferMessage.getPayload();
        if (extra instanceof String) {
            String type = (String) extra;
            SolleToLog.logDebug(TAG, "start send task: " + type);
            // Percent is clamped before it reaches the device state, card or notification.
            sendManager.setListener((percent, speed) -> {
                int newPercent = FormatUtils.clampPercent(percent);
                DeviceManager.getInstance().setLocalDeviceMode(newPercent);
                SolleToLog.logDebug(TAG, "DeviceProgress: percent = " + newPercent);
                if (ConfirmSeedlingCard.getInstance().isConfirmCardShowing()) {
                    ConfirmSeedlingCard.getInstance().refreshReceivePercent(getContext(), newPercent);
                } else {
                    ReceiveNotificationManager.getInstance().updateProgressSafe(getContext(),
                            createReceiveIntent(getContext(), newPercent));
                }
            });
            sendManager.startWorker();

            // A transfer starts only for a "files" tag while the global running flag is set, which
            // handleSendRequest sets on acceptance.
            if (!TextUtils.isEmpty(type) && type.equals("files")
                    && SolleToGlobalUtils.getInstance().isRunning()) {
                taskRunning = true;
                // The session is created once and reused. On first use the index falls back to the
                // stored status code and the address to the stored save path, because disconnect
                // nulls peerAddress.
                if (transferSession == null) {
                    TaskStatsCollector.getInstance().reportTxrxStart("receiver", DeviceUtil.longToString(System.currentTimeMillis()));

                    if (0 == transferIndex) {
                        transferIndex = FenroRexDownloadManager.getInstance().getStatusCode();
                    }
                    if (peerAddress == null || peerAddress.isEmpty()) {
                        peerAddress = FenroRexDownloadManager.getInstance().getSavePath();
                    }

                    transferSession = new ReceiveFileManager(peerAddress,
                            transferIndex,
                            taskInfo,
                            transferListener,
                            secure,
                            sendManager);
                }
                refused = false;
                transferSession.setFileItem(taskInfo);
                transferSession.start();
                transferStartTime = System.currentTimeMillis();
            }
        }
    }

    private void handleSentMessage(TransferMessage transferMessage) {
        String content = ((TextWebSocketFrame) transferMessage.getPayload()).text();
        WebSocketMessage webSocketMsg = new WebSocketMessage(content);

        if (TextUtils.isEmpty(webSocketMsg.getName())) {
            SolleToLog.logDebug(TAG, "send message task name error!");
            return;
        }
        SolleToLog.logDebug(TAG, "onMessageSent: " + webSocketMsg.getName());

        if (MessageFactory.isSendRequestAck(webSocketMsg)) {
            BleAdvertiserScanner.getInstance().updateScanMode(3);
        } else if (MessageFactory.isStatusAction(webSocketMsg)) {
            JSONObject contentJson = webSocketMsg.getPayload();
            if (contentJson == null) {
                SolleToLog.logDebug(TAG, "send status action msg json = null");
                return;
            }
            int code = JsonUtils.getIntFromJson(contentJson, "type");
            String reason = JsonUtils.getStringFromJson(contentJson, "reason");
            switch (code) {
                case 1:
                    // 传输成功
                    taskRunning = false;
                    // The success UI is skipped after a refusal, but the state still becomes
                    // TRANSIT_SUCCESS.
                    if (!refused && taskInfo != null) {
                        String type = taskInfo.getMimeType();
                        if (ConfirmSeedlingCard.getInstance().isConfirmCardShowing()) {
                            ConfirmSeedlingCard.getInstance().updateSuccessCardData(getContext());
                        } else {
                            ReceiveCommonDialogActivity.startReceiveCompletedActivity(context, type);
                        }
                    }
                    SolleToGlobalUtils.getInstance().sendPortResult("", 1000);
                    NfcIosServer.stopNfcService();
                    DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_SUCCESS);
                    completed = true;
                    // Clearing failedUri keeps the finished file from being deleted by delayStop.
                    failedUri = null;
                    sendManager.reset();
                    TaskManager.Companion.getInstance().cancelReceiveTask();
                    break;
                case 2:
                    TaskInfoCollector.INSTANCE.appendTaskFlow(310);
                    scheduleDelayedStop();
                    break;
                case 3:
                    handleSendErrorReason(reason);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleSendErrorReason(String reason) {
        // "repeat send" returns without scheduling a stop; every other reason, known or not, leads
        // to the delayed stop.
        if ("user interrupt".equals(reason)) {
            if (transferSession != null) {
                transferSession.cancel();
            }
            canceled = true;
        } else if ("user refuse".equals(reason)) {
            refused = true;
            TaskInfoCollector.INSTANCE.appendTaskFlow(340);
        } else if ("no enough space".equals(reason)) {
            TaskInfoCollector.INSTANCE.appendTaskFlow(360);
            canceled = true;
        } else if ("timeout".equals(reason)) {
            canceled = true;
        } else if ("repeat send".equals(reason)) {
            SolleToLog.logDebug("TAG", "repeat request, ignore");
            return;
        }
        scheduleDelayedStop();
    }

    public void setWlanChangedListener(JsonCallback wlanChangedListener) {
        this.wlanChangedListener = wlanChangedListener;
    }

    private void scheduleDelayedStop() {
        // Setting completed first makes a following onDisconnected skip the failure report. Each
        // call posts the stop again; earlier posts are not removed.
        completed = true;
        if (mDelayStopTask == null) {
            mDelayStopTask = this::delayStop;
        }
        getMainHandler().postDelayed(mDelayStopTask, DELAY_DEREGISTER_TIME);
        SolleToGlobalUtils.getInstance().setConnected(false);
    }

    private Context getContext() {
        return context;
    }

    public void setClientId(int clientId) {
        this.clientId.set(clientId);
    }

    /**
     * socketServer is null after disconnect, so this only works on an instance that has not been
     * disconnected.
     */
    public void startClient(WlanCheckCallback listener) {
        SolleToLog.logDebug(TAG, "start");
        startCallback = listener;
        socketServer.connect();

        if (startCallback != null) {
            // Only one check timeout is pending at a time; it is armed only when a listener is
            // given.
            if (getMainHandler().hasCallbacks(wlanCheckTimeoutTask)) {
                getMainHandler().removeCallbacks(wlanCheckTimeoutTask);
            }
            getMainHandler().postDelayed(wlanCheckTimeoutTask, 1000);
        }
    }
}
