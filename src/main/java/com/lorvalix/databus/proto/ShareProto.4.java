package com.lorvalix.databus.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ShareProto {
  public static final class ShareIndex extends
      GeneratedMessageLite<ShareIndex, ShareIndex.Builder> implements
      ShareIndexOrBuilder {

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          ShareIndex, Builder> implements
        ShareIndexOrBuilder {
      private Builder() {
        super(ShareIndex.accessDefaultInstance());
      }


      @java.lang.Override
      public boolean hasFileInfo() {
        return instance.hasFileInfo();
      }
      @java.lang.Override
      public FileInfo getFileInfo() {
        return instance.getFileInfo();
      }
      public Builder setFileInfo(FileInfo value) {
        copyOnWrite();
        ShareIndex.accessSetFileInfo(instance, value);
        return this;
        }
      public Builder setFileInfo(
          FileInfo.Builder builderForValue) {
        copyOnWrite();
        ShareIndex.accessSetFileInfo(instance, builderForValue.build());
        return this;
      }
      public Builder clearFileInfo() {
        copyOnWrite();
        ShareIndex.accessClearFileInfo(instance);
        return this;
      }


      @java.lang.Override
      public boolean hasTaskAction() {
        return instance.hasTaskAction();
      }
      @java.lang.Override
      public TaskAction getTaskAction() {
        return instance.getTaskAction();
      }
      public Builder setTaskAction(TaskAction value) {
        copyOnWrite();
        ShareIndex.accessSetTaskAction(instance, value);
        return this;
        }
      public Builder setTaskAction(
          TaskAction.Builder builderForValue) {
        copyOnWrite();
        ShareIndex.accessSetTaskAction(instance, builderForValue.build());
        return this;
      }
      public Builder clearTaskAction() {
        copyOnWrite();
        ShareIndex.accessClearTaskAction(instance);
        return this;
      }


      @java.lang.Override
      public boolean hasCheckStatus() {
        return instance.hasCheckStatus();
      }
      @java.lang.Override
      public CheckStatus getCheckStatus() {
        return instance.getCheckStatus();
      }
      public Builder setCheckStatus(CheckStatus value) {
        copyOnWrite();
        ShareIndex.accessSetCheckStatus(instance, value);
        return this;
        }
      public Builder setCheckStatus(
          CheckStatus.Builder builderForValue) {
        copyOnWrite();
        ShareIndex.accessSetCheckStatus(instance, builderForValue.build());
        return this;
      }
      public Builder clearCheckStatus() {
        copyOnWrite();
        ShareIndex.accessClearCheckStatus(instance);
        return this;
      }


      @java.lang.Override
      public boolean hasTaskInfo() {
        return instance.hasTaskInfo();
      }
      @java.lang.Override
      public TaskInfo getTaskInfo() {
        return instance.getTaskInfo();
      }
      public Builder setTaskInfo(TaskInfo value) {
        copyOnWrite();
        ShareIndex.accessSetTaskInfo(instance, value);
        return this;
        }
      public Builder setTaskInfo(
          TaskInfo.Builder builderForValue) {
        copyOnWrite();
        ShareIndex.accessSetTaskInfo(instance, builderForValue.build());
        return this;
      }
      public Builder clearTaskInfo() {
        copyOnWrite();
        ShareIndex.accessClearTaskInfo(instance);
        return this;
      }


      @java.lang.Override
      public boolean hasDownloadFiles() {
        return instance.hasDownloadFiles();
      }
      @java.lang.Override
      public DownloadFiles getDownloadFiles() {
        return instance.getDownloadFiles();
      }
      public Builder setDownloadFiles(DownloadFiles value) {
        copyOnWrite();
        ShareIndex.accessSetDownloadFiles(instance, value);
        return this;
        }
      public Builder setDownloadFiles(
          DownloadFiles.Builder builderForValue) {
        copyOnWrite();
        ShareIndex.accessSetDownloadFiles(instance, builderForValue.build());
        return this;
      }
      public Builder clearDownloadFiles() {
        copyOnWrite();
        ShareIndex.accessClearDownloadFiles(instance);
        return this;
      }


      @java.lang.Override
      public boolean hasDownloadIntention() {
        return instance.hasDownloadIntention();
      }
      @java.lang.Override
      public DownloadIntention getDownloadIntention() {
        return instance.getDownloadIntention();
      }
      public Builder setDownloadIntention(DownloadIntention value) {
        copyOnWrite();
        ShareIndex.accessSetDownloadIntention(instance, value);
        return this;
        }
      public Builder setDownloadIntention(
          DownloadIntention.Builder builderForValue) {
        copyOnWrite();
        ShareIndex.accessSetDownloadIntention(instance, builderForValue.build());
        return this;
      }
      public Builder clearDownloadIntention() {
        copyOnWrite();
        ShareIndex.accessClearDownloadIntention(instance);
        return this;
      }


      @java.lang.Override
      public boolean hasDragText() {
        return instance.hasDragText();
      }
      @java.lang.Override
      public DragText getDragText() {
        return instance.getDragText();
      }
      public Builder setDragText(DragText value) {
        copyOnWrite();
        ShareIndex.accessSetDragText(instance, value);
        return this;
        }
      public Builder setDragText(
          DragText.Builder builderForValue) {
        copyOnWrite();
        ShareIndex.accessSetDragText(instance, builderForValue.build());
        return this;
      }
      public Builder clearDragText() {
        copyOnWrite();
        ShareIndex.accessClearDragText(instance);
        return this;
      }


      @java.lang.Override
      public boolean hasDragFile() {
        return instance.hasDragFile();
      }
      @java.lang.Override
      public DragFile getDragFile() {
        return instance.getDragFile();
      }
      public Builder setDragFile(DragFile value) {
        copyOnWrite();
        ShareIndex.accessSetDragFile(instance, value);
        return this;
        }
      public Builder setDragFile(
          DragFile.Builder builderForValue) {
        copyOnWrite();
        ShareIndex.accessSetDragFile(instance, builderForValue.build());
        return this;
      }
      public Builder clearDragFile() {
        copyOnWrite();
        ShareIndex.accessClearDragFile(instance);
        return this;
      }


      @java.lang.Override
      public boolean hasNotifyStatus() {
        return instance.hasNotifyStatus();
      }
      @java.lang.Override
      public NotifyStatus getNotifyStatus() {
        return instance.getNotifyStatus();
      }
      public Builder setNotifyStatus(NotifyStatus value) {
        copyOnWrite();
        ShareIndex.accessSetNotifyStatus(instance, value);
        return this;
        }
      public Builder setNotifyStatus(
          NotifyStatus.Builder builderForValue) {
        copyOnWrite();
        ShareIndex.accessSetNotifyStatus(instance, builderForValue.build());
        return this;
      }
      public Builder clearNotifyStatus() {
        copyOnWrite();
        ShareIndex.accessClearNotifyStatus(instance);
        return this;
      }


      @java.lang.Override
      public boolean hasThumbData() {
        return instance.hasThumbData();
      }
      @java.lang.Override
      public ThumbData getThumbData() {
        return instance.getThumbData();
      }
      public Builder setThumbData(ThumbData value) {
        copyOnWrite();
        ShareIndex.accessSetThumbData(instance, value);
        return this;
        }
      public Builder setThumbData(
          ThumbData.Builder builderForValue) {
        copyOnWrite();
        ShareIndex.accessSetThumbData(instance, builderForValue.build());
        return this;
      }
      public Builder clearThumbData() {
        copyOnWrite();
        ShareIndex.accessClearThumbData(instance);
        return this;
      }


      @java.lang.Override
      public boolean hasThumbRequest() {
        return instance.hasThumbRequest();
      }
      @java.lang.Override
      public ThumbRequest getThumbRequest() {
        return instance.getThumbRequest();
      }
      public Builder setThumbRequest(ThumbRequest value) {
        copyOnWrite();
        ShareIndex.accessSetThumbRequest(instance, value);
        return this;
        }
      public Builder setThumbRequest(
          ThumbRequest.Builder builderForValue) {
        copyOnWrite();
        ShareIndex.accessSetThumbRequest(instance, builderForValue.build());
        return this;
      }
      public Builder clearThumbRequest() {
        copyOnWrite();
        ShareIndex.accessClearThumbRequest(instance);
        return this;
      }


      public Builder mergeCheckStatus(CheckStatus status) {
        copyOnWrite();
        ShareIndex.accessMergeCheckStatus(instance, status);
        return this;
      }

      public Builder mergeDownloadFiles(DownloadFiles files) {
        copyOnWrite();
        ShareIndex.accessMergeDownloadFiles(instance, files);
        return this;
      }

      public Builder mergeDownloadIntention(DownloadIntention intention) {
        copyOnWrite();
        ShareIndex.accessMergeDownloadIntention(instance, intention);
        return this;
      }

      public Builder mergeDragFile(DragFile file) {
        copyOnWrite();
        ShareIndex.accessMergeDragFile(instance, file);
        return this;
      }

      public Builder mergeDragText(DragText text) {
        copyOnWrite();
        ShareIndex.accessMergeDragText(instance, text);
        return this;
      }

      public Builder mergeFileInfo(FileInfo info) {
        copyOnWrite();
        ShareIndex.accessMergeFileInfo(instance, info);
        return this;
      }

      public Builder mergeNotifyStatus(NotifyStatus status) {
        copyOnWrite();
        ShareIndex.accessMergeNotifyStatus(instance, status);
        return this;
      }

      public Builder mergeTaskAction(TaskAction action) {
        copyOnWrite();
        ShareIndex.accessMergeTaskAction(instance, action);
        return this;
      }

      public Builder mergeTaskInfo(TaskInfo info) {
        copyOnWrite();
        ShareIndex.accessMergeTaskInfo(instance, info);
        return this;
      }

      public Builder mergeThumbData(ThumbData data) {
        copyOnWrite();
        ShareIndex.accessMergeThumbData(instance, data);
        return this;
      }

      public Builder mergeThumbRequest(ThumbRequest request) {
        copyOnWrite();
        ShareIndex.accessMergeThumbRequest(instance, request);
        return this;
      }
    }
  }

  public static final class DownloadFiles extends
      GeneratedMessageLite<DownloadFiles, DownloadFiles.Builder> implements
      DownloadFilesOrBuilder {
    public static final int AUTORECEIVE_FIELD_NUMBER = 3;
    public static final int FILEINFO_FIELD_NUMBER = 2;
    private static volatile Parser<DownloadFiles> PARSER;
    public static final int TASKID_FIELD_NUMBER = 1;
    private static final DownloadFiles DEFAULT_INSTANCE = new DownloadFiles();
    private boolean autoReceive_;
    private int bitField0_;
    private FileInfo fileInfo_;
    private String taskId_;

    static {
      GeneratedMessageLite.registerDefaultInstance(DownloadFiles.class, DEFAULT_INSTANCE);
    }

    public static DownloadFiles.Builder newBuilder() {
      return DEFAULT_INSTANCE.createBuilder();
    }

    public static DownloadFiles parseDelimitedFrom(InputStream stream) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
    }

    public static DownloadFiles parseFrom(ByteString string) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string);
    }

    public static DownloadFiles.Builder newBuilder(DownloadFiles files) {
      return DEFAULT_INSTANCE.createBuilder(files);
    }

    public static DownloadFiles parseDelimitedFrom(InputStream stream, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, lite);
    }

    public static DownloadFiles parseFrom(ByteString string, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string, lite);
    }

    public static DownloadFiles parseFrom(CodedInputStream stream) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
    }

    public static DownloadFiles parseFrom(CodedInputStream stream, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, lite);
    }

    public static DownloadFiles parseFrom(InputStream stream) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
    }

    public static DownloadFiles parseFrom(InputStream stream, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, lite);
    }

    public static DownloadFiles parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
    }

    public static DownloadFiles parseFrom(ByteBuffer buffer, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, lite);
    }

    public static DownloadFiles parseFrom(byte[] bs) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs);
    }

    public static DownloadFiles parseFrom(byte[] bs, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs, lite);
    }

    private DownloadFiles() {
      taskId_ = "";
    }

    // Static accessors through which the builder reaches the private mutators.
    public static void accessClearAutoReceive(DownloadFiles files) {
      files.clearAutoReceive();
    }

    public static void accessClearFileInfo(DownloadFiles files) {
      files.clearFileInfo();
    }

    public static void accessClearTaskId(DownloadFiles files) {
      files.clearTaskId();
    }

    private void clearAutoReceive() {
      autoReceive_ = false;
    }

    private void clearFileInfo() {
      fileInfo_ = null;
      bitField0_ &= ~1;
    }

    private void clearTaskId() {
      taskId_ = getDefaultInstance().getTaskId();
    }

    public static void accessMergeFileInfo(DownloadFiles files, FileInfo info) {
      files.mergeFileInfo(info);
    }

    public static void accessSetAutoReceive(DownloadFiles files, boolean autoReceive) {
      files.setAutoReceive(autoReceive);
    }

    public static void accessSetFileInfo(DownloadFiles files, FileInfo info) {
      files.setFileInfo(info);
    }

    public static void accessSetTaskId(DownloadFiles files, String taskId) {
      files.setTaskId(taskId);
    }

    public static DownloadFiles getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static void accessSetTaskIdBytes(DownloadFiles files, ByteString string) {
      files.setTaskIdBytes(string);
    }

    public static DownloadFiles accessDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private void mergeFileInfo(FileInfo info) {
      info.getClass();
      FileInfo fileInfo_ = this.fileInfo_;
      this.fileInfo_ = fileInfo_ != null && fileInfo_ != FileInfo.getDefaultInstance()
          ? FileInfo.newBuilder(this.fileInfo_).mergeFrom(info).buildPartial() : info;
      bitField0_ |= 1;
    }

    private void setAutoReceive(boolean autoReceive_) {
      this.autoReceive_ = autoReceive_;
    }

    private void setFileInfo(FileInfo fileInfo_) {
      fileInfo_.getClass();
      this.fileInfo_ = fileInfo_;
      bitField0_ |= 1;
    }

    private void setTaskId(String taskId_) {
      taskId_.getClass();
      this.taskId_ = taskId_;
    }

    private void setTaskIdBytes(ByteString string) {
      AbstractMessageLite.checkByteStringIsUtf8(string);
      taskId_ = string.toStringUtf8();
    }

    @java.lang.Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke invoke, Object o, Object o1) {
      switch (invoke) {
        case NEW_MUTABLE_INSTANCE:
          return new DownloadFiles();
        case NEW_BUILDER:
          return new DownloadFiles.Builder();
        case BUILD_MESSAGE_INFO:
          {
            Object[] os = {"bitField0_", "taskId_", "fileInfo_", "autoReceive_"};
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                "\0\u0003\0\u0001\u0001\u0003\u0003\0\0\0\u0001\u0208\u0002\u1009\0\u0003\u0007", os);
          }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          {
            // Lazily created parser, double-checked under the class lock
            Parser<DownloadFiles> parser = PARSER;
            if (parser == null) {
              synchronized (DownloadFiles.class) {
                parser = PARSER;
                if (parser == null) {
                  parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                  PARSER = parser;
                }
              }
            }
            return parser;
          }
        case GET_MEMOIZED_IS_INITIALIZED:
          return (byte) 1;
        case SET_MEMOIZED_IS_INITIALIZED:
          return null;
        default:
          throw new UnsupportedOperationException();
      }
    }

    @java.lang.Override
    public boolean getAutoReceive() {
      return autoReceive_;
    }

    @java.lang.Override
    public FileInfo getFileInfo() {
      FileInfo fileInfo_ = this.fileInfo_;
      return fileInfo_ == null ? FileInfo.getDefaultInstance() : fileInfo_;
    }

    @java.lang.Override
    public String getTaskId() {
      return taskId_;
    }

    @java.lang.Override
    public ByteString getTaskIdBytes() {
      return ByteString.copyFromUtf8(taskId_);
    }

    @java.lang.Override
    public boolean hasFileInfo() {
      return (bitField0_ & 1) != 0;
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          DownloadFiles, Builder> implements
        DownloadFilesOrBuilder {
      private Builder() {
        super(DownloadFiles.accessDefaultInstance());
      }


      @java.lang.Override
      public String getTaskId() {
        return instance.getTaskId();
      }
      @java.lang.Override
      public ByteString
          getTaskIdBytes() {
        return instance.getTaskIdBytes();
      }
      public Builder setTaskId(
          String value) {
        copyOnWrite();
        DownloadFiles.accessSetTaskId(instance, value);
        return this;
      }
      public Builder clearTaskId() {
        copyOnWrite();
        DownloadFiles.accessClearTaskId(instance);
        return this;
      }
      public Builder setTaskIdBytes(
          ByteString value) {
        copyOnWrite();
        DownloadFiles.accessSetTaskIdBytes(instance, value);
        return this;
      }


      @java.lang.Override
      public boolean hasFileInfo() {
        return instance.hasFileInfo();
      }
      @java.lang.Override
      public FileInfo getFileInfo() {
        return instance.getFileInfo();
      }
      public Builder setFileInfo(FileInfo value) {
        copyOnWrite();
        DownloadFiles.accessSetFileInfo(instance, value);
        return this;
        }
      public Builder setFileInfo(
          FileInfo.Builder builderForValue) {
        copyOnWrite();
        DownloadFiles.accessSetFileInfo(instance, builderForValue.build());
        return this;
      }
      public Builder clearFileInfo() {
        copyOnWrite();
        DownloadFiles.accessClearFileInfo(instance);
        return this;
      }
      public Builder mergeFileInfo(FileInfo info) {
        copyOnWrite();
        DownloadFiles.accessMergeFileInfo(instance, info);
        return this;
      }


      @java.lang.Override
      public boolean getAutoReceive() {
        return instance.getAutoReceive();
      }
      public Builder setAutoReceive(boolean value) {
        copyOnWrite();
        DownloadFiles.accessSetAutoReceive(instance, value);
        return this;
      }
      public Builder clearAutoReceive() {
        copyOnWrite();
        DownloadFiles.accessClearAutoReceive(instance);
        return this;
      }
    }

    public static Parser<DownloadFiles> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface DownloadFilesOrBuilder extends MessageLiteOrBuilder {

    String getTaskId();
    ByteString
        getTaskIdBytes();

    boolean hasFileInfo();
    FileInfo getFileInfo();

    boolean getAutoReceive();
  }

    public interface ShareIndexOrBuilder extends MessageLiteOrBuilder {

      boolean hasFileInfo();
      FileInfo getFileInfo();

      boolean hasTaskAction();
      TaskAction getTaskAction();

      boolean hasCheckStatus();
      CheckStatus getCheckStatus();

      boolean hasTaskInfo();
      TaskInfo getTaskInfo();

      boolean hasDownloadFiles();
      DownloadFiles getDownloadFiles();

      boolean hasDownloadIntention();
      DownloadIntention getDownloadIntention();

      boolean hasDragText();
      DragText getDragText();

      boolean hasDragFile();
      DragFile getDragFile();

      boolean hasNotifyStatus();
      NotifyStatus getNotifyStatus();

      boolean hasThumbData();
      ThumbData getThumbData();

      boolean hasThumbRequest();
      ThumbRequest getThumbRequest();
    }

}
