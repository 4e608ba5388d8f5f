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

public final class InternalSharedRecord extends GeneratedMessageLite<InternalSharedRecord, InternalSharedRecord.Builder> implements InternalSharedRecordOrBuilder {
    public static final int CONTENT_FIELD_NUMBER = 2;
    private static final InternalSharedRecord DEFAULT_INSTANCE = new InternalSharedRecord();
    public static final int EXTRAS_FIELD_NUMBER = 4;
    private static volatile Parser<InternalSharedRecord> PARSER = null;
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int URI_FIELD_NUMBER = 3;
    private String content_;
    private ByteString extras_;
    private String type_;
    private String uri_;

    private InternalSharedRecord() {
        this.type_ = "";
        this.content_ = "";
        this.uri_ = "";
        this.extras_ = ByteString.EMPTY;
    }

    static {
        GeneratedMessageLite.registerDefaultInstance(InternalSharedRecord.class, DEFAULT_INSTANCE);
    }

    public String getType() {
        return this.type_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
    public ByteString getTypeBytes() {
        return ByteString.copyFromUtf8(this.type_);
    }

    private void setType(String value) {
        value.getClass();
        this.type_ = value;
    }

    private void clearType() {
        this.type_ = getDefaultInstance().getType();
    }

    private void setTypeBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.type_ = byteString.toStringUtf8();
    }

    public String getContent() {
        return this.content_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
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

    public String getUri() {
        return this.uri_;
    }

    @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
    public ByteString getUriBytes() {
        return ByteString.copyFromUtf8(this.uri_);
    }

    private void setUri(String value) {
        value.getClass();
        this.uri_ = value;
    }

    private void clearUri() {
        this.uri_ = getDefaultInstance().getUri();
    }

    private void setUriBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.uri_ = byteString.toStringUtf8();
    }

    public ByteString getExtras() {
        return this.extras_;
    }

    private void setExtras(ByteString byteString) {
        byteString.getClass();
        this.extras_ = byteString;
    }

    private void clearExtras() {
        this.extras_ = getDefaultInstance().getExtras();
    }

    public static InternalSharedRecord parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static InternalSharedRecord parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static InternalSharedRecord parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static InternalSharedRecord parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static InternalSharedRecord parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedRecord parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistryLite);
    }

    public static InternalSharedRecord parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static InternalSharedRecord parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static InternalSharedRecord parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static InternalSharedRecord parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static InternalSharedRecord parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static InternalSharedRecord parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalSharedRecord internalSharedRecord) {
        return DEFAULT_INSTANCE.createBuilder(internalSharedRecord);
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new InternalSharedRecord();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\n", new Object[]{"type_", "content_", "uri_", "extras_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<InternalSharedRecord> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalSharedRecord.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<InternalSharedRecord, Builder> implements InternalSharedRecordOrBuilder {
        private Builder() {
            super(InternalSharedRecord.DEFAULT_INSTANCE);
        }

        public Builder setType(String value) {
            copyOnWrite();
            this.instance.setType(value);
            return this;
        }

        public Builder clearType() {
            copyOnWrite();
            this.instance.clearType();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public ByteString getTypeBytes() {
            return this.instance.getTypeBytes();
        }

        public Builder setTypeBytes(ByteString byteString) {
            copyOnWrite();
            this.instance.setTypeBytes(byteString);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public String getContent() {
            return this.instance.getContent();
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public ByteString getContentBytes() {
            return this.instance.getContentBytes();
        }

        public Builder setContent(String value) {
            copyOnWrite();
            this.instance.setContent(value);
            return this;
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

        public Builder setUri(String value) {
            copyOnWrite();
            this.instance.setUri(value);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public ByteString getUriBytes() {
            return this.instance.getUriBytes();
        }

        public Builder clearUri() {
            copyOnWrite();
            this.instance.clearUri();
            return this;
        }

        public Builder setUriBytes(ByteString byteString) {
            copyOnWrite();
            this.instance.setUriBytes(byteString);
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public String getType() {
            return this.instance.getType();
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public String getUri() {
            return this.instance.getUri();
        }

        @Override // com.oplus.interconnect.share.InternalSharedRecordOrBuilder
        public ByteString getExtras() {
            return this.instance.getExtras();
        }

        public Builder setExtras(ByteString byteString) {
            copyOnWrite();
            this.instance.setExtras(byteString);
            return this;
        }

        public Builder clearExtras() {
            copyOnWrite();
            this.instance.clearExtras();
            return this;
        }
    }

    public static InternalSharedRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<InternalSharedRecord> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
