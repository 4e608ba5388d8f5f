package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ResumeShareParams extends
        GeneratedMessageLite<ResumeShareParams, ResumeShareParams.Builder> implements
        ResumeShareParamsOrBuilder {
    private static final ResumeShareParams DEFAULT_INSTANCE;
    public static final int CLIENT_FIELD_NUMBER = 1;
    public static final int DATA_FIELD_NUMBER = 2;
    private static volatile Parser<ResumeShareParams> PARSER;
    private int bitField0_;
    private InternalShareAgentClient client_;
    private InternalSharedData data_;

    private ResumeShareParams() {
    }

    @Override
    public boolean hasClient() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override
    public InternalShareAgentClient getClient() {
        InternalShareAgentClient internalShareAgentClient = this.client_;
        return internalShareAgentClient == null ? InternalShareAgentClient.getDefaultInstance() : internalShareAgentClient;
    }

    private void setClient(InternalShareAgentClient internalShareAgentClient) {
        internalShareAgentClient.getClass();
        this.client_ = internalShareAgentClient;
        this.bitField0_ |= 1;
    }

    private void mergeClient(InternalShareAgentClient internalShareAgentClient) {
        internalShareAgentClient.getClass();
        if (this.client_ == null || this.client_ == InternalShareAgentClient.getDefaultInstance()) {
            this.client_ = internalShareAgentClient;
        } else {
            this.client_ = InternalShareAgentClient.newBuilder(this.client_).mergeFrom(internalShareAgentClient).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    private void clearClient() {
        this.client_ = null;
        this.bitField0_ &= -2;
    }

    @Override
    // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
    public boolean hasData() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override
    // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
    public InternalSharedData getData() {
        InternalSharedData internalSharedData = this.data_;
        return internalSharedData == null ? InternalSharedData.getDefaultInstance() : internalSharedData;
    }

    private void setData(InternalSharedData internalSharedData) {
        internalSharedData.getClass();
        this.data_ = internalSharedData;
        this.bitField0_ |= 2;
    }

    private void mergeData(InternalSharedData internalSharedData) {
        internalSharedData.getClass();
        if (this.data_ == null || this.data_ == InternalSharedData.getDefaultInstance()) {
            this.data_ = internalSharedData;
        } else {
            this.data_ = InternalSharedData.newBuilder(this.data_).mergeFrom(internalSharedData).buildPartial();
        }
        this.bitField0_ |= 2;
    }

    private void clearData() {
        this.data_ = null;
        this.bitField0_ &= -3;
    }

    public static ResumeShareParams parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ResumeShareParams parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static ResumeShareParams parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ResumeShareParams parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static ResumeShareParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ResumeShareParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static ResumeShareParams parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResumeShareParams parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static ResumeShareParams parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static ResumeShareParams parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static ResumeShareParams parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ResumeShareParams parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ResumeShareParams resumeShareParams) {
        return DEFAULT_INSTANCE.createBuilder(resumeShareParams);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ResumeShareParams, Builder> implements ResumeShareParamsOrBuilder {
        private Builder() {
            super(ResumeShareParams.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
        public boolean hasClient() {
            return this.instance.hasClient();
        }

        @Override // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
        public InternalShareAgentClient getClient() {
            return this.instance.getClient();
        }

        public Builder setClient(InternalShareAgentClient internalShareAgentClient) {
            copyOnWrite();
            this.instance.setClient(internalShareAgentClient);
            return this;
        }

        public Builder setClient(InternalShareAgentClient.Builder builder) {
            copyOnWrite();
            this.instance.setClient(builder.build());
            return this;
        }

        public Builder mergeClient(InternalShareAgentClient internalShareAgentClient) {
            copyOnWrite();
            this.instance.mergeClient(internalShareAgentClient);
            return this;
        }

        public Builder clearClient() {
            copyOnWrite();
            this.instance.clearClient();
            return this;
        }

        @Override // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
        public boolean hasData() {
            return this.instance.hasData();
        }

        @Override // com.oplus.interconnect.share.ResumeShareParamsOrBuilder
        public InternalSharedData getData() {
            return this.instance.getData();
        }

        public Builder setData(InternalSharedData internalSharedData) {
            copyOnWrite();
            this.instance.setData(internalSharedData);
            return this;
        }

        public Builder setData(InternalSharedData.Builder builder) {
            copyOnWrite();
            this.instance.setData(builder.build());
            return this;
        }

        public Builder mergeData(InternalSharedData internalSharedData) {
            copyOnWrite();
            this.instance.mergeData(internalSharedData);
            return this;
        }

        public Builder clearData() {
            copyOnWrite();
            this.instance.clearData();
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ResumeShareParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\u0001\u0001\u0002\u0002\0\0\0\u0001\u1009\0\u0002\u1009\u0001", new Object[]{"bitField0_", "client_", "data_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ResumeShareParams> parser = PARSER;
                if (parser == null) {
                    // Lazily create the parser once, guarded against concurrent initialisation
                    synchronized (ResumeShareParams.class) {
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
            default:
                throw null;
        }
    }

    static {
        ResumeShareParams resumeShareParams = new ResumeShareParams();
        DEFAULT_INSTANCE = resumeShareParams;
        GeneratedMessageLite.registerDefaultInstance(ResumeShareParams.class, resumeShareParams);
    }

    public static ResumeShareParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ResumeShareParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
