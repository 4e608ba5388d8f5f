package p2p;

import app.bridge.ServerController;

import app.device.DirectShareServer;

import sendtask.AccessoryType;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oplus.media.MediaFile;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.VcardFileSource;
import com.oplus.solleto.seeding.SolleToSeedlingManager;
import com.oplus.solleto.seeding.SendingSeedlingCard;
import com.oplus.solleto.task.Data;
import com.oplus.solleto.utils.AccountManger;

import app.share.EcdhCipherManager;
import app.share.StorageEnvironment;
import app.share.SolletoStatisticsHelper;
import app.share.BitmapUtils;
import app.share.SandBoxFileUtils;
import app.share.FileUtils;
import app.share.FormatUtils;
import app.share.VersionInfo;
import app.share.VersionUtils;
import app.share.ImageConvertUtils;
import app.share.SolleToLog;
import app.share.ContentUtils;
import app.share.SolleToGlobalUtils;
import app.share.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.fendarex.FendaRexManager2;

import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;

import app.solleto.task.TransferTask;
import app.solleto.task.HeifConvertTask;

import app.fileserver.FileClient;
import app.fileserver.FileServer;
import app.fileserver.TransferDataPercent;

import app.message.Message2;
import app.message.MessageManager;
import app.message.MessageFactory;
import app.message.FileMessage;
import app.message.CommandMessage;

import app.memory.PrefixedLogger;

import app.solleto.device.SolletoDeviceHolder;

import app.solleto.RomUpdateListManager;

import app.stats.TaskStatsCollector;

import app.task2.Task2;
import app.task2.TaskEventSink;

import app.task.TaskManager;

import app.callback.FileServerCallback;
import listener.ClientListener;

import app.settings.SettingsAccess;

import tracking.ConcurrentTrackingManager;

import com.oplus.solleto.nfc.NfcTransferManager;
import com.oplus.solleto.nfc.SuperTouchManager;

public class P2pServer implements ServerController {

    public final TransferTask task;
    public Context context;
    public ClientListener listener;
    public Handler mainHandler;
    public VcardFileSource fileSource;
    public AtomicBoolean running;
    public FileClient fileServer;
    public ExecutorService executor;
    public final MessageManager messageChannel;
    public final TransferDataPercent transferManager;
    public final PrefixedLogger log;
    public final AtomicReference<TaskEventSink> transferCallbackRef = new AtomicReference<>(null);

    public long allowTime;

    public final FileServer fileSender;
    public volatile long totalSize;
    public final Message2.MessageCallback messageListener = new Message2.MessageCallback() {
        @Override
        public void onComplete(Message2 message) {
            if (task == null) {
                return;
            }

            // Each completed send advances the task's counter. The value returned is taken as the
            // number of messages sent so far in this batch, and it drives the completion check
            // below.
            int count = task.nextRequestId();
            log.debug("sent completedCount:" + count);
            completedCount.set(count);
            // Only the send that brings the count up to pendingMsgCount goes on to report the end
            // of the transfer. Earlier sends stop here. Entries skipped during ACK_ALLOW lower
            // pendingMsgCount instead of sending, so the target shrinks to match.
            if (count < pendingMsgCount.intValue()) {
                return;
            }

            String type = "file/*";
            List<Data> dataList = task.getDataList();
            String filePath = null;
            if (dataList != null && dataList.size() > 0) {
                filePath = FileUtils.getSpecificDirectory(dataList);
                if (filePath != null) {
                   type = dataList.get(0).getType();
                }

                for (Data data : dataList) {
                    // An image batch that holds any non-image entry takes that entry's type, so a
                    // mixed batch is never reported as images only.
                    if ("image/*".equals(type) && !"image/*".equals(data.getType())) {
                        type = data.getType();
                        break;
                    }
                }
                if ("image/*".equals(type)) {
                    filePath = FileUtils.buildPathList(filePath, dataList);
                } else {
                    if (filePath == null) {
                        filePath = FileUtils.getCommonParentDirectory(dataList);
                    }
                }

                // This is the last fallback for the directory argument: the name carried by the
                // message just sent, used only when that message is a FileMessage.
                if (TextUtils.isEmpty(filePath) && message instanceof FileMessage) {
                    filePath = ((FileMessage) message).getName();
                }
            }

            int entrance = task.getTransferMode();
            log.debug("onSent: COMMAND_TRANSFER_OVER, dataType = " + type + ", dir = " + FileUtils.maskPath(filePath));
            // The arguments are count, type, directory and entrance, in that order. The count is
            // read before pendingMsgCount is cleared below, so the report carries the batch size.
            messageChannel.sendMessage(MessageFactory.getInstance().createArgsCommand(
                    5,
                    new String[]{String.valueOf(pendingMsgCount.intValue()),
                    type, filePath, String.valueOf(entrance)}));

            messageChannel.sendMessage(MessageFactory.getInstance().createCommand(13, "TEST"));
            // This is cleared only after both messages are queued, which ends the accounting for
            // this batch.
            pendingMsgCount.set(0);
        }
    };
    /**
     * Messages still expected for the current batch. onSent compares the sent count against this
     * value.
     */
    public AtomicInteger pendingMsgCount = new AtomicInteger();
    public AtomicInteger completedCount = new AtomicInteger();
    public AtomicInteger failedCount = new AtomicInteger();
    public boolean stopped = false;
    public int priority = 1;

