/*
 * Connects the car side of a file-sharing protocol to one FileShareChannel: handleMessage
 * dispatches incoming ShareMessages by method type, and the send methods build protobuf messages
 * and write them to the channel's SocketChannel. A transfer runs as paired exchanges: a status
 * check is answered with an idle or busy status, an idle PREPARE reply triggers sending task info,
 * the receiver stores the task and answers with a download intention, and that intention starts
 * FileTransferManager sending files. Per-file and final TRANSFER_SUCCESS statuses advance or
 * finish the transfer. Failures are reported through reportTaskError, and drag-and-drop file and
 * text events are forwarded to the registered callback.
 */
package app.quanorex;

import android.os.Environment;

import app.car.listener.DragListener;
import channel.FileShareChannel;
import app.share.Logger2;
import app.files.StorageUtils;
import app.protocol.DeviceType;
import app.protocol.ShareMessage;
import app.protocol.ShareMessageBuilder;
import app.protocol.ShareMessageWrapper;
import app.protocol.ShareParseException;
import app.protocol.ShareProtoParser;
import app.socket.SocketChannel;
import state.CarShareState;
import stats.StatsTracker;
import app.car.listener.TaskManager;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.torderen.fileshare.bean.DragAction;
import com.torderen.fileshare.bean.DragFile;
import com.torderen.fileshare.bean.DragText;
import com.torderen.fileshare.bean.TaskInfo;
import com.torderen.fileshare.bean.TextType;
import com.lorvalix.databus.proto.ShareProto;

