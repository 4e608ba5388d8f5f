package com.lorvalix.databus.proto;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ShareProto {
  public interface ShareIndexOrBuilder extends
      MessageLiteOrBuilder {

    boolean hasDragText();
    DragText getDragText();

    boolean hasDragFile();
    DragFile getDragFile();

    boolean hasTaskInfo();
    TaskInfo getTaskInfo();

    boolean hasTaskAction();
    TaskAction getTaskAction();

    boolean hasThumbRequest();
    ThumbRequest getThumbRequest();

    boolean hasThumbData();
    ThumbData getThumbData();

    boolean hasDownloadIntention();
    DownloadIntention getDownloadIntention();

    boolean hasFileInfo();
    FileInfo getFileInfo();

    boolean hasDownloadFiles();
    DownloadFiles getDownloadFiles();

    boolean hasNotifyStatus();
    NotifyStatus getNotifyStatus();

    boolean hasCheckStatus();
    CheckStatus getCheckStatus();
  }
  public  static final class ShareIndex extends
      com.google.protobuf.GeneratedMessageLite<
          ShareIndex, ShareIndex.Builder> implements
      ShareIndexOrBuilder {
    private int bitField0_;
    private DragText dragText_;
    public boolean hasDragText() {
      return ((bitField0_ & 0x00000400) != 0);
    }
    public DragText getDragText() {
      return dragText_ == null ? DragText.getDefaultInstance() : dragText_;
    }
    private void setDragText(DragText value) {
      value.getClass();
      dragText_ = value;
      bitField0_ |= 0x00000400;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeDragText(DragText value) {
      value.getClass();
      if (dragText_ != null &&
          dragText_ != DragText.getDefaultInstance()) {
        dragText_ =
            DragText.newBuilder(dragText_).mergeFrom(value).buildPartial();
      } else {
        dragText_ = value;
      }
      bitField0_ |= 0x00000400;
    }
    private void clearDragText() {  dragText_ = null;
      bitField0_ &= ~0x00000400;
    }

    private DragFile dragFile_;
    public boolean hasDragFile() {
      return ((bitField0_ & 0x00000200) != 0);
    }
    public DragFile getDragFile() {
      return dragFile_ == null ? DragFile.getDefaultInstance() : dragFile_;
    }
    private void setDragFile(DragFile value) {
      value.getClass();
      dragFile_ = value;
      bitField0_ |= 0x00000200;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeDragFile(DragFile value) {
      value.getClass();
      if (dragFile_ != null &&
          dragFile_ != DragFile.getDefaultInstance()) {
        dragFile_ =
            DragFile.newBuilder(dragFile_).mergeFrom(value).buildPartial();
      } else {
        dragFile_ = value;
      }
      bitField0_ |= 0x00000200;
    }
    private void clearDragFile() {  dragFile_ = null;
      bitField0_ &= ~0x00000200;
    }

    private TaskInfo taskInfo_;
    public boolean hasTaskInfo() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    public TaskInfo getTaskInfo() {
      return taskInfo_ == null ? TaskInfo.getDefaultInstance() : taskInfo_;
    }
    private void setTaskInfo(TaskInfo value) {
      value.getClass();
      taskInfo_ = value;
      bitField0_ |= 0x00000004;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeTaskInfo(TaskInfo value) {
      value.getClass();
      if (taskInfo_ != null &&
          taskInfo_ != TaskInfo.getDefaultInstance()) {
        taskInfo_ =
            TaskInfo.newBuilder(taskInfo_).mergeFrom(value).buildPartial();
      } else {
        taskInfo_ = value;
      }
      bitField0_ |= 0x00000004;
    }
    private void clearTaskInfo() {  taskInfo_ = null;
      bitField0_ &= ~0x00000004;
    }

    private TaskAction taskAction_;
    public boolean hasTaskAction() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    public TaskAction getTaskAction() {
      return taskAction_ == null ? TaskAction.getDefaultInstance() : taskAction_;
    }
    private void setTaskAction(TaskAction value) {
      value.getClass();
      taskAction_ = value;
      bitField0_ |= 0x00000008;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeTaskAction(TaskAction value) {
      value.getClass();
      if (taskAction_ != null &&
          taskAction_ != TaskAction.getDefaultInstance()) {
        taskAction_ =
            TaskAction.newBuilder(taskAction_).mergeFrom(value).buildPartial();
      } else {
        taskAction_ = value;
      }
      bitField0_ |= 0x00000008;
    }
    private void clearTaskAction() {  taskAction_ = null;
      bitField0_ &= ~0x00000008;
    }

    private ThumbRequest thumbRequest_;
    public boolean hasThumbRequest() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    public ThumbRequest getThumbRequest() {
      return thumbRequest_ == null ? ThumbRequest.getDefaultInstance() : thumbRequest_;
    }
    private void setThumbRequest(ThumbRequest value) {
      value.getClass();
      thumbRequest_ = value;
      bitField0_ |= 0x00000010;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeThumbRequest(ThumbRequest value) {
      value.getClass();
      if (thumbRequest_ != null &&
          thumbRequest_ != ThumbRequest.getDefaultInstance()) {
        thumbRequest_ =
            ThumbRequest.newBuilder(thumbRequest_).mergeFrom(value).buildPartial();
      } else {
        thumbRequest_ = value;
      }
      bitField0_ |= 0x00000010;
    }
    private void clearThumbRequest() {  thumbRequest_ = null;
      bitField0_ &= ~0x00000010;
    }

    private ThumbData thumbData_;
    public boolean hasThumbData() {
      return ((bitField0_ & 0x00000020) != 0);
    }
    public ThumbData getThumbData() {
      return thumbData_ == null ? ThumbData.getDefaultInstance() : thumbData_;
    }
    private void setThumbData(ThumbData value) {
      value.getClass();
      thumbData_ = value;
      bitField0_ |= 0x00000020;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeThumbData(ThumbData value) {
      value.getClass();
      if (thumbData_ != null &&
          thumbData_ != ThumbData.getDefaultInstance()) {
        thumbData_ =
            ThumbData.newBuilder(thumbData_).mergeFrom(value).buildPartial();
      } else {
        thumbData_ = value;
      }
      bitField0_ |= 0x00000020;
    }
    private void clearThumbData() {  thumbData_ = null;
      bitField0_ &= ~0x00000020;
    }

    private DownloadIntention downloadIntention_;
    public boolean hasDownloadIntention() {
      return ((bitField0_ & 0x00000040) != 0);
    }
    public DownloadIntention getDownloadIntention() {
      return downloadIntention_ == null ? DownloadIntention.getDefaultInstance() : downloadIntention_;
    }
    private void setDownloadIntention(DownloadIntention value) {
      value.getClass();
      downloadIntention_ = value;
      bitField0_ |= 0x00000040;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeDownloadIntention(DownloadIntention value) {
      value.getClass();
      if (downloadIntention_ != null &&
          downloadIntention_ != DownloadIntention.getDefaultInstance()) {
        downloadIntention_ =
            DownloadIntention.newBuilder(downloadIntention_).mergeFrom(value).buildPartial();
      } else {
        downloadIntention_ = value;
      }
      bitField0_ |= 0x00000040;
    }
    private void clearDownloadIntention() {  downloadIntention_ = null;
      bitField0_ &= ~0x00000040;
    }

    private FileInfo fileInfo_;
    public boolean hasFileInfo() {
      return ((bitField0_ & 0x00000080) != 0);
    }
    public FileInfo getFileInfo() {
      return fileInfo_ == null ? FileInfo.getDefaultInstance() : fileInfo_;
    }
    private void setFileInfo(FileInfo value) {
      value.getClass();
      fileInfo_ = value;
      bitField0_ |= 0x00000080;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeFileInfo(FileInfo value) {
      value.getClass();
      if (fileInfo_ != null &&
          fileInfo_ != FileInfo.getDefaultInstance()) {
        fileInfo_ =
            FileInfo.newBuilder(fileInfo_).mergeFrom(value).buildPartial();
      } else {
        fileInfo_ = value;
      }
      bitField0_ |= 0x00000080;
    }
    private void clearFileInfo() {  fileInfo_ = null;
      bitField0_ &= ~0x00000080;
    }

    private DownloadFiles downloadFiles_;
    public boolean hasDownloadFiles() {
      return ((bitField0_ & 0x00000100) != 0);
    }
    public DownloadFiles getDownloadFiles() {
      return downloadFiles_ == null ? DownloadFiles.getDefaultInstance() : downloadFiles_;
    }
    private void setDownloadFiles(DownloadFiles value) {
      value.getClass();
      downloadFiles_ = value;
      bitField0_ |= 0x00000100;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeDownloadFiles(DownloadFiles value) {
      value.getClass();
      if (downloadFiles_ != null &&
          downloadFiles_ != DownloadFiles.getDefaultInstance()) {
        downloadFiles_ =
            DownloadFiles.newBuilder(downloadFiles_).mergeFrom(value).buildPartial();
      } else {
        downloadFiles_ = value;
      }
      bitField0_ |= 0x00000100;
    }
    private void clearDownloadFiles() {  downloadFiles_ = null;
      bitField0_ &= ~0x00000100;
    }

    private NotifyStatus notifyStatus_;
    public boolean hasNotifyStatus() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    public NotifyStatus getNotifyStatus() {
      return notifyStatus_ == null ? NotifyStatus.getDefaultInstance() : notifyStatus_;
    }
    private void setNotifyStatus(NotifyStatus value) {
      value.getClass();
      notifyStatus_ = value;
      bitField0_ |= 0x00000002;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeNotifyStatus(NotifyStatus value) {
      value.getClass();
      if (notifyStatus_ != null &&
          notifyStatus_ != NotifyStatus.getDefaultInstance()) {
        notifyStatus_ =
            NotifyStatus.newBuilder(notifyStatus_).mergeFrom(value).buildPartial();
      } else {
        notifyStatus_ = value;
      }
      bitField0_ |= 0x00000002;
    }
    private void clearNotifyStatus() {  notifyStatus_ = null;
      bitField0_ &= ~0x00000002;
    }

    private CheckStatus checkStatus_;
    public boolean hasCheckStatus() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    public CheckStatus getCheckStatus() {
      return checkStatus_ == null ? CheckStatus.getDefaultInstance() : checkStatus_;
    }
    private void setCheckStatus(CheckStatus value) {
      value.getClass();
      checkStatus_ = value;
      bitField0_ |= 0x00000001;
    }
    @SuppressWarnings("ReferenceEquality")
    private void mergeCheckStatus(CheckStatus value) {
      value.getClass();
      if (checkStatus_ != null &&
          checkStatus_ != CheckStatus.getDefaultInstance()) {
        checkStatus_ =
            CheckStatus.newBuilder(checkStatus_).mergeFrom(value).buildPartial();
      } else {
        checkStatus_ = value;
      }
      bitField0_ |= 0x00000001;
    }
    private void clearCheckStatus() {  checkStatus_ = null;
      bitField0_ &= ~0x00000001;
    }

    // Static accessors that let other classes reach the private mutators.
    public static void accessSetThumbData(ShareIndex index, ThumbData data) {
      index.setThumbData(data);
    }
    public static void accessSetThumbRequest(ShareIndex index, ThumbRequest request) {
      index.setThumbRequest(request);
    }
    public static ShareIndex accessDefaultInstance() {
      return DEFAULT_INSTANCE;
    }
    public static void accessClearCheckStatus(ShareIndex index) {
      index.clearCheckStatus();
    }
    public static void accessClearDownloadFiles(ShareIndex index) {
      index.clearDownloadFiles();
    }
    public static void accessClearDownloadIntention(ShareIndex index) {
      index.clearDownloadIntention();
    }
    public static void accessClearDragFile(ShareIndex index) {
      index.clearDragFile();
    }
    public static void accessClearDragText(ShareIndex index) {
      index.clearDragText();
    }
    public static void accessClearFileInfo(ShareIndex index) {
      index.clearFileInfo();
    }
    public static void accessClearNotifyStatus(ShareIndex index) {
      index.clearNotifyStatus();
    }
    public static void accessClearTaskAction(ShareIndex index) {
      index.clearTaskAction();
    }
    public static void accessClearTaskInfo(ShareIndex index) {
      index.clearTaskInfo();
    }
    public static void accessClearThumbData(ShareIndex index) {
      index.clearThumbData();
    }
    public static void accessClearThumbRequest(ShareIndex index) {
      index.clearThumbRequest();
    }
    public static void accessMergeCheckStatus(ShareIndex index, CheckStatus status) {
      index.mergeCheckStatus(status);
    }
    public static void accessMergeDownloadFiles(ShareIndex index, DownloadFiles files) {
      index.mergeDownloadFiles(files);
    }
    public static void accessMergeDownloadIntention(ShareIndex index, DownloadIntention intention) {
      index.mergeDownloadIntention(intention);
    }
    public static void accessMergeDragFile(ShareIndex index, DragFile file) {
      index.mergeDragFile(file);
    }
    public static void accessMergeDragText(ShareIndex index, DragText text) {
      index.mergeDragText(text);
    }
    public static void accessMergeFileInfo(ShareIndex index, FileInfo info) {
      index.mergeFileInfo(info);
    }
    public static void accessMergeNotifyStatus(ShareIndex index, NotifyStatus status) {
      index.mergeNotifyStatus(status);
    }
    public static void accessMergeTaskAction(ShareIndex index, TaskAction action) {
      index.mergeTaskAction(action);
    }
    public static void accessMergeTaskInfo(ShareIndex index, TaskInfo info) {
      index.mergeTaskInfo(info);
    }
    public static void accessMergeThumbData(ShareIndex index, ThumbData data) {
      index.mergeThumbData(data);
    }
    public static void accessMergeThumbRequest(ShareIndex index, ThumbRequest request) {
      index.mergeThumbRequest(request);
    }
    public static void accessSetCheckStatus(ShareIndex index, CheckStatus status) {
      index.setCheckStatus(status);
    }
    public static void accessSetDownloadFiles(ShareIndex index, DownloadFiles files) {
      index.setDownloadFiles(files);
    }
    public static void accessSetDownloadIntention(ShareIndex index, DownloadIntention intention) {
      index.setDownloadIntention(intention);
    }
    public static void accessSetDragFile(ShareIndex index, DragFile file) {
      index.setDragFile(file);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ShareIndex();
        }
        case NEW_BUILDER: {
          return new Builder(null);
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "bitField0_",
              "checkStatus_",
              "notifyStatus_",
              "taskInfo_",
              "taskAction_",
              "thumbRequest_",
              "thumbData_",
              "downloadIntention_",
              "fileInfo_",
              "downloadFiles_",
              "dragFile_",
              "dragText_",
            };
            String info =
                "\u0000\u000b\u0000\u0001\u0001\u000b\u000b\u0000\u0000\u0000\u0001\u1009\u0000"
                + "\u0002\u1009\u0001\u0003\u1009\u0002\u0004\u1009\u0003\u0005\u1009\u0004\u0006"
                + "\u1009\u0005\u0007\u1009\u0006\b\u1009\u0007\t\u1009\b\n\u1009\t\u000b\u1009"
                + "\n";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<ShareIndex> parser = PARSER;
          if (parser == null) {
            synchronized (ShareIndex.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<ShareIndex>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    private static final ShareIndex DEFAULT_INSTANCE = new ShareIndex();

    public static ShareIndex getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ShareIndex> PARSER;

    public static com.google.protobuf.Parser<ShareIndex> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
