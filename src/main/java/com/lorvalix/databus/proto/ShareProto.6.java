package com.lorvalix.databus.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ShareProto {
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

        public static void setFileUriOf(ThumbRequest request, String s) {
            request.setFileUri(s);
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

            public Builder(ThumbRequestAccessor accessor) {
                this();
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

        public static void setAutoReceiveOf(ThumbData data, boolean z) {
            data.setAutoReceive(z);
        }

        public static void setImageDataOf(ThumbData data, ByteString string) {
            data.setImageData(string);
        }

        public static void setThumbSizeOf(ThumbData data, long l) {
            data.setThumbSize(l);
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

            public Builder(ThumbDataAccessor accessor) {
                this();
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
}
