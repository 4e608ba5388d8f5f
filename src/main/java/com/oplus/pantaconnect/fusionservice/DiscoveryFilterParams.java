package com.oplus.pantaconnect.fusionservice;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Immutable message with an int field 1 (filterType) and a repeated bytes field 2 (leScanFilters);
 * changes go through Builder, which produces a new instance.
 */
public final class DiscoveryFilterParams extends GeneratedMessageV3 implements DiscoveryFilterParamsOrBuilder {
    public static final int FILTERTYPE_FIELD_NUMBER = 1;
    public static final int LESCANFILTERS_FIELD_NUMBER = 2;
    private static final DiscoveryFilterParams DEFAULT_INSTANCE = new DiscoveryFilterParams();
    /**
     * Any failure is rethrown as InvalidProtocolBufferException carrying whatever the builder had
     * read so far, so callers can inspect the partial message.
     */
    private static final Parser<DiscoveryFilterParams> PARSER = new AbstractParser<DiscoveryFilterParams>() {

        @Override
        public DiscoveryFilterParams parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            DiscoveryFilterParams.Builder builder = DiscoveryFilterParams.newBuilder();
            try {
                // the builder throws parse errors undeclared; this lets them be caught here
                if (false) {
                    throw (InvalidProtocolBufferException) null;
                }
                builder.mergeFrom(input, extensionRegistry);
                return builder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                throw rethrow(e.setUnfinishedMessage(builder.buildPartial()));
            } catch (UninitializedMessageException e) {
                // A missing required field becomes the same exception type as a malformed stream,
                // so callers catch one type.
                throw rethrow(e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial()));
            } catch (IOException e) {
                throw rethrow(new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial()));
            }
        }

        // Throws a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };
    private static final long serialVersionUID = 0;
    private int filterType_;
    private Internal.ProtobufList<ByteString> leScanFilters_;
    /**
     * -1 means not yet computed, 0 false and 1 true; with no required fields it always settles at
     * 1.
     */
    private byte memoizedIsInitialized;

    private DiscoveryFilterParams(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.filterType_ = 0;
        // Starts as the shared empty list; buildPartial0 replaces it only when the builder flagged
        // the list.
        this.leScanFilters_ = GeneratedMessageV3.emptyList(ByteString.class);
        this.memoizedIsInitialized = -1;
    }

    private DiscoveryFilterParams() {
        this.filterType_ = 0;
        this.leScanFilters_ = GeneratedMessageV3.emptyList(ByteString.class);
        this.memoizedIsInitialized = -1;
        this.leScanFilters_ = emptyList(ByteString.class);
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return Fusionservice.internal_static_com_oplus_pantaconnect_fusionservice_DiscoveryFilterParams_descriptor;
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new DiscoveryFilterParams();
    }

    @Override
    public int getFilterType() {
        return this.filterType_;
    }

    @Override
    public List<ByteString> getLeScanFiltersList() {
        return this.leScanFilters_;
    }

    @Override
    public int getLeScanFiltersCount() {
        return this.leScanFilters_.size();
    }

    @Override
    public ByteString getLeScanFilters(int index) {
        return this.leScanFilters_.get(index);
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return Fusionservice.internal_static_com_oplus_pantaconnect_fusionservice_DiscoveryFilterParams_fieldAccessorTable.ensureFieldAccessorsInitialized(DiscoveryFilterParams.class, Builder.class);
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Zero is the default and is not written, so a filterType of 0 and an absent one read back
        // identically.
        int filterType = this.filterType_;
        if (filterType != 0) {
            output.writeInt32(1, filterType);
        }
        // Each entry is written as its own tag-18 length-delimited record, in list order.
        for (int i = 0; i < this.leScanFilters_.size(); i++) {
            output.writeBytes(2, this.leScanFilters_.get(i));
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; caching holds because fields never change after build.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        int filterType = this.filterType_;
        if (filterType != 0) {
            // For example, filterType 5 takes 2 bytes (tag plus one varint byte), while a negative
            // value takes 11 because int32 negatives encode as 10-byte varints.
            size2 = 0 + CodedOutputStream.computeInt32Size(1, filterType);
        }
        int dataSize = 0;
        for (int i = 0; i < this.leScanFilters_.size(); i++) {
            dataSize += CodedOutputStream.computeBytesSizeNoTag(this.leScanFilters_.get(i));
        }
        // One tag byte per entry, since tag 18 fits in one byte; entries of 3 and 200 bytes cost
        // (1+3)+(2+200)+2 = 208.
        int size3 = size2 + dataSize + (getLeScanFiltersList().size() * 1);
        int size4 = size3 + getUnknownFields().getSerializedSize();
        this.memoizedSize = size4;
        return size4;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DiscoveryFilterParams)) {
            // Other types fall back to the superclass comparison.
            return super.equals(obj);
        }
        DiscoveryFilterParams other = (DiscoveryFilterParams) obj;
        // List equality is element-wise and order-sensitive; unknown fields must match too.
        if (getFilterType() != other.getFilterType() || !getLeScanFiltersList().equals(other.getLeScanFiltersList()) || !getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 doubles as "not computed", so a hash that really is 0 is recomputed on every call.
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        }
        // filterType is always mixed in, but the list only when non-empty, matching how equals
        // treats an empty list.
        int hash2 = ((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getFilterType();
        if (getLeScanFiltersCount() > 0) {
            hash2 = (((hash2 * 37) + 2) * 53) + getLeScanFiltersList().hashCode();
        }
        int hash3 = (hash2 * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hash3;
        return hash3;
    }

    public static DiscoveryFilterParams parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DiscoveryFilterParams parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DiscoveryFilterParams parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DiscoveryFilterParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DiscoveryFilterParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DiscoveryFilterParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DiscoveryFilterParams parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DiscoveryFilterParams parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static DiscoveryFilterParams parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static DiscoveryFilterParams parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static DiscoveryFilterParams parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DiscoveryFilterParams parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(DiscoveryFilterParams prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a blank builder without a merge.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    public static DiscoveryFilterParams getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DiscoveryFilterParams> parser() {
        return PARSER;
    }

    @Override
    public Parser<DiscoveryFilterParams> getParserForType() {
        return PARSER;
    }

    @Override
    public DiscoveryFilterParams getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DiscoveryFilterParamsOrBuilder {
        /**
         * Bit 1 marks filterType as set, bit 2 marks the list as touched; buildPartial0 copies
         * only flagged fields.
         */
        private int bitField0_;
        private int filterType_;
        private Internal.ProtobufList<ByteString> leScanFilters_;

        public static final Descriptors.Descriptor getDescriptor() {
            return Fusionservice.internal_static_com_oplus_pantaconnect_fusionservice_DiscoveryFilterParams_descriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Fusionservice.internal_static_com_oplus_pantaconnect_fusionservice_DiscoveryFilterParams_fieldAccessorTable.ensureFieldAccessorsInitialized(DiscoveryFilterParams.class, Builder.class);
        }

        private Builder() {
            this.leScanFilters_ = GeneratedMessageV3.emptyList(ByteString.class);
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.leScanFilters_ = GeneratedMessageV3.emptyList(ByteString.class);
        }

        @Override
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.filterType_ = 0;
            this.leScanFilters_ = GeneratedMessageV3.emptyList(ByteString.class);
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return Fusionservice.internal_static_com_oplus_pantaconnect_fusionservice_DiscoveryFilterParams_descriptor;
        }

        @Override
        public DiscoveryFilterParams getDefaultInstanceForType() {
            return DiscoveryFilterParams.getDefaultInstance();
        }

        @Override
        public DiscoveryFilterParams build() {
            DiscoveryFilterParams result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }

        @Override
        public DiscoveryFilterParams buildPartial() {
            DiscoveryFilterParams result = new DiscoveryFilterParams(this);
            // With no bits set the result keeps the constructor defaults, avoiding any copying.
            if (this.bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        private void buildPartial0(DiscoveryFilterParams result) {
            int from_bitField0_ = this.bitField0_;
            if ((from_bitField0_ & 1) != 0) {
                result.filterType_ = this.filterType_;
            }
            if ((from_bitField0_ & 2) != 0) {
                // Freezing before handing the list over lets message and builder share it; a later
                // builder edit copies first through ensureLeScanFiltersIsMutable.
                this.leScanFilters_.makeImmutable();
                result.leScanFilters_ = this.leScanFilters_;
            }
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof DiscoveryFilterParams) {
                return mergeFrom((DiscoveryFilterParams) other);
            }
            super.mergeFrom(other);
            return this;
        }

        public Builder mergeFrom(DiscoveryFilterParams other) {
            // Merging the default instance changes nothing, so it returns early.
            if (other == DiscoveryFilterParams.getDefaultInstance()) {
                return this;
            }
            // A zero filterType in other never overwrites this one, so merging cannot reset the
            // field to 0.
            if (other.getFilterType() != 0) {
                setFilterType(other.getFilterType());
            }
            if (!other.leScanFilters_.isEmpty()) {
                // Adopts other's list without copying; it is frozen so the next add makes a copy
                // instead of altering other.
                if (this.leScanFilters_.isEmpty()) {
                    this.leScanFilters_ = other.leScanFilters_;
                    this.leScanFilters_.makeImmutable();
                    this.bitField0_ |= 2;
                } else {
                    ensureLeScanFiltersIsMutable();
                    // Other's entries go after the existing ones, keeping both orders.
                    this.leScanFilters_.addAll(other.leScanFilters_);
                }
                onChanged();
            }
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            try {
                // Throws NullPointerException on a null registry before any input is read.
                extensionRegistry.getClass();
                boolean done = false;
                try {
                    while (!done) {
                        int tag = input.readTag();
                        // Tag 0 means end of input.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            // If field 1 appears more than once, the last value wins.
                            this.filterType_ = input.readInt32();
                            this.bitField0_ |= 1;
                        } else if (tag == 18) {
                            ByteString bs = input.readBytes();
                            ensureLeScanFiltersIsMutable();
                            this.leScanFilters_.add(bs);
                        } else if (!parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // An IOException wrapped by the parser is unwrapped so callers see the
                    // underlying cause.
                    throw e.unwrapIOException();
                } finally {
                    // Runs on failure too, so listeners learn of fields already merged before the
                    // error.
                    onChanged();
                }
                return this;
            } catch (IOException e) {
                // Rethrown without a checked declaration so the override keeps the parent's
                // signature.
                throw rethrow(e);
            }
        }

        @Override
        public int getFilterType() {
            return this.filterType_;
        }

        public Builder setFilterType(int value) {
            this.filterType_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder clearFilterType() {
            // -2 is ~1, clearing only the filterType bit.
            this.bitField0_ &= -2;
            this.filterType_ = 0;
            onChanged();
            return this;
        }

        private void ensureLeScanFiltersIsMutable() {
            // Copy-on-write: a list shared with a built message or another builder is copied
            // before the first change.
            if (!this.leScanFilters_.isModifiable()) {
                this.leScanFilters_ = GeneratedMessageV3.makeMutableCopy(this.leScanFilters_);
            }
            this.bitField0_ |= 2;
        }

        @Override
        public List<ByteString> getLeScanFiltersList() {
            // The returned list is frozen so callers cannot modify it; the next builder change
            // copies it first.
            this.leScanFilters_.makeImmutable();
            return this.leScanFilters_;
        }

        @Override
        public int getLeScanFiltersCount() {
            return this.leScanFilters_.size();
        }

        @Override
        public ByteString getLeScanFilters(int index) {
            return this.leScanFilters_.get(index);
        }

        public Builder setLeScanFilters(int index, ByteString value) {
            // Rejects null with a NullPointerException before the list is touched.
            value.getClass();
            ensureLeScanFiltersIsMutable();
            this.leScanFilters_.set(index, value);
            // Also set by ensureLeScanFiltersIsMutable.
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder addLeScanFilters(ByteString value) {
            value.getClass();
            ensureLeScanFiltersIsMutable();
            this.leScanFilters_.add(value);
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder addAllLeScanFilters(Iterable<? extends ByteString> values) {
            ensureLeScanFiltersIsMutable();
            AbstractMessageLite.Builder.addAll(values, this.leScanFilters_);
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder clearLeScanFilters() {
            // Replaces rather than clears, since the current list may be shared with a built
            // message.
            this.leScanFilters_ = GeneratedMessageV3.emptyList(ByteString.class);
            // -3 is ~2, clearing only the list bit.
            this.bitField0_ &= -3;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        // Throws a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
