package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ShareAgentEvent extends GeneratedMessageLite<ShareAgentEvent, ShareAgentEvent.Builder> implements ShareAgentEventOrBuilder {
    public static final int CLIENT_FIELD_NUMBER = 2;
    private static volatile Parser<ShareAgentEvent> PARSER = null;
    public static final int TYPE_FIELD_NUMBER = 1;
    private int bitField0_;
    private InternalShareAgentClient client_;
    private int type_;
    private static final ShareAgentEvent DEFAULT_INSTANCE = new ShareAgentEvent();

    public enum EventType implements Internal.EnumLite {
        UNKNOWN(0),
        AGENT_FOUND(1),
        UNRECOGNIZED(-1);
        
        public static final int AGENT_FOUND_VALUE = 1;
        public static final int UNKNOWN_VALUE = 0;
        private static final Internal.EnumLiteMap<EventType> internalValueMap;
        private final int value;

        @Override // com.google.protobuf.Internal.EnumLite
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        @Deprecated
        public static EventType valueOf(int value) {
            return forNumber(value);
        }

        public static EventType forNumber(int value) {
            if (value == 0) {
                return UNKNOWN;
            }
            if (value != 1) {
                return null;
            }
            return AGENT_FOUND;
        }

        public static Internal.EnumLiteMap<EventType> internalGetValueMap() {
            return internalValueMap;
        }

        public static final class EventTypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new EventTypeVerifier();

            private EventTypeVerifier() {
            }

            @Override // com.google.protobuf.Internal.EnumVerifier
            public boolean isInRange(int number) {
                return EventType.forNumber(number) != null;
            }
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return EventTypeVerifier.INSTANCE;
        }

        EventType(int value) {
            this.value = value;
        }

        static {
            internalValueMap = new Internal.EnumLiteMap<EventType>() {
                @Override // com.google.protobuf.Internal.EnumLiteMap
                public EventType findValueByNumber(int number) {
                    return EventType.forNumber(number);
                }
            };
        }
    }

    private ShareAgentEvent() {
    }

    public static ShareAgentEvent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShareAgentEvent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShareAgentEvent parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShareAgentEvent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShareAgentEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ShareAgentEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ShareAgentEvent parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ShareAgentEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ShareAgentEvent parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ShareAgentEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ShareAgentEvent prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override // com.oplus.interconnect.share.ShareAgentEventOrBuilder
    public int getTypeValue() {
        return this.type_;
    }

    @Override // com.oplus.interconnect.share.ShareAgentEventOrBuilder
    public EventType getType() {
        EventType result = EventType.forNumber(this.type_);
        return result == null ? EventType.UNRECOGNIZED : result;
    }

    private void setType(EventType value) {
        this.type_ = value.getNumber();
    }

    private void setTypeValue(int value) {
        this.type_ = value;
    }

    private void clearType() {
        this.type_ = 0;
    }

    @Override // com.oplus.interconnect.share.ShareAgentEventOrBuilder
    public boolean hasClient() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // com.oplus.interconnect.share.ShareAgentEventOrBuilder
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

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ShareAgentEvent();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objects = {"bitField0_", "type_", "client_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\f\u0002\u1009\u0000", objects);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ShareAgentEvent> parser = PARSER;
                if (parser == null) {
                    synchronized (ShareAgentEvent.class) {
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

    public static ShareAgentEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ShareAgentEvent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ShareAgentEvent, Builder> implements ShareAgentEventOrBuilder {
        private Builder() {
            super(ShareAgentEvent.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.ShareAgentEventOrBuilder
        public int getTypeValue() {
            return this.instance.getTypeValue();
        }

        public Builder setTypeValue(int value) {
            copyOnWrite();
            this.instance.setTypeValue(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.ShareAgentEventOrBuilder
        public EventType getType() {
            return this.instance.getType();
        }

        public Builder setType(EventType value) {
            copyOnWrite();
            this.instance.setType(value);
            return this;
        }

        public Builder clearType() {
            copyOnWrite();
            this.instance.clearType();
            return this;
        }

        @Override // com.oplus.interconnect.share.ShareAgentEventOrBuilder
        public boolean hasClient() {
            return this.instance.hasClient();
        }

        @Override // com.oplus.interconnect.share.ShareAgentEventOrBuilder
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
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(ShareAgentEvent.class, DEFAULT_INSTANCE);
    }

    public static ShareAgentEvent parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ShareAgentEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
