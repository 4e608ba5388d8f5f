package com.oplus.interconnect.share;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.util.Collections;
import java.util.List;

/**
 * The text lines of a share card body, in display order.
 */
public final class InternalSharedCardContentParams extends GeneratedMessageLite<InternalSharedCardContentParams, InternalSharedCardContentParams.Builder> implements InternalSharedCardContentParamsOrBuilder {
    public static final int TEXTLINE_FIELD_NUMBER = 1;
    private static final InternalSharedCardContentParams DEFAULT_INSTANCE = new InternalSharedCardContentParams();
    private static volatile Parser<InternalSharedCardContentParams> PARSER;
    private Internal.ProtobufList<InternalSharedTextLineParams> textLine_ = emptyProtobufList();

    private InternalSharedCardContentParams() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(InternalSharedCardContentParams.class, DEFAULT_INSTANCE);
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardContentParamsOrBuilder
    public List<InternalSharedTextLineParams> getTextLineList() {
        return this.textLine_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardContentParamsOrBuilder
    public int getTextLineCount() {
        return this.textLine_.size();
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardContentParamsOrBuilder
    public InternalSharedTextLineParams getTextLine(int index) {
        return this.textLine_.get(index);
    }

    private void ensureTextLineIsMutable() {
        if (!this.textLine_.isModifiable()) {
            this.textLine_ = GeneratedMessageLite.mutableCopy(this.textLine_);
        }
    }

    private void addTextLine(InternalSharedTextLineParams value) {
        value.getClass();
        ensureTextLineIsMutable();
        this.textLine_.add(value);
    }

    private void addAllTextLine(Iterable<? extends InternalSharedTextLineParams> values) {
        ensureTextLineIsMutable();
        AbstractMessageLite.addAll(values, this.textLine_);
    }

    public static InternalSharedCardContentParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalSharedCardContentParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<InternalSharedCardContentParams, Builder> implements InternalSharedCardContentParamsOrBuilder {
        private Builder() {
            super(InternalSharedCardContentParams.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardContentParamsOrBuilder
        public List<InternalSharedTextLineParams> getTextLineList() {
            return Collections.unmodifiableList(this.instance.getTextLineList());
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardContentParamsOrBuilder
        public int getTextLineCount() {
            return this.instance.getTextLineCount();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardContentParamsOrBuilder
        public InternalSharedTextLineParams getTextLine(int index) {
            return this.instance.getTextLine(index);
        }

        public Builder addTextLine(InternalSharedTextLineParams value) {
            copyOnWrite();
            this.instance.addTextLine(value);
            return this;
        }

        public Builder addAllTextLine(Iterable<? extends InternalSharedTextLineParams> values) {
            copyOnWrite();
            this.instance.addAllTextLine(values);
            return this;
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalSharedCardContentParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", new Object[]{"textLine_", InternalSharedTextLineParams.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalSharedCardContentParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalSharedCardContentParams.class) {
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

    public static InternalSharedCardContentParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalSharedCardContentParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
