package com.oplus.interconnect.share;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 原始数据
 */
public final class InternalSharedData extends
        GeneratedMessageLite<InternalSharedData, InternalSharedData.Builder> implements
        InternalSharedDataOrBuilder {

    private InternalSharedData() {
        records_ = emptyProtobufList();
        packageNames_ = emptyProtobufList();
    }

    public static final int NAME_FIELD_NUMBER = 1;
    private String name_ = "";

    /**
     * 数据标识
     *
     * @return The name.
     */
    @Override
    public String getName() {
        return name_;
    }

    /**
     * 数据标识
     *
     * @return The bytes for name.
     */
    @Override
    public ByteString
    getNameBytes() {
        return ByteString.copyFromUtf8(name_);
    }

    /**
     * 数据标识
     *
     * @param value The name to set.
     */
    private void setName(
            String value) {
        value.getClass();
        name_ = value;
    }

    /**
     * 数据标识
     */
    private void clearName() {

        name_ = getDefaultInstance().getName();
    }

    /**
     * 数据标识
     *
     * @param value The bytes for name to set.
     */
    private void setNameBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        name_ = value.toStringUtf8();
    }

    public static final int RECORDS_FIELD_NUMBER = 2;
    private Internal.ProtobufList<InternalSharedRecord> records_;

    /**
     * 数据
     */
    @Override
    public List<InternalSharedRecord> getRecordsList() {
        return records_;
    }

    /**
     * 数据
     */
    public List<? extends InternalSharedRecordOrBuilder>
    getRecordsOrBuilderList() {
        return records_;
    }

    /**
     * 数据
     */
    @Override
    public int getRecordsCount() {
        return records_.size();
    }

    /**
     * 数据
     */
    @Override
    public InternalSharedRecord getRecords(int index) {
        return records_.get(index);
    }

    /**
     * 数据
     */
    public InternalSharedRecordOrBuilder getRecordsOrBuilder(
            int index) {
        return records_.get(index);
    }

    private void ensureRecordsIsMutable() {
        Internal.ProtobufList<InternalSharedRecord> tmp = records_;
        if (!tmp.isModifiable()) {
            records_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * 数据
     */
    private void setRecords(
            int index, InternalSharedRecord value) {
        value.getClass();
        ensureRecordsIsMutable();
        records_.set(index, value);
    }

    /**
     * 数据
     */
    private void addRecords(InternalSharedRecord value) {
        value.getClass();
        ensureRecordsIsMutable();
        records_.add(value);
    }

    /**
     * 数据
     */
    private void addRecords(
            int index, InternalSharedRecord value) {
        value.getClass();
        ensureRecordsIsMutable();
        records_.add(index, value);
    }

    /**
     * 数据
     */
    private void addAllRecords(
            Iterable<? extends InternalSharedRecord> values) {
        ensureRecordsIsMutable();
        AbstractMessageLite.addAll(
                values, records_);
    }

    /**
     * 数据
     */
    private void clearRecords() {
        records_ = emptyProtobufList();
    }

    /**
     * 数据
     */
    private void removeRecords(int index) {
        ensureRecordsIsMutable();
        records_.remove(index);
    }

    public static final int PACKAGENAMES_FIELD_NUMBER = 3;
    private Internal.ProtobufList<String> packageNames_;

    /**
     * 包名
     *
     * @return A list containing the packageNames.
     */
    @Override
    public List<String>
    getPackageNamesList() {
        return packageNames_;
    }

    /**
     * 包名
     *
     * @return The count of packageNames.
     */
    @Override
    public int getPackageNamesCount() {
        return packageNames_.size();
    }

    /**
     * 包名
     *
     * @param index The index of the element to return.
     * @return The packageNames at the given index.
     */
    @Override
    public String getPackageNames(int index) {
        return packageNames_.get(index);
    }

    /**
     * 包名
     *
     * @param index The index of the value to return.
     * @return The bytes of the packageNames at the given index.
     */
    @Override
    public ByteString
    getPackageNamesBytes(int index) {
        return ByteString.copyFromUtf8(
                packageNames_.get(index));
    }

    private void ensurePackageNamesIsMutable() {
        Internal.ProtobufList<String> tmp = packageNames_;
        if (!tmp.isModifiable()) {
            packageNames_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * 包名
     *
     * @param index The index to set the value at.
     * @param value The packageNames to set.
     */
    private void setPackageNames(
            int index, String value) {
        value.getClass();
        ensurePackageNamesIsMutable();
        packageNames_.set(index, value);
    }

    /**
     * 包名
     *
     * @param value The packageNames to add.
     */
    private void addPackageNames(
            String value) {
        value.getClass();
        ensurePackageNamesIsMutable();
        packageNames_.add(value);
    }

    /**
     * 包名
     *
     * @param values The packageNames to add.
     */
    private void addAllPackageNames(
            Iterable<String> values) {
        ensurePackageNamesIsMutable();
        AbstractMessageLite.addAll(
                values, packageNames_);
    }

    /**
     * 包名
     */
    private void clearPackageNames() {
        packageNames_ = emptyProtobufList();
    }

    /**
     * 包名
     *
     * @param value The bytes of the packageNames to add.
     */
    private void addPackageNamesBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        ensurePackageNamesIsMutable();
        packageNames_.add(value.toStringUtf8());
    }

    public static final int EXTRAS_FIELD_NUMBER = 4;

    public static final class ExtrasDefaultEntryHolder {
        static final MapEntryLite<
                String, String> defaultEntry =
                MapEntryLite
                        .<String, String>newDefaultInstance(
                                WireFormat.FieldType.STRING,
                                "",
                                WireFormat.FieldType.STRING,
                                "");

        private ExtrasDefaultEntryHolder() {}
    }

    private MapFieldLite<
            String, String> extras_ =
            MapFieldLite.emptyMapField();

    private MapFieldLite<String, String>
    internalGetExtras() {
        return extras_;
    }

    private MapFieldLite<String, String>
    internalGetMutableExtras() {
        if (!extras_.isMutable()) {
            extras_ = extras_.mutableCopy();
        }
        return extras_;
    }

    /**
     * 携带参数
     */
    @Override
    public int getExtrasCount() {
        return internalGetExtras().size();
    }

    /**
     * 携带参数
     */
    @Override
    public boolean containsExtras(
            String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        return internalGetExtras().containsKey(key);
    }

    /**
     * Use {@link #getExtrasMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, String> getExtras() {
        return getExtrasMap();
    }

    /**
     * 携带参数
     */
    @Override
    public Map<String, String> getExtrasMap() {
        return Collections.unmodifiableMap(
                internalGetExtras());
    }

    /**
     * 携带参数
     */
    @Override
    public String getExtrasOrDefault(
            String key,
            String defaultValue) {
        if (key == null) {
            throw new NullPointerException();
        }
        Map<String, String> map =
                internalGetExtras();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * 携带参数
     */
    @Override
    public String getExtrasOrThrow(
            String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        Map<String, String> map =
                internalGetExtras();
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    private Map<String, String>
    getMutableExtrasMap() {
        return internalGetMutableExtras();
    }

    public static InternalSharedData parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedData parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalSharedData parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedData parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalSharedData parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static InternalSharedData parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static InternalSharedData parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedData parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalSharedData parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedData parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static InternalSharedData parseFrom(
            CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static InternalSharedData parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(InternalSharedData prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * 原始数据
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    InternalSharedData, Builder> implements
            InternalSharedDataOrBuilder {
        // Construct using com.oplus.interconnect.share.InternalSharedData.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * 数据标识
         *
         * @return The name.
         */
        @Override
        public String getName() {
            return instance.getName();
        }

        /**
         * 数据标识
         *
         * @return The bytes for name.
         */
        @Override
        public ByteString
        getNameBytes() {
            return instance.getNameBytes();
        }

        /**
         * 数据标识
         *
         * @param value The name to set.
         * @return This builder for chaining.
         */
        public Builder setName(
                String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }

        /**
         * 数据标识
         *
         * @return This builder for chaining.
         */
        public Builder clearName() {
            copyOnWrite();
            instance.clearName();
            return this;
        }

        /**
         * 数据标识
         *
         * @param value The bytes for name to set.
         * @return This builder for chaining.
         */
        public Builder setNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setNameBytes(value);
            return this;
        }

        /**
         * 数据
         */
        @Override
        public List<InternalSharedRecord> getRecordsList() {
            return Collections.unmodifiableList(
                    instance.getRecordsList());
        }

        /**
         * 数据
         */
        @Override
        public int getRecordsCount() {
            return instance.getRecordsCount();
        }/**
         * 数据
         */

        @Override
        public InternalSharedRecord getRecords(int index) {
            return instance.getRecords(index);
        }

        /**
         * 数据
         */
        public Builder setRecords(
                int index, InternalSharedRecord value) {
            copyOnWrite();
            instance.setRecords(index, value);
            return this;
        }

        /**
         * 数据
         */
        public Builder setRecords(
                int index, InternalSharedRecord.Builder builderForValue) {
            copyOnWrite();
            instance.setRecords(index,
                    builderForValue.build());
            return this;
        }

        /**
         * 数据
         */
        public Builder addRecords(InternalSharedRecord value) {
            copyOnWrite();
            instance.addRecords(value);
            return this;
        }

        /**
         * 数据
         */
        public Builder addRecords(
                int index, InternalSharedRecord value) {
            copyOnWrite();
            instance.addRecords(index, value);
            return this;
        }

        /**
         * 数据
         */
        public Builder addRecords(
                InternalSharedRecord.Builder builderForValue) {
            copyOnWrite();
            instance.addRecords(builderForValue.build());
            return this;
        }

        /**
         * 数据
         */
        public Builder addRecords(
                int index, InternalSharedRecord.Builder builderForValue) {
            copyOnWrite();
            instance.addRecords(index,
                    builderForValue.build());
            return this;
        }

        /**
         * 数据
         */
        public Builder addAllRecords(
                Iterable<? extends InternalSharedRecord> values) {
            copyOnWrite();
            instance.addAllRecords(values);
            return this;
        }

        /**
         * 数据
         */
        public Builder clearRecords() {
            copyOnWrite();
            instance.clearRecords();
            return this;
        }

        /**
         * 数据
         */
        public Builder removeRecords(int index) {
            copyOnWrite();
            instance.removeRecords(index);
            return this;
        }

        /**
         * 包名
         *
         * @return A list containing the packageNames.
         */
        @Override
        public List<String>
        getPackageNamesList() {
            return Collections.unmodifiableList(
                    instance.getPackageNamesList());
        }

        /**
         * 包名
         *
         * @return The count of packageNames.
         */
        @Override
        public int getPackageNamesCount() {
            return instance.getPackageNamesCount();
        }

        /**
         * 包名
         *
         * @param index The index of the element to return.
         * @return The packageNames at the given index.
         */
        @Override
        public String getPackageNames(int index) {
            return instance.getPackageNames(index);
        }

        /**
         * 包名
         *
         * @param index The index of the value to return.
         * @return The bytes of the packageNames at the given index.
         */
        @Override
        public ByteString
        getPackageNamesBytes(int index) {
            return instance.getPackageNamesBytes(index);
        }

        /**
         * 包名
         *
         * @param index The index to set the value at.
         * @param value The packageNames to set.
         * @return This builder for chaining.
         */
        public Builder setPackageNames(
                int index, String value) {
            copyOnWrite();
            instance.setPackageNames(index, value);
            return this;
        }

        /**
         * 包名
         *
         * @param value The packageNames to add.
         * @return This builder for chaining.
         */
        public Builder addPackageNames(
                String value) {
            copyOnWrite();
            instance.addPackageNames(value);
            return this;
        }

        /**
         * 包名
         *
         * @param values The packageNames to add.
         * @return This builder for chaining.
         */
        public Builder addAllPackageNames(
                Iterable<String> values) {
            copyOnWrite();
            instance.addAllPackageNames(values);
            return this;
        }

        /**
         * 包名
         *
         * @return This builder for chaining.
         */
        public Builder clearPackageNames() {
            copyOnWrite();
            instance.clearPackageNames();
            return this;
        }

        /**
         * 包名
         *
         * @param value The bytes of the packageNames to add.
         * @return This builder for chaining.
         */
        public Builder addPackageNamesBytes(
                ByteString value) {
            copyOnWrite();
            instance.addPackageNamesBytes(value);
            return this;
        }

        /**
         * 携带参数
         */
        @Override
        public int getExtrasCount() {
            return instance.getExtrasMap().size();
        }

        /**
         * 携带参数
         */
        @Override
        public boolean containsExtras(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            return instance.getExtrasMap().containsKey(key);
        }

        /**
         * Use {@link #getExtrasMap()} instead.
         */
        @Override
        @Deprecated
        public Map<String, String> getExtras() {
            return getExtrasMap();
        }

        /**
         * 携带参数
         */
        @Override
        public Map<String, String> getExtrasMap() {
            return Collections.unmodifiableMap(
                    instance.getExtrasMap());
        }

        /**
         * 携带参数
         */
        @Override
        public String getExtrasOrDefault(
                String key,
                String defaultValue) {
            if (key == null) {
                throw new NullPointerException();
            }
            Map<String, String> map =
                    instance.getExtrasMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        /**
         * 携带参数
         */
        @Override
        public String getExtrasOrThrow(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            Map<String, String> map =
                    instance.getExtrasMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        public Builder clearExtras() {
            copyOnWrite();
            instance.getMutableExtrasMap().clear();
            return this;
        }

        /**
         * 携带参数
         */
        public Builder removeExtras(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.getMutableExtrasMap().remove(key);
            return this;
        }

        /**
         * 携带参数
         */
        public Builder putExtras(
                String key,
                String value) {
            if (key == null) {
                throw new NullPointerException();
            }
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.getMutableExtrasMap().put(key, value);
            return this;
        }

        /**
         * 携带参数
         */
        public Builder putAllExtras(
                Map<String, String> values) {
            copyOnWrite();
            instance.getMutableExtrasMap().putAll(values);
            return this;
        }

        // @@protoc_insertion_point(builder_scope:com.oplus.interconnect.share.InternalSharedData)
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new InternalSharedData();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "name_",
                        "records_",
                        InternalSharedRecord.class,
                        "packageNames_",
                        "extras_",
                        ExtrasDefaultEntryHolder.defaultEntry,
                };
                String info =
                        "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0001\u0002\u0000\u0001\u0208\u0002\u001b" +
                                "\u0003\u021a\u00042";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<InternalSharedData> parser = PARSER;
                if (parser == null) {
                    synchronized (InternalSharedData.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<InternalSharedData>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            default:
                throw new NullPointerException();
        }
    }

    // @@protoc_insertion_point(class_scope:com.oplus.interconnect.share.InternalSharedData)
    private static final InternalSharedData DEFAULT_INSTANCE;

    static {
        InternalSharedData defaultInstance = new InternalSharedData();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                InternalSharedData.class, defaultInstance);
    }

    public static InternalSharedData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<InternalSharedData> PARSER;

    public static com.google.protobuf.Parser<InternalSharedData> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
