package com.lorvalix.databus.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 文件分享相关消息
 */
public final class ShareProto {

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
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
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
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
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

}
