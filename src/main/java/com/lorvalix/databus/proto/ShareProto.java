package com.lorvalix.databus.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ShareProto {

  private ShareProto() {}

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public interface DragTextOrBuilder extends
      MessageLiteOrBuilder {

    String getUniqueId();
    ByteString
        getUniqueIdBytes();

    int getTextTypeValue();
    TextType getTextType();

    String getDragText();
    ByteString
        getDragTextBytes();

    String getTargetText();
    ByteString
        getTargetTextBytes();

    int getX();

    int getY();
  }

  public  static final class DragText extends
      GeneratedMessageLite<
          DragText, DragText.Builder> implements
      DragTextOrBuilder {
    private DragText() {
      uniqueId_ = "";
      dragText_ = "";
      targetText_ = "";
    }
    public static final int UNIQUEID_FIELD_NUMBER = 1;
    private String uniqueId_;
    public String getUniqueId() {
      return uniqueId_;
    }
    public ByteString
        getUniqueIdBytes() {
      return ByteString.copyFromUtf8(uniqueId_);
    }
    private void setUniqueId(
        String value) {
      value.getClass();
    
      uniqueId_ = value;
    }
    private void clearUniqueId() {
      
      uniqueId_ = getDefaultInstance().getUniqueId();
    }
    private void setUniqueIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      uniqueId_ = value.toStringUtf8();
      
    }
  
    public static final int TEXTTYPE_FIELD_NUMBER = 2;
    private int textType_;
    public int getTextTypeValue() {
      return textType_;
    }
    public TextType getTextType() {
      TextType result = TextType.forNumber(textType_);
      return result == null ? TextType.UNRECOGNIZED : result;
    }
    private void setTextTypeValue(int value) {
      textType_ = value;
    }
    private void setTextType(TextType value) {
      textType_ = value.getNumber();
      
    }
    private void clearTextType() {
      
      textType_ = 0;
    }
  
    public static final int DRAGTEXT_FIELD_NUMBER = 3;
    private String dragText_;
    public String getDragText() {
      return dragText_;
    }
    public ByteString
        getDragTextBytes() {
      return ByteString.copyFromUtf8(dragText_);
    }
    private void setDragText(
        String value) {
      value.getClass();
    
      dragText_ = value;
    }
    private void clearDragText() {
      
      dragText_ = getDefaultInstance().getDragText();
    }
    private void setDragTextBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      dragText_ = value.toStringUtf8();
      
    }
  
    public static final int TARGETTEXT_FIELD_NUMBER = 4;
    private String targetText_;
    public String getTargetText() {
      return targetText_;
    }
    public ByteString
        getTargetTextBytes() {
      return ByteString.copyFromUtf8(targetText_);
    }
    private void setTargetText(
        String value) {
      value.getClass();
    
      targetText_ = value;
    }
    private void clearTargetText() {
      
      targetText_ = getDefaultInstance().getTargetText();
    }
    private void setTargetTextBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      targetText_ = value.toStringUtf8();
      
    }
  
    public static final int X_FIELD_NUMBER = 5;
    private int x_;
    public int getX() {
      return x_;
    }
    private void setX(int value) {
      
      x_ = value;
    }
    private void clearX() {
      
      x_ = 0;
    }
  
    public static final int Y_FIELD_NUMBER = 6;
    private int y_;
    public int getY() {
      return y_;
    }
    private void setY(int value) {
      
      y_ = value;
    }
    private void clearY() {
      
      y_ = 0;
    }
  
    public static DragText parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DragText parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DragText parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DragText parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DragText parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static DragText parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static DragText parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static DragText parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DragText parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static DragText parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static DragText parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static DragText parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(DragText prototype) {
      return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          DragText, Builder> implements
        DragTextOrBuilder {
      // Construct using com.lorvalix.databus.proto.ShareProto.DragText.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      public String getUniqueId() {
        return instance.getUniqueId();
      }
      public ByteString
          getUniqueIdBytes() {
        return instance.getUniqueIdBytes();
      }
      public Builder setUniqueId(
          String value) {
        copyOnWrite();
        instance.setUniqueId(value);
        return this;
      }
      public Builder clearUniqueId() {
        copyOnWrite();
        instance.clearUniqueId();
        return this;
      }
      public Builder setUniqueIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setUniqueIdBytes(value);
        return this;
      }
  
  
      public int getTextTypeValue() {
        return instance.getTextTypeValue();
      }
      public Builder setTextTypeValue(int value) {
        copyOnWrite();
        instance.setTextTypeValue(value);
        return this;
      }
      public TextType getTextType() {
        return instance.getTextType();
      }
      public Builder setTextType(TextType value) {
        copyOnWrite();
        instance.setTextType(value);
        return this;
      }
      public Builder clearTextType() {
        copyOnWrite();
        instance.clearTextType();
        return this;
      }
  
  
      public String getDragText() {
        return instance.getDragText();
      }
      public ByteString
          getDragTextBytes() {
        return instance.getDragTextBytes();
      }
      public Builder setDragText(
          String value) {
        copyOnWrite();
        instance.setDragText(value);
        return this;
      }
      public Builder clearDragText() {
        copyOnWrite();
        instance.clearDragText();
        return this;
      }
      public Builder setDragTextBytes(
          ByteString value) {
        copyOnWrite();
        instance.setDragTextBytes(value);
        return this;
      }
  
  
      public String getTargetText() {
        return instance.getTargetText();
      }
      public ByteString
          getTargetTextBytes() {
        return instance.getTargetTextBytes();
      }
      public Builder setTargetText(
          String value) {
        copyOnWrite();
        instance.setTargetText(value);
        return this;
      }
      public Builder clearTargetText() {
        copyOnWrite();
        instance.clearTargetText();
        return this;
      }
      public Builder setTargetTextBytes(
          ByteString value) {
        copyOnWrite();
        instance.setTargetTextBytes(value);
        return this;
      }
  
  
      public int getX() {
        return instance.getX();
      }
      public Builder setX(int value) {
        copyOnWrite();
        instance.setX(value);
        return this;
      }
      public Builder clearX() {
        copyOnWrite();
        instance.clearX();
        return this;
      }
  
  
      public int getY() {
        return instance.getY();
      }
      public Builder setY(int value) {
        copyOnWrite();
        instance.setY(value);
        return this;
      }
      public Builder clearY() {
        copyOnWrite();
        instance.clearY();
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new DragText();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "uniqueId_",
              "textType_",
              "dragText_",
              "targetText_",
              "x_",
              "y_",
            };
            String info =
                "\0\u0006\0\0\u0001\u0006\u0006\0\0\0\u0001\u0208\u0002" +
                "\f\u0003\u0208\u0004\u0208\u0005\u0004\u0006\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<DragText> parser = PARSER;
          if (parser == null) {
            synchronized (DragText.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<DragText>(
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


    private static final DragText DEFAULT_INSTANCE;
    static {
      DragText defaultInstance = new DragText();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        DragText.class, defaultInstance);
    }

    public static DragText getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<DragText> PARSER;

    public static com.google.protobuf.Parser<DragText> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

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
      return DEFAULT_INSTANCE.createBuilder(index);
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
          return new Builder();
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

    public static ShareIndex getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<ShareIndex> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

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
      return DEFAULT_INSTANCE.createBuilder(file);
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

    public static void accessSetActionValue(DragFile file, int value) {
      file.setActionValue(value);
    }

    public static void accessSetFileNum(DragFile file, int value) {
      file.setFileNum(value);
    }

    public static void accessSetFileType(DragFile file, String value) {
      file.setFileType(value);
    }

    public static void accessSetFileTypeBytes(DragFile file, ByteString value) {
      file.setFileTypeBytes(value);
    }

    public static void accessSetTaskId(DragFile file, String value) {
      file.setTaskId(value);
    }

    public static void accessSetTaskIdBytes(DragFile file, ByteString value) {
      file.setTaskIdBytes(value);
    }

    public static void accessSetThumbnail(DragFile file, ByteString value) {
      file.setThumbnail(value);
    }

    public static void accessSetUniqueId(DragFile file, String value) {
      file.setUniqueId(value);
    }

    public static void accessSetUniqueIdBytes(DragFile file, ByteString value) {
      file.setUniqueIdBytes(value);
    }

    public static void accessSetX(DragFile file, int value) {
      file.setX(value);
    }

    public static void accessSetY(DragFile file, int value) {
      file.setY(value);
    }

    public static DragFile accessDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke invoke, Object arg0, Object arg1) {
      switch (invoke) {
        case NEW_MUTABLE_INSTANCE:
          return new DragFile();
        case NEW_BUILDER:
          return new DragFile.Builder();
        case BUILD_MESSAGE_INFO: {
          Object[] objects = {"bitField0_", "uniqueId_", "action_", "fileType_", "fileNum_", "thumbnail_",
              "x_", "y_", "taskId_"};
          return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
              "\0\b\0\u0001\u0001\b\b\0\0\0\u0001\u0208\u0002\f\u0003\u0208\u0004\u0004\u0005\u100a\0\u0006\u0004\u0007\u0004\b\u0208",
              objects);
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

      public DragFile.Builder setActionValue(int value) {
        copyOnWrite();
        DragFile.accessSetActionValue(instance, value);
        return this;
      }

      public DragFile.Builder setFileNum(int value) {
        copyOnWrite();
        DragFile.accessSetFileNum(instance, value);
        return this;
      }

      public DragFile.Builder setFileType(String value) {
        copyOnWrite();
        DragFile.accessSetFileType(instance, value);
        return this;
      }

      public DragFile.Builder setFileTypeBytes(ByteString value) {
        copyOnWrite();
        DragFile.accessSetFileTypeBytes(instance, value);
        return this;
      }

      public DragFile.Builder setTaskId(String value) {
        copyOnWrite();
        DragFile.accessSetTaskId(instance, value);
        return this;
      }

      public DragFile.Builder setTaskIdBytes(ByteString value) {
        copyOnWrite();
        DragFile.accessSetTaskIdBytes(instance, value);
        return this;
      }

      public DragFile.Builder setThumbnail(ByteString value) {
        copyOnWrite();
        DragFile.accessSetThumbnail(instance, value);
        return this;
      }

      public DragFile.Builder setUniqueId(String value) {
        copyOnWrite();
        DragFile.accessSetUniqueId(instance, value);
        return this;
      }

      public DragFile.Builder setUniqueIdBytes(ByteString value) {
        copyOnWrite();
        DragFile.accessSetUniqueIdBytes(instance, value);
        return this;
      }

      public DragFile.Builder setX(int value) {
        copyOnWrite();
        DragFile.accessSetX(instance, value);
        return this;
      }

      public DragFile.Builder setY(int value) {
        copyOnWrite();
        DragFile.accessSetY(instance, value);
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
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke invoke, Object arg0, Object arg1) {
      switch (invoke) {
        case NEW_MUTABLE_INSTANCE:
          return new DownloadFiles();
        case NEW_BUILDER:
          return new DownloadFiles.Builder();
        case BUILD_MESSAGE_INFO:
          {
            Object[] objects = {"bitField0_", "taskId_", "fileInfo_", "autoReceive_"};
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                "\0\u0003\0\u0001\u0001\u0003\u0003\0\0\0\u0001\u0208\u0002\u1009\0\u0003\u0007", objects);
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

    /**
     * 文件分片信息
     */
    @SuppressWarnings("unchecked")
    public static final class FileInfo extends GeneratedMessageLite<FileInfo,
            FileInfo.Builder> implements FileInfoOrBuilder {
        private FileInfo() {
        }
        private int bitField0_;
        public static final int NAME_FIELD_NUMBER = 1;
        private String name_ = "";

        /**
         * <pre>
         * 文件名
         * </pre>
         *
         * <code>string name = 1;</code>
         */
        @java.lang.Override
        public String getName() {
            return name_;
        }
        /**
         * <pre>
         * 文件名
         * </pre>
         *
         * <code>string name = 1;</code>
         */
        @java.lang.Override
        public ByteString
                getNameBytes() {
            return ByteString.copyFromUtf8(name_);
        }

        public static final int SIZE_FIELD_NUMBER = 2;
        private long size_;
        /**
         * <pre>
         * 文件大小
         * </pre>
         *
         * <code>int64 size = 2;</code>
         */
        @java.lang.Override
        public long getSize() {
            return size_;
        }

        public static final int OFFSET_FIELD_NUMBER = 3;
        private long offset_;
        /**
         * <pre>
         * 片偏移
         * </pre>
         *
         * <code>int64 offset = 3;</code>
         */
        @java.lang.Override
        public long getOffset() {
            return offset_;
        }

        public static final int COUNT_FIELD_NUMBER = 4;
        private long count_;
        /**
         * <pre>
         * 片总数
         * </pre>
         *
         * <code>int64 count = 4;</code>
         */
        @java.lang.Override
        public long getCount() {
            return count_;
        }

        public static final int CONTENT_FIELD_NUMBER = 5;
        private ByteString content_ = ByteString.EMPTY;
        /**
         * <pre>
         * 内容
         * </pre>
         *
         * <code>optional bytes content = 5;</code>
         */
        @java.lang.Override
        public boolean hasContent() {
            return ((bitField0_ & 0x00000001) != 0);
        }
        /**
         * <pre>
         * 内容
         * </pre>
         *
         * <code>optional bytes content = 5;</code>
         */
        @java.lang.Override
        public ByteString getContent() {
            return content_;
        }

        public static FileInfo parseFrom(
                ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static FileInfo parseFrom(
                ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static FileInfo parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static FileInfo parseFrom(
                ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static FileInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static FileInfo parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static FileInfo parseFrom(InputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static FileInfo parseFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static FileInfo parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static FileInfo parseDelimitedFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static FileInfo parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static FileInfo parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(FileInfo prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         * 文件分片信息
         * </pre>
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        FileInfo, Builder> implements
                FileInfoOrBuilder {
            // Construct using com.lorvalix.databus.proto.ShareProto.FileInfo.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 文件名
             * </pre>
             *
             * <code>string name = 1;</code>
             */
            @Override
            public String getName() {
                return instance.getName();
            }
            /**
             * <pre>
             * 文件名
             * </pre>
             *
             * <code>string name = 1;</code>
             */
            @Override
            public ByteString
                    getNameBytes() {
                return instance.getNameBytes();
            }
            /**
             * <pre>
             * 文件名
             * </pre>
             *
             * <code>string name = 1;</code>
             */
            public Builder setName(
                    String value) {
                copyOnWrite();
                FileInfo.assignName(instance, value);
                return this;
            }
            /**
             * <pre>
             * 文件名
             * </pre>
             *
             * <code>string name = 1;</code>
             */
            public Builder clearName() {
                copyOnWrite();
                FileInfo.resetName(instance);
                return this;
            }
            /**
             * <pre>
             * 文件名
             * </pre>
             *
             * <code>string name = 1;</code>
             */
            public Builder setNameBytes(
                    ByteString value) {
                copyOnWrite();
                FileInfo.assignNameBytes(instance, value);
                return this;
            }

            /**
             * <pre>
             * 文件大小
             * </pre>
             *
             * <code>int64 size = 2;</code>
             */
            @Override
            public long getSize() {
                return instance.getSize();
            }
            /**
             * <pre>
             * 文件大小
             * </pre>
             *
             * <code>int64 size = 2;</code>
             */
            public Builder setSize(long value) {
                copyOnWrite();
                FileInfo.assignSize(instance, value);
                return this;
            }
            /**
             * <pre>
             * 文件大小
             * </pre>
             *
             * <code>int64 size = 2;</code>
             */
            public Builder clearSize() {
                copyOnWrite();
                FileInfo.resetSize(instance);
                return this;
            }

            /**
             * <pre>
             * 片偏移
             * </pre>
             *
             * <code>int64 offset = 3;</code>
             */
            @Override
            public long getOffset() {
                return instance.getOffset();
            }
            /**
             * <pre>
             * 片偏移
             * </pre>
             *
             * <code>int64 offset = 3;</code>
             */
            public Builder setOffset(long value) {
                copyOnWrite();
                FileInfo.assignOffset(instance, value);
                return this;
            }
            /**
             * <pre>
             * 片偏移
             * </pre>
             *
             * <code>int64 offset = 3;</code>
             */
            public Builder clearOffset() {
                copyOnWrite();
                FileInfo.resetOffset(instance);
                return this;
            }

            /**
             * <pre>
             * 片总数
             * </pre>
             *
             * <code>int64 count = 4;</code>
             */
            @Override
            public long getCount() {
                return instance.getCount();
            }
            /**
             * <pre>
             * 片总数
             * </pre>
             *
             * <code>int64 count = 4;</code>
             */
            public Builder setCount(long value) {
                copyOnWrite();
                FileInfo.assignCount(instance, value);
                return this;
            }
            /**
             * <pre>
             * 片总数
             * </pre>
             *
             * <code>int64 count = 4;</code>
             */
            public Builder clearCount() {
                copyOnWrite();
                FileInfo.resetCount(instance);
                return this;
            }

            /**
             * <pre>
             * 内容
             * </pre>
             *
             * <code>optional bytes content = 5;</code>
             */
            @Override
            public boolean hasContent() {
                return instance.hasContent();
            }
            /**
             * <pre>
             * 内容
             * </pre>
             *
             * <code>optional bytes content = 5;</code>
             */
            @Override
            public ByteString getContent() {
                return instance.getContent();
            }
            /**
             * <pre>
             * 内容
             * </pre>
             *
             * <code>optional bytes content = 5;</code>
             */
            public Builder setContent(ByteString value) {
                copyOnWrite();
                FileInfo.assignContent(instance, value);
                return this;
            }
            /**
             * <pre>
             * 内容
             * </pre>
             *
             * <code>optional bytes content = 5;</code>
             */
            public Builder clearContent() {
                copyOnWrite();
                FileInfo.resetContent(instance);
                return this;
            }
        }
        @java.lang.Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new FileInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "bitField0_",
                            "name_",
                            "size_",
                            "offset_",
                            "count_",
                            "content_",
                    };
                    String info =
                            "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0208" +
                                    "\u0002\u0003\u0003\u0003\u0004\u0003\u0005\u100a\u0000";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<FileInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (FileInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<FileInfo>(DEFAULT_INSTANCE);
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


        private static final FileInfo DEFAULT_INSTANCE;
        static {
            FileInfo defaultInstance = new FileInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    FileInfo.class, defaultInstance);
        }

        public static FileInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static FileInfo internalDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<FileInfo> PARSER;

        public static com.google.protobuf.Parser<FileInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
        public static void assignName(FileInfo instance, String value) {
            instance.setName(value);
        }
        public static void assignSize(FileInfo instance, long value) {
            instance.setSize(value);
        }
        public static void assignOffset(FileInfo instance, long value) {
            instance.setOffset(value);
        }
        public static void assignCount(FileInfo instance, long value) {
            instance.setCount(value);
        }
        public static void assignContent(FileInfo instance, ByteString value) {
            instance.setContent(value);
        }
        public static void resetName(FileInfo instance) {
            instance.clearName();
        }
        public static void assignNameBytes(FileInfo instance, ByteString value) {
            instance.setNameBytes(value);
        }
        public static void resetSize(FileInfo instance) {
            instance.clearSize();
        }
        public static void resetOffset(FileInfo instance) {
            instance.clearOffset();
        }
        public static void resetCount(FileInfo instance) {
            instance.clearCount();
        }
        public static void resetContent(FileInfo instance) {
            instance.clearContent();
        }
        private void setName(String value) {
            value.getClass();
            name_ = value;
        }
        private void setSize(long value) {
            size_ = value;
        }
        private void setOffset(long value) {
            offset_ = value;
        }
        private void setCount(long value) {
            count_ = value;
        }
        private void setContent(ByteString value) {
            value.getClass();
            bitField0_ |= 0x00000001;
            content_ = value;
        }
        private void clearName() {
            name_ = getDefaultInstance().getName();
        }
        private void setNameBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            name_ = value.toStringUtf8();
        }
        private void clearSize() {
            size_ = 0L;
        }
        private void clearOffset() {
            offset_ = 0L;
        }
        private void clearCount() {
            count_ = 0L;
        }
        private void clearContent() {
            bitField0_ = (bitField0_ & ~0x00000001);
            content_ = getDefaultInstance().getContent();
        }
    }
    public interface FileInfoOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 文件名
         * </pre>
         *
         * <code>string name = 1;</code>
         */
        String getName();
        /**
         * <pre>
         * 文件名
         * </pre>
         *
         * <code>string name = 1;</code>
         */
        ByteString
                getNameBytes();

        /**
         * <pre>
         * 文件大小
         * </pre>
         *
         * <code>int64 size = 2;</code>
         */
        long getSize();

        /**
         * <pre>
         * 片偏移
         * </pre>
         *
         * <code>int64 offset = 3;</code>
         */
        long getOffset();

        /**
         * <pre>
         * 片总数
         * </pre>
         *
         * <code>int64 count = 4;</code>
         */
        long getCount();

        /**
         * <pre>
         * 内容
         * </pre>
         *
         * <code>optional bytes content = 5;</code>
         */
        boolean hasContent();
        /**
         * <pre>
         * 内容
         * </pre>
         *
         * <code>optional bytes content = 5;</code>
         */
        ByteString getContent();
    }

    /**
     * <pre>
     *  下载意愿
     * </pre>
     */
    @SuppressWarnings("unchecked")
    public static final class DownloadIntention extends GeneratedMessageLite<DownloadIntention,
            DownloadIntention.Builder> implements DownloadIntentionOrBuilder {
        private DownloadIntention() {
        }
        public static final int TASKID_FIELD_NUMBER = 1;
        private String taskId_ = "";

        /**
         * <pre>
         * 任务id
         * </pre>
         *
         * <code>string taskId = 1;</code>
         */
        @java.lang.Override
        public String getTaskId() {
            return taskId_;
        }
        /**
         * <pre>
         * 任务id
         * </pre>
         *
         * <code>string taskId = 1;</code>
         */
        @java.lang.Override
        public ByteString
                getTaskIdBytes() {
            return ByteString.copyFromUtf8(taskId_);
        }

        public static final int ACTION_FIELD_NUMBER = 2;
        private int action_;
        /**
         * <pre>
         * 动作
         * </pre>
         *
         * <code>Action action = 2;</code>
         */
        @java.lang.Override
        public int getActionValue() {
            return action_;
        }
        /**
         * <pre>
         * 动作
         * </pre>
         *
         * <code>Action action = 2;</code>
         */
        @java.lang.Override
        public Action getAction() {
            Action result =
                    Action.forNumber(action_);
            return result == null ? Action.UNRECOGNIZED
                    : result;
        }

        public static final int AUTORECEIVE_FIELD_NUMBER = 3;
        private boolean autoReceive_;
        /**
         * <pre>
         * 自动接收
         * </pre>
         *
         * <code>bool autoReceive = 3;</code>
         */
        @java.lang.Override
        public boolean getAutoReceive() {
            return autoReceive_;
        }

        public static DownloadIntention parseFrom(
                ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static DownloadIntention parseFrom(
                ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static DownloadIntention parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static DownloadIntention parseFrom(
                ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static DownloadIntention parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data);
        }
        public static DownloadIntention parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static DownloadIntention parseFrom(InputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static DownloadIntention parseFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static DownloadIntention parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static DownloadIntention parseDelimitedFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static DownloadIntention parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }
        public static DownloadIntention parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }
        public static Builder newBuilder(DownloadIntention prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * <pre>
         *  下载意愿
         * </pre>
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        DownloadIntention, Builder> implements
                DownloadIntentionOrBuilder {
            // Construct using com.lorvalix.databus.proto.ShareProto.DownloadIntention.newBuilder()
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 任务id
             * </pre>
             *
             * <code>string taskId = 1;</code>
             */
            @Override
            public String getTaskId() {
                return instance.getTaskId();
            }
            /**
             * <pre>
             * 任务id
             * </pre>
             *
             * <code>string taskId = 1;</code>
             */
            @Override
            public ByteString
                    getTaskIdBytes() {
                return instance.getTaskIdBytes();
            }
            /**
             * <pre>
             * 任务id
             * </pre>
             *
             * <code>string taskId = 1;</code>
             */
            public Builder setTaskId(
                    String value) {
                copyOnWrite();
                DownloadIntention.assignTaskId(instance, value);
                return this;
            }
            /**
             * <pre>
             * 任务id
             * </pre>
             *
             * <code>string taskId = 1;</code>
             */
            public Builder clearTaskId() {
                copyOnWrite();
                DownloadIntention.resetTaskId(instance);
                return this;
            }
            /**
             * <pre>
             * 任务id
             * </pre>
             *
             * <code>string taskId = 1;</code>
             */
            public Builder setTaskIdBytes(
                    ByteString value) {
                copyOnWrite();
                DownloadIntention.assignTaskIdBytes(instance, value);
                return this;
            }

            /**
             * <pre>
             * 动作
             * </pre>
             *
             * <code>Action action = 2;</code>
             */
            @Override
            public int getActionValue() {
                return instance.getActionValue();
            }
            /**
             * <pre>
             * 动作
             * </pre>
             *
             * <code>Action action = 2;</code>
             */
            public Builder setActionValue(int value) {
                copyOnWrite();
                DownloadIntention.assignActionValue(instance, value);
                return this;
            }
            /**
             * <pre>
             * 动作
             * </pre>
             *
             * <code>Action action = 2;</code>
             */
            @Override
            public Action getAction() {
                return instance.getAction();
            }
            /**
             * <pre>
             * 动作
             * </pre>
             *
             * <code>Action action = 2;</code>
             */
            public Builder setAction(Action value) {
                copyOnWrite();
                DownloadIntention.assignAction(instance, value);
                return this;
            }
            /**
             * <pre>
             * 动作
             * </pre>
             *
             * <code>Action action = 2;</code>
             */
            public Builder clearAction() {
                copyOnWrite();
                DownloadIntention.resetAction(instance);
                return this;
            }

            /**
             * <pre>
             * 自动接收
             * </pre>
             *
             * <code>bool autoReceive = 3;</code>
             */
            @Override
            public boolean getAutoReceive() {
                return instance.getAutoReceive();
            }
            /**
             * <pre>
             * 自动接收
             * </pre>
             *
             * <code>bool autoReceive = 3;</code>
             */
            public Builder setAutoReceive(boolean value) {
                copyOnWrite();
                DownloadIntention.assignAutoReceive(instance, value);
                return this;
            }
            /**
             * <pre>
             * 自动接收
             * </pre>
             *
             * <code>bool autoReceive = 3;</code>
             */
            public Builder clearAutoReceive() {
                copyOnWrite();
                DownloadIntention.resetAutoReceive(instance);
                return this;
            }
        }
        @java.lang.Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new DownloadIntention();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[] {
                            "taskId_",
                            "action_",
                            "autoReceive_",
                    };
                    String info =
                            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208" +
                                    "\u0002\f\u0003\u0007";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<DownloadIntention> parser = PARSER;
                    if (parser == null) {
                        synchronized (DownloadIntention.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<DownloadIntention>(DEFAULT_INSTANCE);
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


        private static final DownloadIntention DEFAULT_INSTANCE;
        static {
            DownloadIntention defaultInstance = new DownloadIntention();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    DownloadIntention.class, defaultInstance);
        }

        public static DownloadIntention getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static DownloadIntention internalDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<DownloadIntention> PARSER;

        public static com.google.protobuf.Parser<DownloadIntention> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
        public static void assignTaskId(DownloadIntention instance, String value) {
            instance.setTaskId(value);
        }
        public static void assignActionValue(DownloadIntention instance, int value) {
            instance.setActionValue(value);
        }
        public static void assignAction(DownloadIntention instance, Action value) {
            instance.setAction(value);
        }
        public static void assignAutoReceive(DownloadIntention instance, boolean value) {
            instance.setAutoReceive(value);
        }
        public static void resetTaskId(DownloadIntention instance) {
            instance.clearTaskId();
        }
        public static void assignTaskIdBytes(DownloadIntention instance, ByteString value) {
            instance.setTaskIdBytes(value);
        }
        public static void resetAction(DownloadIntention instance) {
            instance.clearAction();
        }
        public static void resetAutoReceive(DownloadIntention instance) {
            instance.clearAutoReceive();
        }
        private void setTaskId(String value) {
            value.getClass();
            taskId_ = value;
        }
        private void setActionValue(int value) {
            action_ = value;
        }
        private void setAction(Action value) {
            action_ = value.getNumber();
        }
        private void setAutoReceive(boolean value) {
            autoReceive_ = value;
        }
        private void clearTaskId() {
            taskId_ = getDefaultInstance().getTaskId();
        }
        private void setTaskIdBytes(ByteString value) {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            taskId_ = value.toStringUtf8();
        }
        private void clearAction() {
            action_ = 0;
        }
        private void clearAutoReceive() {
            autoReceive_ = false;
        }
    }
    public interface DownloadIntentionOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 任务id
         * </pre>
         *
         * <code>string taskId = 1;</code>
         */
        String getTaskId();
        /**
         * <pre>
         * 任务id
         * </pre>
         *
         * <code>string taskId = 1;</code>
         */
        ByteString
                getTaskIdBytes();

        /**
         * <pre>
         * 动作
         * </pre>
         *
         * <code>Action action = 2;</code>
         */
        int getActionValue();
        /**
         * <pre>
         * 动作
         * </pre>
         *
         * <code>Action action = 2;</code>
         */
        Action getAction();

        /**
         * <pre>
         * 自动接收
         * </pre>
         *
         * <code>bool autoReceive = 3;</code>
         */
        boolean getAutoReceive();
    }
    public interface ThumbRequestOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * @return The fileUri.
         */
        java.lang.String getFileUri();
        /**
         * @return The bytes for fileUri.
         */
        com.google.protobuf.ByteString
        getFileUriBytes();
    }
    public static final class ThumbRequest extends
            com.google.protobuf.GeneratedMessageLite<
                    ThumbRequest, ThumbRequest.Builder> implements
            ThumbRequestOrBuilder {
        private ThumbRequest() {
            fileUri_ = "";
        }
        public static final int FILEURI_FIELD_NUMBER = 1;
        private java.lang.String fileUri_;
        /**
         * @return The fileUri.
         */
        @java.lang.Override
        public java.lang.String getFileUri() {
            return fileUri_;
        }
        /**
         * @return The bytes for fileUri.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getFileUriBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(fileUri_);
        }
        private void clearFileUri() {
            fileUri_ = getDefaultInstance().getFileUri();
        }
        /**
         * @param value The fileUri to set.
         */
        private void setFileUri(
                java.lang.String value) {
            // throws NullPointerException on null
            value.getClass();
            fileUri_ = value;
        }
        private void setFileUriBytes(
                com.google.protobuf.ByteString value) {
            checkByteStringIsUtf8(value);
            fileUri_ = value.toStringUtf8();
        }

        // Static accessors for the private mutators
        public static void clearFileUriOf(ThumbRequest request) {
            request.clearFileUri();
        }

        public static void setFileUriOf(ThumbRequest request, String value) {
            request.setFileUri(value);
        }

        public static void setFileUriBytesOf(ThumbRequest request, ByteString string) {
            request.setFileUriBytes(string);
        }

        public static ThumbRequest defaultInstanceForBuilder() {
            return DEFAULT_INSTANCE;
        }

        public static ThumbRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static com.google.protobuf.Parser<ThumbRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static ThumbRequest.Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static ThumbRequest.Builder newBuilder(ThumbRequest request) {
            return DEFAULT_INSTANCE.createBuilder(request);
        }

        public static ThumbRequest parseDelimitedFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
        }

        public static ThumbRequest parseDelimitedFrom(InputStream stream, ExtensionRegistryLite lite)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, lite);
        }

        public static ThumbRequest parseFrom(ByteString string) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string);
        }

        public static ThumbRequest parseFrom(ByteString string, ExtensionRegistryLite lite)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string, lite);
        }

        public static ThumbRequest parseFrom(CodedInputStream stream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
        }

        public static ThumbRequest parseFrom(CodedInputStream stream, ExtensionRegistryLite lite)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, lite);
        }

        public static ThumbRequest parseFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
        }

        public static ThumbRequest parseFrom(InputStream stream, ExtensionRegistryLite lite)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, lite);
        }

        public static ThumbRequest parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
        }

        public static ThumbRequest parseFrom(ByteBuffer buffer, ExtensionRegistryLite lite)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, lite);
        }

        public static ThumbRequest parseFrom(byte[] bs) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs);
        }

        public static ThumbRequest parseFrom(byte[] bs, ExtensionRegistryLite lite)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs, lite);
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        ThumbRequest, Builder>
                implements
                ThumbRequestOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }



            /**
             * @return The fileUri.
             */
            @java.lang.Override
            public java.lang.String getFileUri() {
                return instance.getFileUri();
            }
            /**
             * @return The bytes for fileUri.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString
            getFileUriBytes() {
                return instance.getFileUriBytes();
            }
            /**
             * @param value The fileUri to set.
             * @return This builder for chaining.
             */
            public Builder setFileUri(
                    java.lang.String value) {
                copyOnWrite();
                instance.setFileUri(value);
                return this;
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearFileUri() {
                copyOnWrite();
                instance.clearFileUri();
                return this;
            }
            /**
             * @param value The bytes for fileUri to set.
             * @return This builder for chaining.
             */
            public Builder setFileUriBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setFileUriBytes(value);
                return this;
            }

        }
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        public final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ThumbRequest();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                            "fileUri_",
                    };
                    java.lang.String info =
                            "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<ThumbRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (ThumbRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<ThumbRequest>(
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


        private static final ThumbRequest DEFAULT_INSTANCE;
        static {
            ThumbRequest defaultInstance = new ThumbRequest();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    ThumbRequest.class, defaultInstance);
        }

        private static volatile com.google.protobuf.Parser<ThumbRequest> PARSER;
    }

    public interface ThumbDataOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * @return The imageData.
         */
        com.google.protobuf.ByteString getImageData();

        /**
         * @return The thumbSize.
         */
        long getThumbSize();

        /**
         * @return The autoReceive.
         */
        boolean getAutoReceive();
    }
    public static final class ThumbData extends
            com.google.protobuf.GeneratedMessageLite<
                    ThumbData, ThumbData.Builder> implements
            ThumbDataOrBuilder {
        private ThumbData() {
            imageData_ = com.google.protobuf.ByteString.EMPTY;
        }
        public static final int IMAGEDATA_FIELD_NUMBER = 1;
        private com.google.protobuf.ByteString imageData_;
        /**
         * @return The imageData.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString getImageData() {
            return imageData_;
        }
        /**
         * @param value The imageData to set.
         */
        private void setImageData(com.google.protobuf.ByteString value) {
            // throws NullPointerException on null
            value.getClass();
            imageData_ = value;
        }
        private void clearImageData() {
            imageData_ = getDefaultInstance().getImageData();
        }

        public static final int THUMBSIZE_FIELD_NUMBER = 2;
        private long thumbSize_;
        /**
         * @return The thumbSize.
         */
        @java.lang.Override
        public long getThumbSize() {
            return thumbSize_;
        }
        /**
         * @param value The thumbSize to set.
         */
        private void setThumbSize(long value) {

            thumbSize_ = value;
        }
        private void clearThumbSize() {

            thumbSize_ = 0L;
        }

        public static final int AUTORECEIVE_FIELD_NUMBER = 3;
        private boolean autoReceive_;
        /**
         * @return The autoReceive.
         */
        @java.lang.Override
        public boolean getAutoReceive() {
            return autoReceive_;
        }
        /**
         * @param value The autoReceive to set.
         */
        private void setAutoReceive(boolean value) {

            autoReceive_ = value;
        }
        private void clearAutoReceive() {

            autoReceive_ = false;
        }

        // Static accessors for the private mutators
        public static void clearAutoReceiveOf(ThumbData data) {
            data.clearAutoReceive();
        }

        public static void clearImageDataOf(ThumbData data) {
            data.clearImageData();
        }

        public static void clearThumbSizeOf(ThumbData data) {
            data.clearThumbSize();
        }

        public static void setAutoReceiveOf(ThumbData data, boolean value) {
            data.setAutoReceive(value);
        }

        public static void setImageDataOf(ThumbData data, ByteString string) {
            data.setImageData(string);
        }

        public static void setThumbSizeOf(ThumbData data, long value) {
            data.setThumbSize(value);
        }

        public static ThumbData defaultInstanceForBuilder() {
            return DEFAULT_INSTANCE;
        }

        public static ThumbData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static com.google.protobuf.Parser<ThumbData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static ThumbData.Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static ThumbData.Builder newBuilder(ThumbData data) {
            return DEFAULT_INSTANCE.createBuilder(data);
        }

        public static ThumbData parseDelimitedFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
        }

        public static ThumbData parseDelimitedFrom(InputStream stream, ExtensionRegistryLite lite)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, lite);
        }

        public static ThumbData parseFrom(ByteString string) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string);
        }

        public static ThumbData parseFrom(ByteString string, ExtensionRegistryLite lite)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string, lite);
        }

        public static ThumbData parseFrom(CodedInputStream stream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
        }

        public static ThumbData parseFrom(CodedInputStream stream, ExtensionRegistryLite lite)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, lite);
        }

        public static ThumbData parseFrom(InputStream stream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
        }

        public static ThumbData parseFrom(InputStream stream, ExtensionRegistryLite lite)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, lite);
        }

        public static ThumbData parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
        }

        public static ThumbData parseFrom(ByteBuffer buffer, ExtensionRegistryLite lite)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, lite);
        }

        public static ThumbData parseFrom(byte[] bs) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs);
        }

        public static ThumbData parseFrom(byte[] bs, ExtensionRegistryLite lite)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs, lite);
        }

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        ThumbData, Builder>
                implements
                ThumbDataOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }



            /**
             * @return The imageData.
             */
            @java.lang.Override
            public com.google.protobuf.ByteString getImageData() {
                return instance.getImageData();
            }
            /**
             * @param value The imageData to set.
             * @return This builder for chaining.
             */
            public Builder setImageData(com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setImageData(value);
                return this;
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearImageData() {
                copyOnWrite();
                instance.clearImageData();
                return this;
            }

            /**
             * @return The thumbSize.
             */
            @java.lang.Override
            public long getThumbSize() {
                return instance.getThumbSize();
            }
            /**
             * @param value The thumbSize to set.
             * @return This builder for chaining.
             */
            public Builder setThumbSize(long value) {
                copyOnWrite();
                instance.setThumbSize(value);
                return this;
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearThumbSize() {
                copyOnWrite();
                instance.clearThumbSize();
                return this;
            }

            /**
             * @return The autoReceive.
             */
            @java.lang.Override
            public boolean getAutoReceive() {
                return instance.getAutoReceive();
            }
            /**
             * @param value The autoReceive to set.
             * @return This builder for chaining.
             */
            public Builder setAutoReceive(boolean value) {
                copyOnWrite();
                instance.setAutoReceive(value);
                return this;
            }
            /**
             * @return This builder for chaining.
             */
            public Builder clearAutoReceive() {
                copyOnWrite();
                instance.clearAutoReceive();
                return this;
            }

        }
        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        public final java.lang.Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                java.lang.Object arg0, java.lang.Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ThumbData();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    java.lang.Object[] objects = new java.lang.Object[] {
                            "imageData_",
                            "thumbSize_",
                            "autoReceive_",
                    };
                    java.lang.String info =
                            "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\n\u0002\u0003\u0003\u0007";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    com.google.protobuf.Parser<ThumbData> parser = PARSER;
                    if (parser == null) {
                        synchronized (ThumbData.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<ThumbData>(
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


        private static final ThumbData DEFAULT_INSTANCE;
        static {
            ThumbData defaultInstance = new ThumbData();
            DEFAULT_INSTANCE = defaultInstance;
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    ThumbData.class, defaultInstance);
        }

        private static volatile com.google.protobuf.Parser<ThumbData> PARSER;
    }

    public interface TaskActionOrBuilder extends MessageLiteOrBuilder {

        Action getAction();

        int getActionValue();

        boolean getAutoReceive();

        String getTaskId();

        ByteString getTaskIdBytes();

        long getTimeout();
    }

    public interface TaskInfoOrBuilder extends MessageLiteOrBuilder {

        int getAudioFileCount();

        long getAudioFileSize();

        boolean getAutoReceive();

        int getCount();

        String getDeviceId();

        ByteString getDeviceIdBytes();

        int getDocFileCount();

        long getDocFileSize();

        int getImageFileCount();

        long getImageFileSize();

        String getName();

        ByteString getNameBytes();

        int getOtherFileCount();

        long getOtherFileSize();

        long getSize();

        String getTaskCategory();

        ByteString getTaskCategoryBytes();

        String getTaskId();

        ByteString getTaskIdBytes();

        String getThumbUri();

        ByteString getThumbUriBytes();

        int getVideoFileCount();

        long getVideoFileSize();

        boolean hasTaskCategory();
}

    public final static class TaskAction
            extends GeneratedMessageLite<TaskAction, TaskAction.Builder>
            implements TaskActionOrBuilder {

        public final static int ACTION_FIELD_NUMBER = 2;

        public final static int AUTORECEIVE_FIELD_NUMBER = 4;

        private final static TaskAction DEFAULT_INSTANCE = new TaskAction();

        private static volatile Parser<TaskAction> PARSER;
        public final static int TASKID_FIELD_NUMBER = 1;

        public final static int TIMEOUT_FIELD_NUMBER = 3;

        private int action_;

        private boolean autoReceive_;
        private String taskId_ = "";
        private long timeout_;

        static {
            GeneratedMessageLite.registerDefaultInstance(TaskAction.class, DEFAULT_INSTANCE);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static TaskAction parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static TaskAction parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        private TaskAction() {
        }

        private void clearAction() {
            this.action_ = 0;
        }

        private void clearAutoReceive() {
            this.autoReceive_ = false;
        }

        private void clearTaskId() {
            this.taskId_ = getDefaultInstance().getTaskId();
        }

        private void clearTimeout() {
            this.timeout_ = 0L;
        }

        public static TaskAction getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<TaskAction> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static Builder newBuilder(TaskAction taskAction) {
            return DEFAULT_INSTANCE.createBuilder(taskAction);
        }

        public static TaskAction parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static TaskAction parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
        }

        public static TaskAction parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        private void setAction(Action action) {
            this.action_ = action.getNumber();
        }

        public static TaskAction parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
        }

        public static TaskAction parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static TaskAction parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        private void setActionValue(int actionValue) {
            this.action_ = actionValue;
        }

        public static TaskAction parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        private void setAutoReceive(boolean autoReceive) {
            this.autoReceive_ = autoReceive;
        }

        public static TaskAction parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static TaskAction parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TaskAction parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        private void setTaskId(String taskId) {
            taskId.getClass();
            this.taskId_ = taskId;
        }

        private void setTaskIdBytes(ByteString byteString) {
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.taskId_ = byteString.toStringUtf8();
        }

        private void setTimeout(long timeout) {
            this.timeout_ = timeout;
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new TaskAction();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\f\u0003\u0003\u0004\u0007", new Object[]{"taskId_", "action_", "timeout_", "autoReceive_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<TaskAction> parser = PARSER;
                    if (parser == null) {
                        synchronized (TaskAction.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        @Override
        public Action getAction() {
            Action action = Action.forNumber(this.action_);
            return action == null ? Action.UNRECOGNIZED : action;
        }

        @Override
        public int getActionValue() {
            return this.action_;
        }

        @Override
        public boolean getAutoReceive() {
            return this.autoReceive_;
        }

        @Override
        public String getTaskId() {
            return this.taskId_;
        }

        @Override
        public ByteString getTaskIdBytes() {
            return ByteString.copyFromUtf8(this.taskId_);
        }

        @Override
        public long getTimeout() {
            return this.timeout_;
        }

        public final static class Builder extends GeneratedMessageLite.Builder<TaskAction, Builder> implements TaskActionOrBuilder {

            private Builder() {
                super(TaskAction.defaultInstance());
            }


            public Builder clearAction() {
                copyOnWrite();
                TaskAction.resetAction(this.instance);
                return this;
            }

            public Builder clearAutoReceive() {
                copyOnWrite();
                TaskAction.resetAutoReceive(this.instance);
                return this;
            }

            public Builder clearTaskId() {
                copyOnWrite();
                TaskAction.resetTaskId(this.instance);
                return this;
            }

            public Builder clearTimeout() {
                copyOnWrite();
                TaskAction.resetTimeout(this.instance);
                return this;
            }

            @Override
            public Action getAction() {
                return this.instance.getAction();
            }

            @Override
            public int getActionValue() {
                return this.instance.getActionValue();
            }

            @Override
            public boolean getAutoReceive() {
                return this.instance.getAutoReceive();
            }

            @Override
            public String getTaskId() {
                return this.instance.getTaskId();
            }

            @Override
            public ByteString getTaskIdBytes() {
                return this.instance.getTaskIdBytes();
            }

            @Override
            public long getTimeout() {
                return this.instance.getTimeout();
            }

            public Builder setAction(Action action) {
                copyOnWrite();
                TaskAction.applyAction(this.instance, action);
                return this;
            }

            public Builder setActionValue(int actionValue) {
                copyOnWrite();
                TaskAction.applyActionValue(this.instance, actionValue);
                return this;
            }

            public Builder setAutoReceive(boolean autoReceive) {
                copyOnWrite();
                TaskAction.applyAutoReceive(this.instance, autoReceive);
                return this;
            }

            public Builder setTaskId(String taskId) {
                copyOnWrite();
                TaskAction.applyTaskId(this.instance, taskId);
                return this;
            }

            public Builder setTaskIdBytes(ByteString byteString) {
                copyOnWrite();
                TaskAction.applyTaskIdBytes(this.instance, byteString);
                return this;
            }

            public Builder setTimeout(long timeout) {
                copyOnWrite();
                TaskAction.applyTimeout(this.instance, timeout);
                return this;
            }
        }

        public static TaskAction defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static void resetAction(TaskAction taskAction) {
            taskAction.clearAction();
        }

        public static void applyAction(TaskAction taskAction, Action action) {
            taskAction.setAction(action);
        }

        public static void resetAutoReceive(TaskAction taskAction) {
            taskAction.clearAutoReceive();
        }

        public static void applyActionValue(TaskAction taskAction, int actionValue) {
            taskAction.setActionValue(actionValue);
        }

        public static void applyAutoReceive(TaskAction taskAction, boolean autoReceive) {
            taskAction.setAutoReceive(autoReceive);
        }

        public static void resetTaskId(TaskAction taskAction) {
            taskAction.clearTaskId();
        }

        public static void applyTaskId(TaskAction taskAction, String taskId) {
            taskAction.setTaskId(taskId);
        }

        public static void applyTaskIdBytes(TaskAction taskAction, ByteString byteString) {
            taskAction.setTaskIdBytes(byteString);
        }

        public static void resetTimeout(TaskAction taskAction) {
            taskAction.clearTimeout();
        }

        public static void applyTimeout(TaskAction taskAction, long timeout) {
            taskAction.setTimeout(timeout);
        }
    }

    public final static class TaskInfo
            extends GeneratedMessageLite<TaskInfo, TaskInfo.Builder>
            implements TaskInfoOrBuilder {

        public final static int AUDIOFILECOUNT_FIELD_NUMBER = 8;

        public final static int AUDIOFILESIZE_FIELD_NUMBER = 13;

        public final static int AUTORECEIVE_FIELD_NUMBER = 16;

        public final static int COUNT_FIELD_NUMBER = 3;

        private final static TaskInfo DEFAULT_INSTANCE = new TaskInfo();
        public final static int DEVICEID_FIELD_NUMBER = 1;

        public final static int DOCFILECOUNT_FIELD_NUMBER = 9;

        public final static int DOCFILESIZE_FIELD_NUMBER = 14;

        public final static int IMAGEFILECOUNT_FIELD_NUMBER = 6;

        public final static int IMAGEFILESIZE_FIELD_NUMBER = 11;

        public final static int NAME_FIELD_NUMBER = 2;

        public final static int OTHERFILECOUNT_FIELD_NUMBER = 10;

        public final static int OTHERFILESIZE_FIELD_NUMBER = 15;

        private static volatile Parser<TaskInfo> PARSER;
        public final static int SIZE_FIELD_NUMBER = 4;

        public final static int TASKCATEGORY_FIELD_NUMBER = 18;

        public final static int TASKID_FIELD_NUMBER = 17;

        public final static int THUMBURI_FIELD_NUMBER = 5;

        public final static int VIDEOFILECOUNT_FIELD_NUMBER = 7;

        public final static int VIDEOFILESIZE_FIELD_NUMBER = 12;

        private int audioFileCount_;

        private long audioFileSize_;

        private boolean autoReceive_;

        private int bitField0_;
        private int count_;
        private String deviceId_ = "";

        private int docFileCount_;

        private long docFileSize_;

        private int imageFileCount_;

        private long imageFileSize_;
        private String name_ = "";

        private int otherFileCount_;

        private long otherFileSize_;

        private long size_;
        private String taskCategory_ = "";
        private String taskId_ = "";
        private String thumbUri_ = "";

        private int videoFileCount_;

        private long videoFileSize_;

        static {
            GeneratedMessageLite.registerDefaultInstance(TaskInfo.class, DEFAULT_INSTANCE);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static TaskInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static TaskInfo parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        private TaskInfo() {
        }

        private void clearAudioFileCount() {
            this.audioFileCount_ = 0;
        }

        private void clearAudioFileSize() {
            this.audioFileSize_ = 0L;
        }

        private void clearAutoReceive() {
            this.autoReceive_ = false;
        }

        private void clearCount() {
            this.count_ = 0;
        }

        private void clearDeviceId() {
            this.deviceId_ = getDefaultInstance().getDeviceId();
        }

        private void clearDocFileCount() {
            this.docFileCount_ = 0;
        }

        private void clearDocFileSize() {
            this.docFileSize_ = 0L;
        }

        private void clearImageFileCount() {
            this.imageFileCount_ = 0;
        }

        private void clearImageFileSize() {
            this.imageFileSize_ = 0L;
        }

        private void clearName() {
            this.name_ = getDefaultInstance().getName();
        }

        private void clearOtherFileCount() {
            this.otherFileCount_ = 0;
        }

        private void clearOtherFileSize() {
            this.otherFileSize_ = 0L;
        }

        private void clearSize() {
            this.size_ = 0L;
        }

        private void clearTaskCategory() {
            this.bitField0_ &= -2;
            this.taskCategory_ = getDefaultInstance().getTaskCategory();
        }

        private void clearTaskId() {
            this.taskId_ = getDefaultInstance().getTaskId();
        }

        private void clearThumbUri() {
            this.thumbUri_ = getDefaultInstance().getThumbUri();
        }

        private void clearVideoFileCount() {
            this.videoFileCount_ = 0;
        }

        private void clearVideoFileSize() {
            this.videoFileSize_ = 0L;
        }

        public static TaskInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<TaskInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static Builder newBuilder(TaskInfo taskInfo) {
            return DEFAULT_INSTANCE.createBuilder(taskInfo);
        }

        public static TaskInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static TaskInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
        }

        public static TaskInfo parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static TaskInfo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistry);
        }

        public static TaskInfo parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static TaskInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
        }

        public static TaskInfo parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static TaskInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
        }

        public static TaskInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static TaskInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static TaskInfo defaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static void resetAudioFileCount(TaskInfo taskInfo) {
            taskInfo.clearAudioFileCount();
        }

        public static void resetAudioFileSize(TaskInfo taskInfo) {
            taskInfo.clearAudioFileSize();
        }

        public static void resetAutoReceive(TaskInfo taskInfo) {
            taskInfo.clearAutoReceive();
        }

        public static void resetCount(TaskInfo taskInfo) {
            taskInfo.clearCount();
        }

        public static void resetDeviceId(TaskInfo taskInfo) {
            taskInfo.clearDeviceId();
        }

        public static void resetDocFileCount(TaskInfo taskInfo) {
            taskInfo.clearDocFileCount();
        }

        public static void resetDocFileSize(TaskInfo taskInfo) {
            taskInfo.clearDocFileSize();
        }

        public static void resetImageFileCount(TaskInfo taskInfo) {
            taskInfo.clearImageFileCount();
        }

        public static void resetImageFileSize(TaskInfo taskInfo) {
            taskInfo.clearImageFileSize();
        }

        public static void resetName(TaskInfo taskInfo) {
            taskInfo.clearName();
        }

        public static void resetOtherFileCount(TaskInfo taskInfo) {
            taskInfo.clearOtherFileCount();
        }

        public static void resetOtherFileSize(TaskInfo taskInfo) {
            taskInfo.clearOtherFileSize();
        }

        public static void resetSize(TaskInfo taskInfo) {
            taskInfo.clearSize();
        }

        public static void resetTaskCategory(TaskInfo taskInfo) {
            taskInfo.clearTaskCategory();
        }

        public static void resetTaskId(TaskInfo taskInfo) {
            taskInfo.clearTaskId();
        }

        public static void resetThumbUri(TaskInfo taskInfo) {
            taskInfo.clearThumbUri();
        }

        public static void resetVideoFileCount(TaskInfo taskInfo) {
            taskInfo.clearVideoFileCount();
        }

        public static void resetVideoFileSize(TaskInfo taskInfo) {
            taskInfo.clearVideoFileSize();
        }

        public static void applyAudioFileCount(TaskInfo taskInfo, int audioFileCount) {
            taskInfo.setAudioFileCount(audioFileCount);
        }

        private void setAudioFileCount(int audioFileCount) {
            this.audioFileCount_ = audioFileCount;
        }

        private void setAudioFileSize(long audioFileSize) {
            this.audioFileSize_ = audioFileSize;
        }

        private void setAutoReceive(boolean autoReceive) {
            this.autoReceive_ = autoReceive;
        }

        public static void applyImageFileCount(TaskInfo taskInfo, int imageFileCount) {
            taskInfo.setImageFileCount(imageFileCount);
        }

        public static void applyImageFileSize(TaskInfo taskInfo, long imageFileSize) {
            taskInfo.setImageFileSize(imageFileSize);
        }

        public static void applyName(TaskInfo taskInfo, String name) {
            taskInfo.setName(name);
        }

        public static void applyNameBytes(TaskInfo taskInfo, ByteString byteString) {
            taskInfo.setNameBytes(byteString);
        }

        public static void applyOtherFileCount(TaskInfo taskInfo, int otherFileCount) {
            taskInfo.setOtherFileCount(otherFileCount);
        }

        public static void applyOtherFileSize(TaskInfo taskInfo, long otherFileSize) {
            taskInfo.setOtherFileSize(otherFileSize);
        }

        public static void applySize(TaskInfo taskInfo, long size) {
            taskInfo.setSize(size);
        }

        public static void applyTaskCategory(TaskInfo taskInfo, String taskCategory) {
            taskInfo.setTaskCategory(taskCategory);
        }

        public static void applyTaskCategoryBytes(TaskInfo taskInfo, ByteString byteString) {
            taskInfo.setTaskCategoryBytes(byteString);
        }

        public static void applyTaskId(TaskInfo taskInfo, String taskId) {
            taskInfo.setTaskId(taskId);
        }

        public static void applyTaskIdBytes(TaskInfo taskInfo, ByteString byteString) {
            taskInfo.setTaskIdBytes(byteString);
        }

        public static void applyThumbUri(TaskInfo taskInfo, String thumbUri) {
            taskInfo.setThumbUri(thumbUri);
        }

        public static void applyThumbUriBytes(TaskInfo taskInfo, ByteString byteString) {
            taskInfo.setThumbUriBytes(byteString);
        }

        public static void applyVideoFileCount(TaskInfo taskInfo, int videoFileCount) {
            taskInfo.setVideoFileCount(videoFileCount);
        }

        public static void applyVideoFileSize(TaskInfo taskInfo, long videoFileSize) {
            taskInfo.setVideoFileSize(videoFileSize);
        }

        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<TaskInfo, Builder> implements TaskInfoOrBuilder {

            private Builder() {
                super(TaskInfo.defaultInstance());
            }

            public int getCount() {
                return this.instance.getCount();
            }

            public Builder setCount(int value) {
                copyOnWrite();
                TaskInfo.applyCount(this.instance, value);
                return this;
            }

            public Builder clearCount() {
                copyOnWrite();
                TaskInfo.resetCount(this.instance);
                return this;
            }

            public long getSize() {
                return this.instance.getSize();
            }

            public Builder setSize(long value) {
                copyOnWrite();
                TaskInfo.applySize(this.instance, value);
                return this;
            }

            public Builder clearSize() {
                copyOnWrite();
                TaskInfo.resetSize(this.instance);
                return this;
            }

            public String getName() {
                return this.instance.getName();
            }

            public ByteString getNameBytes() {
                return this.instance.getNameBytes();
            }

            public Builder setName(String value) {
                copyOnWrite();
                TaskInfo.applyName(this.instance, value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                TaskInfo.resetName(this.instance);
                return this;
            }

            public Builder setNameBytes(ByteString value) {
                copyOnWrite();
                TaskInfo.applyNameBytes(this.instance, value);
                return this;
            }

            public String getThumbUri() {
                return this.instance.getThumbUri();
            }

            public ByteString getThumbUriBytes() {
                return this.instance.getThumbUriBytes();
            }

            public Builder setThumbUri(String value) {
                copyOnWrite();
                TaskInfo.applyThumbUri(this.instance, value);
                return this;
            }

            public Builder clearThumbUri() {
                copyOnWrite();
                TaskInfo.resetThumbUri(this.instance);
                return this;
            }

            public Builder setThumbUriBytes(ByteString value) {
                copyOnWrite();
                TaskInfo.applyThumbUriBytes(this.instance, value);
                return this;
            }

            public int getVideoFileCount() {
                return this.instance.getVideoFileCount();
            }

            public Builder setVideoFileCount(int value) {
                copyOnWrite();
                TaskInfo.applyVideoFileCount(this.instance, value);
                return this;
            }

            public Builder clearVideoFileCount() {
                copyOnWrite();
                TaskInfo.resetVideoFileCount(this.instance);
                return this;
            }

            public long getVideoFileSize() {
                return this.instance.getVideoFileSize();
            }

            public Builder setVideoFileSize(long value) {
                copyOnWrite();
                TaskInfo.applyVideoFileSize(this.instance, value);
                return this;
            }

            public Builder clearVideoFileSize() {
                copyOnWrite();
                TaskInfo.resetVideoFileSize(this.instance);
                return this;
            }

            public String getTaskId() {
                return this.instance.getTaskId();
            }

            public ByteString getTaskIdBytes() {
                return this.instance.getTaskIdBytes();
            }

            public Builder setTaskId(String value) {
                copyOnWrite();
                TaskInfo.applyTaskId(this.instance, value);
                return this;
            }

            public Builder clearTaskId() {
                copyOnWrite();
                TaskInfo.resetTaskId(this.instance);
                return this;
            }

            public Builder setTaskIdBytes(ByteString value) {
                copyOnWrite();
                TaskInfo.applyTaskIdBytes(this.instance, value);
                return this;
            }

            public String getTaskCategory() {
                return this.instance.getTaskCategory();
            }

            public ByteString getTaskCategoryBytes() {
                return this.instance.getTaskCategoryBytes();
            }

            public Builder setTaskCategory(String value) {
                copyOnWrite();
                TaskInfo.applyTaskCategory(this.instance, value);
                return this;
            }

            public Builder clearTaskCategory() {
                copyOnWrite();
                TaskInfo.resetTaskCategory(this.instance);
                return this;
            }

            public Builder setTaskCategoryBytes(ByteString value) {
                copyOnWrite();
                TaskInfo.applyTaskCategoryBytes(this.instance, value);
                return this;
            }

            public boolean hasTaskCategory() {
                return this.instance.hasTaskCategory();
            }

            public String getDeviceId() {
                return this.instance.getDeviceId();
            }

            public ByteString getDeviceIdBytes() {
                return this.instance.getDeviceIdBytes();
            }

            public Builder setDeviceId(String value) {
                copyOnWrite();
                TaskInfo.applyDeviceId(this.instance, value);
                return this;
            }

            public Builder clearDeviceId() {
                copyOnWrite();
                TaskInfo.resetDeviceId(this.instance);
                return this;
            }

            public Builder setDeviceIdBytes(ByteString value) {
                copyOnWrite();
                TaskInfo.applyDeviceIdBytes(this.instance, value);
                return this;
            }

            public int getImageFileCount() {
                return this.instance.getImageFileCount();
            }

            public Builder setImageFileCount(int value) {
                copyOnWrite();
                TaskInfo.applyImageFileCount(this.instance, value);
                return this;
            }

            public Builder clearImageFileCount() {
                copyOnWrite();
                TaskInfo.resetImageFileCount(this.instance);
                return this;
            }

            public int getAudioFileCount() {
                return this.instance.getAudioFileCount();
            }

            public Builder setAudioFileCount(int value) {
                copyOnWrite();
                TaskInfo.applyAudioFileCount(this.instance, value);
                return this;
            }

            public Builder clearAudioFileCount() {
                copyOnWrite();
                TaskInfo.resetAudioFileCount(this.instance);
                return this;
            }

            public int getDocFileCount() {
                return this.instance.getDocFileCount();
            }

            public Builder setDocFileCount(int value) {
                copyOnWrite();
                TaskInfo.applyDocFileCount(this.instance, value);
                return this;
            }

            public Builder clearDocFileCount() {
                copyOnWrite();
                TaskInfo.resetDocFileCount(this.instance);
                return this;
            }

            public int getOtherFileCount() {
                return this.instance.getOtherFileCount();
            }

            public Builder setOtherFileCount(int value) {
                copyOnWrite();
                TaskInfo.applyOtherFileCount(this.instance, value);
                return this;
            }

            public Builder clearOtherFileCount() {
                copyOnWrite();
                TaskInfo.resetOtherFileCount(this.instance);
                return this;
            }

            public long getImageFileSize() {
                return this.instance.getImageFileSize();
            }

            public Builder setImageFileSize(long value) {
                copyOnWrite();
                TaskInfo.applyImageFileSize(this.instance, value);
                return this;
            }

            public Builder clearImageFileSize() {
                copyOnWrite();
                TaskInfo.resetImageFileSize(this.instance);
                return this;
            }

            public long getAudioFileSize() {
                return this.instance.getAudioFileSize();
            }

            public Builder setAudioFileSize(long value) {
                copyOnWrite();
                TaskInfo.applyAudioFileSize(this.instance, value);
                return this;
            }

            public Builder clearAudioFileSize() {
                copyOnWrite();
                TaskInfo.resetAudioFileSize(this.instance);
                return this;
            }

            public long getDocFileSize() {
                return this.instance.getDocFileSize();
            }

            public Builder setDocFileSize(long value) {
                copyOnWrite();
                TaskInfo.applyDocFileSize(this.instance, value);
                return this;
            }

            public Builder clearDocFileSize() {
                copyOnWrite();
                TaskInfo.resetDocFileSize(this.instance);
                return this;
            }

            public long getOtherFileSize() {
                return this.instance.getOtherFileSize();
            }

            public Builder setOtherFileSize(long value) {
                copyOnWrite();
                TaskInfo.applyOtherFileSize(this.instance, value);
                return this;
            }

            public Builder clearOtherFileSize() {
                copyOnWrite();
                TaskInfo.resetOtherFileSize(this.instance);
                return this;
            }

            public boolean getAutoReceive() {
                return this.instance.getAutoReceive();
            }

            public Builder setAutoReceive(boolean value) {
                copyOnWrite();
                TaskInfo.applyAutoReceive(this.instance, value);
                return this;
            }

            public Builder clearAutoReceive() {
                copyOnWrite();
                TaskInfo.resetAutoReceive(this.instance);
                return this;
            }
        }

        private void setCount(int value) {
            this.count_ = value;
        }

        private void setDeviceId(String value) {
            if (value != null) {
                this.deviceId_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setDeviceIdBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.deviceId_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void setDocFileCount(int value) {
            this.docFileCount_ = value;
        }

        private void setDocFileSize(long value) {
            this.docFileSize_ = value;
        }

        private void setImageFileCount(int value) {
            this.imageFileCount_ = value;
        }

        private void setImageFileSize(long value) {
            this.imageFileSize_ = value;
        }

        private void setName(String value) {
            if (value != null) {
                this.name_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setNameBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.name_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void setOtherFileCount(int value) {
            this.otherFileCount_ = value;
        }

        private void setOtherFileSize(long value) {
            this.otherFileSize_ = value;
        }

        private void setSize(long value) {
            this.size_ = value;
        }

        private void setTaskCategory(String value) {
            if (value != null) {
                this.bitField0_ |= 1;
                this.taskCategory_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setTaskCategoryBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.taskCategory_ = value.toStringUtf8();
                this.bitField0_ |= 1;
                return;
            }
            throw new NullPointerException();
        }

        private void setTaskId(String value) {
            if (value != null) {
                this.taskId_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setTaskIdBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.taskId_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void setThumbUri(String value) {
            if (value != null) {
                this.thumbUri_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setThumbUriBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.thumbUri_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void setVideoFileCount(int value) {
            this.videoFileCount_ = value;
        }

        private void setVideoFileSize(long value) {
            this.videoFileSize_ = value;
        }

        public static void applyCount(TaskInfo instance, int value) {
            instance.setCount(value);
        }

        public static void applyDeviceId(TaskInfo instance, String value) {
            instance.setDeviceId(value);
        }

        public static void applyDeviceIdBytes(TaskInfo instance, ByteString value) {
            instance.setDeviceIdBytes(value);
        }

        public static void applyDocFileCount(TaskInfo instance, int value) {
            instance.setDocFileCount(value);
        }

        public static void applyDocFileSize(TaskInfo instance, long value) {
            instance.setDocFileSize(value);
        }

        public static void applyAudioFileSize(TaskInfo instance, long value) {
            instance.setAudioFileSize(value);
        }

        public static void applyAutoReceive(TaskInfo instance, boolean value) {
            instance.setAutoReceive(value);
        }

        public int getCount() {
            return this.count_;
        }

        public long getSize() {
            return this.size_;
        }

        public String getName() {
            return this.name_;
        }

        public ByteString getNameBytes() {
            return ByteString.copyFromUtf8(this.name_);
        }

        public String getThumbUri() {
            return this.thumbUri_;
        }

        public ByteString getThumbUriBytes() {
            return ByteString.copyFromUtf8(this.thumbUri_);
        }

        public int getVideoFileCount() {
            return this.videoFileCount_;
        }

        public long getVideoFileSize() {
            return this.videoFileSize_;
        }

        public String getTaskId() {
            return this.taskId_;
        }

        public ByteString getTaskIdBytes() {
            return ByteString.copyFromUtf8(this.taskId_);
        }

        public String getTaskCategory() {
            return this.taskCategory_;
        }

        public ByteString getTaskCategoryBytes() {
            return ByteString.copyFromUtf8(this.taskCategory_);
        }

        public boolean hasTaskCategory() {
            return (this.bitField0_ & 1) != 0;
        }

        public String getDeviceId() {
            return this.deviceId_;
        }

        public ByteString getDeviceIdBytes() {
            return ByteString.copyFromUtf8(this.deviceId_);
        }

        public int getImageFileCount() {
            return this.imageFileCount_;
        }

        public int getAudioFileCount() {
            return this.audioFileCount_;
        }

        public int getDocFileCount() {
            return this.docFileCount_;
        }

        public int getOtherFileCount() {
            return this.otherFileCount_;
        }

        public long getImageFileSize() {
            return this.imageFileSize_;
        }

        public long getAudioFileSize() {
            return this.audioFileSize_;
        }

        public long getDocFileSize() {
            return this.docFileSize_;
        }

        public long getOtherFileSize() {
            return this.otherFileSize_;
        }

        public boolean getAutoReceive() {
            return this.autoReceive_;
        }

        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new TaskInfo();
                case NEW_BUILDER:
                    return new Builder();
                case GET_MEMOIZED_IS_INITIALIZED:
                    return Byte.valueOf((byte) 1);
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\0\u0012\0\u0001\u0001\u0012\u0012\0\0\0\u0001\u0208\u0002\u0208\u0003\u0004\u0004\u0003\u0005\u0208\u0006\u0004\u0007\u0004\b\u0004\t\u0004\n\u0004\u000b\u0003\f\u0003\r\u0003\u000e\u0003\u000f\u0003\u0010\u0007\u0011\u0208\u0012\u1208\0", new Object[]{"bitField0_", "deviceId_", "name_", "count_", "size_", "thumbUri_", "imageFileCount_", "videoFileCount_", "audioFileCount_", "docFileCount_", "otherFileCount_", "imageFileSize_", "videoFileSize_", "audioFileSize_", "docFileSize_", "otherFileSize_", "autoReceive_", "taskId_", "taskCategory_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<TaskInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (TaskInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                default:
                    throw new UnsupportedOperationException();
            }
        }
}
	public static final class CheckStatus extends GeneratedMessageLite<CheckStatus, CheckStatus.Builder> implements CheckStatusOrBuilder {
		public static final int AUTORECEIVE_FIELD_NUMBER = 3;
		private static volatile Parser<CheckStatus> PARSER;
		public static final int STEP_FIELD_NUMBER = 2;
		public static final int TASKID_FIELD_NUMBER = 1;
		private static final CheckStatus DEFAULT_INSTANCE;
		
		static {
			GeneratedMessageLite.registerDefaultInstance(CheckStatus.class, DEFAULT_INSTANCE = new CheckStatus());
		}
		
		private boolean autoReceive_;
		private int step_;
		private String taskId_;
		
		private CheckStatus() {
			this.taskId_ = "";
		}
		
		private void clearAutoReceive() {
			this.autoReceive_ = false;
		}
		
		private void clearStep() {
			this.step_ = 0;
		}
		
		private void clearTaskId() {
			this.taskId_ = getDefaultInstance().getTaskId();
		}
		
		@Override
		public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
			switch (method) {
				case BUILD_MESSAGE_INFO:
					return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\003\0\000\001\003\003\000\000\000\001\u0208\002\f\003\u0007", new Object[] {"taskId_", "step_", "autoReceive_"});
				case GET_DEFAULT_INSTANCE:
					return DEFAULT_INSTANCE;
				case GET_MEMOIZED_IS_INITIALIZED:
					return (byte) 1;
				case GET_PARSER:
					Parser<CheckStatus> parser = PARSER;
					if (parser == null) {
						synchronized (CheckStatus.class) {
							parser = PARSER;
							if (parser == null) {
								parser = new DefaultInstanceBasedParser<CheckStatus>(DEFAULT_INSTANCE);
								PARSER = parser;
							}
						}
					}
					return parser;
				case NEW_BUILDER:
					return new ShareProto.CheckStatus.Builder();
				case NEW_MUTABLE_INSTANCE:
					return new ShareProto.CheckStatus();
				case SET_MEMOIZED_IS_INITIALIZED:
					return null;
			}
			
			throw new UnsupportedOperationException();
		}
		
		@Override
		public boolean getAutoReceive() {
			return this.autoReceive_;
		}
		
		@Override
		public Step getStep() {
			Step result = Step.forNumber(this.step_);
			return (result == null ? Step.UNRECOGNIZED : result);
		}
		
		@Override
		public int getStepValue() {
			return this.step_;
		}
		
		@Override
		public String getTaskId() {
			return this.taskId_;
		}
		
		@Override
		public ByteString getTaskIdBytes() {
			return ByteString.copyFromUtf8(this.taskId_);
		}
		
		private void setAutoReceive(boolean value) {
			this.autoReceive_ = value;
		}
		
		private void setStep(Step value) {
			this.step_ = value.getNumber();
		}
		
		private void setStepValue(int value) {
			this.step_ = value;
		}
		
		private void setTaskId(String value) {
			value.getClass();
			this.taskId_ = value;
		}
		
		private void setTaskIdBytes(ByteString value) {
			AbstractMessageLite.checkByteStringIsUtf8(value);
			this.taskId_ = value.toStringUtf8();
		}
		
		public static final class Builder extends GeneratedMessageLite.Builder<CheckStatus, ShareProto.CheckStatus.Builder> implements CheckStatusOrBuilder {
			private Builder() {
				super(CheckStatus.getBaseInstance());
			}
			
			public Builder clearAutoReceive() {
				copyOnWrite();
				CheckStatus.clearAutoReceiveOf(instance);
				return this;
			}
			
			public Builder clearStep() {
				copyOnWrite();
				CheckStatus.clearStepOf(instance);
				return this;
			}
			
			public Builder clearTaskId() {
				copyOnWrite();
				CheckStatus.clearTaskIdOf(instance);
				return this;
			}
			
			@Override
			public boolean getAutoReceive() {
				return instance.getAutoReceive();
			}
			
			@Override
			public Step getStep() {
				return instance.getStep();
			}
			
			@Override
			public int getStepValue() {
				return instance.getStepValue();
			}
			
			@Override
			public String getTaskId() {
				return instance.getTaskId();
			}
			
			@Override
			public ByteString getTaskIdBytes() {
				return instance.getTaskIdBytes();
			}
			
			public Builder setAutoReceive(boolean value) {
				copyOnWrite();
				CheckStatus.setAutoReceiveOf(instance, value);
				return this;
			}
			
			public Builder setStep(Step value) {
				copyOnWrite();
				CheckStatus.setStepOf(instance, value);
				return this;
			}
			
			public Builder setStepValue(int value) {
				copyOnWrite();
				CheckStatus.setStepValueOf(instance, value);
				return this;
			}
			
			public Builder setTaskId(String value) {
				copyOnWrite();
				CheckStatus.setTaskIdOf(instance, value);
				return this;
			}
			
			public Builder setTaskIdBytes(ByteString value) {
				copyOnWrite();
				CheckStatus.setTaskIdBytesOf(instance, value);
				return this;
			}
		}
		
		public static void clearAutoReceiveOf(CheckStatus instance) {
			instance.clearAutoReceive();
		}
		
		public static void clearStepOf(CheckStatus instance) {
			instance.clearStep();
		}
		
		public static void clearTaskIdOf(CheckStatus instance) {
			instance.clearTaskId();
		}
		
		public static CheckStatus getBaseInstance() {
			return DEFAULT_INSTANCE;
		}
		
		public static CheckStatus getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}
		
		public static Parser<CheckStatus> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}
		
		public static CheckStatus.Builder newBuilder() {
			return (Builder) DEFAULT_INSTANCE.createBuilder();
		}
		
		public static CheckStatus.Builder newBuilder(CheckStatus prototype) {
			return DEFAULT_INSTANCE.createBuilder(prototype);
		}
		
		public static CheckStatus parseDelimitedFrom(InputStream input) throws IOException {
			return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}
		
		public static CheckStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}
		
		public static CheckStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		
		public static CheckStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}
		
		public static CheckStatus parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}
		
		public static CheckStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}
		
		public static CheckStatus parseFrom(InputStream input) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}
		
		public static CheckStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}
		
		public static CheckStatus parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		
		public static CheckStatus parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}
		
		public static CheckStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		
		public static CheckStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}
		
		public static void setAutoReceiveOf(CheckStatus instance, boolean value) {
			instance.setAutoReceive(value);
		}
		
		public static void setStepOf(CheckStatus instance, Step value) {
			instance.setStep(value);
		}
		
		public static void setStepValueOf(CheckStatus instance, int value) {
			instance.setStepValue(value);
		}
		
		public static void setTaskIdOf(CheckStatus instance, String value) {
			instance.setTaskId(value);
		}
		
		public static void setTaskIdBytesOf(CheckStatus instance, ByteString value) {
			instance.setTaskIdBytes(value);
		}
	}
	
	public interface CheckStatusOrBuilder extends MessageLiteOrBuilder {
		boolean getAutoReceive();
		
		Step getStep();
		
		int getStepValue();
		
		String getTaskId();
		
		ByteString getTaskIdBytes();
	}
	
	public static final class NotifyStatus extends GeneratedMessageLite<NotifyStatus, NotifyStatus.Builder> implements NotifyStatusOrBuilder {
		public static final int AUTORECEIVE_FIELD_NUMBER = 4;
		private static volatile Parser<NotifyStatus> PARSER;
		public static final int STATUS_FIELD_NUMBER = 3;
		public static final int STEP_FIELD_NUMBER = 2;
		public static final int TASKID_FIELD_NUMBER = 1;
		private static final NotifyStatus DEFAULT_INSTANCE;
		
		static {
			GeneratedMessageLite.registerDefaultInstance(NotifyStatus.class, DEFAULT_INSTANCE = new NotifyStatus());
		}
		
		private boolean autoReceive_;
		private int status_;
		private int step_;
		private String taskId_;
		
		private NotifyStatus() {
			this.taskId_ = "";
		}
		
		private void clearAutoReceive() {
			this.autoReceive_ = false;
		}
		
		private void clearStatus() {
			this.status_ = 0;
		}
		
		private void clearStep() {
			this.step_ = 0;
		}
		
		private void clearTaskId() {
			this.taskId_ = getDefaultInstance().getTaskId();
		}
		
		@Override
		public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
			switch (method) {
				case BUILD_MESSAGE_INFO:
					return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\004\0\000\001\004\004\000\000\000\001\u0208\002\f\003\f\004\u0007", new Object[] {"taskId_", "step_", "status_", "autoReceive_"});
				case GET_DEFAULT_INSTANCE:
					return DEFAULT_INSTANCE;
				case GET_MEMOIZED_IS_INITIALIZED:
					return (byte) 1;
				case GET_PARSER:
					Parser<NotifyStatus> parser = PARSER;
					if (parser == null) {
						synchronized (NotifyStatus.class) {
							parser = PARSER;
							if (parser == null) {
								parser = new DefaultInstanceBasedParser<NotifyStatus>(DEFAULT_INSTANCE);
								PARSER = parser;
							}
						}
					}
					return parser;
				case NEW_BUILDER:
					return new ShareProto.NotifyStatus.Builder();
				case NEW_MUTABLE_INSTANCE:
					return new ShareProto.NotifyStatus();
				case SET_MEMOIZED_IS_INITIALIZED:
					return null;
			}
			throw new UnsupportedOperationException();
		}
		
		@Override
		public boolean getAutoReceive() {
			return this.autoReceive_;
		}
		
		@Override
		public Status getStatus() {
			Status takeIf = Status.forNumber(this.status_);
			return (takeIf == null ? Status.UNRECOGNIZED : takeIf);
		}
		
		@Override
		public int getStatusValue() {
			return this.status_;
		}
		
		@Override
		public Step getStep() {
			Step takeIf = Step.forNumber(this.step_);
			return (takeIf == null ? Step.UNRECOGNIZED : takeIf);
		}
		
		@Override
		public int getStepValue() {
			return this.step_;
		}
		
		@Override
		public String getTaskId() {
			return this.taskId_;
		}
		
		@Override
		public ByteString getTaskIdBytes() {
			return ByteString.copyFromUtf8(this.taskId_);
		}
		
		private void setAutoReceive(boolean value) {
			this.autoReceive_ = value;
		}
		
		private void setStatus(Status value) {
			this.status_ = value.getNumber();
		}
		
		private void setStatusValue(int value) {
			this.status_ = value;
		}
		
		private void setStep(Step value) {
			this.step_ = value.getNumber();
		}
		
		private void setStepValue(int value) {
			this.step_ = value;
		}
		
		private void setTaskId(String value) {
			value.getClass();
			this.taskId_ = value;
		}
		
		private void setTaskIdBytes(ByteString value) {
			AbstractMessageLite.checkByteStringIsUtf8(value);
			this.taskId_ = value.toStringUtf8();
		}
		
		public static final class Builder extends GeneratedMessageLite.Builder<NotifyStatus, ShareProto.NotifyStatus.Builder> implements NotifyStatusOrBuilder {
			private Builder() {
				super(NotifyStatus.getBaseInstance());
			}
			
			public Builder clearAutoReceive() {
				copyOnWrite();
				NotifyStatus.clearAutoReceiveOf(instance);
				return this;
			}
			
			public Builder clearStatus() {
				copyOnWrite();
				NotifyStatus.clearStatusOf(instance);
				return this;
			}
			
			public Builder clearStep() {
				copyOnWrite();
				NotifyStatus.clearStepOf(instance);
				return this;
			}
			
			public Builder clearTaskId() {
				copyOnWrite();
				NotifyStatus.clearTaskIdOf(instance);
				return this;
			}
			
			@Override
			public boolean getAutoReceive() {
				return instance.getAutoReceive();
			}
			
			@Override
			public Status getStatus() {
				return instance.getStatus();
			}
			
			@Override
			public int getStatusValue() {
				return instance.getStatusValue();
			}
			
			@Override
			public Step getStep() {
				return instance.getStep();
			}
			
			@Override
			public int getStepValue() {
				return instance.getStepValue();
			}
			
			@Override
			public String getTaskId() {
				return instance.getTaskId();
			}
			
			public Builder setAutoReceive(boolean value) {
				copyOnWrite();
				NotifyStatus.setAutoReceiveOf(instance, value);
				return this;
			}
			
			public Builder setStatus(Status value) {
				copyOnWrite();
				NotifyStatus.setStatusOf(instance, value);
				return this;
			}
			
			public Builder setStatusValue(int value) {
				copyOnWrite();
				NotifyStatus.setStatusValueOf(instance, value);
				return this;
			}
			
			public Builder setStep(Step value) {
				copyOnWrite();
				NotifyStatus.setStepOf(instance, value);
				return this;
			}
			
			public Builder setStepValue(int value) {
				copyOnWrite();
				NotifyStatus.setStepValueOf(instance, value);
				return this;
			}
			
			public Builder setTaskId(String value) {
				copyOnWrite();
				NotifyStatus.setTaskIdOf(instance, value);
				return this;
			}
			
			@Override
			public ByteString getTaskIdBytes() {
				return instance.getTaskIdBytes();
			}
			
			public Builder setTaskIdBytes(ByteString value) {
				copyOnWrite();
				NotifyStatus.setTaskIdBytesOf(instance, value);
				return this;
			}
		}
		
		public static void clearAutoReceiveOf(NotifyStatus instance) {
			instance.clearAutoReceive();
		}
		
		public static void clearStatusOf(NotifyStatus instance) {
			instance.clearStatus();
		}
		
		public static void clearStepOf(NotifyStatus instance) {
			instance.clearStep();
		}
		
		public static void clearTaskIdOf(NotifyStatus instance) {
			instance.clearTaskId();
		}
		
		public static NotifyStatus getBaseInstance() {
			return DEFAULT_INSTANCE;
		}
		
		public static NotifyStatus getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}
		
		public static Parser<NotifyStatus> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}
		
		public static NotifyStatus.Builder newBuilder() {
			return (Builder) DEFAULT_INSTANCE.createBuilder();
		}
		
		public static NotifyStatus.Builder newBuilder(NotifyStatus prototype) {
			return DEFAULT_INSTANCE.createBuilder(prototype);
		}
		
		public static NotifyStatus parseDelimitedFrom(InputStream input) throws IOException {
			return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}
		
		public static NotifyStatus parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}
		
		public static NotifyStatus parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		
		public static NotifyStatus parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}
		
		public static NotifyStatus parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}
		
		public static NotifyStatus parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}
		
		public static NotifyStatus parseFrom(InputStream input) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}
		
		public static NotifyStatus parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}
		
		public static NotifyStatus parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		
		public static NotifyStatus parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}
		
		public static NotifyStatus parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}
		
		public static NotifyStatus parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}
		
		public static void setAutoReceiveOf(NotifyStatus instance, boolean value) {
			instance.setAutoReceive(value);
		}
		
		public static void setStatusOf(NotifyStatus instance, Status value) {
			instance.setStatus(value);
		}
		
		public static void setStatusValueOf(NotifyStatus instance, int value) {
			instance.setStatusValue(value);
		}
		
		public static void setStepOf(NotifyStatus instance, Step value) {
			instance.setStep(value);
		}
		
		public static void setStepValueOf(NotifyStatus instance, int value) {
			instance.setStepValue(value);
		}
		
		public static void setTaskIdOf(NotifyStatus instance, String value) {
			instance.setTaskId(value);
		}
		
		public static void setTaskIdBytesOf(NotifyStatus instance, ByteString value) {
			instance.setTaskIdBytes(value);
		}
	}
	
	public interface NotifyStatusOrBuilder extends MessageLiteOrBuilder {
		boolean getAutoReceive();
		
		Status getStatus();
		
		int getStatusValue();
		
		Step getStep();
		
		int getStepValue();
		
		String getTaskId();
		
		ByteString getTaskIdBytes();
	}
  /**
   * The entry numbered 0 is what an unset field reads as, so TYPE_NORMAL is the value seen when a
   * message never set this field. Renumbering any entry changes how peers built against the old
   * numbers decode it.
   */
  public enum TextType
      implements com.google.protobuf.Internal.EnumLite {
    TYPE_NORMAL(0),
    TYPE_ADDRESS(1),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>TYPE_NORMAL = 0;</code>
     */
    public static final int TYPE_NORMAL_VALUE = 0;
    /**
     * <code>TYPE_ADDRESS = 1;</code>
     */
    public static final int TYPE_ADDRESS_VALUE = 1;


    @java.lang.Override
    public final int getNumber() {
      // UNRECOGNIZED stands for any wire number this build does not list, so it has no number of
      // its own to write back. Asking for one throws rather than returning -1.
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static TextType valueOf(int value) {
      // Overload beside the built-in valueOf(String). This one takes the wire number and, like
      // forNumber, returns null for an unlisted one.
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static TextType forNumber(int value) {
      // Returns null, not UNRECOGNIZED, for an unlisted number. Callers that need a non-null
      // result must map null themselves.
      switch (value) {
        case 0: return TYPE_NORMAL;
        case 1: return TYPE_ADDRESS;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<TextType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * One shared, stateless instance that defers to forNumber, so lookups through the map and
     * through forNumber always agree.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        TextType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<TextType>() {
            @java.lang.Override
            public TextType findValueByNumber(int number) {
              return TextType.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return TextTypeVerifier.INSTANCE;
    }

    public static final class TextTypeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            /**
             * Singleton; the private constructor below keeps this the only instance.
             */
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new TextTypeVerifier();
            private TextTypeVerifier() {}
            @java.lang.Override
            public boolean isInRange(int number) {
              // The range comes entirely from forNumber, so adding a case there is enough to widen
              // it. For example, 0 and 1 are in range here and 2 is not.
              return TextType.forNumber(number) != null;
            }
          };

    private final int value;

    private TextType(int value) {
      this.value = value;
    }
  }

  /**
   * ACTION_CANCEL is the 0 entry, so an unset drag action reads as a cancel.
   */
  public enum DragAction
      implements com.google.protobuf.Internal.EnumLite {
    ACTION_CANCEL(0),
    ACTION_STARTED(1),
    ACTION_DROPPED(2),
    UNRECOGNIZED(-1),
    ;

    public static final int ACTION_CANCEL_VALUE = 0;
    public static final int ACTION_STARTED_VALUE = 1;
    public static final int ACTION_DROPPED_VALUE = 2;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static DragAction valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static DragAction forNumber(int value) {
      switch (value) {
        case 0: return ACTION_CANCEL;
        case 1: return ACTION_STARTED;
        case 2: return ACTION_DROPPED;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<DragAction>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        DragAction> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<DragAction>() {
            @java.lang.Override
            public DragAction findValueByNumber(int number) {
              return DragAction.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return DragActionVerifier.INSTANCE;
    }

    public static final class DragActionVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new DragActionVerifier();
            private DragActionVerifier() {}
            @java.lang.Override
            public boolean isInRange(int number) {
              return DragAction.forNumber(number) != null;
            }
          };

    private final int value;

    private DragAction(int value) {
      this.value = value;
    }
  }

  /**
   * Declaration order is 0, -1, -2, -3, so ordinal() differs from getNumber() for every entry
   * after the first. Store or compare getNumber(), never ordinal().
   */
  public enum FileInfoOffset
      implements com.google.protobuf.Internal.EnumLite {
    OFFSET_FIRST(0),
    /**
     * Negative numbers are legal but travel as ten-byte varints, since protobuf sign-extends a
     * negative int32 to 64 bits before encoding it. OFFSET_FIRST at 0 costs one byte.
     */
    OFFSET_FILE_END(-1),
    OFFSET_NO_EXIST(-2),
    OFFSET_FILE_START(-3),
    /**
     * UNRECOGNIZED stores -1, the same number as OFFSET_FILE_END. They stay apart because
     * getNumber throws for UNRECOGNIZED and forNumber(-1) yields only OFFSET_FILE_END, so a -1 on
     * the wire always reads back as OFFSET_FILE_END.
     */
    UNRECOGNIZED(-1),
    ;

    public static final int OFFSET_FIRST_VALUE = 0;
    public static final int OFFSET_FILE_END_VALUE = -1;
    public static final int OFFSET_NO_EXIST_VALUE = -2;
    public static final int OFFSET_FILE_START_VALUE = -3;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static FileInfoOffset valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static FileInfoOffset forNumber(int value) {
      // Value -1 resolves to OFFSET_FILE_END because UNRECOGNIZED has no case here. Every listed
      // number must appear as a case, or it reads as unknown even though an entry declares it.
      switch (value) {
        case 0: return OFFSET_FIRST;
        case -1: return OFFSET_FILE_END;
        case -2: return OFFSET_NO_EXIST;
        case -3: return OFFSET_FILE_START;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<FileInfoOffset>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        FileInfoOffset> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<FileInfoOffset>() {
            @java.lang.Override
            public FileInfoOffset findValueByNumber(int number) {
              return FileInfoOffset.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return FileInfoOffsetVerifier.INSTANCE;
    }

    public static final class FileInfoOffsetVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new FileInfoOffsetVerifier();
            private FileInfoOffsetVerifier() {}
            @java.lang.Override
            public boolean isInRange(int number) {
              return FileInfoOffset.forNumber(number) != null;
            }
          };

    private final int value;

    private FileInfoOffset(int value) {
      this.value = value;
    }
  }

  /**
   * DOWNLOAD sits at 0, so an unset action field reads as DOWNLOAD rather than as any of the
   * cancels.
   */
  public enum Action
      implements com.google.protobuf.Internal.EnumLite {
    DOWNLOAD(0),
    SEND_CANCEL(1),
    REC_CANCEL(2),
    TIMEOUT_CANCEL(3),
    UNRECOGNIZED(-1),
    ;

    public static final int DOWNLOAD_VALUE = 0;
    public static final int SEND_CANCEL_VALUE = 1;
    public static final int REC_CANCEL_VALUE = 2;
    public static final int TIMEOUT_CANCEL_VALUE = 3;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Action valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static Action forNumber(int value) {
      switch (value) {
        case 0: return DOWNLOAD;
        case 1: return SEND_CANCEL;
        case 2: return REC_CANCEL;
        case 3: return TIMEOUT_CANCEL;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Action>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Action> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Action>() {
            @java.lang.Override
            public Action findValueByNumber(int number) {
              return Action.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return ActionVerifier.INSTANCE;
    }

    public static final class ActionVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new ActionVerifier();
            private ActionVerifier() {}
            @java.lang.Override
            public boolean isInRange(int number) {
              return Action.forNumber(number) != null;
            }
          };

    private final int value;

    private Action(int value) {
      this.value = value;
    }
  }

  /**
   * Numbers run from 0 to 13 with no gaps. Each STATUS_*_VALUE constant below must equal the
   * number passed to its entry and its case in forNumber, or code switching on the constants will
   * disagree with decoded values.
   */
  public enum Status
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>STATUS_IDLE = 0;</code>
     */
    STATUS_IDLE(0),
    /**
     * <code>STATUS_BUSY = 1;</code>
     */
    STATUS_BUSY(1),
    /**
     * <code>STATUS_READY = 2;</code>
     */
    STATUS_READY(2),
    /**
     * <code>STATUS_TRANSFER_WAIT = 3;</code>
     */
    STATUS_TRANSFER_WAIT(3),
    /**
     * <code>STATUS_TRANSFERRING = 4;</code>
     */
    STATUS_TRANSFERRING(4),
    /**
     * <code>STATUS_CANCEL = 5;</code>
     */
    STATUS_CANCEL(5),
    /**
     * <code>STATUS_CANCEL_WAIT = 6;</code>
     */
    STATUS_CANCEL_WAIT(6),
    /**
     * <code>STATUS_CANCEL_BY_PEER = 7;</code>
     */
    STATUS_CANCEL_BY_PEER(7),
    /**
     * <code>STATUS_TRANSFER_SUCCESS = 8;</code>
     */
    STATUS_TRANSFER_SUCCESS(8),
    /**
     * <code>STATUS_TRANSFER_FAILED = 9;</code>
     */
    STATUS_TRANSFER_FAILED(9),
    /**
     * <code>STATUS_TRANSFER_REJECT = 10;</code>
     */
    STATUS_TRANSFER_REJECT(10),
    /**
     * <code>STATUS_TRANSFER_TIMEOUT = 11;</code>
     */
    STATUS_TRANSFER_TIMEOUT(11),
    /**
     * <code>STATUS_SPACE_NOT_ENOUGH = 12;</code>
     */
    STATUS_SPACE_NOT_ENOUGH(12),
    /**
     * <code>STATUS_SELF_BUSY = 13;</code>
     */
    STATUS_SELF_BUSY(13),
    UNRECOGNIZED(-1),
    ;

    public static final int STATUS_IDLE_VALUE = 0;
    public static final int STATUS_BUSY_VALUE = 1;
    public static final int STATUS_READY_VALUE = 2;
    public static final int STATUS_TRANSFER_WAIT_VALUE = 3;
    public static final int STATUS_TRANSFERRING_VALUE = 4;
    public static final int STATUS_CANCEL_VALUE = 5;
    public static final int STATUS_CANCEL_WAIT_VALUE = 6;
    public static final int STATUS_CANCEL_BY_PEER_VALUE = 7;
    public static final int STATUS_TRANSFER_SUCCESS_VALUE = 8;
    public static final int STATUS_TRANSFER_FAILED_VALUE = 9;
    public static final int STATUS_TRANSFER_REJECT_VALUE = 10;
    public static final int STATUS_TRANSFER_TIMEOUT_VALUE = 11;
    public static final int STATUS_SPACE_NOT_ENOUGH_VALUE = 12;
    public static final int STATUS_SELF_BUSY_VALUE = 13;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Status valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static Status forNumber(int value) {
      // A status above 13 sent by a peer yields null here, not an entry.
      switch (value) {
        case 0: return STATUS_IDLE;
        case 1: return STATUS_BUSY;
        case 2: return STATUS_READY;
        case 3: return STATUS_TRANSFER_WAIT;
        case 4: return STATUS_TRANSFERRING;
        case 5: return STATUS_CANCEL;
        case 6: return STATUS_CANCEL_WAIT;
        case 7: return STATUS_CANCEL_BY_PEER;
        case 8: return STATUS_TRANSFER_SUCCESS;
        case 9: return STATUS_TRANSFER_FAILED;
        case 10: return STATUS_TRANSFER_REJECT;
        case 11: return STATUS_TRANSFER_TIMEOUT;
        case 12: return STATUS_SPACE_NOT_ENOUGH;
        case 13: return STATUS_SELF_BUSY;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Status>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Status> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Status>() {
            @java.lang.Override
            public Status findValueByNumber(int number) {
              return Status.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return StatusVerifier.INSTANCE;
    }

    public static final class StatusVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new StatusVerifier();
            private StatusVerifier() {}
            @java.lang.Override
            public boolean isInRange(int number) {
              return Status.forNumber(number) != null;
            }
          };

    private final int value;

    private Status(int value) {
      this.value = value;
    }
  }

  /**
   * PREPARE is the 0 entry and therefore the value of an unset step.
   */
  public enum Step
      implements com.google.protobuf.Internal.EnumLite {
    PREPARE(0),
    TRANSFERRING(1),
    TRANSFERRED(2),
    UNRECOGNIZED(-1),
    ;

    public static final int PREPARE_VALUE = 0;
    public static final int TRANSFERRING_VALUE = 1;
    public static final int TRANSFERRED_VALUE = 2;


    @java.lang.Override
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static Step valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static Step forNumber(int value) {
      // Unlisted numbers, including negatives, return null.
      switch (value) {
        case 0: return PREPARE;
        case 1: return TRANSFERRING;
        case 2: return TRANSFERRED;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<Step>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        Step> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<Step>() {
            @java.lang.Override
            public Step findValueByNumber(int number) {
              return Step.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return StepVerifier.INSTANCE;
    }

    public static final class StepVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new StepVerifier();
            private StepVerifier() {}
            @java.lang.Override
            public boolean isInRange(int number) {
              return Step.forNumber(number) != null;
            }
          };

    private final int value;

    private Step(int value) {
      this.value = value;
    }
  }
}
