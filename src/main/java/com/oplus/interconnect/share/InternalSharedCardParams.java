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
 * The card shown for a share: type, title and its alignment, spoken description, app extras,
 * buttons, thumbnails and body text.
 */
public final class InternalSharedCardParams extends GeneratedMessageLite<InternalSharedCardParams, InternalSharedCardParams.Builder> implements InternalSharedCardParamsOrBuilder {
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int TITLE_FIELD_NUMBER = 2;
    public static final int DESCRIPTION_FIELD_NUMBER = 3;
    public static final int EXTRAS_FIELD_NUMBER = 4;
    public static final int BUTTONPARAMS_FIELD_NUMBER = 5;
    public static final int THUMBNAILCONTENTPARAMS_FIELD_NUMBER = 6;
    public static final int CARDCONTENTPARAMS_FIELD_NUMBER = 7;
    public static final int TITLEALIGNMENT_FIELD_NUMBER = 8;
    private static final InternalSharedCardParams DEFAULT_INSTANCE = new InternalSharedCardParams();
    private static volatile Parser<InternalSharedCardParams> PARSER;
    private String type_ = "";
    private String title_ = "";
    private String description_ = "";
    private MapFieldLite<String, String> extras_ = MapFieldLite.emptyMapField();
    private InternalSharedButtonParams buttonParams_;
    private InternalSharedThumbnailParams thumbnailContentParams_;
    private InternalSharedCardContentParams cardContentParams_;
    private String titleAlignment_ = "";

    private InternalSharedCardParams() {
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(InternalSharedCardParams.class, DEFAULT_INSTANCE);
    }

    public static final class ExtrasDefaultEntryHolder {
        static final MapEntryLite<String, String> defaultEntry = MapEntryLite.<String, String>newDefaultInstance(
                WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

        private ExtrasDefaultEntryHolder() {
        }
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public String getType() {
        return this.type_;
    }

    private void setType(String value) {
        value.getClass();
        this.type_ = value;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public String getTitle() {
        return this.title_;
    }

    private void setTitle(String value) {
        value.getClass();
        this.title_ = value;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public String getDescription() {
        return this.description_;
    }

    private void setDescription(String value) {
        value.getClass();
        this.description_ = value;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public String getTitleAlignment() {
        return this.titleAlignment_;
    }

    private void setTitleAlignment(String value) {
        value.getClass();
        this.titleAlignment_ = value;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public Map<String, String> getExtrasMap() {
        return Collections.unmodifiableMap(this.extras_);
    }

    private Map<String, String> getMutableExtrasMap() {
        if (!this.extras_.isMutable()) {
            this.extras_ = this.extras_.mutableCopy();
        }
        return this.extras_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public boolean hasButtonParams() {
        return this.buttonParams_ != null;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public InternalSharedButtonParams getButtonParams() {
        return this.buttonParams_ == null ? InternalSharedButtonParams.getDefaultInstance() : this.buttonParams_;
    }

    private void setButtonParams(InternalSharedButtonParams value) {
        value.getClass();
        this.buttonParams_ = value;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public boolean hasThumbnailContentParams() {
        return this.thumbnailContentParams_ != null;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public InternalSharedThumbnailParams getThumbnailContentParams() {
        return this.thumbnailContentParams_ == null ? InternalSharedThumbnailParams.getDefaultInstance() : this.thumbnailContentParams_;
    }

    private void setThumbnailContentParams(InternalSharedThumbnailParams value) {
        value.getClass();
        this.thumbnailContentParams_ = value;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public boolean hasCardContentParams() {
        return this.cardContentParams_ != null;
    }

    @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
    public InternalSharedCardContentParams getCardContentParams() {
        return this.cardContentParams_ == null ? InternalSharedCardContentParams.getDefaultInstance() : this.cardContentParams_;
    }

    private void setCardContentParams(InternalSharedCardContentParams value) {
        value.getClass();
        this.cardContentParams_ = value;
    }

    public static InternalSharedCardParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalSharedCardParams prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<InternalSharedCardParams, Builder> implements InternalSharedCardParamsOrBuilder {
        private Builder() {
            super(InternalSharedCardParams.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public String getType() {
            return this.instance.getType();
        }

        public Builder setType(String value) {
            copyOnWrite();
            this.instance.setType(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public String getTitle() {
            return this.instance.getTitle();
        }

        public Builder setTitle(String value) {
            copyOnWrite();
            this.instance.setTitle(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public String getDescription() {
            return this.instance.getDescription();
        }

        public Builder setDescription(String value) {
            copyOnWrite();
            this.instance.setDescription(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public String getTitleAlignment() {
            return this.instance.getTitleAlignment();
        }

        public Builder setTitleAlignment(String value) {
            copyOnWrite();
            this.instance.setTitleAlignment(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public Map<String, String> getExtrasMap() {
            return this.instance.getExtrasMap();
        }

        public Builder putAllExtras(Map<String, String> values) {
            copyOnWrite();
            this.instance.getMutableExtrasMap().putAll(values);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public boolean hasButtonParams() {
            return this.instance.hasButtonParams();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public InternalSharedButtonParams getButtonParams() {
            return this.instance.getButtonParams();
        }

        public Builder setButtonParams(InternalSharedButtonParams value) {
            copyOnWrite();
            this.instance.setButtonParams(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public boolean hasThumbnailContentParams() {
            return this.instance.hasThumbnailContentParams();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public InternalSharedThumbnailParams getThumbnailContentParams() {
            return this.instance.getThumbnailContentParams();
        }

        public Builder setThumbnailContentParams(InternalSharedThumbnailParams value) {
            copyOnWrite();
            this.instance.setThumbnailContentParams(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public boolean hasCardContentParams() {
            return this.instance.hasCardContentParams();
        }

        @Override // com.oplus.interconnect.share.InternalSharedCardParamsOrBuilder
        public InternalSharedCardContentParams getCardContentParams() {
            return this.instance.getCardContentParams();
        }

        public Builder setCardContentParams(InternalSharedCardContentParams value) {
            copyOnWrite();
            this.instance.setCardContentParams(value);
            return this;
        }
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalSharedCardParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0008\u0000\u0000\u0001\u0008\u0008\u0001\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u00042\u0005\t\u0006\t\u0007\t\u0008\u0208",
                        new Object[]{"type_", "title_", "description_", "extras_", ExtrasDefaultEntryHolder.defaultEntry, "buttonParams_", "thumbnailContentParams_", "cardContentParams_", "titleAlignment_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalSharedCardParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalSharedCardParams.class) {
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

    public static InternalSharedCardParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalSharedCardParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
