package com.oplus.interconnect.share;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ShareRegisterParams extends GeneratedMessageLite<ShareRegisterParams, ShareRegisterParams.Builder> implements ShareRegisterParamsOrBuilder {
    public static final int CLIENT_FIELD_NUMBER = 1;
    private static final ShareRegisterParams DEFAULT_INSTANCE;
    public static final int EVENT_FIELD_NUMBER = 2;
    private static volatile Parser<ShareRegisterParams> PARSER;
    private int bitField0_;
    private InternalShareAgentClient client_;
    private String event_ = "";

    static {
        ShareRegisterParams defaultInstance = new ShareRegisterParams();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ShareRegisterParams.class, defaultInstance);
    }

    private ShareRegisterParams() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ShareRegisterParams, Builder> implements ShareRegisterParamsOrBuilder {
        private Builder() {
            super(ShareRegisterParams.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.ShareRegisterParamsOrBuilder
        public boolean hasClient() {
            return this.instance.hasClient();
        }

        @Override // com.oplus.interconnect.share.ShareRegisterParamsOrBuilder
        public InternalShareAgentClient getClient() {
            return this.instance.getClient();
        }

        public Builder setClient(InternalShareAgentClient value) {
            copyOnWrite();
            this.instance.setClient(value);
            return this;
        }

        public Builder setClient(InternalShareAgentClient.Builder builderForValue) {
            copyOnWrite();
            this.instance.setClient(builderForValue.build());
            return this;
        }

        public Builder mergeClient(InternalShareAgentClient value) {
            copyOnWrite();
            this.instance.mergeClient(value);
            return this;
        }

        public Builder clearClient() {
            copyOnWrite();
            this.instance.clearClient();
            return this;
        }

        @Override // com.oplus.interconnect.share.ShareRegisterParamsOrBuilder
        public String getEvent() {
            return this.instance.getEvent();
        }

        @Override // com.oplus.interconnect.share.ShareRegisterParamsOrBuilder
        public ByteString getEventBytes() {
            return this.instance.getEventBytes();
        }

        public Builder setEvent(String value) {
            copyOnWrite();
            this.instance.setEvent(value);
            return this;
        }

        public Builder clearEvent() {
            copyOnWrite();
            this.instance.clearEvent();
            return this;
        }

        public Builder setEventBytes(ByteString value) {
            copyOnWrite();
            this.instance.setEventBytes(value);
            return this;
        }
    }

    @Override // com.oplus.interconnect.share.ShareRegisterParamsOrBuilder
    public boolean hasClient() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // com.oplus.interconnect.share.ShareRegisterParamsOrBuilder
    public InternalShareAgentClient getClient() {
        InternalShareAgentClient internalShareAgentClient = this.client_;
        return internalShareAgentClient == null ? InternalShareAgentClient.getDefaultInstance() : internalShareAgentClient;
    }

    private void setClient(InternalShareAgentClient value) {
        value.getClass();
        this.client_ = value;
        this.bitField0_ |= 1;
    }

    private void mergeClient(InternalShareAgentClient value) {
        value.getClass();
        if (this.client_ == null || this.client_ == InternalShareAgentClient.getDefaultInstance()) {
            this.client_ = value;
        } else {
            this.client_ = InternalShareAgentClient.newBuilder(this.client_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    private void clearClient() {
        this.client_ = null;
        this.bitField0_ &= -2;
    }

    @Override // com.oplus.interconnect.share.ShareRegisterParamsOrBuilder
    public String getEvent() {
        return this.event_;
    }

    @Override // com.oplus.interconnect.share.ShareRegisterParamsOrBuilder
    public ByteString getEventBytes() {
        return ByteString.copyFromUtf8(this.event_);
    }

    private void setEvent(String value) {
        value.getClass();
        this.event_ = value;
    }

    private void clearEvent() {
        this.event_ = getDefaultInstance().getEvent();
    }

    private void setEventBytes(ByteString value) {
        AbstractMessageLite.checkByteStringIsUtf8(value);
        this.event_ = value.toStringUtf8();
    }

    public static ShareRegisterParams parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShareRegisterParams parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShareRegisterParams parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShareRegisterParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShareRegisterParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShareRegisterParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShareRegisterParams parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ShareRegisterParams parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ShareRegisterParams parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ShareRegisterParams parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ShareRegisterParams parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ShareRegisterParams parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ShareRegisterParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ShareRegisterParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\u0001\u0001\u0002\u0002\0\0\0\u0001\u1009\0\u0002\u0208", new Object[]{"bitField0_", "client_", "event_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ShareRegisterParams> parser = PARSER;
                if (parser == null) {
                    synchronized (ShareRegisterParams.class) {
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

    public static ShareRegisterParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ShareRegisterParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
