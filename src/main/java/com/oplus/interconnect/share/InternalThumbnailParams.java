package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

/**
 * One thumbnail of a share card: the image bytes, its uri and the template name.
 */
public final class InternalThumbnailParams extends GeneratedMessageLite<InternalThumbnailParams, InternalThumbnailParams.Builder> implements InternalThumbnailParamsOrBuilder {
    public static final int BYTEARRAY_FIELD_NUMBER = 1;
    public static final int URI_FIELD_NUMBER = 2;
    public static final int TEMPLATE_FIELD_NUMBER = 3;
    private static final InternalThumbnailParams DEFAULT_INSTANCE = new InternalThumbnailParams();
    private static volatile Parser<InternalThumbnailParams> PARSER;
    private ByteString byteArray_ = ByteString.EMPTY;
    private String uri_ = "";
    private String template_ = "";

    private InternalThumbnailParams() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(InternalThumbnailParams.class, DEFAULT_INSTANCE);
    }

    @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
    public ByteString getByteArray() {
        return this.byteArray_;
    }

    private void setByteArray(ByteString value) {
        value.getClass();
        this.byteArray_ = value;
    }

    @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
    public String getUri() {
        return this.uri_;
    }

    private void setUri(String value) {
        value.getClass();
        this.uri_ = value;
    }

    @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
    public String getTemplate() {
        return this.template_;
    }

    private void setTemplate(String value) {
        value.getClass();
        this.template_ = value;
    }

    public static InternalThumbnailParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalThumbnailParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<InternalThumbnailParams, Builder> implements InternalThumbnailParamsOrBuilder {
        private Builder() {
            super(InternalThumbnailParams.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
        public ByteString getByteArray() {
            return this.instance.getByteArray();
        }

        public Builder setByteArray(ByteString value) {
            copyOnWrite();
            this.instance.setByteArray(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
        public String getUri() {
            return this.instance.getUri();
        }

        public Builder setUri(String value) {
            copyOnWrite();
            this.instance.setUri(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalThumbnailParamsOrBuilder
        public String getTemplate() {
            return this.instance.getTemplate();
        }

        public Builder setTemplate(String value) {
            copyOnWrite();
            this.instance.setTemplate(value);
            return this;
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalThumbnailParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\n\u0002\u0208\u0003\u0208", new Object[]{"byteArray_", "uri_", "template_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalThumbnailParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalThumbnailParams.class) {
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

    public static InternalThumbnailParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalThumbnailParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