import transfer2.FileTransferManager;
import transfer2.TransferManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CarFileShareChannelManager {
   /**
    * Receiver of drag events; handleDragFile and handleDragText cast it to DragListener, and both
    * skip delivery while it is null.
    */
   public TaskEventListener callback;

   public final FileShareChannel fileShareChannel;

   /**
    * Raw map from drag id to a kotlin.Triple of (taskId, file list, source package name), filled
    * by putPendingDragFiles and drained by the cancel and drop branches of handleDragFile.
    */
   public final LinkedHashMap pendingDragFiles;

   public CarFileShareChannelManager() {
      this.fileShareChannel = new FileShareChannel();
      this.pendingDragFiles = new LinkedHashMap<>();
      // The listener is built around this manager, so channel events can reach the handlers here
      // once the constructor has set both final fields.
      this.fileShareChannel.setListener(new ValdaRoListener(this));
   }

   /**
    * Static helper that takes the manager explicitly; it discards every stored drag entry, so any
    * later drop falls back to onDragFile.
    */
   public static final void clearPendingDragFiles(CarFileShareChannelManager manager) {
      manager.pendingDragFiles.clear();
   }

   /**
    * Handles method type 7. Files are sent only for the DOWNLOAD action, using the task stored by
    * TaskManager; any other action is logged and ignored.
    */
   public static void handleDownloadIntentionResponse(ShareMessage message) {
      ShareProto.DownloadIntention intention = ShareProtoParser.parseDownloadIntention(message);
      Logger2.debug("CarFileShareChannelManager", "handleDownloadIntentionResponse downInfo: " + intention);
      if (intention.getAction() == ShareProto.Action.DOWNLOAD) {
         FileTransferManager.sendFiles(TaskManager.getTaskInfo());
      }
   }

   /**
    * Handles method type 6, which the peer sends in reply to a method type 5 thumbnail request;
    * the thumbnail bytes are handed to TransferManager along with the stored task.
    */
   public static void handleThumbDataResponse(ShareMessage message) {
      ShareProto.ThumbData thumbData = ShareProtoParser.parseThumbData(message);
      Logger2.debug("CarFileShareChannelManager", "handleThumbDataResponse thumbnail size: " + thumbData.getThumbSize());
      TaskInfo taskInfo = TaskManager.getTaskInfo();
      if (taskInfo == null) {
         Logger2.debug("CarFileShareChannelManager", "handleThumbDataResponse taskInfo is null");
         // With no stored task, the shared state is reset to unfinished with status 0 and an empty
         // task id, and no task is announced.
         CarShareState.setFinished(false);
         CarShareState.setStatus(0, "");
      } else {
         byte[] thumbnail;
         // A zero size maps to a null thumbnail. For example, handleThumbRequestResponse sends an
         // empty array with thumbSize 0 when loading fails, and that arrives here as null.
         if (thumbData.getThumbSize() > 0L && thumbData.getImageData() != null) {
            thumbnail = thumbData.getImageData().toByteArray();
         } else {
            thumbnail = null;
         }

         TransferManager.onReceiveTask(taskInfo, thumbnail);
      }
   }

   /**
    * Reports an interrupted task. Bit 4 of {@code mask} replaces the error code with 9,
    * bits 8 and 16 fill in the received and total file counts; unset counts are 0.
    */
   public static void reportTaskError(CarFileShareChannelManager manager, boolean receiver, String taskId, int errorCode, int mask) {
      // Worked masks: 28 is 4+8+16, so a code of 0 becomes 9 and both counts are read from
      // TaskManager; 24 is 8+16, so the caller's code is kept and both counts are still filled.
      int code = (mask & 4) != 0 ? 9 : errorCode;
      int receivedCount = (mask & 8) != 0 ? TaskManager.receivedFiles.size() : 0;
      int totalCount = (mask & 16) != 0 ? TaskManager.getTotalFileCount() : 0;
      // The counts are read from TaskManager at call time, so callers that clear TaskManager must
      // call this first.
      CarShareState.onTransmitInterrupt(receiver, taskId, code, receivedCount, totalCount);
   }

   public final FileShareChannel getFileShareChannel() {
      return this.fileShareChannel;
   }

   public final SocketChannel getSocketChannel() {
      return this.fileShareChannel.getSocketChannel();
   }

   /**
    * Handles method type 1. Replies with a NotifyStatus for the same step and task id, echoing the
    * request's autoReceive flag. The peer's handleStatusResponse acts on this IDLE or BUSY answer.
    */
   public final void handleCheckStatusResponse(ShareMessage message) {
      ShareProto.CheckStatus checkStatus = ShareProtoParser.parseCheckStatus(message);
      if (checkStatus != null) {
         // Busy is decided only by CarShareState.isBusy(); the local status value is read just for
         // logging.
         ShareProto.Status status = ShareProto.Status.STATUS_IDLE;
         if (CarShareState.isBusy()) {
            status = ShareProto.Status.STATUS_BUSY;
         }

         int localStatus = CarShareState.getStatus();
         Logger2.debug("CarFileShareChannelManager", "handleCheckStatusResponse status: " + status + ", localStatus: " + localStatus);
         ShareProto.Step step = checkStatus.getStep();
         String taskId = checkStatus.getTaskId();
         this.sendStatus(step, taskId, status, checkStatus.getAutoReceive());
      }
   }

   /**
    * Handles method type 10. Rebuilds a DragFile bean from the protobuf fields, then uses the drag
    * action to decide whether a queued file list or the raw drag event reaches the listener.
    */
   public final void handleDragFile(ShareMessage message) {
      ShareProto.DragFile dragFileProto = ShareProtoParser.parseDragFile(message);
      String uniqueId = dragFileProto.getUniqueId();
      DragAction action = DragAction.Companion.fromValue(dragFileProto.getActionValue());
      String fileType = dragFileProto.getFileType();
      int fileNum = dragFileProto.getFileNum();
      byte[] thumbnail = dragFileProto.getThumbnail().toByteArray();
      String taskId = dragFileProto.getTaskId();
      int x = dragFileProto.getX();
      int y = dragFileProto.getY();
      DragFile dragFile = new DragFile(uniqueId, action, fileType, fileNum, thumbnail, taskId, x, y);
      DragAction dragAction = dragFile.getDragAction();
      String dragId = dragFile.getUniqueId();
      Logger2.debug("CarFileShareChannelManager", "handleDragFile dragAction: " + dragAction + ", dragId: " + dragId);
      switch (dragFile.getDragAction()) {
         case ACTION_CANCEL: {
            // The pending entry is removed, so a later drop with the same id falls back to
            // onDragFile. Only its file count and package name are logged.
            kotlin.Triple pending = (kotlin.Triple) this.pendingDragFiles.remove(dragFile.getUniqueId());
            String cancelId = dragFile.getUniqueId();
            List files;
            Integer fileCount;
            if (pending != null && (files = (List) pending.getSecond()) != null) {
               fileCount = files.size();
            } else {
               fileCount = null;
            }

            String fromPackageName = null;
            if (pending != null) {
               fromPackageName = (String) pending.getThird();
            }

            Logger2.debug("CarFileShareChannelManager", "handleDragFile cancel send dragFile, dragId: " + cancelId + ", file num: " + fileCount + ", fromPackageName: " + fromPackageName);
            break;
         }
         case ACTION_STARTED:
            Logger2.debug("CarFileShareChannelManager", "handleDragFile car should not send ACTION_STARTED");
            break;
         case ACTION_DROPPED: {
            // On drop, a file list stored earlier under this drag id takes priority and is
            // delivered instead of the drag event. If no listener is set, the removed entry is
            // simply discarded.
            kotlin.Triple pending = (kotlin.Triple) this.pendingDragFiles.remove(dragFile.getUniqueId());
            TaskEventListener listener = this.callback;
            if (pending != null && listener != null) {
               String pendingTaskId = (String) pending.getFirst();
               List files = (List) pending.getSecond();
               String fromPackageName = (String) pending.getThird();
               ((DragListener) listener).onSendDragInfoFileList(pendingTaskId, files, fromPackageName);
               return;
            }

            // Reached when no entry was queued for this id; the car's own drag event is passed
            // through unchanged.
            if (listener != null) {
               ((DragListener) listener).onDragFile(dragFile);
            }
            break;
         }
         default:
            Logger2.debug("CarFileShareChannelManager", "handleDragFile unknown action");
            break;
      }
   }

   /**
    * Handles method type 11. Converts the protobuf drag text into a DragText bean and passes it to
    * the listener if one is registered; nothing is queued for text.
    */
   public final void handleDragText(ShareMessage message) {
      ShareProto.DragText dragTextProto = ShareProtoParser.parseDragText(message);
      String uniqueId = dragTextProto.getUniqueId();
      TextType type = TextType.Companion.fromValue(dragTextProto.getTextTypeValue());
      String dragText = dragTextProto.getDragText();
      String targetText = dragTextProto.getTargetText();
      int x = dragTextProto.getX();
      int y = dragTextProto.getY();
      DragText text = new DragText(uniqueId, type, dragText, targetText, x, y);
      Logger2.debug("CarFileShareChannelManager", "handleDragText dragText: " + text);
      TaskEventListener listener = this.callback;
      if (listener != null) {
         ((DragListener) listener).onDragText(text);
      }
   }

   /**
    * Entry point for all incoming messages. While the channel is not ready every message is
    * dropped with an error log. Method types with no case here, such as 8, are only logged.
    */
   public final void handleMessage(ShareMessage message) {
      if (!this.fileShareChannel.isReady()) {
         Logger2.error("CarFileShareChannelManager", "file share socket channel not ready, please check!");
      } else {
         int methodType = message.getMethodType();
         switch (methodType) {
            case 1:
               this.handleCheckStatusResponse(message);
               break;
            case 2:
               this.handleStatusResponse(message);
               break;
            case 3:
               this.handleTaskResponse(message);
               break;
            case 4:
               this.handleTaskActionResponse(message);
               break;
            case 5:
               this.handleThumbRequestResponse(message);
               break;
            case 6:
               handleThumbDataResponse(message);
               break;
            case 7:
               handleDownloadIntentionResponse(message);
               break;
            case 9: {
               // Method type 9 is parsed inline. A malformed payload is rethrown as
               // ShareParseException, which propagates out of handleMessage to its caller.
               ShareProtoParser.checkMethodType(9, message);
               ShareProto.DownloadFiles downloadFiles;
               try {
                  downloadFiles = ShareProto.DownloadFiles.parseFrom(message.data);
               } catch (InvalidProtocolBufferException e) {
                  throw new ShareParseException("parseDownloadFilesMessage error: " + e.getMessage());
               }
               if (downloadFiles != null) {
                  // Files arriving from a peer's sendFiles call, which uses the same method type
                  // 9, are written by FileTransferManager.
                  FileTransferManager.INSTANCE.saveFile(downloadFiles);
               }
               break;
            }
            case 10:
               this.handleDragFile(message);
               break;
            case 11:
               this.handleDragText(message);
               break;
            default:
               Logger2.error("CarFileShareChannelManager", "unknown message method type: " + methodType);
               break;
         }
      }
   }

   /**
    * Handles method type 2. Acts on the peer's NotifyStatus by step: PREPARE starts or aborts a
    * task, TRANSFERRING continues file-by-file sending, and TRANSFERRED finishes it. Null steps or
    * statuses are ignored.
    */
   public final void handleStatusResponse(ShareMessage message) {
      ShareProto.NotifyStatus notifyStatus = ShareProtoParser.parseNotifyStatus(message);
      if (notifyStatus != null) {
         ShareProto.Step step = notifyStatus.getStep();
         String taskId = notifyStatus.getTaskId();
         ShareProto.Status remoteStatus = notifyStatus.getStatus();
         Logger2.debug("CarFileShareChannelManager", "handleStatusRep step: " + step + ", remoteStatus: " + remoteStatus);
         if (step != null) {
            switch (step) {
               case PREPARE:
                  if (remoteStatus != null) {
                     switch (remoteStatus) {
                        case STATUS_IDLE:
                           TaskInfo taskInfo = TaskManager.getTaskInfo();
                           Logger2.debug("CarFileShareChannelManager", "handleStatusRep taskInfo: " + taskInfo);
                           // The peer is idle, but no task is stored to announce, so an interrupt
                           // is reported as a receiver with code 9 and zero counts.
                           if (taskInfo == null) {
                              Logger2.debug("CarFileShareChannelManager", "handleStatusRep onTransmitInterrupt STATUS_TRANSFER_FAILED");
                              CarShareState.onTransmitInterrupt(true, taskId, 9, 0, 0);
                              return;
                           }

                           this.sendTaskInfo(taskInfo);
                           break;
                        case STATUS_SPACE_NOT_ENOUGH:
                           // Code 12 with mask 24 reports the received and total counts before
                           // TaskManager.clear() empties the task. Swapping the two calls would
                           // report zero counts.
                           reportTaskError(this, true, taskId, 12, 24);
                           TaskManager.clear();
                           break;
                        case STATUS_BUSY:
                           Logger2.debug("CarFileShareChannelManager", "handleStatusRep onTransmitInterrupt STATUS_BUSY");
                           reportTaskError(this, true, taskId, 1, 24);
                           TaskManager.clear();
                           break;
                        default:
                           break;
                     }
                  }
                  break;
               case TRANSFERRING:
                  // Each per-file success from the peer, sent by its sendTransmitSuccess with
                  // isAllFileTransferred false, lets FileTransferManager send the next file or
                  // complete.
                  if (remoteStatus == ShareProto.Status.STATUS_TRANSFER_SUCCESS) {
                     FileTransferManager.checkSendNextFileOrComplete();
                  }
                  break;
               case TRANSFERRED:
                  if (remoteStatus == ShareProto.Status.STATUS_TRANSFER_SUCCESS) {
                     Logger2.debug("CarFileShareChannelManager", "handleStatusRep STEP_TRANSFERED onTransmitFinish");
                     // The state is marked finished before onTransmitFinish, so listeners notified
                     // there see the finished flag already set.
                     CarShareState.setFinished(true);
                     CopyOnWriteArrayList filePaths = TaskManager.getFilePaths();
                     Logger2.debug("CarFileShareChannelManager", "handleStatusRep filePath: " + filePaths.size());
                     String finishedTaskId = notifyStatus.getTaskId();
                     CarShareState.onTransmitFinish(true, finishedTaskId, filePaths);
                  }
                  break;
               default:
                  break;
            }
         }
      }
   }

   /**
    * Handles method type 4, a cancel from the peer. When the local status is 4, the running
    * transfer is stopped first; each branch then reports with its own role flag and code.
    */
   public final void handleTaskActionResponse(ShareMessage message) {
      ShareProto.TaskAction taskAction = ShareProtoParser.parseTaskAction(message);
      if (taskAction != null) {
         ShareProto.Action action = taskAction.getAction();
         int status = CarShareState.getStatus();
         Logger2.debug("CarFileShareChannelManager", "handleTaskActionResponse action: " + action + ", status: " + status);
         if (action != null) {
            switch (action) {
               case SEND_CANCEL:
                  // For a sender cancel, the receive timeout is cleared first in both branches.
                  // Status 4 stops the transfer and reports code 7; any other status reports code
                  // 10, both as non-receiver.
                  TransferManager.setReceiveTimeout(false);
                  if (status == 4) {
                     Logger2.debug("CarFileShareChannelManager", "handleTaskActionResponse SEND_CANCEL stopDownload");
                     FileTransferManager.stopTransfer(7);
                     reportTaskError(this, false, taskAction.getTaskId(), 7, 24);
                  } else {
                     reportTaskError(this, false, taskAction.getTaskId(), 10, 24);
                  }
                  break;
               case REC_CANCEL:
                  // For a receiver cancel with status 4, the transfer is only stopped, with code
                  // 7, and no error is reported here; other statuses report code 10 as receiver.
                  if (status == 4) {
                     Logger2.debug("CarFileShareChannelManager", "handleTaskActionResponse REC_CANCEL stopDownload");
                     FileTransferManager.stopTransfer(7);
                  } else {
                     reportTaskError(this, true, taskAction.getTaskId(), 10, 24);
                  }
                  break;
               case TIMEOUT_CANCEL:
                  if (status == 4) {
                     Logger2.debug("CarFileShareChannelManager", "handleTaskActionResponse TIMEOUT_CANCEL stopDownload");
                     FileTransferManager.stopTransfer(11);
                  }

                  // A timeout is always reported, whatever the status, and the role comes from
                  // CarShareState instead of being fixed.
                  boolean receiver = CarShareState.isReceiver();
                  reportTaskError(this, receiver, taskAction.getTaskId(), 11, 24);
                  break;
               default:
                  break;
            }
         }
      }
   }

   /**
    * Handles method type 3, an announced task. Free space on external storage is checked first. If
    * the announced size exceeds it, the sender is told STATUS_SPACE_NOT_ENOUGH, and that answer
    * arrives in its handleStatusResponse PREPARE branch.
    */
   public final void handleTaskResponse(ShareMessage message) {
      ShareProto.TaskInfo info = ShareProtoParser.parseTaskInfo(message);
      if (info == null) {
         Logger2.debug("CarFileShareChannelManager", "handleTaskResponse taskInfo is null");
      } else {
         long freeSpace = StorageUtils.getFreeSpace(Environment.getExternalStorageDirectory().getPath());
         Logger2.debug("CarFileShareChannelManager", "handleTaskResponse freeSpace: " + freeSpace + ", taskInfo: " + info);
         // Strictly greater, so a task exactly as large as the free space is accepted. For
         // example, a size of 500 with 500 bytes free passes this check.
         if (info.getSize() > freeSpace) {
            Logger2.error("CarFileShareChannelManager", " handleTaskResponse no enough space");
            ShareProto.Step step = ShareProto.Step.PREPARE;
            String taskId = info.getTaskId();
            this.sendStatus(step, taskId, ShareProto.Status.STATUS_SPACE_NOT_ENOUGH, info.getAutoReceive());
            TaskManager.clear();
         } else {
            String deviceId = info.getDeviceId();
            String name = info.getName();
            String taskId = info.getTaskId();
            int count = info.getCount();
            long size = info.getSize();
            String thumbUri = info.getThumbUri();
            int imageFileCount = info.getImageFileCount();
            int videoFileCount = info.getVideoFileCount();
            int audioFileCount = info.getAudioFileCount();
            int docFileCount = info.getDocFileCount();
            int otherFileCount = info.getOtherFileCount();
            long imageFileSize = info.getImageFileSize();
            long videoFileSize = info.getVideoFileSize();
            long audioFileSize = info.getAudioFileSize();
            long docFileSize = info.getDocFileSize();
            long otherFileSize = info.getOtherFileSize();
            boolean autoReceive = info.getAutoReceive();
            String taskCategory = info.getTaskCategory();
            TaskInfo taskInfo = new TaskInfo(deviceId, name, taskId, count, size, thumbUri, imageFileCount, videoFileCount,
                    audioFileCount, docFileCount, otherFileCount, imageFileSize, videoFileSize, audioFileSize, docFileSize,
                    otherFileSize, autoReceive, taskCategory);
            // The new task replaces the stored one and any previous file-transfer state is cleared
            // before the download is requested.
            TaskManager.setTaskInfo(taskInfo);
            FileTransferManager.clear();
            boolean receiveAutomatically = info.getAutoReceive();
            if (!receiveAutomatically) {
               Logger2.info("CarFileShareChannelManager", "handleTaskResponse force auto receive");
               receiveAutomatically = true;
            }

            if (!receiveAutomatically) {
               String requestUri = info.getThumbUri();
               if (!(requestUri == null || requestUri.length() == 0)) {
                  requestUri = info.getThumbUri();
                  if (!this.fileShareChannel.isReady()) {
                     Logger2.error("CarFileShareChannelManager", "sendThumbRequest file share channel not ready", null);
                  } else {
                     ShareProto.ThumbRequest request = ShareProto.ThumbRequest.newBuilder().setFileUri(requestUri).build();
                     SocketChannel sender = this.getSocketChannel();
                     ShareMessageBuilder builder = ShareProtoParser.newMessageBuilder();
                     builder.deviceType = DeviceType.PHONE;
                     builder.methodType = 5;
                     sender.sendPacket(ShareMessageWrapper.wrap(builder.build(request)), new SendThumbRequestCallback());
                  }

                  return;
               }

               TransferManager.onReceiveTask(taskInfo, null);
            } else {
               Logger2.info("CarFileShareChannelManager", "handleTaskResponse autoReceive sendDownloadAction");
               // Sends the DOWNLOAD intention that the peer's handleDownloadIntentionResponse
               // turns into a file send.
               this.sendDownloadAction(info.getTaskId());
            }
         }
      }
   }

   /**
    * Handles method type 5. Loads the requested thumbnail synchronously and answers with method
    * type 6. Loading is skipped for a null or empty URI.
    */
   public final void handleThumbRequestResponse(ShareMessage message) {
      ShareProto.ThumbRequest request = ShareProtoParser.parseThumbRequest(message);
      Logger2.debug("CarFileShareChannelManager", "handleThumbRequestResponse url: " + request.getFileUri());
      byte[] bytes = null;
      if (!this.fileShareChannel.isReady()) {
         Logger2.error("CarFileShareChannelManager", "sendThumbData file share channel not ready", null);
      } else {
         String fileUri = request.getFileUri();
         if (fileUri != null && fileUri.length() != 0) {
            try {
               // runBlocking blocks the handling thread until the thumbnail loader's suspend call
               // returns.
               bytes = (byte[]) kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                     (scope, continuation) -> new ThumbnailDataLoader(fileUri).getThumbData(continuation));
            } catch (InterruptedException e) {
               Logger2.warn("CarFileShareChannelManager", "getThumbData interrupted");
            }
         } else {
            Logger2.debug("CarFileShareChannelManager", "getThumbData fileUri is null");
         }

         // A missing thumbnail is still answered, with an empty array and thumbSize 0, so the
         // peer's handleThumbDataResponse receives a null thumbnail instead of waiting.
         if (bytes == null) {
            bytes = new byte[0];
            Logger2.info("CarFileShareChannelManager", "sendThumbData bytes is null");
         }

         ShareProto.ThumbData thumbData = ShareProto.ThumbData.newBuilder().setImageData(ByteString.copyFrom(bytes)).setThumbSize(bytes.length).build();
         Logger2.info("CarFileShareChannelManager", "sendThumbData thumb data to peer now");
         SocketChannel sender = this.getSocketChannel();
         ShareMessageBuilder builder = ShareProtoParser.newMessageBuilder();
         builder.deviceType = DeviceType.PHONE;
         builder.methodType = 6;
         sender.sendPacket(ShareMessageWrapper.wrap(builder.build(thumbData)), new SendThumbDataCallback());
      }
   }

   /**
    * Queues a file list to be sent when the matching drag id is dropped. A second put with the
    * same id replaces the earlier entry, and the log reads filesList, which must not be null.
    */
   public final void putPendingDragFiles(String dragId, String taskId, List filesList, String fromPackageName) {
      Logger2.debug("CarFileShareChannelManager", "setTodoSendDragFileList dragId: " + dragId + ", size: " + filesList.size());
      this.pendingDragFiles.put(dragId, new kotlin.Triple(taskId, filesList, fromPackageName));
   }

   /**
    * Starts the exchange by asking the peer for its status at the given step, always advertising
    * autoReceive true. If the channel is not ready, mask 28 turns code 0 into 9 with both counts
    * filled.
    */
   public final void sendCheckStatus(ShareProto.Step step, String taskId) {
      if (!this.fileShareChannel.isReady()) {
         Logger2.warn("CarFileShareChannelManager", "checkStatus file share channel not ready");
         reportTaskError(this, true, taskId, 0, 28);
      } else {
         ShareProto.CheckStatus checkStatus = ShareProto.CheckStatus.newBuilder().setStep(step).setTaskId(taskId).setAutoReceive(true).build();
         Logger2.info("CarFileShareChannelManager", "checkStatus to peer now step: " + step);
         this.getSocketChannel().send(ShareProtoParser.buildCheckStatusMessage(checkStatus), new CheckStatusCallback(this, taskId));
      }
   }

   /**
    * Mirrors the drag-file message back to the peer. Optional fields are set only when non-null
    * because protobuf builder setters reject null; unset fields go out with protobuf defaults.
    */
   public final void sendDragFile(DragFile info) {
      if (!this.fileShareChannel.isReady()) {
         Logger2.error("CarFileShareChannelManager", "sendDragFile file share socket channel not ready");
      } else {
         Logger2.info("CarFileShareChannelManager", "sendDragFile dragInfo: " + info);
         ShareProto.DragFile.Builder builder = ShareProto.DragFile.newBuilder();
         // The action is converted by numeric value, so DragAction values must line up with the
         // protobuf enum numbers.
         builder.setAction(ShareProto.DragAction.forNumber(info.getDragAction().getValue()));
         builder.setFileNum(info.getFileNum());
         builder.setX(info.getX());
         builder.setY(info.getY());
         builder.setUniqueId(info.getUniqueId());
         String fileType = info.getFileType();
         if (fileType != null) {
            builder.setFileType(fileType);
         }

         String taskId = info.getTaskId();
         if (taskId != null) {
            builder.setTaskId(taskId);
         }

         byte[] thumbnail = info.getThumbnail();
         if (thumbnail != null) {
            builder.setThumbnail(ByteString.copyFrom(thumbnail));
         }

         this.getSocketChannel().send(ShareProtoParser.buildDragFileMessage(builder.build()), new SendDragFileCallback());
      }
   }

   /**
    * Same pattern as sendDragFile for text: unique id and coordinates are always set, and text
    * type, drag text and target text only when non-null.
    */
   public final void sendDragText(DragText info) {
      if (!this.fileShareChannel.isReady()) {
         Logger2.error("CarFileShareChannelManager", "sendDragText file share socket channel not ready");
      } else {
         Logger2.info("CarFileShareChannelManager", "sendDragText dragInfo: " + info);
         ShareProto.DragText.Builder builder = ShareProto.DragText.newBuilder();
         builder.setX(info.getX());
         builder.setY(info.getY());
         builder.setUniqueId(info.getUniqueId());
         TextType textType = info.getTextType();
         if (textType != null) {
            builder.setTextType(ShareProto.TextType.forNumber(textType.getValue()));
         }

         String dragText = info.getDragText();
         if (dragText != null) {
            builder.setDragText(dragText);
         }

         String targetText = info.getTargetText();
         if (targetText != null) {
            builder.setTargetText(targetText);
         }

         this.getSocketChannel().send(ShareProtoParser.buildDragTextMessage(builder.build()), new SendDragTextCallback());
      }
   }

   /**
    * Sends a batch of files as method type 9, matching the inline case in handleMessage on the
    * receiving side. The callback receives the batch and the notify flag to continue after the
    * write.
    */
   public final void sendFiles(ShareProto.DownloadFiles downloadFiles, boolean shouldNotify) {
      if (!this.fileShareChannel.isReady()) {
         Logger2.error("CarFileShareChannelManager", "sendFiles file share channel not ready", null);
         String taskId = downloadFiles.getTaskId();
         reportTaskError(this, true, taskId, 0, 28);
      } else {
         Logger2.log("CarFileShareChannelManager", "send files to peer now", true);
         SocketChannel sender = this.getSocketChannel();
         ShareMessageBuilder builder = ShareProtoParser.newMessageBuilder();
         builder.deviceType = DeviceType.PHONE;
         builder.methodType = 9;
         sender.sendPacket(ShareMessageWrapper.wrap(builder.build(downloadFiles)), new SendDownloadFilesCallback(this, downloadFiles, shouldNotify));
      }
   }

   /**
    * Shared by the status reply, the space-check rejection and transfer progress. A not-ready
    * channel only logs here, with no error report.
    */
   public final void sendStatus(ShareProto.Step step, String taskId, ShareProto.Status status, boolean autoReceive) {
      if (!this.fileShareChannel.isReady()) {
         Logger2.warn("CarFileShareChannelManager", "sendStatus file share channel not ready");
      } else {
         ShareProto.NotifyStatus notifyStatus = ShareProto.NotifyStatus.newBuilder().setStep(step).setStatus(status).setTaskId(taskId).setAutoReceive(autoReceive).build();
         Logger2.info("CarFileShareChannelManager", "notify status to peer now step: " + step + ", status: " + status);
         this.getSocketChannel().send(ShareProtoParser.buildNotifyStatusMessage(notifyStatus), new NotifyStatusCallback());
      }
   }

   /**
    * Called after an idle PREPARE reply. A null or empty thumbUri on the passed bean is rewritten
    * to "", and a null category is sent as "", so the protobuf setters never get null.
    */
   public final void sendTaskInfo(TaskInfo info) {
      String thumbUri = info.getThumbUri();
      if (thumbUri == null || thumbUri.length() == 0) {
         info.setThumbUri("");
      }

      // The message is built before the readiness check so the error path can report the task id
      // taken from it.
      ShareProto.TaskInfo taskProto = ShareProto.TaskInfo.newBuilder().setDeviceId(info.getDeviceId()).setName(info.getName()).setTaskId(info.getTaskId()).setSize(info.getSize()).setCount(info.getCount()).setThumbUri(info.getThumbUri()).setVideoFileCount(info.getVideoFileCount()).setVideoFileSize(info.getVideoFileSize()).setAudioFileCount(info.getAudioFileCount()).setAudioFileSize(info.getAudioFileSize()).setDocFileCount(info.getDocFileCount()).setDocFileSize(info.getDocFileSize()).setImageFileCount(info.getImageFileCount()).setImageFileSize(info.getImageFileSize()).setOtherFileCount(info.getOtherFileCount()).setOtherFileSize(info.getOtherFileSize()).setAutoReceive(info.getAutoReceive()).setTaskCategory(info.getTaskCategory() == null ? "" : info.getTaskCategory()).build();
      if (!this.fileShareChannel.isReady()) {
         Logger2.warn("CarFileShareChannelManager", "sendTaskInfo file share channel not ready");
         String taskId = taskProto.getTaskId();
         reportTaskError(this, true, taskId, 0, 28);
      } else {
         Logger2.info("CarFileShareChannelManager", "sendTaskInfo taskInfo: " + info);
         this.getSocketChannel().send(ShareProtoParser.buildTaskInfoMessage(taskProto), new SendTaskCallback(this, taskProto));
      }
   }

   /**
    * The flag chooses the step the peer's handleStatusResponse acts on: TRANSFERRING asks it to
    * send the next file, and TRANSFERRED completes the task.
    */
   public final void sendTransmitSuccess(String taskId, boolean autoReceive, boolean isAllFileTransferred) {
      if (!this.fileShareChannel.isReady()) {
         Logger2.warn("CarFileShareChannelManager", "sendTransmitSuccess file share channel not ready");
      } else {
         Logger2.info("CarFileShareChannelManager", "sendTransmitSuccess, taskId: " + taskId + ", autoReceive: " + autoReceive + ", isAllFileTransferred: " + isAllFileTransferred);
         ShareProto.Step step;
         if (isAllFileTransferred) {
            step = ShareProto.Step.TRANSFERRED;
         } else {
            step = ShareProto.Step.TRANSFERRING;
         }

         this.sendStatus(step, taskId, ShareProto.Status.STATUS_TRANSFER_SUCCESS, autoReceive);
      }
   }

   public final void setCallback(DragListener callback) {
      this.callback = callback;
   }

   /**
    * Returns whether the intention was written. The stats value is 3 when taskId equals
    * TaskManager's current task and 1 otherwise. Stats reporting and markDownloading happen even
    * when the channel is not ready.
    */
   public final boolean sendDownloadAction(String taskId) {
      int actionType;
      if (Objects.equals(taskId, TaskManager.getCurrentTaskId())) {
         actionType = 3;
      } else {
         actionType = 1;
      }

      StatsTracker.getInstance().put(actionType, "action").report();
      TaskManager.markDownloading();
      if (!this.fileShareChannel.isReady()) {
         Logger2.warn("CarFileShareChannelManager", "sendDownloadAction file share channel not ready");
         CarShareState.setFinished(false);
         // Mask 28 with code 0 reports code 9 as non-receiver, with both counts read from
         // TaskManager.
         reportTaskError(this, false, taskId, 0, 28);
         return false;
      } else {
         Logger2.info("CarFileShareChannelManager", "sendDownloadAction taskId: " + taskId);
         ShareProto.DownloadIntention intention = ShareProto.DownloadIntention.newBuilder().setTaskId(taskId).setAction(ShareProto.Action.DOWNLOAD).build();
         CarShareState.setFinished(false);
         // Status 3 is recorded against this task before the send, so state queries during the
         // write already see it.
         CarShareState.setStatus(3, taskId);
         this.getSocketChannel().send(ShareProtoParser.buildDownloadIntentionMessage(intention), new SendDownloadActionCallback(this, taskId));
         return true;
      }
   }

   /**
    * Returns false without reporting anything when the channel is not ready; otherwise it sends
    * the action, which the peer's handleTaskActionResponse interprets.
    */
   public final boolean cancelTask(String taskId, ShareProto.Action action) {
      if (!this.fileShareChannel.isReady()) {
         Logger2.warn("CarFileShareChannelManager", "cancelTask file share channel not ready");
         return false;
      } else {
         Logger2.info("CarFileShareChannelManager", "cancelTask taskId: " + taskId + ", action: " + action);
         ShareProto.TaskAction taskAction = ShareProto.TaskAction.newBuilder().setTaskId(taskId).setAction(action).build();
         this.getSocketChannel().send(ShareProtoParser.buildTaskActionMessage(taskAction), new SendTaskActionCallback());
         return true;
      }
   }

   public final void stopChannel() {
      // Stops the underlying channel with true; handleMessage and the send methods then take their
      // not-ready paths.
      this.fileShareChannel.stop(true);
   }
}
