package com.oplus.interconnect.share;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.util.Collections;
import java.util.List;

/**
 * The thumbnails of a share card, in display order.
 */
public final class InternalSharedThumbnailParams extends GeneratedMessageLite<InternalSharedThumbnailParams, InternalSharedThumbnailParams.Builder> implements InternalSharedThumbnailParamsOrBuilder {
    public static final int THUMBNAILLIST_FIELD_NUMBER = 1;
    private static final InternalSharedThumbnailParams DEFAULT_INSTANCE = new InternalSharedThumbnailParams();
    private static volatile Parser<InternalSharedThumbnailParams> PARSER;
    private Internal.ProtobufList<InternalThumbnailParams> thumbnailList_ = emptyProtobufList();

    private InternalSharedThumbnailParams() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(InternalSharedThumbnailParams.class, DEFAULT_INSTANCE);
    }

    @Override // com.oplus.interconnect.share.InternalSharedThumbnailParamsOrBuilder
    public List<InternalThumbnailParams> getThumbnailListList() {
        return this.thumbnailList_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedThumbnailParamsOrBuilder
    public int getThumbnailListCount() {
        return this.thumbnailList_.size();
    }

    @Override // com.oplus.interconnect.share.InternalSharedThumbnailParamsOrBuilder
    public InternalThumbnailParams getThumbnailList(int index) {
        return this.thumbnailList_.get(index);
    }

    private void ensureThumbnailListIsMutable() {
        if (!this.thumbnailList_.isModifiable()) {
            this.thumbnailList_ = GeneratedMessageLite.mutableCopy(this.thumbnailList_);
        }
    }

    private void addThumbnailList(InternalThumbnailParams value) {
        value.getClass();
        ensureThumbnailListIsMutable();
        this.thumbnailList_.add(value);
    }

    private void addAllThumbnailList(Iterable<? extends InternalThumbnailParams> values) {
        ensureThumbnailListIsMutable();
        AbstractMessageLite.addAll(values, this.thumbnailList_);
    }

    public static InternalSharedThumbnailParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalSharedThumbnailParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<InternalSharedThumbnailParams, Builder> implements InternalSharedThumbnailParamsOrBuilder {
        private Builder() {
            super(InternalSharedThumbnailParams.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.InternalSharedThumbnailParamsOrBuilder
        public List<InternalThumbnailParams> getThumbnailListList() {
            return Collections.unmodifiableList(this.instance.getThumbnailListList());
        }

        @Override // com.oplus.interconnect.share.InternalSharedThumbnailParamsOrBuilder
        public int getThumbnailListCount() {
            return this.instance.getThumbnailListCount();
        }

        @Override // com.oplus.interconnect.share.InternalSharedThumbnailParamsOrBuilder
        public InternalThumbnailParams getThumbnailList(int index) {
            return this.instance.getThumbnailList(index);
        }

        public Builder addThumbnailList(InternalThumbnailParams value) {
            copyOnWrite();
            this.instance.addThumbnailList(value);
            return this;
        }

        public Builder addAllThumbnailList(Iterable<? extends InternalThumbnailParams> values) {
            copyOnWrite();
            this.instance.addAllThumbnailList(values);
            return this;
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalSharedThumbnailParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b", new Object[]{"thumbnailList_", InternalThumbnailParams.class});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalSharedThumbnailParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalSharedThumbnailParams.class) {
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

    public static InternalSharedThumbnailParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalSharedThumbnailParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
