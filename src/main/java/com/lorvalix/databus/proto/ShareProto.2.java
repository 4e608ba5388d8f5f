package com.lorvalix.databus.proto;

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

  public interface ShareIndexOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * @return Whether the taskAction field is set.
     */
    boolean hasTaskAction();
    /**
     * @return The taskAction.
     */
    TaskAction getTaskAction();

    /**
     * @return Whether the thumbData field is set.
     */
    boolean hasThumbData();
    /**
     * @return The thumbData.
     */
    ThumbData getThumbData();

    /**
     * @return Whether the downloadFiles field is set.
     */
    boolean hasDownloadFiles();
    /**
     * @return The downloadFiles.
     */
    DownloadFiles getDownloadFiles();

    /**
     * @return Whether the dragFile field is set.
     */
    boolean hasDragFile();
    /**
     * @return The dragFile.
     */
    DragFile getDragFile();

    /**
     * @return Whether the dragText field is set.
     */
    boolean hasDragText();
    /**
     * @return The dragText.
     */
    DragText getDragText();

    /**
     * @return Whether the checkStatus field is set.
     */
    boolean hasCheckStatus();
    /**
     * @return The checkStatus.
     */
    CheckStatus getCheckStatus();

    /**
     * @return Whether the downloadIntention field is set.
     */
    boolean hasDownloadIntention();
    /**
     * @return The downloadIntention.
     */
    DownloadIntention getDownloadIntention();

    /**
     * @return Whether the fileInfo field is set.
     */
    boolean hasFileInfo();
    /**
     * @return The fileInfo.
     */
    FileInfo getFileInfo();

    /**
     * @return Whether the notifyStatus field is set.
     */
    boolean hasNotifyStatus();
    /**
     * @return The notifyStatus.
     */
    NotifyStatus getNotifyStatus();

    /**
     * @return Whether the taskInfo field is set.
     */
    boolean hasTaskInfo();
    /**
     * @return The taskInfo.
     */
    TaskInfo getTaskInfo();

    /**
     * @return Whether the thumbRequest field is set.
     */
    boolean hasThumbRequest();
    /**
     * @return The thumbRequest.
     */
    ThumbRequest getThumbRequest();
  }

  public  static final class ShareIndex extends
      com.google.protobuf.GeneratedMessageLite<
          ShareIndex, ShareIndex.Builder> implements
      ShareIndexOrBuilder {
    public static final int CHECKSTATUS_FIELD_NUMBER = 1;
    public static final int DOWNLOADFILES_FIELD_NUMBER = 9;
    public static final int DOWNLOADINTENTION_FIELD_NUMBER = 7;
    public static final int DRAGFILE_FIELD_NUMBER = 10;
    public static final int DRAGTEXT_FIELD_NUMBER = 11;
    public static final int FILEINFO_FIELD_NUMBER = 8;
    public static final int NOTIFYSTATUS_FIELD_NUMBER = 2;
    private static volatile Parser<ShareIndex> PARSER;
    public static final int TASKACTION_FIELD_NUMBER = 4;
    public static final int TASKINFO_FIELD_NUMBER = 3;
    public static final int THUMBDATA_FIELD_NUMBER = 6;
    public static final int THUMBREQUEST_FIELD_NUMBER = 5;
    private static final ShareIndex DEFAULT_INSTANCE = new ShareIndex();

    static {
      GeneratedMessageLite.registerDefaultInstance(ShareIndex.class, DEFAULT_INSTANCE);
    }

    private ShareIndex() {
    }

    private int bitField0_;
    private FileInfo fileInfo_;
    private NotifyStatus notifyStatus_;
    private CheckStatus checkStatus_;
    private TaskInfo taskInfo_;
    private TaskAction taskAction_;
    private ThumbRequest thumbRequest_;
    private ThumbData thumbData_;
    private DownloadIntention downloadIntention_;
    private DownloadFiles downloadFiles_;
    private DragFile dragFile_;
    private DragText dragText_;

    public static ShareIndex.Builder newBuilder() {
      return (ShareIndex.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ShareIndex.Builder newBuilder(ShareIndex index) {
      return (ShareIndex.Builder) DEFAULT_INSTANCE.createBuilder(index);
    }

    public static ShareIndex parseDelimitedFrom(InputStream stream)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
    }

    public static ShareIndex parseDelimitedFrom(InputStream stream, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, lite);
    }

    public static ShareIndex parseFrom(ByteString string) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string);
    }

    public static ShareIndex parseFrom(ByteString string, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string, lite);
    }

    public static ShareIndex parseFrom(CodedInputStream stream)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
    }

    public static ShareIndex parseFrom(CodedInputStream stream, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, lite);
    }

    public static ShareIndex parseFrom(InputStream stream)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
    }

    public static ShareIndex parseFrom(InputStream stream, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, lite);
    }

    public static ShareIndex parseFrom(ByteBuffer buffer)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
    }

    public static ShareIndex parseFrom(ByteBuffer buffer, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, lite);
    }

    public static ShareIndex parseFrom(byte[] bs)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs);
    }

    public static ShareIndex parseFrom(byte[] bs, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs, lite);
    }

    // Static accessors that let the builder reach the private setters.
    public static void accessSetDragText(ShareIndex index, DragText text) {
      index.setDragText(text);
    }

    public static void accessSetFileInfo(ShareIndex index, FileInfo info) {
      index.setFileInfo(info);
    }

    public static void accessSetNotifyStatus(ShareIndex index, NotifyStatus status) {
      index.setNotifyStatus(status);
    }

    public static void accessSetTaskAction(ShareIndex index, TaskAction action) {
      index.setTaskAction(action);
    }

    public static void accessSetTaskInfo(ShareIndex index, TaskInfo info) {
      index.setTaskInfo(info);
    }

  }

  public interface DragFileOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * @return The uniqueId.
     */
    String getUniqueId();
    /**
     * @return The bytes for uniqueId.
     */
    com.google.protobuf.ByteString
        getUniqueIdBytes();

    /**
     * @return The enum numeric value on the wire for action.
     */
    int getActionValue();
    /**
     * @return The action.
     */
    DragAction getAction();

    /**
     * @return The fileType.
     */
    String getFileType();
    /**
     * @return The bytes for fileType.
     */
    com.google.protobuf.ByteString
        getFileTypeBytes();

    /**
     * @return The fileNum.
     */
    int getFileNum();

    /**
     * @return Whether the thumbnail field is set.
     */
    boolean hasThumbnail();
    /**
     * @return The thumbnail.
     */
    com.google.protobuf.ByteString getThumbnail();

    /**
     * @return The x.
     */
    int getX();

    /**
     * @return The y.
     */
    int getY();

    /**
     * @return The taskId.
     */
    String getTaskId();
    /**
     * @return The bytes for taskId.
     */
    com.google.protobuf.ByteString
        getTaskIdBytes();
  }

  public  static final class DragFile extends
      com.google.protobuf.GeneratedMessageLite<
          DragFile, DragFile.Builder> implements
      DragFileOrBuilder {
    private static volatile Parser<DragFile> PARSER;
    private static final DragFile DEFAULT_INSTANCE = new DragFile();

    static {
      GeneratedMessageLite.registerDefaultInstance(DragFile.class, DEFAULT_INSTANCE);
    }

    private DragFile() {
      uniqueId_ = "";
      fileType_ = "";
      thumbnail_ = com.google.protobuf.ByteString.EMPTY;
      taskId_ = "";
    }
    private int bitField0_;
    public static final int UNIQUEID_FIELD_NUMBER = 1;
    private String uniqueId_;
    /**
     * @return The uniqueId.
     */
    @Override
    public String getUniqueId() {
      return uniqueId_;
    }
    /**
     * @return The bytes for uniqueId.
     */
    @Override
    public com.google.protobuf.ByteString
        getUniqueIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(uniqueId_);
    }
    /**
     * @param value The uniqueId to set.
     */
    private void setUniqueId(
        String value) {
      value.getClass();
uniqueId_ = value;
    }
    private void clearUniqueId() {

      uniqueId_ = getDefaultInstance().getUniqueId();
    }
    /**
     * @param value The bytes for uniqueId to set.
     */
    private void setUniqueIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      uniqueId_ = value.toStringUtf8();

    }

    public static final int ACTION_FIELD_NUMBER = 2;
    private int action_;
    /**
     * @return The enum numeric value on the wire for action.
     */
    @Override
    public int getActionValue() {
      return action_;
    }
    /**
     * @return The action.
     */
    @Override
    public DragAction getAction() {
      DragAction result = DragAction.forNumber(action_);
      return result == null ? DragAction.UNRECOGNIZED : result;
    }
    /**
     * @param value The enum numeric value on the wire for action to set.
     */
    private void setActionValue(int value) {
        action_ = value;
    }
    /**
     * @param value The action to set.
     */
    private void setAction(DragAction value) {
      action_ = value.getNumber();

    }
    private void clearAction() {
      action_ = 0;
    }

    public static final int FILETYPE_FIELD_NUMBER = 3;
    private String fileType_;
    /**
     * @return The fileType.
     */
    @Override
    public String getFileType() {
      return fileType_;
    }
    /**
     * @return The bytes for fileType.
     */
    @Override
    public com.google.protobuf.ByteString
        getFileTypeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(fileType_);
    }
    /**
     * @param value The fileType to set.
     */
    private void setFileType(
        String value) {
      value.getClass();
fileType_ = value;
    }
    private void clearFileType() {

      fileType_ = getDefaultInstance().getFileType();
    }
    /**
     * @param value The bytes for fileType to set.
     */
    private void setFileTypeBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      fileType_ = value.toStringUtf8();

    }

    public static final int FILENUM_FIELD_NUMBER = 4;
    private int fileNum_;
    /**
     * @return The fileNum.
     */
    @Override
    public int getFileNum() {
      return fileNum_;
    }
    /**
     * @param value The fileNum to set.
     */
    private void setFileNum(int value) {

      fileNum_ = value;
    }
    private void clearFileNum() {

      fileNum_ = 0;
    }

    public static final int THUMBNAIL_FIELD_NUMBER = 5;
    private com.google.protobuf.ByteString thumbnail_;
    /**
     * @return Whether the thumbnail field is set.
     */
    @Override
    public boolean hasThumbnail() {
      return (bitField0_ & 0x00000001) != 0;
    }
    /**
     * @return The thumbnail.
     */
    @Override
    public com.google.protobuf.ByteString getThumbnail() {
      return thumbnail_;
    }
    /**
     * @param value The thumbnail to set.
     */
    private void setThumbnail(com.google.protobuf.ByteString value) {
      value.getClass();
  bitField0_ |= 0x00000001;
      thumbnail_ = value;
    }
    private void clearThumbnail() {
      bitField0_ = (bitField0_ & ~0x00000001);
      thumbnail_ = getDefaultInstance().getThumbnail();
    }

    public static final int X_FIELD_NUMBER = 6;
    private int x_;
    /**
     * @return The x.
     */
    @Override
    public int getX() {
      return x_;
    }
    /**
     * @param value The x to set.
     */
    private void setX(int value) {

      x_ = value;
    }
    private void clearX() {

      x_ = 0;
    }

    public static final int Y_FIELD_NUMBER = 7;
    private int y_;
    /**
     * @return The y.
     */
    @Override
    public int getY() {
      return y_;
    }
    /**
     * @param value The y to set.
     */
    private void setY(int value) {

      y_ = value;
    }
    private void clearY() {

      y_ = 0;
    }

    public static final int TASKID_FIELD_NUMBER = 8;
    private String taskId_;
    /**
     * @return The taskId.
     */
    @Override
    public String getTaskId() {
      return taskId_;
    }
    /**
     * @return The bytes for taskId.
     */
    @Override
    public com.google.protobuf.ByteString
        getTaskIdBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(taskId_);
    }
    /**
     * @param value The taskId to set.
     */
    private void setTaskId(
        String value) {
      value.getClass();
taskId_ = value;
    }
    private void clearTaskId() {

      taskId_ = getDefaultInstance().getTaskId();
    }
    /**
     * @param value The bytes for taskId to set.
     */
    private void setTaskIdBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      taskId_ = value.toStringUtf8();

    }

    public static DragFile.Builder newBuilder() {
      return (DragFile.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static DragFile.Builder newBuilder(DragFile file) {
      return (DragFile.Builder) DEFAULT_INSTANCE.createBuilder(file);
    }

    public static DragFile parseDelimitedFrom(InputStream stream)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
    }

    public static DragFile parseDelimitedFrom(InputStream stream, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, lite);
    }

    public static DragFile parseFrom(ByteString string) throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string);
    }

    public static DragFile parseFrom(ByteString string, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string, lite);
    }

    public static DragFile parseFrom(CodedInputStream stream)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
    }

    public static DragFile parseFrom(CodedInputStream stream, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, lite);
    }

    public static DragFile parseFrom(InputStream stream)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
    }

    public static DragFile parseFrom(InputStream stream, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, lite);
    }

    public static DragFile parseFrom(ByteBuffer buffer)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
    }

    public static DragFile parseFrom(ByteBuffer buffer, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, lite);
    }

    public static DragFile parseFrom(byte[] bs)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs);
    }

    public static DragFile parseFrom(byte[] bs, ExtensionRegistryLite lite)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs, lite);
    }

    public static DragFile getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static Parser<DragFile> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    // Static accessors that let the builder reach the private setters and clearers.
    public static void accessClearAction(DragFile file) {
      file.clearAction();
    }

    public static void accessClearFileNum(DragFile file) {
      file.clearFileNum();
    }

    public static void accessClearFileType(DragFile file) {
      file.clearFileType();
    }

    public static void accessClearTaskId(DragFile file) {
      file.clearTaskId();
    }

    public static void accessClearThumbnail(DragFile file) {
      file.clearThumbnail();
    }

    public static void accessClearUniqueId(DragFile file) {
      file.clearUniqueId();
    }

    public static void accessClearX(DragFile file) {
      file.clearX();
    }

    public static void accessClearY(DragFile file) {
      file.clearY();
    }

    public static void accessSetAction(DragFile file, DragAction action) {
      file.setAction(action);
    }

    public static void accessSetActionValue(DragFile file, int i) {
      file.setActionValue(i);
    }

    public static void accessSetFileNum(DragFile file, int i) {
      file.setFileNum(i);
    }

    public static void accessSetFileType(DragFile file, String s) {
      file.setFileType(s);
    }

    public static void accessSetFileTypeBytes(DragFile file, ByteString string) {
      file.setFileTypeBytes(string);
    }

    public static void accessSetTaskId(DragFile file, String s) {
      file.setTaskId(s);
    }

    public static void accessSetTaskIdBytes(DragFile file, ByteString string) {
      file.setTaskIdBytes(string);
    }

    public static void accessSetThumbnail(DragFile file, ByteString string) {
      file.setThumbnail(string);
    }

    public static void accessSetUniqueId(DragFile file, String s) {
      file.setUniqueId(s);
    }

    public static void accessSetUniqueIdBytes(DragFile file, ByteString string) {
      file.setUniqueIdBytes(string);
    }

    public static void accessSetX(DragFile file, int i) {
      file.setX(i);
    }

    public static void accessSetY(DragFile file, int i) {
      file.setY(i);
    }

    public static DragFile accessDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke invoke, Object o, Object o1) {
      switch (invoke) {
        case NEW_MUTABLE_INSTANCE:
          return new DragFile();
        case NEW_BUILDER:
          return new DragFile.Builder(null);
        case BUILD_MESSAGE_INFO: {
          Object[] os = {"bitField0_", "uniqueId_", "action_", "fileType_", "fileNum_", "thumbnail_",
              "x_", "y_", "taskId_"};
          return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
              "\0\b\0\u0001\u0001\b\b\0\0\0\u0001\u0208\u0002\f\u0003\u0208\u0004\u0004\u0005\u100a\0\u0006\u0004\u0007\u0004\b\u0208",
              os);
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER: {
          // Lazily create the parser with double-checked locking.
          Parser<DragFile> parser = PARSER;
          if (parser == null) {
            synchronized (DragFile.class) {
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

    public static final class Builder extends
        GeneratedMessageLite.Builder<DragFile, DragFile.Builder> implements
        DragFileOrBuilder {
      private Builder() {
        super(DragFile.accessDefaultInstance());
      }

      public Builder(BuilderAccess access) {
        this();
      }

      public DragFile.Builder clearAction() {
        copyOnWrite();
        DragFile.accessClearAction(instance);
        return this;
      }

      public DragFile.Builder clearFileNum() {
        copyOnWrite();
        DragFile.accessClearFileNum(instance);
        return this;
      }

      public DragFile.Builder clearFileType() {
        copyOnWrite();
        DragFile.accessClearFileType(instance);
        return this;
      }

      public DragFile.Builder clearTaskId() {
        copyOnWrite();
        DragFile.accessClearTaskId(instance);
        return this;
      }

      public DragFile.Builder clearThumbnail() {
        copyOnWrite();
        DragFile.accessClearThumbnail(instance);
        return this;
      }

      public DragFile.Builder clearUniqueId() {
        copyOnWrite();
        DragFile.accessClearUniqueId(instance);
        return this;
      }

      public DragFile.Builder clearX() {
        copyOnWrite();
        DragFile.accessClearX(instance);
        return this;
      }

      public DragFile.Builder clearY() {
        copyOnWrite();
        DragFile.accessClearY(instance);
        return this;
      }

      @Override
      public DragAction getAction() {
        return instance.getAction();
      }

      @Override
      public int getActionValue() {
        return instance.getActionValue();
      }

      @Override
      public int getFileNum() {
        return instance.getFileNum();
      }

      @Override
      public String getFileType() {
        return instance.getFileType();
      }

      @Override
      public ByteString getFileTypeBytes() {
        return instance.getFileTypeBytes();
      }

      @Override
      public String getTaskId() {
        return instance.getTaskId();
      }

      @Override
      public ByteString getTaskIdBytes() {
        return instance.getTaskIdBytes();
      }

      @Override
      public ByteString getThumbnail() {
        return instance.getThumbnail();
      }

      @Override
      public String getUniqueId() {
        return instance.getUniqueId();
      }

      @Override
      public ByteString getUniqueIdBytes() {
        return instance.getUniqueIdBytes();
      }

      @Override
      public int getX() {
        return instance.getX();
      }

      @Override
      public int getY() {
        return instance.getY();
      }

      @Override
      public boolean hasThumbnail() {
        return instance.hasThumbnail();
      }

      public DragFile.Builder setAction(DragAction action) {
        copyOnWrite();
        DragFile.accessSetAction(instance, action);
        return this;
      }

      public DragFile.Builder setActionValue(int i) {
        copyOnWrite();
        DragFile.accessSetActionValue(instance, i);
        return this;
      }

      public DragFile.Builder setFileNum(int i) {
        copyOnWrite();
        DragFile.accessSetFileNum(instance, i);
        return this;
      }

      public DragFile.Builder setFileType(String s) {
        copyOnWrite();
        DragFile.accessSetFileType(instance, s);
        return this;
      }

      public DragFile.Builder setFileTypeBytes(ByteString string) {
        copyOnWrite();
        DragFile.accessSetFileTypeBytes(instance, string);
        return this;
      }

      public DragFile.Builder setTaskId(String s) {
        copyOnWrite();
        DragFile.accessSetTaskId(instance, s);
        return this;
      }

      public DragFile.Builder setTaskIdBytes(ByteString string) {
        copyOnWrite();
        DragFile.accessSetTaskIdBytes(instance, string);
        return this;
      }

      public DragFile.Builder setThumbnail(ByteString string) {
        copyOnWrite();
        DragFile.accessSetThumbnail(instance, string);
        return this;
      }

      public DragFile.Builder setUniqueId(String s) {
        copyOnWrite();
        DragFile.accessSetUniqueId(instance, s);
        return this;
      }

      public DragFile.Builder setUniqueIdBytes(ByteString string) {
        copyOnWrite();
        DragFile.accessSetUniqueIdBytes(instance, string);
        return this;
      }

      public DragFile.Builder setX(int i) {
        copyOnWrite();
        DragFile.accessSetX(instance, i);
        return this;
      }

      public DragFile.Builder setY(int i) {
        copyOnWrite();
        DragFile.accessSetY(instance, i);
        return this;
      }
    }

  }

}
