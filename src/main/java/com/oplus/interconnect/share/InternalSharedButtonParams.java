package com.oplus.interconnect.share;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.util.Collections;
import java.util.Map;

/**
 * The buttons of a share card: button tag to its spoken description.
 */
public final class InternalSharedButtonParams extends GeneratedMessageLite<InternalSharedButtonParams, InternalSharedButtonParams.Builder> implements InternalSharedButtonParamsOrBuilder {
    public static final int BUTTONEXTRAS_FIELD_NUMBER = 1;
    private static final InternalSharedButtonParams DEFAULT_INSTANCE = new InternalSharedButtonParams();
    private static volatile Parser<InternalSharedButtonParams> PARSER;
    private MapFieldLite<String, String> buttonExtras_ = MapFieldLite.emptyMapField();

    private InternalSharedButtonParams() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(InternalSharedButtonParams.class, DEFAULT_INSTANCE);
    }

    public static final class ButtonExtrasDefaultEntryHolder {
        static final MapEntryLite<String, String> defaultEntry = MapEntryLite.<String, String>newDefaultInstance(
                WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

        private ButtonExtrasDefaultEntryHolder() {
        }
    }

    @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
    public Map<String, String> getButtonExtrasMap() {
        return Collections.unmodifiableMap(this.buttonExtras_);
    }

    private Map<String, String> getMutableButtonExtrasMap() {
        if (!this.buttonExtras_.isMutable()) {
            this.buttonExtras_ = this.buttonExtras_.mutableCopy();
        }
        return this.buttonExtras_;
    }

    public static InternalSharedButtonParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalSharedButtonParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<InternalSharedButtonParams, Builder> implements InternalSharedButtonParamsOrBuilder {
        private Builder() {
            super(InternalSharedButtonParams.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.InternalSharedButtonParamsOrBuilder
        public Map<String, String> getButtonExtrasMap() {
            return this.instance.getButtonExtrasMap();
        }

        public Builder putAllButtonExtras(Map<String, String> values) {
            copyOnWrite();
            this.instance.getMutableButtonExtrasMap().putAll(values);
            return this;
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalSharedButtonParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012", new Object[]{"buttonExtras_", ButtonExtrasDefaultEntryHolder.defaultEntry});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalSharedButtonParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalSharedButtonParams.class) {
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

    public static InternalSharedButtonParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalSharedButtonParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
