package app.p2p;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;
import android.text.TextUtils;

import app.file.FileSyncManager;
import app.netclient.ConstantsHolder;
import app.netclient.NettyClient;
import app.solleto.device.SolletoDeviceHolder;
import app.p2p3.SolleToDevice;
import app.p2p3.P2pConnectionManager;
import app.share.ContentUtils;
import app.share.DeviceUtil;
import app.share.FormatUtils;
import app.share.SolleToGlobalUtils;
import app.share.SolleToLog;
import app.share.SolletoStatisticsHelper;
import app.share.SandBoxFileUtils;
import app.share.TaskInfoCollector;
import app.share.VersionUtils;
import app.stats.TaskStatsCollector;
import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;
import app.transfer.MacTransferManager;
import app.transfer.TransferSession;
import app.transfer3.FileData;
import app.transfer3.FileStatus;
import app.transfer3.TaskInfo2;
import app.transfer3.TransferProgress;

import ble.advertise.BleAdvertiserScanner;

import listener.ClientListener;

import com.coloros.solleto.TransferCallback;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.seeding.MacReceivingSeedlingCard;
import com.oplus.solleto.transfer.handler.HandlerManager;

import kotlin.Unit;

import download.HttpDownloadManager;

import file.receiver.HttpFileReceiver;
import file.receiver.ReceiveCallback;
import file.receiver.TransferMessage;

import http.message.HttpMessageManager;
import http.message.HttpMessageManager.MessageListener;
import http.message.MessageFactory;
import http.message.UrlBuilder;
import http.message.WebSocketMessage;

