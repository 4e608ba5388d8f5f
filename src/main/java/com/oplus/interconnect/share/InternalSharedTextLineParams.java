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

public final class InternalSharedTextLineParams extends GeneratedMessageLite<InternalSharedTextLineParams, InternalSharedTextLineParams.Builder> implements InternalSharedTextLineParamsOrBuilder {
    public static final int ALIGNMENT_FIELD_NUMBER = 4;
    public static final int CONTENT_FIELD_NUMBER = 2;
    private static final InternalSharedTextLineParams DEFAULT_INSTANCE = new InternalSharedTextLineParams();
    public static final int ICON_FIELD_NUMBER = 3;
    public static final int LINETYPE_FIELD_NUMBER = 1;
    private static volatile Parser<InternalSharedTextLineParams> PARSER;
    private String alignment_;
    private int bitField0_;
    private String content_;
    private InternalThumbnailParams icon_;
    private String lineType_;

    private InternalSharedTextLineParams() {
        this.lineType_ = "";
        this.content_ = "";
        this.alignment_ = "";
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(InternalSharedTextLineParams.class, DEFAULT_INSTANCE);
    }

    public String getLineType() {
        return this.lineType_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
    public ByteString getLineTypeBytes() {
        return ByteString.copyFromUtf8(this.lineType_);
    }

    private void setLineType(String value) {
        value.getClass();
        this.lineType_ = value;
    }

    private void clearLineType() {
        this.lineType_ = getDefaultInstance().getLineType();
    }

    private void setLineTypeBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.lineType_ = byteString.toStringUtf8();
    }

    public String getContent() {
        return this.content_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
    public ByteString getContentBytes() {
        return ByteString.copyFromUtf8(this.content_);
    }

    private void setContent(String value) {
        value.getClass();
        this.content_ = value;
    }

    private void clearContent() {
        this.content_ = getDefaultInstance().getContent();
    }

    private void setContentBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.content_ = byteString.toStringUtf8();
    }

    @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
    public boolean hasIcon() {
        return (this.bitField0_ & 1) != 0;
    }

    @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
    public InternalThumbnailParams getIcon() {
        InternalThumbnailParams internalThumbnailParams = this.icon_;
        return internalThumbnailParams == null ? InternalThumbnailParams.getDefaultInstance() : internalThumbnailParams;
    }

    private void setIcon(InternalThumbnailParams internalThumbnailParams) {
        internalThumbnailParams.getClass();
        this.icon_ = internalThumbnailParams;
        this.bitField0_ |= 1;
    }

    private void clearIcon() {
        this.icon_ = null;
        this.bitField0_ &= -2;
    }

    private void mergeIcon(InternalThumbnailParams internalThumbnailParams) {
        internalThumbnailParams.getClass();
        if (this.icon_ == null || this.icon_ == InternalThumbnailParams.getDefaultInstance()) {
            this.icon_ = internalThumbnailParams;
        } else {
            this.icon_ = InternalThumbnailParams.newBuilder(this.icon_).mergeFrom(internalThumbnailParams).buildPartial();
        }
        this.bitField0_ |= 1;
    }

    public String getAlignment() {
        return this.alignment_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
    public ByteString getAlignmentBytes() {
        return ByteString.copyFromUtf8(this.alignment_);
    }

    private void setAlignment(String value) {
        value.getClass();
        this.alignment_ = value;
    }

    private void clearAlignment() {
        this.alignment_ = getDefaultInstance().getAlignment();
    }

    private void setAlignmentBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.alignment_ = byteString.toStringUtf8();
    }

    public static InternalSharedTextLineParams parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static InternalSharedTextLineParams parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static InternalSharedTextLineParams parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static InternalSharedTextLineParams parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static InternalSharedTextLineParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedTextLineParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static InternalSharedTextLineParams parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static InternalSharedTextLineParams parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static InternalSharedTextLineParams parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static InternalSharedTextLineParams parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static InternalSharedTextLineParams parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static InternalSharedTextLineParams parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalSharedTextLineParams internalSharedTextLineParams) {
        return DEFAULT_INSTANCE.createBuilder(internalSharedTextLineParams);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalSharedTextLineParams();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u1009\u0000\u0004\u0208", new Object[]{"bitField0_", "lineType_", "content_", "icon_", "alignment_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalSharedTextLineParams> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalSharedTextLineParams.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<InternalSharedTextLineParams, Builder> implements InternalSharedTextLineParamsOrBuilder {
        private Builder() {
            super(InternalSharedTextLineParams.DEFAULT_INSTANCE);
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public String getLineType() {
            return this.instance.getLineType();
        }

        public Builder setLineType(String value) {
            copyOnWrite();
            this.instance.setLineType(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public ByteString getLineTypeBytes() {
            return this.instance.getLineTypeBytes();
        }

        public Builder clearLineType() {
            copyOnWrite();
            this.instance.clearLineType();
            return this;
        }

        public Builder setLineTypeBytes(ByteString byteString) {
            copyOnWrite();
            this.instance.setLineTypeBytes(byteString);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public String getContent() {
            return this.instance.getContent();
        }

        public Builder setContent(String value) {
            copyOnWrite();
            this.instance.setContent(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public ByteString getContentBytes() {
            return this.instance.getContentBytes();
        }

        public Builder clearContent() {
            copyOnWrite();
            this.instance.clearContent();
            return this;
        }

        public Builder setContentBytes(ByteString byteString) {
            copyOnWrite();
            this.instance.setContentBytes(byteString);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public boolean hasIcon() {
            return this.instance.hasIcon();
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public InternalThumbnailParams getIcon() {
            return this.instance.getIcon();
        }

        public Builder setIcon(InternalThumbnailParams internalThumbnailParams) {
            copyOnWrite();
            this.instance.setIcon(internalThumbnailParams);
            return this;
        }

        public Builder setIcon(InternalThumbnailParams.Builder builder) {
            copyOnWrite();
            this.instance.setIcon(builder.build());
            return this;
        }

        public Builder clearIcon() {
            copyOnWrite();
            this.instance.clearIcon();
            return this;
        }

        public Builder mergeIcon(InternalThumbnailParams internalThumbnailParams) {
            copyOnWrite();
            this.instance.mergeIcon(internalThumbnailParams);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public String getAlignment() {
            return this.instance.getAlignment();
        }

        @Override // com.oplus.interconnect.share.InternalSharedTextLineParamsOrBuilder
        public ByteString getAlignmentBytes() {
            return this.instance.getAlignmentBytes();
        }

        public Builder setAlignment(String value) {
            copyOnWrite();
            this.instance.setAlignment(value);
            return this;
        }

        public Builder clearAlignment() {
            copyOnWrite();
            this.instance.clearAlignment();
            return this;
        }

        public Builder setAlignmentBytes(ByteString byteString) {
            copyOnWrite();
            this.instance.setAlignmentBytes(byteString);
            return this;
        }
    }

    public static InternalSharedTextLineParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalSharedTextLineParams> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
