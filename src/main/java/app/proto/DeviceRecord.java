package app.proto;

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
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;

import proto.RecordState;
import proto.InternalAccountState;

public final class DeviceRecord extends GeneratedMessageV3 implements MessageOrBuilder {
    public static final DeviceRecord DEFAULT_INSTANCE;
    public static final Parser<DeviceRecord> PARSER;

    public int rank;
    /**
     * Each text field holds either a String or the still-undecoded ByteString read from the wire.
     * Readers decode on first use and write the String back. The field is volatile so that the
     * cached String becomes visible to other threads.
     */
    public volatile Object name;
    public volatile Object address;
    public volatile Object serial;
    public int state;
    public int account;
    public boolean enabled;
    public int retries;
    public Internal.IntList values;
    // Memoized byte size of the packed values, written ahead of them by writeTo.
    public int valuesSize;
    public int timeout;
    public volatile Object label;
    public int transport;
    public volatile Object endpoint;
    public int flags;
    public volatile Object note;
    public byte memoizedIsInitialized;

    /**
     * Starts every field at its default; buildPartial then overwrites only the fields the builder
     * flagged.
     */
    public DeviceRecord(GeneratedMessageV3.Builder b) {
        super(b);
        this.rank = 0;
        this.name = "";
        this.address = "";
        this.serial = "";
        this.state = 0;
        this.account = 0;
        this.enabled = false;
        this.retries = 0;
        this.values = emptyIntList();
        // -1 marks the packed size as not yet computed by getSerializedSize.
        this.valuesSize = -1;
        this.timeout = 0;
        this.label = "";
        this.transport = 0;
        this.endpoint = "";
        this.flags = 0;
        this.note = "";
        this.memoizedIsInitialized = -1;
    }

    public DeviceRecord() {
        this.rank = 0;
        this.name = "";
        this.address = "";
        this.serial = "";
        this.state = 0;
        this.account = 0;
        this.enabled = false;
        this.retries = 0;
        this.values = emptyIntList();
        this.valuesSize = -1;
        this.timeout = 0;
        this.label = "";
        this.transport = 0;
        this.endpoint = "";
        this.flags = 0;
        this.note = "";
        this.memoizedIsInitialized = -1;
        this.name = "";
        this.address = "";
        this.serial = "";
        this.state = 0;
        this.account = 0;
        this.values = emptyIntList();
        this.label = "";
        this.transport = 0;
        this.endpoint = "";
        this.note = "";
    }