    public List<File> tempFiles = new ArrayList<>();
    public volatile boolean heifConverted = false;

    public AtomicInteger ackNumber = new AtomicInteger(0);
    public int lastDataNum = 0;
    /**
     * Starts as true, so reset() does not start the client until prepareTask clears it.
     */
    public AtomicBoolean connectionPending = new AtomicBoolean(true);
    public String concurrentTaskId = "";
    public Runnable pendingTask;
    public VersionInfo pairedVersion;

    /**
     * The session comes from the Task2 registered under concurrentTaskId. If there is none, task
     * stays null: the message handlers return early and reset() does nothing.
     */
    public P2pServer(Context context, String concurrentTaskId) {
        SolleToLog.logDebug("P2pServer", "new P2pServer, concurrentTaskId = " + concurrentTaskId);
        final Task2 localTask = TaskManager.Companion.getInstance().getTaskById(concurrentTaskId);
        this.task = (localTask == null ? null : localTask.getSession());
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.running = new AtomicBoolean(false);
        this.executor = Executors.newSingleThreadExecutor();
        this.stopped = false;
        messageChannel = new MessageManager();
        transferManager = TransferDataPercent.create();
        if (task != null) {
            this.log = new PrefixedLogger(task.getTaskId(), "P2pServer");
            this.fileSender = new FileServer(task.getTaskId(), transferManager);
        } else {
            this.log = new PrefixedLogger("", "P2pServer");
            this.fileSender = new FileServer(null, transferManager);
        }
    }

    public static boolean isSupported() {
        return true;
    }

