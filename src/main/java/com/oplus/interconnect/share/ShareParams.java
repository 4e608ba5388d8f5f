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

public final class ShareParams extends GeneratedMessageLite<ShareParams, ShareParams.Builder> implements ShareParamsOrBuilder {
    public static final int CARD_FIELD_NUMBER = 3;
    public static final int CLIENT_FIELD_NUMBER = 1;
    public static final int DATA_FIELD_NUMBER = 2;
    private static final ShareParams DEFAULT_INSTANCE;
    public static final int ISRESHARE_FIELD_NUMBER = 4;
    private static volatile Parser<ShareParams> PARSER;
    private int bitField0_;
    private InternalSharedCardParams card_;
    private InternalShareAgentClient client_;
    private InternalSharedData data_;
    private boolean isReShare_;

    static {
        ShareParams defaultInstance = new ShareParams();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ShareParams.class, defaultInstance);
    }

    private ShareParams() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ShareParams, Builder> implements ShareParamsOrBuilder {
        private Builder() {
            super(ShareParams.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
        public boolean hasClient() {
            return this.instance.hasClient();
        }

        @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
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

        @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
        public boolean hasData() {
            return this.instance.hasData();
        }

        @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
        public InternalSharedData getData() {
            return this.instance.getData();
        }

        public Builder setData(InternalSharedData value) {
            copyOnWrite();
            this.instance.setData(value);
            return this;
        }

        public Builder setData(InternalSharedData.Builder builderForValue) {
            copyOnWrite();
            this.instance.setData(builderForValue.build());
            return this;
        }

        public Builder mergeData(InternalSharedData value) {
            copyOnWrite();
            this.instance.mergeData(value);
            return this;
        }

        public Builder clearData() {
            copyOnWrite();
            this.instance.clearData();
            return this;
        }

        @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
        public boolean hasCard() {
            return this.instance.hasCard();
        }

        @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
        public InternalSharedCardParams getCard() {
            return this.instance.getCard();
        }

        public Builder setCard(InternalSharedCardParams value) {
            copyOnWrite();
            this.instance.setCard(value);
            return this;
        }

        public Builder setCard(InternalSharedCardParams.Builder builderForValue) {
            copyOnWrite();
            this.instance.setCard(builderForValue.build());
            return this;
        }

        public Builder mergeCard(InternalSharedCardParams value) {
            copyOnWrite();
            this.instance.mergeCard(value);
            return this;
        }

        public Builder clearCard() {
            copyOnWrite();
            this.instance.clearCard();
            return this;
        }

        @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
        public boolean getIsReShare() {
            return this.instance.getIsReShare();
        }

        public Builder setIsReShare(boolean value) {
            copyOnWrite();
            this.instance.setIsReShare(value);
            return this;
        }

        public Builder clearIsReShare() {
            copyOnWrite();
            this.instance.clearIsReShare();
            return this;
        }
    }

    @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
    public boolean hasClient() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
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

    @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
    public boolean hasData() {
        return (this.bitField0_ & 2) != 0;
    }

    @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
    public InternalSharedData getData() {
        InternalSharedData internalSharedData = this.data_;
        return internalSharedData == null ? InternalSharedData.getDefaultInstance() : internalSharedData;
    }

    private void setData(InternalSharedData value) {
        value.getClass();
        this.data_ = value;
        this.bitField0_ |= 2;
    }

    private void mergeData(InternalSharedData value) {
        value.getClass();
        if (this.data_ == null || this.data_ == InternalSharedData.getDefaultInstance()) {
            this.data_ = value;
        } else {
            this.data_ = InternalSharedData.newBuilder(this.data_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 2;
    }

    private void clearData() {
        this.data_ = null;
        this.bitField0_ &= -3;
    }

    @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
    public boolean hasCard() {
        return (this.bitField0_ & 4) != 0;
    }

    @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
    public InternalSharedCardParams getCard() {
        InternalSharedCardParams internalSharedCardParams = this.card_;
        return internalSharedCardParams == null ? InternalSharedCardParams.getDefaultInstance() : internalSharedCardParams;
    }

    private void setCard(InternalSharedCardParams value) {
        value.getClass();
        this.card_ = value;
        this.bitField0_ |= 4;
    }

    private void mergeCard(InternalSharedCardParams value) {
        value.getClass();
        if (this.card_ == null || this.card_ == InternalSharedCardParams.getDefaultInstance()) {
            this.card_ = value;
        } else {
            this.card_ = InternalSharedCardParams.newBuilder(this.card_).mergeFrom(value).buildPartial();
        }
        this.bitField0_ |= 4;
    }

    private void clearCard() {
        this.card_ = null;
        this.bitField0_ &= -5;
    }

    @Override // com.oplus.interconnect.share.ShareParamsOrBuilder
    public boolean getIsReShare() {
        return this.isReShare_;
    }

    private void setIsReShare(boolean value) {
        this.isReShare_ = value;
    }

    private void clearIsReShare() {
        this.isReShare_ = false;
    }

    public static ShareParams parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShareParams parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShareParams parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShareParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShareParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShareParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShareParams parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ShareParams parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ShareParams parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ShareParams parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ShareParams parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ShareParams parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ShareParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ShareParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0004\0\u0001\u0001\u0004\u0004\0\0\0\u0001\u1009\0\u0002\u1009\u0001\u0003\u1009\u0002\u0004\u0007", new Object[]{"bitField0_", "client_", "data_", "card_", "isReShare_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ShareParams> parser = PARSER;
                if (parser == null) {
                    synchronized (ShareParams.class) {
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

    public static ShareParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ShareParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