    @Override // com.google.protobuf.GeneratedMessageV3
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new DeviceRecord();
    }

    @Override // com.google.protobuf.GeneratedMessageV3
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return ProtoDescriptors.fieldAccessorTable.ensureFieldAccessorsInitialized(DeviceRecord.class, Builder.class);
    }

    public static Internal.IntList clearedValues() {
        return GeneratedMessageV3.emptyIntList();
    }

    /**
     * Used by ensureValuesIsMutable to get an editable copy before the first change to a shared
     * list.
     */
    public static Internal.ProtobufList toMutableValues(Internal.IntList list) {
        return GeneratedMessageV3.makeMutableCopy(list);
    }

    public static Internal.IntList emptyValues() {
        return GeneratedMessageV3.emptyIntList();
    }

    @Override
    public final boolean isInitialized() {
        // A cached 1 or 0 holds a previous result, and -1 means unchecked. This message has no
        // required fields, so an unchecked call resolves to true and caches it.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        // Scalar and string fields are written only when not at their default (0, false or empty),
        // in field-number order. getSerializedSize must apply exactly the same skips, or the
        // computed size and the written bytes disagree.
        if (this.rank != 0) {
            output.writeInt32(1, this.rank);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.name)) {
            GeneratedMessageV3.writeString(output, 2, this.name);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.address)) {
            GeneratedMessageV3.writeString(output, 3, this.address);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.serial)) {
            GeneratedMessageV3.writeString(output, 4, this.serial);
        }
        // Enum fields are left out when they equal the named constant, which is taken as their
        // default. getSerializedSize compares against the same constant.
        if (this.state != RecordState.DISCOVERED.getNumber()) {
            output.writeEnum(5, this.state);
        }
        if (this.account != InternalAccountState.NO_ACCOUNT.getNumber()) {
            output.writeEnum(6, this.account);
        }
        if (this.enabled) {
            output.writeBool(7, this.enabled);
        }
        if (this.retries != 0) {
            output.writeInt32(8, this.retries);
        }
        if (this.values.size() > 0) {
            // 74 is the key for field 9 with wire type 2, (9 << 3) | 2. The values therefore go
            // out packed: one key, one length, then the bare varints. Nothing is written for an
            // empty list.
            output.writeUInt32NoTag(74);
            output.writeUInt32NoTag(this.valuesSize);
        }
        for (int i = 0; i < this.values.size(); i++) {
            output.writeInt32NoTag(this.values.getInt(i));
        }
        if (this.timeout != 0) {
            output.writeInt32(10, this.timeout);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.label)) {
            GeneratedMessageV3.writeString(output, 11, this.label);
        }
        if (this.transport != InternalDiscoveryStrategy.BLE.getNumber()) {
            output.writeEnum(12, this.transport);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.endpoint)) {
            GeneratedMessageV3.writeString(output, 13, this.endpoint);
        }
        if (this.flags != 0) {
            output.writeInt32(14, this.flags);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.note)) {
            GeneratedMessageV3.writeString(output, 15, this.note);
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // A memoizedSize of -1 means not yet computed. Every later call and writeTo reuse the
        // cached total, so no field may change once it has been computed.
        int memoized = this.memoizedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size = this.rank != 0 ? 0 + CodedOutputStream.computeInt32Size(1, this.rank) : 0;
        if (!GeneratedMessageV3.isStringEmpty(this.name)) {
            size += GeneratedMessageV3.computeStringSize(2, this.name);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.address)) {
            size += GeneratedMessageV3.computeStringSize(3, this.address);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.serial)) {
            size += GeneratedMessageV3.computeStringSize(4, this.serial);
        }
        if (this.state != RecordState.DISCOVERED.getNumber()) {
            size += CodedOutputStream.computeEnumSize(5, this.state);
        }
        if (this.account != InternalAccountState.NO_ACCOUNT.getNumber()) {
            size += CodedOutputStream.computeEnumSize(6, this.account);
        }
        if (this.enabled) {
            size += CodedOutputStream.computeBoolSize(7, this.enabled);
        }
        if (this.retries != 0) {
            size += CodedOutputStream.computeInt32Size(8, this.retries);
        }
        int valuesDataSize = 0;
        for (int i = 0; i < this.values.size(); i++) {
            valuesDataSize += CodedOutputStream.computeInt32SizeNoTag(this.values.getInt(i));
        }
        int totalSize = size + valuesDataSize;
        if (!this.values.isEmpty()) {
            // The 1 is the single byte that key 74 takes, and the second term is the varint size
            // of the payload length. Example: values {1, -1} give a payload of 1 + 10 = 11 bytes,
            // since a negative int32 is sign-extended to ten bytes. The field then adds 1 + 1 + 11
            // = 13.
            totalSize = totalSize + 1 + CodedOutputStream.computeInt32SizeNoTag(valuesDataSize);
        }
        // Cached here for writeTo. It is stored even for an empty list, as 0.
        this.valuesSize = valuesDataSize;
        if (this.timeout != 0) {
            totalSize += CodedOutputStream.computeInt32Size(10, this.timeout);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.label)) {
            totalSize += GeneratedMessageV3.computeStringSize(11, this.label);
        }
        if (this.transport != InternalDiscoveryStrategy.BLE.getNumber()) {
            totalSize += CodedOutputStream.computeEnumSize(12, this.transport);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.endpoint)) {
            totalSize += GeneratedMessageV3.computeStringSize(13, this.endpoint);
        }
        if (this.flags != 0) {
            totalSize += CodedOutputStream.computeInt32Size(14, this.flags);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.note)) {
            totalSize += GeneratedMessageV3.computeStringSize(15, this.note);
        }
        int serializedSize = totalSize + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DeviceRecord)) {
            // A Message of another type goes to the generic comparison instead of returning false.
            return super.equals(obj);
        }
        DeviceRecord deviceRecord = (DeviceRecord) obj;
        if (this.rank != deviceRecord.rank) {
            return false;
        }
        // String fields may still hold the parsed ByteString; both sides are decoded and cached before comparing.
        Object nameValue = this.name;
        String nameString;
        if (nameValue instanceof String) {
            nameString = (String) nameValue;
        } else {
            nameString = ((ByteString) nameValue).toStringUtf8();
            this.name = nameString;
        }
        Object otherNameValue = deviceRecord.name;
        String otherNameString;
        if (otherNameValue instanceof String) {
            otherNameString = (String) otherNameValue;
        } else {
            otherNameString = ((ByteString) otherNameValue).toStringUtf8();
            deviceRecord.name = otherNameString;
        }
        if (!nameString.equals(otherNameString)) {
            return false;
        }
        Object addressValue = this.address;
        String addressString;
        if (addressValue instanceof String) {
            addressString = (String) addressValue;
        } else {
            addressString = ((ByteString) addressValue).toStringUtf8();
            this.address = addressString;
        }
        Object otherAddressValue = deviceRecord.address;
        String otherAddressString;
        if (otherAddressValue instanceof String) {
            otherAddressString = (String) otherAddressValue;
        } else {
            otherAddressString = ((ByteString) otherAddressValue).toStringUtf8();
            deviceRecord.address = otherAddressString;
        }
        if (!addressString.equals(otherAddressString)) {
            return false;
        }
        Object serialValue = this.serial;
        String serialString;
        if (serialValue instanceof String) {
            serialString = (String) serialValue;
        } else {
            serialString = ((ByteString) serialValue).toStringUtf8();
            this.serial = serialString;
        }
        Object otherSerialValue = deviceRecord.serial;
        String otherSerialString;
        if (otherSerialValue instanceof String) {
            otherSerialString = (String) otherSerialValue;
        } else {
            otherSerialString = ((ByteString) otherSerialValue).toStringUtf8();
            deviceRecord.serial = otherSerialString;
        }
        if (!serialString.equals(otherSerialString)) {
            return false;
        }
        if (this.state != deviceRecord.state) {
            return false;
        }
        if (this.account != deviceRecord.account) {
            return false;
        }
        if (this.enabled != deviceRecord.enabled) {
            return false;
        }
        if (this.retries != deviceRecord.retries) {
            return false;
        }
        if (!this.values.equals(deviceRecord.values)) {
            return false;
        }
        if (this.timeout != deviceRecord.timeout) {
            return false;
        }
        Object labelValue = this.label;
        String labelString;
        if (labelValue instanceof String) {
            labelString = (String) labelValue;
        } else {
            labelString = ((ByteString) labelValue).toStringUtf8();
            this.label = labelString;
        }
        Object otherLabelValue = deviceRecord.label;
        String otherLabelString;
        if (otherLabelValue instanceof String) {
            otherLabelString = (String) otherLabelValue;
        } else {
            otherLabelString = ((ByteString) otherLabelValue).toStringUtf8();
            deviceRecord.label = otherLabelString;
        }
        if (!labelString.equals(otherLabelString)) {
            return false;
        }
        if (this.transport != deviceRecord.transport) {
            return false;
        }
        Object endpointValue = this.endpoint;
        String endpointString;
        if (endpointValue instanceof String) {
            endpointString = (String) endpointValue;
        } else {
            endpointString = ((ByteString) endpointValue).toStringUtf8();
            this.endpoint = endpointString;
        }
        Object otherEndpointValue = deviceRecord.endpoint;
        String otherEndpointString;
        if (otherEndpointValue instanceof String) {
            otherEndpointString = (String) otherEndpointValue;
        } else {
            otherEndpointString = ((ByteString) otherEndpointValue).toStringUtf8();
            deviceRecord.endpoint = otherEndpointString;
        }
        if (!endpointString.equals(otherEndpointString)) {
            return false;
        }
        if (this.flags != deviceRecord.flags) {
            return false;
        }
        Object noteValue = this.note;
        String noteString;
        if (noteValue instanceof String) {
            noteString = (String) noteValue;
        } else {
            noteString = ((ByteString) noteValue).toStringUtf8();
            this.note = noteString;
        }
        Object otherNoteValue = deviceRecord.note;
        String otherNoteString;
        if (otherNoteValue instanceof String) {
            otherNoteString = (String) otherNoteValue;
        } else {
            otherNoteString = ((ByteString) otherNoteValue).toStringUtf8();
            deviceRecord.note = otherNoteString;
        }
        if (!noteString.equals(otherNoteString)) {
            return false;
        }
        // Unknown fields count too. Two records with the same known fields but different retained
        // unknown fields are not equal.
        if (!getUnknownFields().equals(deviceRecord.getUnknownFields())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A memoizedHashCode of 0 means not yet computed, so a hash that happens to be 0 is
        // recomputed on every call.
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        }
        // Mixing in the descriptor hash makes records with equal field values but of different
        // message types hash apart. Each field number is folded in ahead of its value.
        int hashCode = ProtoDescriptors.descriptor.hashCode() + 779;
        hashCode = (((hashCode * 37) + 1) * 53) + this.rank;
        hashCode = ((hashCode * 37) + 2) * 53;
        Object nameValue = this.name;
        String nameString;
        if (nameValue instanceof String) {
            nameString = (String) nameValue;
        } else {
            nameString = ((ByteString) nameValue).toStringUtf8();
            this.name = nameString;
        }
        hashCode = (((nameString.hashCode() + hashCode) * 37) + 3) * 53;
        Object addressValue = this.address;
        String addressString;
        if (addressValue instanceof String) {
            addressString = (String) addressValue;
        } else {
            addressString = ((ByteString) addressValue).toStringUtf8();
            this.address = addressString;
        }
        hashCode = (((addressString.hashCode() + hashCode) * 37) + 4) * 53;
        Object serialValue = this.serial;
        String serialString;
        if (serialValue instanceof String) {
            serialString = (String) serialValue;
        } else {
            serialString = ((ByteString) serialValue).toStringUtf8();
            this.serial = serialString;
        }
        hashCode = (((((((serialString.hashCode() + hashCode) * 37) + 5) * 53 + this.state) * 37 + 6) * 53 + this.account) * 37 + 7) * 53;
        hashCode = (((Internal.hashBoolean(this.enabled) + hashCode) * 37) + 8) * 53 + this.retries;
        // values joins the hash only when non-empty. Two empty lists are also equal in equals, so
        // hash and equality stay consistent.
        if (this.values.size() > 0) {
            hashCode = (((hashCode * 37) + 9) * 53) + this.values.hashCode();
        }
        hashCode = (((((hashCode * 37) + 10) * 53) + this.timeout) * 37 + 11) * 53;
        Object labelValue = this.label;
        String labelString;
        if (labelValue instanceof String) {
            labelString = (String) labelValue;
        } else {
            labelString = ((ByteString) labelValue).toStringUtf8();
            this.label = labelString;
        }
        hashCode = (((((labelString.hashCode() + hashCode) * 37) + 12) * 53 + this.transport) * 37 + 13) * 53;
        Object endpointValue = this.endpoint;
        String endpointString;
        if (endpointValue instanceof String) {
            endpointString = (String) endpointValue;
        } else {
            endpointString = ((ByteString) endpointValue).toStringUtf8();
            this.endpoint = endpointString;
        }
        hashCode = (((((endpointString.hashCode() + hashCode) * 37) + 14) * 53 + this.flags) * 37 + 15) * 53;
        Object noteValue = this.note;
        String noteString;
        if (noteValue instanceof String) {
            noteString = (String) noteValue;
        } else {
            noteString = ((ByteString) noteValue).toStringUtf8();
            this.note = noteString;
        }
        int timeout = ((noteString.hashCode() + hashCode) * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = timeout;
        return timeout;
    }

    @Override
    public Builder newBuilderForType() {
        // toBuilder turns the default instance into a fresh, empty builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override // com.google.protobuf.GeneratedMessageV3
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MessageOrBuilder {
        /**
         * One bit per field marks it as set on this builder: 1 rank, 2 name, 4 address, 8 serial,
         * 16 state, 32 account, 64 enabled, 128 retries, 256 values, 512 timeout, 1024 label, 2048
         * transport, 4096 endpoint, 8192 flags, 16384 note.
         */
        public int bitField0;
        public int rank;
        public Object name = "";
        public Object address = "";
        public Object serial = "";
        public int state = 0;
        public int account = 0;
        public boolean enabled;
        public int retries;
        public int timeout;
        public Internal.IntList values;
        public Object label = "";
        public int transport = 0;
        public Object endpoint = "";
        public int flags;
        public Object note = "";

        @Override // com.google.protobuf.GeneratedMessageV3.Builder
        public FieldAccessorTable internalGetFieldAccessorTable() {
            return ProtoDescriptors.fieldAccessorTable.ensureFieldAccessorsInitialized(DeviceRecord.class, Builder.class);
        }

        public Builder() {
            this.values = DeviceRecord.emptyValues();
        }

        public Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.values = DeviceRecord.emptyValues();
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.MessageLite.Builder, com.google.protobuf.Message.Builder
        public Builder clear() {
            super.clear();
            this.bitField0 = 0;
            this.rank = 0;
            this.name = "";
            this.address = "";
            this.serial = "";
            this.state = 0;
            this.account = 0;
            this.enabled = false;
            this.retries = 0;
            this.timeout = 0;
            this.values = DeviceRecord.clearedValues();
            this.label = "";
            this.transport = 0;
            this.endpoint = "";
            this.flags = 0;
            this.note = "";
            return this;
        }

        @Override // com.google.protobuf.MessageOrBuilder
        public Descriptors.Descriptor getDescriptorForType() {
            return ProtoDescriptors.descriptor;
        }

        @Override // com.google.protobuf.MessageLiteOrBuilder, com.google.protobuf.MessageOrBuilder
        public DeviceRecord getDefaultInstanceForType() {
            return DeviceRecord.DEFAULT_INSTANCE;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so build() never fails for a missing value.
            return true;
        }

        @Override // com.google.protobuf.MessageLite.Builder
        public DeviceRecord build() {
            DeviceRecord result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }

        @Override // com.google.protobuf.MessageLite.Builder
        public DeviceRecord buildPartial() {
            DeviceRecord deviceRecord = new DeviceRecord(this);
            int fromBitField0 = this.bitField0;
            // Only flagged fields are copied. Unflagged fields keep the defaults the message
            // constructor set.
            if (fromBitField0 != 0) {
                if ((fromBitField0 & 1) != 0) {
                    deviceRecord.rank = this.rank;
                }
                if ((fromBitField0 & 2) != 0) {
                    deviceRecord.name = this.name;
                }
                if ((fromBitField0 & 4) != 0) {
                    deviceRecord.address = this.address;
                }
                if ((fromBitField0 & 8) != 0) {
                    deviceRecord.serial = this.serial;
                }
                if ((fromBitField0 & 16) != 0) {
                    deviceRecord.state = this.state;
                }
                if ((fromBitField0 & 32) != 0) {
                    deviceRecord.account = this.account;
                }
                if ((fromBitField0 & 64) != 0) {
                    deviceRecord.enabled = this.enabled;
                }
                if ((fromBitField0 & 128) != 0) {
                    deviceRecord.retries = this.retries;
                }
                if ((fromBitField0 & 256) != 0) {
                    // The list is frozen before the message takes it, so the built message cannot
                    // be changed through this builder. A later edit on the builder goes through
                    // ensureValuesIsMutable, which copies first.
                    this.values.makeImmutable();
                    deviceRecord.values = this.values;
                }
                if ((fromBitField0 & 512) != 0) {
                    deviceRecord.timeout = this.timeout;
                }
                if ((fromBitField0 & 1024) != 0) {
                    deviceRecord.label = this.label;
                }
                if ((fromBitField0 & 2048) != 0) {
                    deviceRecord.transport = this.transport;
                }
                if ((fromBitField0 & 4096) != 0) {
                    deviceRecord.endpoint = this.endpoint;
                }
                if ((fromBitField0 & 8192) != 0) {
                    deviceRecord.flags = this.flags;
                }
                if ((fromBitField0 & 16384) != 0) {
                    deviceRecord.note = this.note;
                }
            }
            onBuilt();
            return deviceRecord;
        }

        @Override // com.google.protobuf.AbstractMessage.Builder, com.google.protobuf.AbstractMessageLite.Builder, com.google.protobuf.MessageLite.Builder, com.google.protobuf.Message.Builder
        public Builder clone() {
            return super.clone();
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.AbstractMessage.Builder, com.google.protobuf.MessageLite.Builder
        public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.setField(fieldDescriptor, value);
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.AbstractMessage.Builder, com.google.protobuf.MessageLite.Builder
        public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
            return super.clearField(fieldDescriptor);
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.AbstractMessage.Builder
        public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
            return super.clearOneof(oneofDescriptor);
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.AbstractMessage.Builder, com.google.protobuf.MessageLite.Builder
        public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
            return super.setRepeatedField(fieldDescriptor, index, value);
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.AbstractMessage.Builder, com.google.protobuf.MessageLite.Builder
        public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.addRepeatedField(fieldDescriptor, value);
        }

        @Override // com.google.protobuf.AbstractMessage.Builder, com.google.protobuf.Message.Builder
        public Builder mergeFrom(Message message) {
            if (message instanceof DeviceRecord) {
                return mergeFrom((DeviceRecord) message);
            }
            super.mergeFrom(message);
            return this;
        }

        public Builder mergeFrom(DeviceRecord deviceRecord) {
            // Merging the default instance changes nothing, so it returns at once, skipping the
            // unknown-field merge and the notification.
            if (deviceRecord == DeviceRecord.DEFAULT_INSTANCE) {
                return this;
            }
            // Only source fields that differ from their default are taken over. A zero, false or
            // empty value in the source never clears a value already set on this builder.
            if (deviceRecord.rank != 0) {
                setRank(deviceRecord.rank);
            }
            Object nameValue = deviceRecord.name;
            String nameString;
            if (nameValue instanceof String) {
                nameString = (String) nameValue;
            } else {
                nameString = ((ByteString) nameValue).toStringUtf8();
                deviceRecord.name = nameString;
            }
            if (!nameString.isEmpty()) {
                // The source field now holds the decoded String, so the builder stores a String
                // rather than raw bytes.
                this.name = deviceRecord.name;
                this.bitField0 |= 2;
                onChanged();
            }
            Object addressValue = deviceRecord.address;
            String addressString;
            if (addressValue instanceof String) {
                addressString = (String) addressValue;
            } else {
                addressString = ((ByteString) addressValue).toStringUtf8();
                deviceRecord.address = addressString;
            }
            if (!addressString.isEmpty()) {
                this.address = deviceRecord.address;
                this.bitField0 |= 4;
                onChanged();
            }
            Object serialValue = deviceRecord.serial;
            String serialString;
            if (serialValue instanceof String) {
                serialString = (String) serialValue;
            } else {
                serialString = ((ByteString) serialValue).toStringUtf8();
                deviceRecord.serial = serialString;
            }
            if (!serialString.isEmpty()) {
                this.serial = deviceRecord.serial;
                this.bitField0 |= 8;
                onChanged();
            }
            if (deviceRecord.state != 0) {
                this.state = deviceRecord.state;
                this.bitField0 |= 16;
                onChanged();
            }
            if (deviceRecord.account != 0) {
                this.account = deviceRecord.account;
                this.bitField0 |= 32;
                onChanged();
            }
            if (deviceRecord.enabled) {
                setEnabled(deviceRecord.enabled);
            }
            if (deviceRecord.retries != 0) {
                setRetries(deviceRecord.retries);
            }
            if (!deviceRecord.values.isEmpty()) {
                // An empty builder list simply adopts the other message's list without copying. It
                // is marked immutable so that a later append copies it instead of changing the
                // source message.
                if (this.values.isEmpty()) {
                    this.values = deviceRecord.values;
                    this.values.makeImmutable();
                    this.bitField0 |= 256;
                } else {
                    // A non-empty list gets the other elements appended after a copy, so repeated
                    // values accumulate across merges.
                    ensureValuesIsMutable();
                    this.values.addAll(deviceRecord.values);
                }
                onChanged();
            }
            if (deviceRecord.timeout != 0) {
                setTimeout(deviceRecord.timeout);
            }
            Object labelValue = deviceRecord.label;
            String labelString;
            if (labelValue instanceof String) {
                labelString = (String) labelValue;
            } else {
                labelString = ((ByteString) labelValue).toStringUtf8();
                deviceRecord.label = labelString;
            }
            if (!labelString.isEmpty()) {
                this.label = deviceRecord.label;
                this.bitField0 |= 1024;
                onChanged();
            }
            if (deviceRecord.transport != 0) {
                this.transport = deviceRecord.transport;
                this.bitField0 |= 2048;
                onChanged();
            }
            Object endpointValue = deviceRecord.endpoint;
            String endpointString;
            if (endpointValue instanceof String) {
                endpointString = (String) endpointValue;
            } else {
                endpointString = ((ByteString) endpointValue).toStringUtf8();
                deviceRecord.endpoint = endpointString;
            }
            if (!endpointString.isEmpty()) {
                this.endpoint = deviceRecord.endpoint;
                this.bitField0 |= 4096;
                onChanged();
            }
            if (deviceRecord.flags != 0) {
                setFlags(deviceRecord.flags);
            }
            Object noteValue = deviceRecord.note;
            String noteString;
            if (noteValue instanceof String) {
                noteString = (String) noteValue;
            } else {
                noteString = ((ByteString) noteValue).toStringUtf8();
                deviceRecord.note = noteString;
            }
            if (!noteString.isEmpty()) {
                this.note = deviceRecord.note;
                this.bitField0 |= 16384;
                onChanged();
            }
            mergeUnknownFields(deviceRecord.getUnknownFields());
            onChanged();
            return this;
        }

        @Override // com.google.protobuf.AbstractMessageLite.Builder, com.google.protobuf.MessageLite.Builder, com.google.protobuf.Message.Builder
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // Forces a NullPointerException when the registry is null.
            extensionRegistryLite.getClass();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // Each tag is (field number << 3) | wire type. For example, 8 is field 1
                        // as a varint, 18 is field 2 length-delimited, and 122 is field 15. Tag 0
                        // marks the end of input and stops the loop.
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 8) {
                            // readInt32 reads a varint and keeps its low 32 bits, so a negative
                            // value written as ten bytes comes back intact.
                            this.rank = codedInputStream.readInt32();
                            this.bitField0 |= 1;
                        } else if (readTag == 18) {
                            // Invalid UTF-8 is rejected with InvalidProtocolBufferException rather
                            // than stored.
                            this.name = codedInputStream.readStringRequireUtf8();
                            this.bitField0 |= 2;
                        } else if (readTag == 26) {
                            this.address = codedInputStream.readStringRequireUtf8();
                            this.bitField0 |= 4;
                        } else if (readTag == 34) {
                            this.serial = codedInputStream.readStringRequireUtf8();
                            this.bitField0 |= 8;
                        } else if (readTag == 40) {
                            // The raw number is stored, so a number with no matching constant is
                            // kept and written back unchanged.
                            this.state = codedInputStream.readEnum();
                            this.bitField0 |= 16;
                        } else if (readTag == 48) {
                            this.account = codedInputStream.readEnum();
                            this.bitField0 |= 32;
                        } else if (readTag == 56) {
                            this.enabled = codedInputStream.readBool();
                            this.bitField0 |= 64;
                        } else if (readTag == 64) {
                            this.retries = codedInputStream.readInt32();
                            this.bitField0 |= 128;
                        } else if (readTag == 72) {
                            // Field 9 is accepted both unpacked (tag 72, one element per key) and
                            // packed (tag 74), and both forms append to the list.
                            int readInt32 = codedInputStream.readInt32();
                            ensureValuesIsMutable();
                            this.values.addInt(readInt32);
                        } else if (readTag == 74) {
                            // The length read here bounds the inner loop, so elements are read
                            // only up to the end of the packed payload. popLimit then restores the
                            // outer bound.
                            int pushLimit = codedInputStream.pushLimit(codedInputStream.readRawVarint32());
                            ensureValuesIsMutable();
                            while (codedInputStream.getBytesUntilLimit() > 0) {
                                this.values.addInt(codedInputStream.readInt32());
                            }
                            codedInputStream.popLimit(pushLimit);
                        } else if (readTag == 80) {
                            this.timeout = codedInputStream.readInt32();
                            this.bitField0 |= 512;
                        } else if (readTag == 90) {
                            this.label = codedInputStream.readStringRequireUtf8();
                            this.bitField0 |= 1024;
                        } else if (readTag == 96) {
                            this.transport = codedInputStream.readEnum();
                            this.bitField0 |= 2048;
                        } else if (readTag == 106) {
                            this.endpoint = codedInputStream.readStringRequireUtf8();
                            this.bitField0 |= 4096;
                        } else if (readTag == 112) {
                            this.flags = codedInputStream.readInt32();
                            this.bitField0 |= 8192;
                        } else if (readTag != 122) {
                            // Tags for fields this class does not know are kept in the unknown
                            // field set and written back by writeTo. A false return means an
                            // end-group tag was read, which also ends the loop.
                            if (!parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                done = true;
                            }
                        } else {
                            this.note = codedInputStream.readStringRequireUtf8();
                            this.bitField0 |= 16384;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // When the parse error only wraps an IOException, the underlying
                        // IOException is rethrown instead.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable e) {
                    // Notifies the parent even on failure, since fields read before the error stay
                    // in the builder.
                    onChanged();
                    throw e;
                }
            }
            onChanged();
            return this;
        }

        public Builder setRank(int value) {
            this.rank = value;
            this.bitField0 |= 1;
            onChanged();
            return this;
        }

        public Builder setName(String value) {
            // Rejects null with a NullPointerException. An empty string is accepted and means the
            // field is not written.
            value.getClass();
            this.name = value;
            this.bitField0 |= 2;
            onChanged();
            return this;
        }

        public Builder setAddress(String value) {
            value.getClass();
            this.address = value;
            this.bitField0 |= 4;
            onChanged();
            return this;
        }

        public Builder setSerial(String value) {
            value.getClass();
            this.serial = value;
            this.bitField0 |= 8;
            onChanged();
            return this;
        }

        public Builder setState(RecordState deviceState) {
            // Rejects null. Only the enum's number is stored in the message.
            deviceState.getClass();
            this.bitField0 |= 16;
            this.state = deviceState.getNumber();
            onChanged();
            return this;
        }

        public Builder setAccount(InternalAccountState value) {
            value.getClass();
            this.bitField0 |= 32;
            this.account = value.getNumber();
            onChanged();
            return this;
        }

        public Builder setEnabled(boolean value) {
            this.enabled = value;
            this.bitField0 |= 64;
            onChanged();
            return this;
        }

        public Builder setRetries(int value) {
            this.retries = value;
            this.bitField0 |= 128;
            onChanged();
            return this;
        }

        /**
         * Copy-on-write: a list taken from a built message, or the shared empty list, is copied
         * before the first edit. Bit 256 is set even when nothing is added afterwards, so
         * buildPartial then hands over the possibly empty list.
         */
        public void ensureValuesIsMutable() {
            if (!this.values.isModifiable()) {
                this.values = (Internal.IntList) DeviceRecord.toMutableValues(this.values);
            }
            this.bitField0 |= 256;
        }

        /**
         * Appends to any elements already present rather than replacing them.
         */
        public Builder addAllValues(ArrayList<Integer> list) {
            ensureValuesIsMutable();
            AbstractMessageLite.Builder.addAll(list, this.values);
            this.bitField0 |= 256;
            onChanged();
            return this;
        }

        public Builder setTimeout(int value) {
            this.timeout = value;
            this.bitField0 |= 512;
            onChanged();
            return this;
        }

        public Builder setLabel(String value) {
            value.getClass();
            this.label = value;
            this.bitField0 |= 1024;
            onChanged();
            return this;
        }

        public Builder setTransport(InternalDiscoveryStrategy internalDiscoveryStrategy) {
            internalDiscoveryStrategy.getClass();
            this.bitField0 |= 2048;
            this.transport = internalDiscoveryStrategy.getNumber();
            onChanged();
            return this;
        }

        public Builder setEndpoint(String value) {
            value.getClass();
            this.endpoint = value;
            this.bitField0 |= 4096;
            onChanged();
            return this;
        }

        public Builder setFlags(int value) {
            this.flags = value;
            this.bitField0 |= 8192;
            onChanged();
            return this;
        }

        public Builder setNote(String value) {
            value.getClass();
            this.note = value;
            this.bitField0 |= 16384;
            onChanged();
            return this;
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.AbstractMessage.Builder, com.google.protobuf.MessageLite.Builder
        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.AbstractMessage.Builder, com.google.protobuf.MessageLite.Builder
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }
    }

    @Override // com.google.protobuf.GeneratedMessageV3, com.google.protobuf.AbstractMessage, com.google.protobuf.MessageLite
    public Parser<DeviceRecord> getParserForType() {
        return PARSER;
    }

    @Override
    public DeviceRecord getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DeviceRecord> parser() {
        return PARSER;
    }

    @Override // com.google.protobuf.GeneratedMessageV3, com.google.protobuf.AbstractMessage, com.google.protobuf.MessageLite
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a plain new builder. Any other
        // message is merged into a new builder field by field.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    static {
        // Built with the no-argument constructor, so every field holds its default. mergeFrom
        // compares against this exact instance to skip merges that would change nothing.
        DEFAULT_INSTANCE = new DeviceRecord();
        PARSER = new AbstractParser<DeviceRecord>() {
            @Override // com.google.protobuf.Parser
            public DeviceRecord parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                // Parsing always starts from a fresh builder. On any failure, the fields read so
                // far are built and attached to the exception as the unfinished message. Every
                // failure type reaches the caller as InvalidProtocolBufferException.
                Builder newBuilder = DeviceRecord.DEFAULT_INSTANCE.toBuilder();
                try {
                    newBuilder.mergeFrom(codedInputStream, extensionRegistryLite);
                    return newBuilder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(newBuilder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(newBuilder.buildPartial());
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(newBuilder.buildPartial());
                }
            }
        };
    }
}
