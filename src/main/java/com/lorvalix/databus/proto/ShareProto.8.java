package com.lorvalix.databus.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ShareProto {
    public static final class TaskInfo extends GeneratedMessageLite<TaskInfo, TaskInfo.Builder> implements TaskInfoOrBuilder {
        private static final TaskInfo DEFAULT_INSTANCE = new TaskInfo();
        private static volatile Parser<TaskInfo> PARSER;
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

        public static final class Builder extends com.google.protobuf.GeneratedMessageLite.Builder<TaskInfo, Builder> implements TaskInfoOrBuilder {
            public Builder(SessionUtils marker) {
                this();
            }

            private Builder() {
                super(TaskInfo.defaultInstance());
            }

            public int getCount() {
                return ((TaskInfo) this.instance).getCount();
            }

            public Builder setCount(int value) {
                copyOnWrite();
                TaskInfo.setCount2((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearCount() {
                copyOnWrite();
                TaskInfo.resetCount((TaskInfo) this.instance);
                return this;
            }

            public long getSize() {
                return ((TaskInfo) this.instance).getSize();
            }

            public Builder setSize(long value) {
                copyOnWrite();
                TaskInfo.applySize((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearSize() {
                copyOnWrite();
                TaskInfo.resetSize((TaskInfo) this.instance);
                return this;
            }

            public String getName() {
                return ((TaskInfo) this.instance).getName();
            }

            public ByteString getNameBytes() {
                return ((TaskInfo) this.instance).getNameBytes();
            }

            public Builder setName(String value) {
                copyOnWrite();
                TaskInfo.applyName((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearName() {
                copyOnWrite();
                TaskInfo.resetName((TaskInfo) this.instance);
                return this;
            }

            public Builder setNameBytes(ByteString value) {
                copyOnWrite();
                TaskInfo.applyNameBytes((TaskInfo) this.instance, value);
                return this;
            }

            public String getThumbUri() {
                return ((TaskInfo) this.instance).getThumbUri();
            }

            public ByteString getThumbUriBytes() {
                return ((TaskInfo) this.instance).getThumbUriBytes();
            }

            public Builder setThumbUri(String value) {
                copyOnWrite();
                TaskInfo.applyThumbUri((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearThumbUri() {
                copyOnWrite();
                TaskInfo.resetThumbUri((TaskInfo) this.instance);
                return this;
            }

            public Builder setThumbUriBytes(ByteString value) {
                copyOnWrite();
                TaskInfo.applyThumbUriBytes((TaskInfo) this.instance, value);
                return this;
            }

            public int getVideoFileCount() {
                return ((TaskInfo) this.instance).getVideoFileCount();
            }

            public Builder setVideoFileCount(int value) {
                copyOnWrite();
                TaskInfo.applyVideoFileCount((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearVideoFileCount() {
                copyOnWrite();
                TaskInfo.resetVideoFileCount((TaskInfo) this.instance);
                return this;
            }

            public long getVideoFileSize() {
                return ((TaskInfo) this.instance).getVideoFileSize();
            }

            public Builder setVideoFileSize(long value) {
                copyOnWrite();
                TaskInfo.applyVideoFileSize((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearVideoFileSize() {
                copyOnWrite();
                TaskInfo.resetVideoFileSize((TaskInfo) this.instance);
                return this;
            }

            public String getTaskId() {
                return ((TaskInfo) this.instance).getTaskId();
            }

            public ByteString getTaskIdBytes() {
                return ((TaskInfo) this.instance).getTaskIdBytes();
            }

            public Builder setTaskId(String value) {
                copyOnWrite();
                TaskInfo.applyTaskId((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearTaskId() {
                copyOnWrite();
                TaskInfo.resetTaskId((TaskInfo) this.instance);
                return this;
            }

            public Builder setTaskIdBytes(ByteString value) {
                copyOnWrite();
                TaskInfo.applyTaskIdBytes((TaskInfo) this.instance, value);
                return this;
            }

            public String getTaskCategory() {
                return ((TaskInfo) this.instance).getTaskCategory();
            }

            public ByteString getTaskCategoryBytes() {
                return ((TaskInfo) this.instance).getTaskCategoryBytes();
            }

            public Builder setTaskCategory(String value) {
                copyOnWrite();
                TaskInfo.applyTaskCategory((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearTaskCategory() {
                copyOnWrite();
                TaskInfo.resetTaskCategory((TaskInfo) this.instance);
                return this;
            }

            public Builder setTaskCategoryBytes(ByteString value) {
                copyOnWrite();
                TaskInfo.applyTaskCategoryBytes((TaskInfo) this.instance, value);
                return this;
            }

            public boolean hasTaskCategory() {
                return ((TaskInfo) this.instance).hasTaskCategory();
            }

            public String getDeviceId() {
                return ((TaskInfo) this.instance).getDeviceId();
            }

            public ByteString getDeviceIdBytes() {
                return ((TaskInfo) this.instance).getDeviceIdBytes();
            }

            public Builder setDeviceId(String value) {
                copyOnWrite();
                TaskInfo.setDeviceId2((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearDeviceId() {
                copyOnWrite();
                TaskInfo.resetDeviceId((TaskInfo) this.instance);
                return this;
            }

            public Builder setDeviceIdBytes(ByteString value) {
                copyOnWrite();
                TaskInfo.setDeviceIdBytes2((TaskInfo) this.instance, value);
                return this;
            }

            public int getImageFileCount() {
                return ((TaskInfo) this.instance).getImageFileCount();
            }

            public Builder setImageFileCount(int value) {
                copyOnWrite();
                TaskInfo.applyImageFileCount((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearImageFileCount() {
                copyOnWrite();
                TaskInfo.resetImageFileCount((TaskInfo) this.instance);
                return this;
            }

            public int getAudioFileCount() {
                return ((TaskInfo) this.instance).getAudioFileCount();
            }

            public Builder setAudioFileCount(int value) {
                copyOnWrite();
                TaskInfo.applyAudioFileCount((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearAudioFileCount() {
                copyOnWrite();
                TaskInfo.resetAudioFileCount((TaskInfo) this.instance);
                return this;
            }

            public int getDocFileCount() {
                return ((TaskInfo) this.instance).getDocFileCount();
            }

            public Builder setDocFileCount(int value) {
                copyOnWrite();
                TaskInfo.setDocFileCount2((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearDocFileCount() {
                copyOnWrite();
                TaskInfo.resetDocFileCount((TaskInfo) this.instance);
                return this;
            }

            public int getOtherFileCount() {
                return ((TaskInfo) this.instance).getOtherFileCount();
            }

            public Builder setOtherFileCount(int value) {
                copyOnWrite();
                TaskInfo.applyOtherFileCount((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearOtherFileCount() {
                copyOnWrite();
                TaskInfo.resetOtherFileCount((TaskInfo) this.instance);
                return this;
            }

            public long getImageFileSize() {
                return ((TaskInfo) this.instance).getImageFileSize();
            }

            public Builder setImageFileSize(long value) {
                copyOnWrite();
                TaskInfo.applyImageFileSize((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearImageFileSize() {
                copyOnWrite();
                TaskInfo.resetImageFileSize((TaskInfo) this.instance);
                return this;
            }

            public long getAudioFileSize() {
                return ((TaskInfo) this.instance).getAudioFileSize();
            }

            public Builder setAudioFileSize(long value) {
                copyOnWrite();
                TaskInfo.setAudioFileSize2((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearAudioFileSize() {
                copyOnWrite();
                TaskInfo.resetAudioFileSize((TaskInfo) this.instance);
                return this;
            }

            public long getDocFileSize() {
                return ((TaskInfo) this.instance).getDocFileSize();
            }

            public Builder setDocFileSize(long value) {
                copyOnWrite();
                TaskInfo.setDocFileSize2((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearDocFileSize() {
                copyOnWrite();
                TaskInfo.resetDocFileSize((TaskInfo) this.instance);
                return this;
            }

            public long getOtherFileSize() {
                return ((TaskInfo) this.instance).getOtherFileSize();
            }

            public Builder setOtherFileSize(long value) {
                copyOnWrite();
                TaskInfo.applyOtherFileSize((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearOtherFileSize() {
                copyOnWrite();
                TaskInfo.resetOtherFileSize((TaskInfo) this.instance);
                return this;
            }

            public boolean getAutoReceive() {
                return ((TaskInfo) this.instance).getAutoReceive();
            }

            public Builder setAutoReceive(boolean value) {
                copyOnWrite();
                TaskInfo.setAutoReceive3((TaskInfo) this.instance, value);
                return this;
            }

            public Builder clearAutoReceive() {
                copyOnWrite();
                TaskInfo.resetAutoReceive((TaskInfo) this.instance);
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

        public static void setCount2(TaskInfo instance, int value) {
            instance.setCount(value);
        }

        public static void setDeviceId2(TaskInfo instance, String value) {
            instance.setDeviceId(value);
        }

        public static void setDeviceIdBytes2(TaskInfo instance, ByteString value) {
            instance.setDeviceIdBytes(value);
        }

        public static void setDocFileCount2(TaskInfo instance, int value) {
            instance.setDocFileCount(value);
        }

        public static void setDocFileSize2(TaskInfo instance, long value) {
            instance.setDocFileSize(value);
        }

        public static void setAudioFileSize2(TaskInfo instance, long value) {
            instance.setAudioFileSize(value);
        }

        public static void setAutoReceive3(TaskInfo instance, boolean value) {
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
                    return new Builder(null);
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
}