import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.util.FileHelpUtils;
import app.util.JsonUtils;
import protocol.JsonUtil;
import app.util.ArrayUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpP2pClient {
  private final ExecutorService executor = Executors.newCachedThreadPool();
  private final TransferSession channel;
  private P2pConnectionManager discoveryService;
  private ClientListener fileTransferManager;
  private NettyClient connection;
  private HttpFileReceiver messageSender;
  private final Context context;
  private final Handler handler;
  private Runnable stopRunnable;
  private String peerAddress;
  private String mimeType;
  private Runnable timeoutRunnable;
  /**
   * volatile makes a write from one thread visible to callbacks running on another.
   */
  private volatile boolean receiveFailed = false;
  private File receivedFile;
  private boolean showCard = true;
  private Uri receivedUri;
  private int fileCount;
  private int expectedCount = 0;
  private int successCount = 0;
  private int cancelledCount = 0;
  private int negotiatedVersion;
  private long receiveStartTime = 0;
  private int packetCount;
  /**
   * Holds the time startSend created the receiver, not a count, and onClosed reads it as the
   * transfer start.
   */
  private long expectedCountUnused;
  private final AtomicBoolean disposed = new AtomicBoolean(false);
  private final AtomicBoolean canceled;
  private final AtomicBoolean sending;
  private final AtomicBoolean remoteCanceled = new AtomicBoolean(false);
  private final AtomicBoolean completed = new AtomicBoolean(false);
  private final AtomicInteger receivedCount = new AtomicInteger(0);
  private final LinkedList fileQueue = new LinkedList<>();
  private OplusSolletoState state = OplusSolletoState.IDLE;
  private final ArrayList<Uri> uriList = new ArrayList<Uri>();
  private final Map<String, Uri> fileUriMap = new HashMap<>();
  private final ArrayList<String> filePathList = new ArrayList<String>();
  private SolleToDevice statsListener;
  /**
   * Counts FileCompleteTasks that are queued but not yet finished.
   */
  private final AtomicInteger pendingUpdates = new AtomicInteger(0);
  private final int noValue;
  private final boolean legacyMode;
  private String sessionId = null;
  private TaskInfo2 taskInfo;
  private final TransferProgress progressTracker;
  private ReceiveCallback receiveListener = new ReceiveCallback() {

    @Override
    public void onFilesReady(List receivedList) {
      SolleToLog.logDebug("mac-HttpP2pClient", "onReceiveEnd, info: " + taskInfo);
      // Set before anything else, so a later onClosed does not take the failure path.
      completed.set(true);
      receivedCount.set(0);
      SolletoStatisticsHelper.getCache().put("solleto_send_data_size", String.valueOf(taskInfo.getTotalSize()));
      long duration = System.currentTimeMillis() - receiveStartTime;
      SolletoStatisticsHelper.getCache().put("solleto_send_time", String.valueOf(duration));
      if (taskInfo != null) {
        int count = taskInfo.getFileCount();
        if (receivedList != null && count == receivedList.size())
          SolleToLog.logDebug("mac-HttpP2pClient", "receive end:" + receivedList.size());
        handleReceivedFiles(count);
        // handleReceivedFiles runs even when nothing succeeded. Zero successes send status type 2
        // and notification 2004. Otherwise type 1 goes out first and notification 2002 follows,
        // which may block up to 3000 ms while pending uri updates finish.
        if (successCount == 0) {
          sendStatusNotification(2004);
          channel.sendMessage(MessageFactory.createActionMessage(0, "status", JsonUtils.createStatusJson(taskInfo.getTaskId(), 2)));
        } else {
          channel.sendMessage(MessageFactory.createActionMessage(0, "status", JsonUtils.createStatusJson(taskInfo.getTaskId(), 1)));
          sendStatusNotification(2002);
        }
      }
      reportSuccessStatistics();
    }

    @Override
    public void onFileCreated(String fileId, File file) {
      SolleToLog.logError("mac-HttpP2pClient", "onReceiveFile should not support! fileId: " + fileId + ", file: " + file.getAbsolutePath());
      receivedFile = file;
      if (!receiveFailed)
        filePathList.add(file.getAbsolutePath());
    }

    @Override
    public void onWriteSuccess(final String fileId, final Uri uri) {
      SolleToLog.logDebug("mac-HttpP2pClient", "onReceiveFileEnd, fileId: " + fileId + ", uri: " + uri + ", info:" + taskInfo + "，" + "mPendingUpdateCount =" + pendingUpdates.get());

      List<FileData> fileDataList = taskInfo.getDataList();
      for (FileData fileData : fileDataList) {
        if (fileData.getFileId().equals(fileId)) {
          fileData.setTransferState(FileStatus.COMPLETED);
        }
      }
      // successCount mirrors the atomic receivedCount, and expectedCount is refreshed from
      // fileCount on every file.
      int received = receivedCount.incrementAndGet();
      expectedCount = fileCount;
      successCount = received;

      // Once stop() has shut the executor down, no FileCompleteTask is queued and the counter is
      // left alone, so waitForPendingUpdates is not held up by work that will never run. The
      // increment comes before execute, so a waiter never sees zero while a task is queued.
      if (!executor.isShutdown()) {
        pendingUpdates.incrementAndGet();
        executor.execute(new FileCompleteTask(uri, fileId));
      }
    }

    @Override
    public void onWriteFileSuccess(String fileId, File file) {
      SolleToLog.logDebug("mac-HttpP2pClient", "onReceiveFileEnd should not support! fileId: " + fileId + ", file: " + file.getAbsolutePath());
      int received = receivedCount.incrementAndGet();
      expectedCount = fileCount;
      successCount = received;
    }

    @Override
    public void onStart(TaskInfo2 beginTaskInfo) {
      SolleToLog.logDebug("mac-HttpP2pClient", "onReceiveBegin info: " + beginTaskInfo);
      receiveStartTime = System.currentTimeMillis();
      receiveFailed = false;
      expectedCount = fileCount;
      successCount = 0;
      sendStatusNotification(2001);
    }

    @Override
    public void onFailure(String fileId, String errorMessage) {
      SolleToLog.logDebug("mac-HttpP2pClient", "onFileReceiveError " + errorMessage);

      List<FileData> fileDataList = taskInfo.getDataList();
      for (FileData fileData : fileDataList) {
        if (fileData.getFileId().equals(fileId)) {
          fileData.setTransferState(FileStatus.FAILED);
        }
      }

      if (!showCard) {

        if (MacReceivingSeedlingCard.getInstance().isCardShowing()) {
          MacReceivingSeedlingCard.getInstance().updateFailedCardData(context);
        }
      }
    }

    @Override
    public void onUriCreated(String fileId, Uri uri) {
      SolleToLog.logDebug("mac-HttpP2pClient", "onReceiveFile, fileId: " + fileId + ", Uri: " + uri + ", info:" + taskInfo);

      List<FileData> fileDataList = taskInfo.getDataList();
      for (FileData fileData : fileDataList) {
        if (fileData.getFileId().equals(fileId)) {
          fileData.setTransferState(FileStatus.TRANSFERRING);
          fileData.setUri(uri);
        }
      }

      receivedUri = uri;
      // After a receive error the uri is still kept in receivedUri, so deleteFailedReceive can
      // remove it. It no longer joins the lists handed over as received files.
      if (!receiveFailed) {
        uriList.add(uri);
        fileUriMap.put(fileId, uri);
      }
    }

    @Override
    public void onCancel(String reason) {
      SolleToLog.logDebug("mac-HttpP2pClient", "onReceiveError " + reason);
      receiveFailed = true;
      HashMap<String, String> map = new HashMap<>();
      map.put("solleto_receive_fail_type", String.valueOf(0));
      sendStatusNotification(2004);
      SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(0));
      // An empty reason or "user interrupt" skips both the hand-off and the deletion. Any other
      // reason first hands finished files to the handler when at least one succeeded, reported as
      // fail type 1. It then deletes only the last received file or uri.
      if (!TextUtils.isEmpty(reason) && !reason.equals("user interrupt")) {
        int succeeded = successCount;
        if (succeeded > 0) {
          handleReceivedFiles(succeeded);
          map.put("solleto_receive_fail_type", String.valueOf(1));
          SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(1));
        }
        deleteFailedReceive();
      }
      SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_receive_failed", map);
      SolletoStatisticsHelper.getCache().put("local_device_type", (DeviceUtil.isTablet() ? "2" : "1"));
      SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
      SolletoStatisticsHelper.getCache().clear();
      progressTracker.clean();
      if (!showCard && (MacReceivingSeedlingCard.getInstance().isCardShowing() || MacReceivingSeedlingCard.getInstance().isCardEnd())) {
        SolleToLog.logDebug("mac-HttpP2pClient", "card has been shown, do not show notification");
      }
      receivedCount.set(0);
    }
  };
  private MessageListener messageListener = new ConnectionListener();

  /**
   * Each client owns its own HandlerThread, which runs the delayed stop and the notification
   * clean-up. The global running flag stays cleared until a request is accepted. The hideCard
   * argument is stored in showCard, and card updates throughout run only when it is false.
   */
  public HttpP2pClient(String address, TransferSession transferSession, boolean hideCard) {
    this.noValue = -1;
    SolleToLog.logDebug("mac-HttpP2pClient", "new HttpP2pClient: " + address);
    this.channel = transferSession;
    this.context = SolleToApplication.getContext();
    HandlerThread handlerThread = new HandlerThread("mac-server");
    handlerThread.start();
    this.handler = new Handler(handlerThread.getLooper());
    this.canceled = new AtomicBoolean(false);
    this.sending = new AtomicBoolean(false);
    this.receivedCount.set(0);
    this.completed.set(false);
    this.legacyMode = false;
    SolleToGlobalUtils.getInstance().setRunning(false);
    this.progressTracker = new TransferProgress();
    this.sessionId = null;
    this.peerAddress = address;
    this.showCard = hideCard;
  }

  /**
   * Sends a type 3 status carrying a reason. It returns Unit, always null, so it can serve as the
   * file-sync callback.
   */
  private Unit sendFailedStatus(int msgId, String reason) {
    this.channel.sendMessage(MessageFactory.createActionMessage(msgId, "status", JsonUtils.createStatusWithReasonJson(this.taskInfo.getTaskId(), 3, reason)));
    return null;
  }

  /**
   * Deletes the uri of every file that did not reach COMPLETED. Files with no recorded uri are
   * skipped by the null check in deleteFailedFileUri. Without a task there is nothing to clean.
   */
  private void updateAllFileUri() {
    SolleToLog.logDebug("mac-HttpP2pClient", "update all file uri");
    if (taskInfo == null) {
      SolleToLog.logWarn("mac-HttpP2pClient", "updateAllFileUri skip, mTaskInfo is null");
      return;
    }

    List<FileData> fileDataList = taskInfo.getDataList();
    for (FileData fileData : fileDataList) {
      if (fileData == null) continue;
      if (fileData.getTransferState() != FileStatus.COMPLETED) {
        Uri fileUri = fileUriMap.get( fileData.getFileId());
        deleteFailedFileUri(fileUri);
      }
    }
  }

  /**
   * Blocks the calling thread until every queued FileCompleteTask has finished. It polls every 50
   * ms for at most 3000 ms, which is 60 checks. On timeout it returns anyway and only logs the
   * remaining count. An interrupt restores the flag and stops waiting at once.
   */
  private void waitForPendingUpdates() {
    final int maxWaitMs = 3000;
    final int checkIntervalMs = 50;
    int waitedMs = 0;

    while (pendingUpdates.get() > 0 && waitedMs < maxWaitMs) {
      try {
        Thread.sleep(checkIntervalMs);
        waitedMs += checkIntervalMs;
      } catch (InterruptedException e) {
        SolleToLog.logError("mac-HttpP2pClient", "waitForPendingUpdates interrupted: " + e);
        Thread.currentThread().interrupt();
        break;
      }
    }

    if (pendingUpdates.get() > 0) {
      SolleToLog.logWarn("mac-HttpP2pClient", "waitForPendingUpdates timeout, pending count: " + pendingUpdates.get());
    } else {
      SolleToLog.logDebug("mac-HttpP2pClient", "waitForPendingUpdates completed, waited: " + waitedMs + "ms");
    }
  }


  /**
   * Rejects null packets and packets without a payload. As a side effect it stores the packet code
   * in packetCount.
   */
  private boolean checkPacket(TransferMessage data) {
    if (data == null || data.getPayload() == null) {
      return false;
    }
    this.packetCount = data.getCode();
    return true;
  }

  /**
   * Devices that support uri storage delete the last received uri, and others delete the last
   * received file.
   */
  private void deleteFailedReceive() {
    if (VersionUtils.isSupportedOnDevice())
      deleteFailedFileUri(this.receivedUri);
    else
      deleteFailedFile(this.receivedFile);
  }

  private void deleteFailedFile(File file) {
    String tag = "mac-HttpP2pClient";
    SolleToLog.logDebug(tag, "deleteFailedFile");
    // Only an existing regular file is deleted. Directories and missing paths are ignored, and a
    // failed delete is only logged.
    if (file == null || !file.exists() || !file.isFile())
      return;
    long length = file.length();
    try {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("deleteFailedFile path = ");
      stringBuilder.append(file.getAbsolutePath());
      stringBuilder.append(",");
      stringBuilder.append("lenth = ");
      stringBuilder.append(length);
      SolleToLog.logInfo(tag, stringBuilder.toString());
      if (!file.delete())
        SolleToLog.logDebug(tag, "deleteFailedFile delete file failed.");
    } catch (Exception

      exception) {
      SolleToLog.logError(tag, "deleteFailedFile fail.");
    }
  }

  private void deleteFailedFileUri(Uri uri) {
    String tag = "mac-HttpP2pClient";
    SolleToLog.logDebug(tag, "deleteFailedFileUri");
    // A uri that can no longer be opened is left alone.
    if (uri == null || !SandBoxFileUtils.canOpenUri(this.context, uri))
      return;
    try {
      StringBuilder stringBuilder = new StringBuilder();
      stringBuilder.append("deleteFailedFile uri = ");
      stringBuilder.append(uri);
      SolleToLog.logInfo(tag, stringBuilder.toString());
      SandBoxFileUtils.deleteFileByUri(this.context, uri);
    } catch (Exception

      exception) {
      SolleToLog.logError(tag, "deleteFailedFile fail.");
    }
  }

  /**
   * Setting canceled first means a later onClosed does not record a transfer failure. Clearing
   * messageSender lets a later startSend create a fresh receiver.
   */
  public void disconnect() {
    SolleToLog.logDebug("mac-HttpP2pClient", "disconnect");
    this.canceled.set(true);
    this.sending.set(false);

    this.messageSender = null;

    this.sessionId = null;

    HttpMessageManager.getInstance().release();

    if (this.connection != null) {
      this.connection.destroy();
      this.connection = null;
    }
  }

  /**
   * Waits first, so paths are read only after pending uris have been cleared. A uri whose data
   * path is empty is returned as its uri string. Plain file paths are used only when no uri was
   * collected at all.
   */
  public List<String> getReceivedFilePaths() {
    waitForPendingUpdates();

    ArrayList<String> filePaths = new ArrayList<>();

    for (Uri uri : this.uriList) {
      String path = SandBoxFileUtils.getDataPath(SolleToApplication.getContext(), uri);
      if (!TextUtils.isEmpty(path)) {
        filePaths.add(path);
      } else {
        filePaths.add(uri.toString());
      }
    }

    if (filePaths.isEmpty() && !this.filePathList.isEmpty()) {
      filePaths.addAll(this.filePathList);
    }

    SolleToLog.logDebug("mac-HttpP2pClient", "getReceivedFilePaths: " + filePaths.size() + " files");
    return filePaths;
  }

  public int getSuccessCount() {
    return this.successCount;
  }

  public OplusSolletoState getState() {
    return this.state;
  }


  /**
   * More than one file is handed over as a list, otherwise only the first uri or path. The task id
   * is recorded for recent history. When the task has no mime type, one is inferred from the
   * received files.
   */
  private void handleReceivedFiles(int count) {
    if (count > 1) {
      if (VersionUtils.isSupportedOnDevice()) {
        HandlerManager.getInstance(SolleToApplication.getContext()).resolveUriList("file/*", this.uriList, this.filePathList, this.noValue);
      } else {
        HandlerManager.getInstance(SolleToApplication.getContext()).shareFileList("file/*", this.filePathList);
      }
      SolleToLog.logDebug("mac-HttpP2pClient", "receive mult ok, handle num = " + count + " , type = " + this.taskInfo.getMimeType());
    } else {
      if (VersionUtils.isSupportedOnDevice() && this.uriList != null && this.uriList.size() > 0) {
        HandlerManager.getInstance(SolleToApplication.getContext()).resolveUri("file/*", this.uriList.get(0), this.noValue);
      } else if (this.filePathList != null && this.filePathList.size() > 0) {
        HandlerManager.getInstance(SolleToApplication.getContext()).resolveDirectoryUri("file/*", this.filePathList.get(0));
      }
      SolleToLog.logDebug("mac-HttpP2pClient", "receive signle ok, handle num =" + count + " , type = " + this.taskInfo.getMimeType());
    }

    HandlerManager.getInstance(SolleToApplication.getContext()).setRecentHistoryTaskId(this.taskInfo.getTaskId());
    String mimeType = this.taskInfo.getMimeType();
    if (TextUtils.isEmpty(mimeType)) {
      mimeType = inferDataTypeFromReceivedFiles();
    }
    SolletoStatisticsHelper.getCache().put("transfer_data_type", mimeType);
  }

  /**
   * Only a "files" start command is acted on, and only while the global running flag is set;
   * handleSendRequest sets it after accepting a request.
   */
  private void handleStartSend(TransferMessage data) {
    Object objData = data.getPayload();
    if (objData instanceof String) {
      String startTaskName = (String) objData;

      SolleToLog.logDebug("mac-HttpP2pClient", "start send task: " + startTaskName);
      if (!TextUtils.isEmpty(startTaskName) && startTaskName.equals("files")) {
        if (SolleToGlobalUtils.getInstance().isRunning()) {
          this.sending.set(true);
          startSend();
        }
      }
    }
  }

  private void handleStatusAck(WebSocketMessage data) {
    JSONObject jsonObj = data.getPayload();
    if (jsonObj != null) {
      SolleToLog.logDebug("mac-HttpP2pClient", "receive status ack msg:" + jsonObj);

      String taskId = JsonUtils.getStringFromJson(jsonObj, "taskId");
      if (this.taskInfo != null && taskId.equals(this.taskInfo.getTaskId())) {
        int type = JsonUtils.getIntFromJson(jsonObj, "type");
        String reason = JsonUtils.getStringFromJson(jsonObj, "reason");
      }

    } else {
      SolleToLog.logDebug("mac-HttpP2pClient", "receive status ack msg json = null");
    }
  }

  private void handleSendRequest(WebSocketMessage data) {
    int reqId = data.getId();

    // The lists are cleared and sending is set for every request, including ones later refused for
    // space or dropped by the file-sync check.
    this.sending.set(true);
    this.uriList.clear();
    this.filePathList.clear();
    this.handler.removeMessages(5);
    if (data.getPayload() != null) {
      this.taskInfo = new TaskInfo2(data.getPayload());
      this.fileCount = this.taskInfo.getFileCount();
      this.expectedCount = this.fileCount;
      this.successCount = 0;

      SolleToGlobalUtils.getInstance().setEnabled(FileHelpUtils.shouldSaveToSdcard());
      long totalSize = this.taskInfo.getTotalSize();

      // Requests larger than the free storage are refused before any download starts. For example,
      // 500 MB requested with 300 MB free sends notification 2005 and a type 3 "no enough space"
      // status, and no receiver is created. The card is still created when showCard is false.
      if (DeviceUtil.getFreeStorageSpace() < totalSize) {
        if (!this.showCard) {
          this.state = OplusSolletoState.SPACE_NOT_ENOUGH;

          SolletoDeviceHolder solletoDevice = DeviceManager.getInstance().getDevice("mac_device_mac");
          if (solletoDevice == null) {
            solletoDevice = DeviceManager.getInstance().getDevice("pc_device_mac");
          }
          if (solletoDevice != null) {
            String targetDevice = solletoDevice.getName();
            MacReceivingSeedlingCard.getInstance().createDataInfo(this.taskInfo.getFileName(), this.taskInfo.getFileCount(),
              Long.toString(this.taskInfo.getTotalSize()), this.taskInfo.getMimeType(), targetDevice, null, 1);
            MacReceivingSeedlingCard.getInstance().startReceivingSeedling(SolleToApplication.getContext(), this);
          } else {
            SolleToLog.logError("mac-HttpP2pClient", "handleMsgActionSendRequest, device null");
          }

        }
        sendStatusNotification(2005);


        this.channel.sendMessage(MessageFactory.createActionMessage(reqId, "status",
          JsonUtils.createStatusWithReasonJson(this.taskInfo.getTaskId(), 3, "no enough space")));
      } else {
        // A task that matches a file-sync task never shows the card. If hasCurrentSyncTask returns
        // false, the request is dropped without the sendRequest ack. The callback passed to it
        // sends a type 3 status for reqId with the reason it is given.
        if (FileSyncManager.getInstance().checkFileSyncTask(this.taskInfo.getTaskId(), data.getPayload())) {
          this.showCard = true;
          if (!FileSyncManager.getInstance().hasCurrentSyncTask(this.taskInfo.getTaskId(), failReason -> sendFailedStatus(reqId, (String) failReason))) {
            return;
          }
        }
        this.progressTracker.setData(1, 0L);
        this.progressTracker.setData(3, totalSize);
        this.progressTracker.setTaskInfo(this.taskInfo);
        this.state = OplusSolletoState.TRANSITING;

        String fileSizeStr = FormatUtils.formatFileSize(SolleToApplication.getContext(), totalSize);
        String thumbPath = this.taskInfo.getThumbnail();
        HttpDownloadManager.getInstance().setCurrentUrl(this.taskInfo.getTaskId());
        SolleToLog.logDebug("mac-HttpP2pClient", "has bitmap = " + thumbPath);
        SolleToGlobalUtils.getInstance().setRunning(true);
        if (!this.showCard) {
          SolletoDeviceHolder solletoDevice = DeviceManager.getInstance().getDevice("mac_device_mac");
          if (solletoDevice == null) {
            solletoDevice = DeviceManager.getInstance().getDevice("pc_device_mac");
          }
          if (solletoDevice != null) {
            String targetDevice = solletoDevice.getName();
            MacReceivingSeedlingCard.getInstance().createDataInfo(this.taskInfo.getFileName(), this.taskInfo.getFileCount(),
              Long.toString(this.taskInfo.getTotalSize()), this.taskInfo.getMimeType(), targetDevice, null, 1);
            MacReceivingSeedlingCard.getInstance().startReceivingSeedling(SolleToApplication.getContext(), this);
          } else {
            SolleToLog.logError("mac-HttpP2pClient", "handleMsgActionSendRequest, device null");
          }

        }
        // The ack goes out before startSend, which creates the receiver only once per client.
        this.channel.sendMessage(MessageFactory.createTaskAckMessage(reqId, this.taskInfo.getTaskId(), "sendRequest"));
        startSend();
      }
    }

  }


  /**
   * Type 2 is a remote failure, 3 is a cancel with a reason, and 100 is a single-file cancel. Any
   * type, known or not, gets a status ack as long as the task id matches. A mismatched id or a
   * missing task gets no reply.
   */
  private void handleStatusAction(WebSocketMessage data) {
    JSONObject jsonObj = data.getPayload();
    int reqId = data.getId();
    if (jsonObj != null) {
      SolleToLog.logDebug("mac-HttpP2pClient", "receive status action msg: " + jsonObj);
      String taskId = JsonUtils.getStringFromJson(jsonObj, "taskId");
      if (this.taskInfo != null && taskId.equals(this.taskInfo.getTaskId())) {
        int type = JsonUtils.getIntFromJson(jsonObj, "type");
        String reason = JsonUtils.getStringFromJson(jsonObj, "reason");
        switch (type) {
          case 2:
            handleTransitFailed();
            break;
          case 3:
            handleCancel(reason);
            break;
          case 100:
            String fileId = jsonObj.optString("fileId", "");
            handleCancelSingle(fileId);
            break;
        }
        this.channel.sendMessage(MessageFactory.createTaskAckMessage(reqId, taskId, "status"));
      } else {
        SolleToLog.logDebug("mac-HttpP2pClient", "task id not correct!");
      }
    } else {
      SolleToLog.logDebug("mac-HttpP2pClient", "receive status action msg json = null");
    }

  }

  /**
   * Each element must be an Integer, and a missing "versions" key also throws; both land in the
   * catch. In that case the previous negotiatedVersion, 0 before any negotiation, is still sent
   * back in the ack. A null payload gets no reply.
   */
  private void handleVersionNegotiation(WebSocketMessage data) {
    int reqId = data.getId();
    JSONObject jsonObj = data.getPayload();
    if (jsonObj != null) {
      SolleToLog.logDebug("mac-HttpP2pClient", "receive msg:" + jsonObj);
      try {
        JSONArray versions = jsonObj.getJSONArray("versions");
        if (versions != null) {
          int[] clientSupportedVersions = new int[versions.length()];
          for (int index = 0; index < versions.length(); index++) {
            clientSupportedVersions[index] = (Integer) versions.get(index);
          }
          this.negotiatedVersion = ArrayUtils.findCommonElement(clientSupportedVersions, ConstantsHolder.defaultValues);
        }
      } catch (Exception e) {
        SolleToLog.logError("mac-HttpP2pClient", "receive version error! " + e);
      }
      this.channel.sendMessage(MessageFactory.createAckMessage(reqId, "versionNegotiation", JsonUtils.createVersionJson(this.negotiatedVersion)));
    }
  }

  /**
   * The reason selects the outcome. Empty gives state CANCEL, notification 2003 and a delayed
   * stop. "timeout" gives state TRANSIT_TIMEOUT, notification 2004 and statistics with that
   * reason; no stop is scheduled and no card is updated here. Anything else acts like the empty
   * case and adds failure statistics with reason "0". Every branch sets remoteCanceled, so
   * onClosed skips the transfer-failed statistics.
   */
  private void handleCancel(String reason) {
    if (TextUtils.isEmpty(reason)) {
      this.remoteCanceled.set(true);

      this.state = OplusSolletoState.CANCEL;
      this.handler.removeMessages(5);

      if (!showCard) {
        if (MacReceivingSeedlingCard.getInstance().isCardShowing()) {
          MacReceivingSeedlingCard.getInstance().updateSenderCancelCardData(SolleToApplication.getContext());
        } else if (MacReceivingSeedlingCard.getInstance().isCardShowing()) {
          SolleToLog.logDebug("mac-HttpP2pClient", "cancel, confirm card updateSenderCancelCardData");
          MacReceivingSeedlingCard.getInstance().updateSenderCancelCardData(SolleToApplication.getContext());
        }
      }
      sendStatusNotification(2003);
      scheduleStop();
    } else if ("timeout".equals(reason)) {
      this.remoteCanceled.set(true);

      this.state = OplusSolletoState.TRANSIT_TIMEOUT;
      this.handler.removeMessages(5);

      if (MacReceivingSeedlingCard.getInstance().isCardFailed()) {
        SolleToLog.logDebug("mac-HttpP2pClient", "confirm card show fail, show timeout dialog");
      }

      sendStatusNotification(2004);

      reportFailureStatistics(reason);
    } else {
      this.remoteCanceled.set(true);

      this.state = OplusSolletoState.CANCEL;
      this.handler.removeMessages(5);

      if (!showCard && MacReceivingSeedlingCard.getInstance().isCardShowing()) {
        SolleToLog.logDebug("mac-HttpP2pClient", "onMessageReceive, updateSenderCancelCardData");
        MacReceivingSeedlingCard.getInstance().updateSenderCancelCardData(SolleToApplication.getContext());
      }

      sendStatusNotification(2003);
      scheduleStop();
      reportFailureStatistics(String.valueOf(0));
    }
  }

  /**
   * Each file is counted at most once. A file already in CANCEL is skipped, while a file in any
   * other state, including COMPLETED, is moved to CANCEL and counted. When the count reaches
   * expectedCount the whole task is cancelled; for example, three files cancelled one by one in a
   * three-file task. An unknown fileId changes nothing.
   */
  private void handleCancelSingle(String fileId) {
    SolleToLog.logDebug("mac-HttpP2pClient", "handleWebsocketCancelSingle, fileId: " + fileId);

    List<FileData> fileDataList = taskInfo.getDataList();
    for (FileData fileData : fileDataList) {
      if (fileData.getFileId().equals(fileId)) {
        switch (fileData.getTransferState()) {
          case NOT_START:
          case TRANSFERRING:
          case COMPLETED:
          case FAILED:
            fileData.setTransferState(FileStatus.CANCEL);
            cancelledCount++;
            break;
          case CANCEL:
          default:
            break;
        }
        break;
      }
    }

    if (cancelledCount == expectedCount) {
      // "user interrupt" is non-empty and not "timeout", so this takes the last branch of
      // handleCancel: state CANCEL, notification 2003 and a delayed stop.
      handleCancel("user interrupt");
    }
  }

  private void handleTransitFailed() {
    this.state = OplusSolletoState.TRANSIT_FAILED;

    this.handler.removeMessages(5);
    if (!showCard) {
      if (MacReceivingSeedlingCard.getInstance().isCardShowing()) {
        SolleToLog.logDebug("mac-HttpP2pClient", "fail, receiving updateFailedCardData");
        MacReceivingSeedlingCard.getInstance().updateFailedCardData(SolleToApplication.getContext());
      } else if (MacReceivingSeedlingCard.getInstance().isCardShowing()) {
        SolleToLog.logDebug("mac-HttpP2pClient", "fail, confirm card endIntent");
        MacReceivingSeedlingCard.getInstance().resumeEndIfShowing();
      }

    }
    sendStatusNotification(2004);
    scheduleStop();
    reportFailureStatistics(String.valueOf(0));
  }

  /**
   * Reacts to messages this side has just sent. Acknowledging a sendRequest switches BLE scanning
   * to mode 3. A sent status of type 1 ends in TRANSIT_SUCCESS and type 2 in TRANSIT_FAILED. Type
   * 3 leads to a delayed stop for the four known reasons; other type 3 reasons only report
   * statistics. The card is left untouched once the peer has cancelled.
   */
  private void handleMessageSent(WebSocketMessage data) {
    SolleToLog.logDebug("mac-HttpP2pClient", "onMessageSent: " + data.getCommand());
    if (MessageFactory.isSendRequestAck(data)) {
      BleAdvertiserScanner.getInstance().updateScanMode(3);
    } else if (MessageFactory.isStatusAction(data)) {
      JSONObject jsonObj = data.getPayload();
      if (jsonObj != null) {
        SolleToLog.logDebug("mac-HttpP2pClient", "onMessageSent: " + jsonObj);
        int type = JsonUtils.getIntFromJson(jsonObj, "type");
        String reason = JsonUtils.getStringFromJson(jsonObj, "reason");
        switch (type) {
          case 1:
            this.sending.set(false);
            if (!this.remoteCanceled.get() &&
              this.taskInfo != null && !this.showCard) {
              String mimeType = this.taskInfo.getMimeType();
              if (MacReceivingSeedlingCard.getInstance().isCardShowing()) {
                MacReceivingSeedlingCard.getInstance().updateCompleteCardData(this.context);
              }
            }


            this.state = OplusSolletoState.TRANSIT_SUCCESS;
            scheduleStop();
            break;
          case 2:
            TaskInfoCollector.INSTANCE.appendTaskFlow(310);
            if (!this.remoteCanceled.get() &&
              this.taskInfo != null && !this.showCard && MacReceivingSeedlingCard.getInstance().isCardShowing()) {
              MacReceivingSeedlingCard.getInstance().updateFailedCardData(this.context);
            }
            this.state = OplusSolletoState.TRANSIT_FAILED;
            scheduleStop();
            reportFailureStatistics(String.valueOf(0));
            break;
          case 3:
            reportFailureStatistics(reason);
            if ("user interrupt".equals(reason)) {
              if (this.messageSender != null)
                this.messageSender.cancel();
              this.canceled.set(true);

              scheduleStop();
            } else if ("user refuse".equals(reason)) {
              this.remoteCanceled.set(true);
              TaskInfoCollector.INSTANCE.appendTaskFlow(340);


              scheduleStop();
            } else if ("no enough space".equals(reason)) {
              TaskInfoCollector.INSTANCE.appendTaskFlow(360);

              this.canceled.set(true);
              scheduleStop();
            } else if ("timeout".equals(reason)) {
              scheduleStop();
              this.canceled.set(true);
            }
            break;
        }
      } else {
        SolleToLog.logDebug("mac-HttpP2pClient", "send status action msg json = null");
      }
    }
  }

  private String inferDataTypeFromReceivedFiles() {
    String mimeType;


    if (this.uriList != null && !this.uriList.isEmpty()) {
      mimeType = SandBoxFileUtils.getIntentMimeType(this.uriList.get(0));
      SolleToLog.logDebug("mac-HttpP2pClient", "inferDataTypeFromReceivedFiles from uri: " + mimeType);
      return mimeType;
    }
    if (this.filePathList != null && !this.filePathList.isEmpty()) {
      mimeType = SandBoxFileUtils.getIntentMimeTypeForUri(this.filePathList.get(0), (Uri) null);
      SolleToLog.logDebug("mac-HttpP2pClient", "inferDataTypeFromReceivedFiles from path: " + mimeType);
      return mimeType;
    }
    SolleToLog.logDebug("mac-HttpP2pClient", "inferDataTypeFromReceivedFiles: no files, return default FILE");
    return "file/*";
  }

  /**
   * Only tasks still listed as active in SolleToGlobalUtils are reported, and a null taskInfo
   * reports nothing. Statuses other than 2000 and 2001 also tag the peer device type in the
   * statistics cache. Terminal statuses 2002 to 2005 drop the active task id 2000 ms later on the
   * handler thread, after which further notifications for it are skipped.
   */
  private void sendStatusNotification(int status) {
    if (this.taskInfo == null) {
      return;
    }
    String taskId = this.taskInfo.getTaskId();


    boolean isActiveTask = SolleToGlobalUtils.getInstance().isActiveTask(taskId);


    if (isActiveTask && status != 2000 && status != 2001) {
      SolletoStatisticsHelper.getCache().put("trigger_type", "10");
      // peer device type 3 or 4 is reported as "3", type 5 as "4"
      SolletoDeviceHolder macDevice = DeviceManager.getInstance().getDevice("mac_device_mac");
      boolean peerTypeThree = false;
      boolean peerTypeFour = false;
      if (macDevice instanceof SolletoDevice) {
        int deviceType = ((SolletoDevice) macDevice).getDeviceType();
        peerTypeThree = deviceType == 3 || deviceType == 4;
        peerTypeFour = deviceType == 5;
      }
      if (!peerTypeThree && !peerTypeFour) {
        SolletoDeviceHolder pcDevice = DeviceManager.getInstance().getDevice("pc_device_mac");
        if (pcDevice instanceof SolletoDevice) {
          peerTypeFour = ((SolletoDevice) pcDevice).getDeviceType() == 5;
        }
      }
      if (peerTypeThree) {
        SolletoStatisticsHelper.getCache().put("solleto_peer_device_type", "3");
      } else if (peerTypeFour) {
        SolletoStatisticsHelper.getCache().put("solleto_peer_device_type", "4");
      }
    }


    if (isActiveTask) {
      // Only a success notification carries file paths, and they are collected on the calling
      // thread before the callbacks run.
      List<String> filePaths = status == 2002 ? getReceivedFilePaths() : null;
      SolleToGlobalUtils.getInstance().addCallback(callback ->
        notifyTransferStatus(taskId, status, filePaths, callback));


      if (status == 2002 || status == 2004 || status == 2003 || status == 2005) {
        this.handler.postDelayed(() -> {
          clearNotification(taskId);
        }, 2000);
      }
    }
  }

  /**
   * Clears the pending flag on the received uri, then reports the per-file status with the
   * resolved real path. The decrement sits in finally, so a failure in either call still releases
   * waitForPendingUpdates.
   */
  public class FileCompleteTask implements Runnable {
    private final Uri uri;
    private final String fileId;

    FileCompleteTask(Uri uri, String fileId) {
      this.uri = uri;
      this.fileId = fileId;
    }

    @Override
    public void run() {
      try {
        SandBoxFileUtils.setUriNotPending(SolleToApplication.getContext(), uri);
        channel.sendMessage(MessageFactory.createActionMessage(0,
          "status",
          JsonUtil.buildFileStatus(taskInfo.getTaskId(), fileId, ContentUtils.getRealPathFromUri(context, uri))));
      } finally {
        pendingUpdates.decrementAndGet();
      }
    }
  }

  public void closeConnection() {
    this.messageListener.onClosed();
  }

  public void sendUserInterrupt() {
    this.channel.sendMessage(MessageFactory.createActionMessage(0, "status", JsonUtils.createStatusWithReasonJson(this.taskInfo.getTaskId(), 3, "user interrupt")));
  }

  /**
   * Marks the task completed first, so a later onClosed skips the failure path and only stops.
   * Every file not in COMPLETED state then has its uri deleted. The one stopRunnable is reused,
   * and each call posts it again 2000 ms out; onClosed removes all posted copies. The peer's
   * transfer entry is removed at once, not after the delay.
   */
  private void scheduleStop() {
    this.completed.set(true);
    updateAllFileUri();

    if (this.stopRunnable == null)
      this.stopRunnable = new Runnable() {
        @Override
        public void run() {
          SolleToLog.logDebug("mac-HttpP2pClient", "delay stop server!");
          HttpP2pClient.this.progressTracker.clean();
          HttpP2pClient.this.state = OplusSolletoState.IDLE;
          HttpP2pClient.this.stop();
        }
      };
    this.handler.postDelayed(this.stopRunnable, 2000L);
    MacTransferManager.INSTANCE.removeClientTransfer(this.peerAddress);
  }


  /**
   * Calls onConnected before installing the session listener, so the progress tracker is reset and
   * its callback set before any packet reaches this client. The mapping below crosses over: a
   * packet the session reports as received goes to onMessageSent, and a sent packet goes to
   * onMessageReceive. The log texts name the handler, not the session event.
   */
  public void registerListeners() {
    this.messageListener.onConnected();
    TransferSession.SessionListener sessionListener = new TransferSession.SessionListener() {
      @Override
      public void onPacketReceived(TransferMessage message) {
        SolleToLog.logDebug("mac-HttpP2pClient", "onMessageSent: " + message);
        HttpP2pClient.this.messageListener.onSentMessage(message);
      }

      @Override
      public void onPacketSent(TransferMessage message) {
        SolleToLog.logDebug("mac-HttpP2pClient", "onMessageReceived: " + message);
        HttpP2pClient.this.messageListener.onReceiveMessage(message);
      }
    };

    this.channel.setListener(sessionListener);
  }

  private class ConnectionListener implements MessageListener {
    private ConnectionListener() {
    }

    /**
     * A close before completion counts as a transfer failure only if neither side cancelled. The
     * duration is measured from the time startSend stored in expectedCountUnused. The connect-fail
     * card appears only if the state was TRANSITING at close. Every close stops the client and
     * removes any delayed stop, so stop does not run a second time from scheduleStop.
     */
    @Override
    public void onClosed() {
      SolleToLog.logDebug("mac-HttpP2pClient", "onClosed mCompleted = " + HttpP2pClient.this.completed.get() + " mCanceled = " + HttpP2pClient.this.canceled.get());
      OplusSolletoState bkState = HttpP2pClient.this.state;
      if (!HttpP2pClient.this.completed.get()) {
        if (!HttpP2pClient.this.canceled.get() && !HttpP2pClient.this.remoteCanceled.get()) {
          HttpP2pClient.this.state = OplusSolletoState.TRANSIT_FAILED;
          TaskInfoCollector.INSTANCE.appendTaskFlow(310);
          long now = System.currentTimeMillis();
          long totalTime = now - HttpP2pClient.this.expectedCountUnused;
          TaskInfoCollector.INSTANCE.putInfo("solleto_transfer_duration", String.valueOf(totalTime));
          TaskInfoCollector.INSTANCE.putInfo("solleto_sent_file_size", String.valueOf(HttpP2pClient.this.progressTracker.getTypeBytes(1)));
          if (!HttpP2pClient.this.showCard && MacReceivingSeedlingCard.getInstance().isCardShowing() && OplusSolletoState.TRANSITING.equals(bkState)) {
            SolleToLog.logDebug("mac-HttpP2pClient", "onClosed, receiving updateConnectFailCardData");
            MacReceivingSeedlingCard.getInstance().updateConnectFailCardData(HttpP2pClient.this.context);
          }
        }
        createFailedHistory();
      }


      HttpP2pClient.this.progressTracker.clean();
      HttpP2pClient.this.state = OplusSolletoState.IDLE;
      HttpP2pClient.this.stop();
      if (HttpP2pClient.this.stopRunnable != null) {
        HttpP2pClient.this.handler.removeCallbacks(HttpP2pClient.this.stopRunnable);
      }
    }

    /**
     * Resets the received count and progress tracker for a new connection and tags the statistics
     * as a receive ("r") over connection type 2.
     */
    @Override
    public void onConnected() {
      SolleToLog.logWarn("mac-HttpP2pClient", "on Connected!");
      HttpP2pClient.this.receivedCount.set(0);

      Context context = SolleToApplication.getContext();
      HttpP2pClient.this.progressTracker.clean();
      HttpP2pClient.this.progressTracker.setListener(new ProgressCallback(context));

      HttpP2pClient.this.progressTracker.start();
      SolletoStatisticsHelper.getCache().put("transfer_type", "r");
      SolletoStatisticsHelper.getCache().put("connection_type", "2");
    }

    @Override
    public void onSendMessage(TransferMessage data) {
      SolleToLog.logDebug("mac-HttpP2pClient", "onMessageBeginSend");
    }

    @Override
    public void onReceiveMessage(TransferMessage data) {
      SolleToLog.logDebug("mac-HttpP2pClient", "onMessageReceive: " + data);
      if (!HttpP2pClient.this.checkPacket(data)) {
        SolleToLog.logDebug("mac-HttpP2pClient", "checkPacket: send message error!");
        return;
      }
      int type = data.getType();
      if (type == 3) {
        String text = ((TextWebSocketFrame) data.getPayload()).text();
        WebSocketMessage wsData = new WebSocketMessage(text);
        if (TextUtils.isEmpty(wsData.getCommand())) {
          return;
        }
        if (MessageFactory.isSendRequestAction(wsData)) {
          HttpDownloadManager httpDownloadManager;
          MacTransferManager macTransferManager = MacTransferManager.INSTANCE;
          // From transfer port 3 on, the sendRequest carries only a messageId, and the full
          // request is fetched over HTTP from bigMessageUrl. The repeat check then runs in the
          // response callback. An empty or unreadable messageId drops the request without any
          // reply.
          if (macTransferManager.getTransferPort() >= 3) {
            String messageId;
            try {
              messageId = wsData.getPayload().optString("messageId");
            } catch (Exception e) {
              SolleToLog.logError("mac-HttpP2pClient", "get message id failed, json = " + wsData.getPayload() + ", exception = " + e.getMessage());
              messageId = "";
            }

            long startTime = System.currentTimeMillis();
            if (!messageId.equals("")) {
              httpDownloadManager = HttpDownloadManager.getInstance();
              String bigMessageUrl = UrlBuilder.bigMessageUrl((String) HttpP2pClient.this.channel.getEndpoint().getFirst(), (Integer) HttpP2pClient.this.channel.getEndpoint().getSecond(), HttpP2pClient.this.peerAddress, messageId);
              httpDownloadManager.downloadBigMessage(bigMessageUrl, new MessageResponseCallback(startTime, wsData));
            }
          } else if (isRepeatSendState(wsData)) {
            macTransferManager.removeClientTransfer(HttpP2pClient.this.peerAddress);
            return;
          } else {
            HttpP2pClient.this.handleSendRequest(wsData);
          }
        } else if (MessageFactory.isStatusAction(wsData)) {
          HttpP2pClient.this.handleStatusAction(wsData);
        } else if (MessageFactory.isStatusAck(wsData)) {
          HttpP2pClient.this.handleStatusAck(wsData);
        } else if (MessageFactory.isVersionNegotiationAction(wsData)) {
          HttpP2pClient.this.handleVersionNegotiation(wsData);
        }
      } else if (type == 2) {
        SolleToLog.logDebug("mac-HttpP2pClient", "receive https msg:" + data);
      } else {
        SolleToLog.logDebug("mac-HttpP2pClient", "receive error msg:" + data);
      }
    }

    @Override
    public void onSentMessage(TransferMessage data) {
      if (!HttpP2pClient.this.checkPacket(data)) {
        SolleToLog.logDebug("mac-HttpP2pClient", "checkPacket: send message error!");
        return;
      }
      int type = data.getType();
      if (type == 3) {
        String text = ((TextWebSocketFrame) data.getPayload()).text();
        WebSocketMessage wsData = new WebSocketMessage(text);
        if (TextUtils.isEmpty(wsData.getCommand())) {
          SolleToLog.logDebug("mac-HttpP2pClient", "send message task name error!");
          return;
        }
        HttpP2pClient.this.handleMessageSent(wsData);
      } else if (type == 2) {
        HttpP2pClient.this.handleStartSend(data);
      } else {
        SolleToLog.logDebug("mac-HttpP2pClient", "send error msg !");
      }
    }

    public void createFailedHistory() {
      int intSuccessNum = HttpP2pClient.this.getSuccessCount();
      int totalNum = HttpP2pClient.this.expectedCount;

      SolleToLog.logDebug("mac-HttpP2pClient", "createFailedHistory suuccessNum = " + intSuccessNum + ", totalNum = " + totalNum);
      if (!"image/*".equals(HttpP2pClient.this.mimeType) && !"text/x-vcard".equals(HttpP2pClient.this.mimeType)) {
        SolleToLog.logDebug("mac-HttpP2pClient", "createFailedHistory MimeType.FILE");
      }
    }

    /**
     * Returns true when the request must not be processed. While transiting, the peer gets a type
     * 3 "repeat send" status carrying the new request's task id. In CANCEL state the request is
     * refused silently. Any other state lets it through.
     */
    private boolean isRepeatSendState(WebSocketMessage data) {
      if (OplusSolletoState.TRANSITING == HttpP2pClient.this.state) {
        TaskInfo2 requestedTask = new TaskInfo2(data.getPayload());
        HttpP2pClient.this.channel.sendMessage(MessageFactory.createActionMessage(data.getId(), "status", JsonUtils.createStatusWithReasonJson(requestedTask.getTaskId(), 3, "repeat send")));
      } else if (OplusSolletoState.CANCEL != HttpP2pClient.this.state) {
        return false;
      }
      return true;
    }

    private class ProgressCallback implements TransferProgress.ProgressListener {
      private final Context context;

      ProgressCallback(Context context) {
        this.context = context;
      }

      @Override
      public void onProgress(int progress, long bytes) {
        // Progress is clamped before display. The card is updated only while it is showing and
        // showCard is false.
        int percent = FormatUtils.clampPercent(progress);
        SolleToLog.logDebug("mac-HttpP2pClient", "DeviceProgress: percent = " + percent);
        if (!HttpP2pClient.this.showCard &&
          MacReceivingSeedlingCard.getInstance().isCardShowing())
          MacReceivingSeedlingCard.getInstance().updatePercentCardData(this.context, percent);
      }
    }

    private class MessageResponseCallback implements Callback {
      private final long startMillis;
      private final WebSocketMessage message;

      MessageResponseCallback(long startMillis, WebSocketMessage message) {
        this.startMillis = startMillis;
        this.message = message;
      }

      /**
       * If the body is not valid JSON, the message keeps its earlier payload and is still
       * processed. Any exception here is only logged, and unlike the error and failure paths it
       * leaves the client transfer registered.
       */
      @Override
      public void onResponse(Call call, Response response) {
        try {
          if (response.isSuccessful() && response.body() != null) {
            SolleToLog.logDebug("mac-HttpP2pClient", "Http download message getResponse! time = " + (System.currentTimeMillis() - this.startMillis));
            try {
              this.message.setPayload(new JSONObject(response.body().string()));
            } catch (Exception e) {
              SolleToLog.logError("mac-HttpP2pClient", "cant get message json, response = " + response.body().string());
            }
            if (isRepeatSendState(this.message)) {
              MacTransferManager.INSTANCE.removeClientTransfer(HttpP2pClient.this.peerAddress);
              return;
            }
            HttpP2pClient.this.handleSendRequest(this.message);
          } else {
            SolleToLog.logDebug("mac-HttpP2pClient", "download error" + response.message());
            MacTransferManager.INSTANCE.removeClientTransfer(HttpP2pClient.this.peerAddress);
          }
        } catch (Exception e) {
          SolleToLog.logError("mac-HttpP2pClient", "catch exception in onResponse, e: " + e.getMessage());
        }
      }

      @Override
      public void onFailure(Call call, IOException exception) {
        SolleToLog.logError("mac-HttpP2pClient", "get message failure" + exception.toString());
        MacTransferManager.INSTANCE.removeClientTransfer(HttpP2pClient.this.peerAddress);
      }
    }
  }


  /**
   * shutdown() lets already queued FileCompleteTasks finish, while onReceiveFileEnd queues no new
   * ones afterwards. The global running flag is cleared, so handleStartSend no longer starts a
   * receiver.
   */
  public void stop() {
    BleAdvertiserScanner.getInstance().updateScanMode(1);
    SolleToLog.logDebug("mac-HttpP2pClient", "stop");
    disconnect();
    if (this.discoveryService != null) {
      if (this.timeoutRunnable != null) {
        this.handler.removeCallbacks(this.timeoutRunnable);
        this.timeoutRunnable = null;
      }
      this.discoveryService.cancelConnecting();
      this.discoveryService.stopNetworkService(false);
    }
    this.fileTransferManager = null;
    stopDiscovery();
    this.handler.sendEmptyMessage(9);
    this.executor.shutdown();
    SolleToGlobalUtils.getInstance().setRunning(false);


    this.channel.close();
  }


  public void stopDiscovery() {
    SolleToLog.logDebug("mac-HttpP2pClient", "stopDiscovey");
    if (this.discoveryService != null) {
      this.discoveryService.stopPeerDiscovery();
    }
  }

  /**
   * The receiver is created once per client, and later calls do nothing while messageSender is
   * set. Its start time is kept in expectedCountUnused and read by onClosed for the transfer
   * duration.
   */
  public void startSend() {
    if (this.messageSender == null) {
      TaskStatsCollector.getInstance().reportTxrxStart("receiver", DeviceUtil.longToString(System.currentTimeMillis()));
      this.messageSender = new HttpFileReceiver((String) this.channel.getEndpoint().getFirst(), (Integer) this.channel.getEndpoint().getSecond(), this.taskInfo, this.receiveListener, this.progressTracker);
      this.messageSender.start();
      this.expectedCountUnused = System.currentTimeMillis();
    }
  }

  /**
   * Records "1" as the fail reason even on success and tags task ids ending in "_km" with trigger
   * type 11. It then clears the shared cache so the next task starts empty. The receive-success
   * event is sent only when statsListener is set.
   */
  public void reportSuccessStatistics() {
    if (this.statsListener != null) {
      HashMap<String, String> map = new HashMap<>();
      SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_receive_success", map);
      TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", String.valueOf(1));
    }
    SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(1));

    SolletoStatisticsHelper.getCache().put("local_device_type", (DeviceUtil.isTablet() ? "2" : "1"));
    if (this.taskInfo != null) {
      String taskId = this.taskInfo.getTaskId();
      if (!TextUtils.isEmpty(taskId) && taskId.endsWith("_km"))
        SolletoStatisticsHelper.getCache().put("trigger_type", "11");
    }
    SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
    SolleToLog.log("full process statistics: " + SolletoStatisticsHelper.getCache());
    SolletoStatisticsHelper.getCache().clear();
  }

  public void reportFailureStatistics(String failReason) {
    SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(failReason));
    SolletoStatisticsHelper.getCache().put("local_device_type", (DeviceUtil.isTablet() ? "2" : "1"));
    if (this.taskInfo != null) {
      String taskId = this.taskInfo.getTaskId();
      if (!TextUtils.isEmpty(taskId) && taskId.endsWith("_km"))
        SolletoStatisticsHelper.getCache().put("trigger_type", "11");
    }
    SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
    SolleToLog.log("full process statistics: " + SolletoStatisticsHelper.getCache());
    SolletoStatisticsHelper.getCache().clear();
  }


  /**
   * A RemoteException from the remote callback is passed on to the caller, not handled here.
   */
  private static void notifyTransferStatus(String taskId, int status,
                                           List<String> filePaths, TransferCallback callback)
    throws RemoteException {
    callback.onTransferStatusUpdate(taskId, status, filePaths);
  }

  private static void clearNotification(String taskId) {
    SolleToGlobalUtils.getInstance().removeActiveTaskId(taskId);
  }

}
