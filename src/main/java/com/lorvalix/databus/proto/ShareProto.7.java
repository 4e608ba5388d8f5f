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
            return (Builder) DEFAULT_INSTANCE.createBuilder(taskAction);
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

        public static TaskAction parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static TaskAction parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistry);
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
                    return new Builder(null);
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

            public Builder(BuilderMarker builderMarker) {
                this();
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
            return (Builder) DEFAULT_INSTANCE.createBuilder(taskInfo);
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

        public static TaskInfo parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static TaskInfo parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistry);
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
    }
}
