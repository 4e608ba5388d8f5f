package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;
import java.util.Map;

/**
 * Read-only view shared by InternalSharedData and its Builder, so callers can read fields from
 * either one. Both implementations throw NullPointerException for a null extras key, and
 * getExtrasOrThrow throws IllegalArgumentException when the key is absent. Lists and maps come
 * back unmodifiable from the Builder, and the bytes getters re-encode the string as UTF-8 on each
 * call.
 */
public interface InternalSharedDataOrBuilder extends MessageLiteOrBuilder {

    /**
     * 数据标识
     *
     * @return The name.
     */
    String getName();

    /**
     * 数据标识
     *
     * @return The bytes for name.
     */
    ByteString
    getNameBytes();

    /**
     * 数据
     */
    List<InternalSharedRecord>
    getRecordsList();

    /**
     * 数据
     */
    InternalSharedRecord getRecords(int index);

    /**
     * 数据
     */
    int getRecordsCount();

    /**
     * 包名
     *
     * @return A list containing the packageNames.
     */
    List<String>
    getPackageNamesList();

    /**
     * 包名
     *
     * @return The count of packageNames.
     */
    int getPackageNamesCount();

    /**
     * 包名
     *
     * @param index The index of the element to return.
     * @return The packageNames at the given index.
     */
    String getPackageNames(int index);

    /**
     * 包名
     *
     * @param index The index of the value to return.
     * @return The bytes of the packageNames at the given index.
     */
    ByteString
    getPackageNamesBytes(int index);

    /**
     * 携带参数
     */
    int getExtrasCount();

    /**
     * 携带参数
     */
    boolean containsExtras(
            String key);

    /**
     * Use {@link #getExtrasMap()} instead.
     */
    @Deprecated
    Map<String, String>
    getExtras();

    /**
     * 携带参数
     */
    Map<String, String>
    getExtrasMap();

    /**
     * 携带参数
     */

    String getExtrasOrDefault(String key,
                                                                   String defaultValue);

    /**
     * 携带参数
     */

    String getExtrasOrThrow(String key);
}