    public MessageManager.MessageListener channelListener = new MessageManager.MessageListener() {
        @Override
        public void onConnected() {
            log.debug("onConnected");
            // Records this package as the holder of the connection. stop() sets the same setting
            // back to null.
            SettingsAccess.GlobalSettings.putString(context.getContentResolver(), "o_connection_mode", context.getPackageName());
            // The tracker is reset before it starts so that counts from an earlier connection do
            // not carry over.
            transferManager.reset();
            transferManager.startWorker();
        }

        @Override
        public void onClosed() {
            running.set(false);
            SolleToLog.logDebug("P2pServer", "onClosed");
            if (task != null) {
                SolleToLog.logDebug("P2pServer", "onClosed, state:" + task.getTask().getState());
                Object state = task.getTask().getState();
                // A close after success, or while a cancel is pending, is expected. Any other
                // state means the link dropped mid-transfer, and it is recorded as failure 310.
                if (!OplusSolletoState.TRANSIT_SUCCESS.equals(state) && !OplusSolletoState.CANCEL_WAIT.equals(state)) {
                    task.getTask().setState(OplusSolletoState.TRANSIT_FAILED);
                    task.setTaskState(310);
                    task.statReporter.appendTaskFlow(310);
                    SendingSeedlingCard.getInstance().updateConnectFailCard(task.getTaskId(), context);
                }
            }
            notifyCallbackState(Boolean.FALSE);
            DeviceManager.getInstance().notifyListeners();
        }

        @Override
        public void onReceive(final Message2 message) {
            if (task == null) {
                return;
            }

            final SolletoDeviceHolder device = task.getTask();
            if (message instanceof CommandMessage) {
                CommandMessage cmdMsg = (CommandMessage) message;
                switch (cmdMsg.getCode()) {
                    case 12: // COMMAND_TRANSFER_UPDATE_PROGRESS
                        final int percent = FormatUtils.parseIntSafe(cmdMsg.getText());
                        log.debug("onMessageReceive COMMAND_TRANSFER_UPDATE_PROGRESS, percent = " + percent);
                        TransferDataPercent transfer = task.getTransferManager();
                        if (transfer != null) {
                            transfer.notifyPercent(percent);
                        }
                        break;

                    case 3: // COMMAND_TRANSFER_ACK_REJECT
                        log.debug("onMessageReceive COMMAND_TRANSFER_ACK_REJECT");
                        long ackRejectTime = System.currentTimeMillis();
                        task.statReporter.putParam("solleto_receiver_reject_time", String.valueOf(ackRejectTime));
                        pendingMsgCount.set(0);
                        task.setTaskState(340);
                        task.statReporter.appendTaskFlow(340);
                        device.setState(OplusSolletoState.TRANSIT_REJECT);
                        DeviceManager.getInstance().notifyListeners();
                        notifyCallbackState(Boolean.FALSE);
                        SendingSeedlingCard.getInstance().updateRefuseCard(task.getTaskId(), context);
                        // A refusal that comes during the transfer (the receiver's cancel) ends it
                        // as the cancel-OK does: no more files, the channel and server stopped.
                        stopped = true;
                        stopFileServer();
                        break;

                    case 11: // COMMAND_CLIENT_IS_OK
                        // A pending cancel takes precedence: the handshake is ignored and running
                        // is left unchanged.
                        if (OplusSolletoState.CANCEL_WAIT.equals(device.getState())) {
                            log.debug("COMMAND_CLIENT_IS_OK return when CANCEL_WAIT");
                            return;
                        }
                        log.debug("onMessageReceive COMMAND_CLIENT_IS_OK");
                        String[] args = cmdMsg.getArgs();
                        // This is reset on every CLIENT_IS_OK. A peer that sends no version
                        // therefore leaves it null, and buildAckCommand then uses the
                        // five-argument form.
                        pairedVersion = null;
                        if (null != args && args.length > 0) {
                            try {
                                // The peer's total size and file count are recorded only when
                                // concurrent transfer is allowed. The version in args[2] is read
                                // either way.
                                if (DeviceUtil.canUseConcurrent((SolletoDevice) task.getTask())) {
                                    long totalSize = Long.parseLong(args[0]);
                                    SolleToApplication.getInstance().setPeerTotalSize(totalSize);

                                    if (args.length > 1) {
                                        long fileCount = Long.parseLong(args[1]);
                                        SolleToApplication.getInstance().setPeerFileCount(fileCount);
                                    }
                                }
                                if (args.length > 2) {
                                    VersionInfo versionInfo = new VersionInfo();
                                    pairedVersion = versionInfo.fromJson(args[2]);
                                    log.debug("paired version: " + versionInfo.toString());
                                }

                            } catch (Exception e) {
                                log.debug("onMessageReceive COMMAND_CLIENT_IS_OK ClassCastException");
                            }
                        }
                        if (task != null) {
                            task.setTaskState(158);
                        }
                        running.set(true);
                        TaskEventSink listener = transferCallbackRef.get();
                        if (listener != null) {
                            listener.onVisible(true);
                        }
                        // The reply to the handshake is command 21, carrying this device's id.
                        messageChannel.sendMessage(MessageFactory.getInstance()
                                .createArgsCommand(21, deviceIdArgs()));
                        break;

                    case 8: // COMMAND_TRANSFER_CANCEL_OK
                        log.debug("onMessageReceive COMMAND_TRANSFER_CANCEL_OK");
                        pendingMsgCount.set(0);
                        // In CANCEL_WAIT the state and the card are left as they are. Otherwise
                        // the peer's cancel moves the device to CANCEL. The file server is stopped
                        // in both cases.
                        if (!OplusSolletoState.CANCEL_WAIT.equals(task.getTask().getState())) {
                            log.debug("updateCanceledCardData");
                            SendingSeedlingCard.getInstance().updateCanceledCard(task.getTaskId(), context);
                            device.setState(OplusSolletoState.CANCEL);
                            DeviceManager.getInstance().notifyListeners();
                        }
                        stopFileServer();
                        break;

                    case 5: // COMMAND_TRANSFER_OVER
                        log.debug("onMessageReceive COMMAND_TRANSFER_OVER");
                        long time = System.currentTimeMillis();
                        // The duration is measured from the time the ACK_ALLOW case stored in the
                        // field.
                        long duration = time - allowTime;
                        ConcurrentTrackingManager.Companion.getInstance().recordTaskDuration(task.getTaskId(), String.valueOf(duration));
                        Map<String, String> params = new HashMap<>();
                        params.put("solleto_transfer_duration", String.valueOf(duration));
                        params.put("solleto_send_data_size", String.valueOf(totalSize));

                        SolletoStatisticsHelper.getCache().put("solleto_send_data_size", String.valueOf(totalSize));
                        SolletoStatisticsHelper.getCache().put("solleto_send_time", String.valueOf(duration));
                        TaskStatsCollector.getInstance().putTaskInfo("solleto_send_data_size", String.valueOf(totalSize));
                        log.debug("Task info : total size:" + totalSize + " duration:" + duration);
                        task.statReporter.putParam("solleto_transfer_duration", String.valueOf(duration));
                        SolletoStatisticsHelper.reportDcsEventWithParams(SolleToApplication.getAppContext(), "solleto_send_task_detail", params);
                        device.setState(OplusSolletoState.TRANSIT_SUCCESS);
                        DirectShareServer.getInstance().updateDeviceRecord(device.getBleMac());
                        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_SUCCESS);
                        DeviceManager.getInstance().notifyListeners();
                        task.setTaskState(320);
                        SendingSeedlingCard.getInstance().updateCompleteCard(context, task.getTaskId());
                        task.statReporter.appendTaskFlow(320);
                        FendaRexManager2.getFendaRexHelper().setTransferFinished(true);
                        notifyCallbackState(Boolean.TRUE);
                        // This applies only when the P2P link is marked as reused. State 0 moves
                        // to 2; state 3 moves to 1 and clears the reuse flag; any other state is
                        // left alone.
                        if (SuperTouchManager.getInstance().isP2pReused()) {
                            if (SuperTouchManager.getInstance().getState() == 0) {
                                SuperTouchManager.getInstance().setState(2);
                            } else if (SuperTouchManager.getInstance().getState() == 3) {
                                SuperTouchManager.getInstance().setState(1);
                                SuperTouchManager.getInstance().setP2pReused(false);
                            }
                        }
                        break;

                    case 2: // COMMAND_TRANSFER_ACK_ALLOW
                        // This local shadows the field. The field is set separately below through
                        // P2pServer.this, and TRANSFER_OVER subtracts it to get the duration.
                        long allowTime = System.currentTimeMillis();
                        task.statReporter.putParam("solleto_receiver_allow_time", String.valueOf(allowTime));
                        TaskStatsCollector.getInstance().reportTxrxStart("sender", DeviceUtil.formatTime(allowTime));
                        TaskStatsCollector.getInstance().putTaskInfo("solleto_receiver_allow_time", String.valueOf(allowTime));
                        P2pServer.this.allowTime = System.currentTimeMillis();
                        FileUtils.logDurations();
                        // Once stop() has shut the executor down, a late ACK_ALLOW is dropped here
                        // rather than passed to execute.
                        if (executor == null || executor.isShutdown()) {
                            return;
                        }
                        // Sending runs on the single-thread executor, so batches never run at the
                        // same time and the per-entry work stays off the thread delivering
                        // messages.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (OplusSolletoState.CANCEL_WAIT.equals(device.getState())) {
                                    log.debug("COMMAND_TRANSFER_ACK_ALLOW return when CANCEL_WAIT");
                                    return;
                                }
                                device.setState(OplusSolletoState.TRANSITING);
                                device.setProgress(0);
                                DeviceManager.getInstance().notifyListeners();
                                List<Data> dataList = task.getDataList();
                                if (dataList == null) {
                                    log.error("onMessageReceive COMMAND_TRANSFER_ACK_ALLOW  dataList = null", null);
                                    return;
                                }
                                if (SendingSeedlingCard.getInstance().isCardShowing(task.getTaskId())) {
                                    SendingSeedlingCard.getInstance().updatePercentCard(SolleToApplication.getAppContext(), task.getTaskId(), 0);
                                }
                                SolleToGlobalUtils.getInstance().sendPortResult(FormatUtils.normalizeMac(task.getTask().getBleMac()), 1004);
                                // One expected send per entry. Every branch below either queues a
                                // message whose onSent counts toward completion, or lowers this
                                // count so the total still adds up.
                                pendingMsgCount.set(dataList.size());
                                completedCount.set(0);
                                failedCount.set(0);
                                log.debug("onMessageReceive COMMAND_TRANSFER_ACK_ALLOW, mMsgCount = " + pendingMsgCount.get());
                                String specificDir = FileUtils.getSpecificDirectory(dataList);
                                String specificExternalPath = StorageEnvironment.getExternalPath();
                                String specificInternalPath = StorageEnvironment.getInternalPath();
                                for (Data data : dataList) {
                                    // stop() sets stopped right after shutdownNow. Checking it on
                                    // each entry is what ends the loop, because the loop never
                                    // looks at the thread's interrupt state.
                                    if (stopped) {
                                        log.error("server is stop", null);
                                        return;
                                    }

                                    Uri uri = data.getUri();
                                    String dataContent = data.getContent();
                                    if (uri != null) {
                                        String path = data.getPath();
                                        // A vCard given by a content URI is streamed from
                                        // fileSource, which sendFileList sets up, so the message
                                        // has no URI or file. Its length is 0 when no source
                                        // exists.
                                        if ("text/x-vcard".equals(data.getType()) && uri.toString().startsWith("content")) {
                                            long length = 0;
                                            if (fileSource != null) {
                                                length = fileSource.getLength();
                                            }
                                            messageChannel.sendMessage(MessageFactory.getInstance()
                                                    .createFileMessageWithCallback(null, null, 0, length, messageListener, true));
                                            log.debug("sendFileMessage, vcard = " + FileUtils.maskPath(uri.toString()));
                                        } else if (data.getSize() > 0) {
                                            // With no local path, or under scoped storage, the
                                            // data is read from the URI and only the receiver-side
                                            // path is worked out.
                                            if (TextUtils.isEmpty(path) || SandBoxFileUtils.isScopedStorage()) {
                                                String name = data.getName();
                                                if (!(TextUtils.isEmpty(name))) {
                                                    // Only the first character is removed, because the
                                                    // branch requires a leading dot and replaceFirst
                                                    // stops at one match: ".nomedia" becomes "nomedia".
                                                    if (name.startsWith(".")) {
                                                        name = name.replaceFirst("\\.", "");
                                                    }
                                                    String realPath = specificDir;
                                                    if (TextUtils.isEmpty(specificDir)) {
                                                        realPath = specificInternalPath + File.separator + "ColorOS/Solleto" + File.separator + name;
                                                    } else {
                                                        // The name is joined without a separator, so
                                                        // specificDir is expected to end with one.
                                                        realPath = specificDir + name;
                                                    }
                                                    // For a non-system user the path is mapped through
                                                    // toAppPath before it is sent to the peer.
                                                    if (!DeviceUtil.isSystemUser(SolleToApplication.getAppContext())) {
                                                        realPath = DeviceUtil.toAppPath(realPath, false);
                                                    }
                                                    messageChannel.sendMessage(MessageFactory.getInstance()
                                                            .createUriMessageWithCallback(uri, realPath, 0, data.getSize(), messageListener, true));
                                                    log.debug("sendFileMessage, " + FileUtils.maskPath(uri.toString()));
                                                }
                                            } else {
                                                File file = new File(path);
                                                // A recorded path that no longer exists is rebuilt
                                                // by copying from the URI. The copy is added to
                                                // tempFiles so that releaseSocket deletes it.
                                                if (!file.exists()) {
                                                    String targetDir = specificDir;
                                                    if (!DeviceUtil.isSystemUser(SolleToApplication.getAppContext())) {
                                                        targetDir = DeviceUtil.toAppPath(specificDir, true);
                                                    }
                                                    path = FileUtils.getFilePathFromUri(context, uri, targetDir + data.getName());
                                                    if (!TextUtils.isEmpty(path)) {
                                                        file = new File(path);
                                                        tempFiles.add(file);
                                                    }
                                                }
                                                // An empty file is treated like a missing one: it is
                                                // not sent and it counts as a failure.
                                                if (file.exists() && file.length() > 0) {
                                                    String realPath = FileUtils.replacePathPrefix(specificDir, path, specificExternalPath, specificInternalPath);
                                                    if (!DeviceUtil.isSystemUser(SolleToApplication.getAppContext())) {
                                                        realPath = DeviceUtil.toAppPath(realPath, false);
                                                    }
                                                    messageChannel.sendMessage(MessageFactory.getInstance()
                                                            .createFileMessage(uri, file, realPath, 0, messageListener, true));
                                                    log.debug("sendFileMessage, " + FileUtils.maskPath(realPath));
                                                } else {
                                                    pendingMsgCount.decrementAndGet();
                                                    log.debug("!file.exists, decrementAndGet, mMsgCount = " + pendingMsgCount.get());
                                                    failedCount.incrementAndGet();
                                                    // The batch fails only when every entry failed to
                                                    // resolve. A single good file still lets the
                                                    // transfer go on.
                                                    if (pendingMsgCount.get() == 0 && failedCount.get() == dataList.size()) {
                                                        log.debug("All file does not exist, failed.");
                                                        notifyCallbackState(Boolean.FALSE);
                                                        failedCount.set(0);
                                                        task.setTaskState(350);
                                                        task.statReporter.appendTaskFlow(350);
                                                        device.setState(OplusSolletoState.TRANSIT_FAILED);
                                                        DeviceManager.getInstance().notifyListeners();
                                                    }
                                                }
                                            }
                                        } else {
                                            // Entries with a non-positive size produce no message,
                                            // so no onSent will follow for them.
                                            pendingMsgCount.decrementAndGet();
                                            // If this skipped entry was the last one outstanding,
                                            // nothing else would send the end-of-transfer command,
                                            // so it is sent here. This form carries three
                                            // arguments and no entrance value.
                                            if (completedCount.get() >= pendingMsgCount.intValue()) {
                                                String overDir = FileUtils.getSpecificDirectory(dataList);
                                                if (TextUtils.isEmpty(overDir)) {
                                                    overDir = FileUtils.getCommonParentDirectory(dataList);
                                                    if (TextUtils.isEmpty(overDir)) {
                                                        overDir = specificInternalPath + File.separator + "ColorOS/Solleto";
                                                    }
                                                }

                                                if (!DeviceUtil.isSystemUser(SolleToApplication.getAppContext())) {
                                                    overDir = DeviceUtil.toAppPath(overDir, false);
                                                }
                                                messageChannel.sendMessage(MessageFactory.getInstance()
                                                        .createArgsCommand(5,
                                                                new String[]{String.valueOf(pendingMsgCount.intValue()), "file/*", overDir}));
                                            }
                                            log.debug("path == null, decrementAndGet, mMsgCount = " + pendingMsgCount.get());
                                        }
                                    } else if (!TextUtils.isEmpty(dataContent)) {
                                        log.debug("send text");
                                        // Text goes inline as command 10 and is followed at once
                                        // by command 5 with the directory argument "note". It does
                                        // not pass through onSent.
                                        messageChannel.sendMessage(MessageFactory.getInstance()
                                                .createArgsCommand(10, new String[]{dataContent}));
                                        device.setProgress(100);
                                        DeviceManager.getInstance().notifyListeners();
                                        String type = FileUtils.isWebUrl(dataContent) ? "http/*" : "text/plain";
                                        messageChannel.sendMessage(MessageFactory.getInstance()
                                                .createArgsCommand(5,
                                                        new String[]{String.valueOf(pendingMsgCount.intValue()), type, "note"}));
                                    } else {
                                        // An entry with neither a URI nor content sends nothing
                                        // and is taken out of the expected count.
                                        pendingMsgCount.decrementAndGet();
                                        log.debug("dataContent == null, decrementAndGet, mMsgCount = " + pendingMsgCount.get());
                                    }
                                }
                            }
                        });
                        break;

                    case 6: // COMMAND_TRANSFER_SPACE_NO_ENOUGH
                        task.setTaskState(360);
                        task.statReporter.appendTaskFlow(360);
                        log.debug("onMessageReceive COMMAND_TRANSFER_SPACE_NO_ENOUGH");
                        pendingMsgCount.set(0);
                        device.setState(OplusSolletoState.TRANSIT_FAILED);
                        DeviceManager.getInstance().notifyListeners();
                        notifyCallbackState(Boolean.FALSE);
                        SendingSeedlingCard.getInstance().updateNoSpaceCard(context, task.getTaskId());
                        break;

                    case 4: // COMMAND_TRANSFER_ACK_TIMEOUT
                        log.debug("onMessageReceive COMMAND_TRANSFER_ACK_TIMEOUT");
                        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getAppContext(), "solleto_send_timeout");
                        pendingMsgCount.set(0);
                        task.setTaskState(370);
                        task.statReporter.appendTaskFlow(370);
                        device.setState(OplusSolletoState.TRANSIT_TIMEOUT);
                        DeviceManager.getInstance().notifyListeners();
                        notifyCallbackState(Boolean.FALSE);
                        SendingSeedlingCard.getInstance().updateTimeoutCard(task.getTaskId(), context);
                        break;
                    default:
                        break;
                }
            }
        }

        public final String[] deviceIdArgs() {
            String[] args = new String[1];
            args[0] = DeviceUtil.getDeviceId();
            return args;
        }

        @Override
        public void onSending(Message2 message) {
        }

        @Override
        public void onSent(Message2 message) {
        }

        @Override
        public void onReceiveFileList(Message2 message) {
        }
    };

    /**
     * Totals the batch, sends an optional image preview, moves the device to TRANSIT_WAIT and
     * sends the acknowledge command. A null or empty list sends nothing.
     */
    public final void sendFileList(SolletoDeviceHolder device) {
        long totalSize = 0;
        int dataNum = 0;
        Data previewData = null;
        List<Data> dataList = task.getDataList();
        if (null == dataList || dataList.size() == 0) {
            return;
        }
        for (Data data : dataList) {
            long size = data.getSize();
            String filePath = data.getPath();
            if (!TextUtils.isEmpty(filePath)) {
                // HEIF files are scaled only once the ack has been received, and the product is
                // stored back as a long. heifConverted makes stop() report the HEIF statistics.
                if (task.isAckReceived() && ImageConvertUtils.isHeifFile(filePath)) {
                    // HEIF files are sent converted, so estimate the converted size
                    size *= RomUpdateListManager.getHeifConvertJpegScale(SolleToApplication.getAppContext());
                    heifConverted = true;
                }
                MediaFile.MediaFileType mediaType = MediaFile.getFileType(filePath);
                // When several entries are images, the last one in the list becomes the preview
                // source.
                if (null != mediaType && MediaFile.isImageFileType(mediaType.fileType)) {
                    previewData = data;
                }
            }
            // Entries without a positive size count toward neither the total nor dataNum.
            if (size > 0) {
                totalSize += size;
                dataNum++;
            }
        }

        TransferDataPercent transfer = task.getTransferManager();
        transfer.setData(1, 0);
        // This is set before the vCard length is added below, so the tracked total covers only the
        // sizes summed in the loop.
        transfer.setData(3, totalSize);
        if (previewData != null) {
            Uri uri = previewData.getUri();
            String path = previewData.getPath();
            if (TextUtils.isEmpty(path)) {
                path = ContentUtils.getRealPathFromUri(context, uri);
            }
            Bitmap bitmap = BitmapUtils.loadPreview(context, uri, path);
            if (bitmap != null) {
                String[] args = new String[1];
                args[0] = BitmapUtils.bitmapToBase64(bitmap);
                // The bitmap is recycled right after encoding. Only the Base64 text is sent, as
                // command 9.
                bitmap.recycle();
                messageChannel.sendMessage(MessageFactory.getInstance()
                        .createArgsCommand(9, args));
            }
        }
        device.setState(OplusSolletoState.TRANSIT_WAIT);
        DeviceManager.getInstance().notifyListeners();

        // The first entry alone decides the type and the name sent in the acknowledge.
        String dataType = dataList.get(0).getType();
        String content = dataList.get(0).getContent();
        String mDataType = dataList.get(0).getType();
        String fileName = dataList.get(0).getName();
        Uri uri = dataList.get(0).getUri();
        if (!TextUtils.isEmpty(content) && FileUtils.isWebUrl(content)) {
            dataType = "http/*";
            dataList.get(0).setType(dataType);
        } else if ("text/x-vcard".equals(mDataType) && uri != null && uri.toString().startsWith("content")) {
            // The source created here is also read by ACK_ALLOW for the stream length, and it is
            // released in releaseSocket.
            fileSource = new VcardFileSource(context, uri);
            fileName = fileSource.getFileName();
            totalSize += fileSource.getLength();
            messageChannel.setFileStreamListener(fileSource);
        }
        sendAckCommand(totalSize, dataNum, dataType, fileName);
    }

    @Override
    public AccessoryType getTransfer() {
        return AccessoryType.P2P;
    }

    public void setAckNumber(int ackNumber) {
        this.ackNumber.set(ackNumber);
    }

    public final void notifyCallbackState(Boolean status) {
        final TaskEventSink listener = transferCallbackRef.get();
        if (listener != null) {
            listener.onEnabled(status);
        }
    }

    @Override
    public void setTransfer(AccessoryType mode) {
        log.debug("notifyPeerAccessoryChanged, but not support!");
    }

    /**
     * Builds the acknowledge arguments in one of three layouts. Five entries: count, name, size,
     * device name and type. Six entries when the peer sent a version, adding this device's version
     * JSON with the entrance. Eight entries when encryption also applies, adding the public code
     * and the encrypted account hash.
     */
    public final String[] buildAckCommand(int dataNum, String fileName, long totalSize, String dataType, int entrance) {
        String fileNumStr = String.valueOf(dataNum);
        String type = dataType;
        if (task != null && DeviceUtil.isHighVersionDevice(task.getTask())) {
            HashMap<String, String> fileTypeToNum = FileUtils.getTypeSummary(task.getDataList());

            if ("vision/*".equals(fileTypeToNum.get("type"))) {
                fileNumStr = fileTypeToNum.get("number");
                type = "vision/*";
            } else if ("image/*".equals(fileTypeToNum.get("type"))) {
                type = "image/*";
            } else if ("video/*".equals(fileTypeToNum.get("type"))) {
                type = "video/*";
            }
        }

        SolleToLog.logError("P2pServer", "getAckCommandString fileNum: " + fileNumStr + " dataType: " + type);
        String args[] = {String.valueOf(fileNumStr), fileName, String.valueOf(totalSize),
                DeviceUtil.getDeviceName(context), type};

        if (pairedVersion != null) {
            VersionInfo selfVersion = VersionUtils.getDeviceInfo(SolleToApplication.getAppContext());
            if (selfVersion != null) {
                args = new String[] {String.valueOf(fileNumStr), fileName, String.valueOf(totalSize),
                    DeviceUtil.getDeviceName(context), type, selfVersion.toJsonWithEntrance(entrance)};

                String key = AccountManger.getInstance().getSsoidHash();
                // This local shadows the field, so the field is reached as this.task.
                Task2 task = null;
                String appId = null;
                if (this.task != null) {
                    task = TaskManager.Companion.getInstance().getTaskById(this.task.getTaskId());
                }

                if (task != null) {
                    appId = task.getAppId();
                }
                // Encryption needs the task flag, an app id and a non-empty account hash. If any
                // of these is missing, the six-entry layout is kept.
                if (task != null && task.isEncryptionEnabled() && !TextUtils.isEmpty(appId)
                        && !TextUtils.isEmpty(key)) {

                    EcdhCipherManager.getInstance().generateClientKeyPair(appId, this.task.getTaskId());
                    HashMap<String, String> act = EcdhCipherManager.getInstance()
                            .clientEncrypt(new String[] {key}, appId, this.task.getTaskId());
                    // If encryption returns null, the six-entry layout stands.
                    if (act != null) {
                        String mac = act.get(key);
                        args = new String[8];
                        args[0] = String.valueOf(fileNumStr);
                        args[1] = fileName;
                        args[2] = String.valueOf(totalSize);
                        args[3] = DeviceUtil.getDeviceName(context);
                        String versionJson = selfVersion.toJsonWithEntrance(entrance);
                        String publicCode = EcdhCipherManager.getInstance().getClientPublicCode(this.task.getTaskId());
                        args[4] = type;
                        args[5] = versionJson;
                        args[6] = publicCode;
                        args[7] = mac;
                    }
                    // Client codes are cleared whether or not encryption produced a result, after
                    // the public code has been read.
                    EcdhCipherManager.getInstance().clearClientCodes();
                }
                log.debug("local version: " + selfVersion.toString());
            }
        }

        return  args;
    }


    public final void sendAckCommand(long totalSize, int dataNum, String dataType, String fileName) {
        int entrance = task.getTransferMode();
        SolleToLog.logDebug("P2pServer", "send COMMAND_TRANSFER_ACKNOWLEDGE message : dataNum = "
            + dataNum + ", totalSize = " + totalSize + ", type = " + dataType + ", entrance=" + entrance);
        String[] args = buildAckCommand(dataNum, fileName, totalSize, dataType, entrance);

        if (SolleToSeedlingManager.seedlingSupport.isSupported()) {
            SendingSeedlingCard.getInstance().saveDataInfo(task.getTaskId(),
                new SendingSeedlingCard.DataInfo("" + totalSize, task.getTask().getName(), dataType, "", null,
                    dataNum, task.getTask()));
        }

        // The count sent is kept and handed to DeviceManager as the local range.
        lastDataNum = dataNum;
        DeviceManager.getInstance().setLocalDeviceRange(lastDataNum, 0);
        log.debug("sendMessage COMMAND_TRANSFER_ACKNOWLEDGE");
        messageChannel.sendMessage(MessageFactory.getInstance().createArgsCommand(1, args));
        // Kept for the statistics reported when TRANSFER_OVER arrives. It includes any vCard
        // length that sendFileList added.
        this.totalSize = totalSize;
    }

    @Override
    public void start() {
        log.debug("startFileSocket,  isConnected(): " + messageChannel.isConnected());
        // Binding and listener registration happen only while the channel is disconnected, so
        // repeated calls on a live channel do nothing.
        if (!messageChannel.isConnected()) {
            fileSender.bind(true);
            messageChannel.setTransfer(fileSender);
            messageChannel.registerMessageListener(channelListener);
        }
    }

    @Override
    public Boolean isAllowed(String taskId) {
        // Sends the cancel command; the result says whether it was sent.
        return sendCancelCommand();
    }

    @Override
    public void reset() {
        log.debug(" startFileTransfer by p2p");
        if (task != null) {
            task.setTaskState(300);
            task.statReporter.appendTaskFlow(300);
            // If the peer has already answered CLIENT_IS_OK, the file list is sent right away.
            if (running.get()) {
                sendFileList(task.getTask());

            } else if (!connectionPending.get()) {
                // The client is created once and reused by later calls until destroyFileServer
                // clears it.
                if (fileServer == null) {
                    // With acks enabled, a fresh number is drawn. Otherwise the number stored
                    // under getName() is reused, and a new one is created when it is not positive.
                    if (task.isAckEnabled()) {
                        ackNumber.set(SolleToGlobalUtils.getInstance().getOrSetSocketPort(DeviceUtil::randomPort));
                    } else {
                        ackNumber.set(SolleToGlobalUtils.getInstance().getPortByTaskId(getName()));
                        if (ackNumber.get() <= 0) {
                            ackNumber.set(SolleToGlobalUtils.getInstance().applyPort(getName()));
                        }
                    }

                    fileServer = new FileClient(concurrentTaskId,
                            ackNumber.get(), transferManager,
                            () -> isSupported(),
                            new FileServerCallback() {
                                @Override
                                public void onConnectFailed() {
                                    TaskEventSink listener = transferCallbackRef.get();
                                    if (listener != null) {
                                        listener.onVisible(false);
                                    }
                                }
                            }, task.getTaskId());
                }
                messageChannel.setTransfer(fileServer);
                messageChannel.registerMessageListener(channelListener);
                fileServer.connect(true);

            }
        }
    }

    @Override
    public String getName() {
        // Returns the task id only for a task that is not an iOS one; otherwise it returns null, and
        // that null is also what the ack lookup in reset() receives.
        if (task != null && !task.isIos()) {
            return task.getTaskId();
        }
        return null;
    }

    @Override
    public void setName(String taskId) {
        // Only a matching task id clears the callback. When there is no task, any id clears it.
        if (task != null && !Objects.equals(taskId, task.getTaskId())) {
            log.debug("Not the current send task id, no need unregister!");
            return;
        }

        TaskEventSink listener = transferCallbackRef.get();
        if (listener != null) {
            log.debug("unregister Transfer callback!");
            transferCallbackRef.set(null);
        }
    }

    @Override
    public void setCallback(TaskEventSink listener) {
        log.debug("register P2P Transfer callback!");
        // Only one callback can be registered at a time. A second one is rejected and logged, and
        // the first stays in place.
        if (!transferCallbackRef.compareAndSet(null, listener)) {
            log.error("Current exist other task in transferring state!", null);
        }
    }

    public final void statisticHeif() {
        log.debug("statisticHeif");
        Map<String, String> params = new HashMap<>();
        params.put("solleto_send_heif_count", String.valueOf(HeifConvertTask.getInstance().getConvertCount()));
        params.put("solleto_send_heif_convert_time", String.valueOf(HeifConvertTask.getInstance().getTotalCostTime()));
        params.put("solleto_send_heif_origin_size", String.valueOf(HeifConvertTask.getInstance().getTotalInputBytes()));
        params.put("solleto_send_heif_convert_size", String.valueOf(HeifConvertTask.getInstance().getTotalOutputBytes()));
        SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getAppContext(), "solleto_send_heif", params);
        // The converter singleton is reset and heifConverted is cleared, so the same counts are
        // never reported twice.
        HeifConvertTask.resetInstance();
        heifConverted = false;
    }

    @Override
    public Boolean handleRequest(ClientListener listener) {
        log.debug(" P2pServer.start");
        this.listener = listener;
        return Boolean.TRUE;
    }

    /**
     * Releases the channel and tears down the client completely. The next reset() builds a new
     * client.
     */
    public final void destroyFileServer() {
        messageChannel.release();
        if (fileServer != null) {
            fileServer.destroy();
            fileServer = null;
        }
    }

    /**
     * Releases the channel and stops the sending server and the progress tracker, but keeps the
     * client object.
     */
    public final void stopFileServer() {
        log.debug(" stopFileServer");
        messageChannel.release();
        fileSender.stop();
        transferManager.stopWorker();
        transferManager.reset();
    }

    public final void releaseSocket() {
        log.debug(" releaseSocket");
        FendaRexManager2.getFendaRexHelper().releaseFendaRex();
        Task2 task = null;
        boolean isP2pGroup = false;
        boolean isCreated = false;
        if (this.task != null) {
            task = TaskManager.Companion.getInstance().getTaskById(this.task.getTaskId());
            if (task != null) {
                // The optional flag has three values: TRUE stops the file server, FALSE destroys
                // the client, and null does neither.
                isP2pGroup = Boolean.TRUE.equals(task.getOptionalFlag());
                isCreated = Boolean.FALSE.equals(task.getOptionalFlag());
            }
        }
        log.debug("isP2pGroup: " + isP2pGroup);
        messageChannel.unregisterMessageListener(channelListener);
        if (fileSource != null) {
            fileSource.release();
        }
        fileSource = null;
        running.set(false);

        if (isP2pGroup) {
            stopFileServer();
        }

        if (isCreated) {
            destroyFileServer();
        }

        // Deletes the temporary copies made during ACK_ALLOW. The list is cleared even when a
        // delete fails.
        if (tempFiles.size() > 0) {
            for (File file : tempFiles) {
                if (file != null && file.exists()) {
                    if (!file.delete()) {
                        log.debug("stopFileServer delete file failed.");
                    }
                }
            }
            tempFiles.clear();
        }
    }

    @Override
    public int parseCode(String s) {
        log.debug("reuse, but p2pServer NOT support reuse!");
        // Reuse is refused: this server is released from the NFC manager and -1 is returned.
        NfcTransferManager.getInstance().releaseServer(this);
        return -1;
    }

    @Override
    public void stop() {
        log.debug("stop");
        SettingsAccess.GlobalSettings.putString(context.getContentResolver(), "o_connection_mode", null);
        pendingMsgCount.set(0);
        completedCount.set(0);
        this.listener = null;
        if (pendingTask != null) {
            mainHandler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
        // HEIF statistics are reported before the socket is released.
        if (heifConverted) {
            statisticHeif();
        }
        releaseSocket();
        if (executor != null) {
            // shutdownNow makes a later ACK_ALLOW return early. A send loop already running exits
            // through stopped, which is set right after.
            executor.shutdownNow();
        }
        stopped = true;
    }

    public void prepareTask(String concurrentTaskId, Boolean isConnectionPending) {
        this.concurrentTaskId = concurrentTaskId;
        connectionPending.set(isConnectionPending);
    }

    public boolean sendCancelCommand() {
        log.debug("sendCancelCommand");
        // The cancel is sent only while running. The return value says whether it was sent.
        if (running.get()) {
            messageChannel.sendMessage(MessageFactory.getInstance()
                .createCommandWithReserve(7, "TEST", true));

            return true;
        }
        return false;
    }
}
