package com.oplus.interconnect.share.sdk.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

import logging.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.collections.ArraysKt;

public final class SharedData {
    private final Map<String, String> extrasData;
    private final AppLogger logger;
    private final List<String> mMultiChannelPkgNames;
    private final List<SharedRecord> mRecords;
    private final String name;

    public SharedData() {
        this(null, null, null, null, 15, null);
    }

    /**
     * The lists and the map are stored as given, without copies or null checks.
     */
    public SharedData(List<SharedRecord> records, List<String> multiChannelPkgNames, String name, Map<String, String> extrasData) {
        this.mRecords = records;
        this.mMultiChannelPkgNames = multiChannelPkgNames;
        this.name = name;
        this.extrasData = extrasData;
        this.logger = AppLogger.Companion.getLogger("SharedData");
    }

    /**
     * Default-argument constructor: each set bit in mask replaces that argument (1 records, 2
     * package names, 4 name, 8 extras). Mask 15 defaults all four.
     */
    public SharedData(List records, List multiChannelPkgNames, String name, Map extrasData, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new ArrayList() : records, (mask & 2) != 0 ? new ArrayList() : multiChannelPkgNames, (mask & 4) != 0 ? "" : name, (mask & 8) != 0 ? MapsKt.emptyMap() : extrasData);
    }

    public SharedData(SharedRecord... records) {
        // Mask 14 (binary 1110) keeps the given records and defaults the other three fields.
        this(ArraysKt.toMutableList(records), null, null, null, 14, null);
    }

    /**
     * Adds to the list held by reference, so a caller-supplied list sees the change, and an
     * unmodifiable list throws.
     */
    public final void addRecord(SharedRecord sharedRecord) {
        this.logger.log("addRecord: records = " + sharedRecord, AppLogger.Level.DEBUG);
        this.mRecords.add(sharedRecord);
    }

    public final List<String> getPkgNames() {
        this.logger.log("getPkgNames: pkgNames " + this.mMultiChannelPkgNames, AppLogger.Level.DEBUG);
        return this.mMultiChannelPkgNames;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public final List<SharedRecord> getRecords() {
        this.logger.log("getRecords: recordSize " + this.mRecords.size(), AppLogger.Level.DEBUG);
        return this.mRecords;
    }

    public final Map<String, String> getSharedDataExtrasData() {
        return extrasData;
    }

    public final String getSharedDataName() {
        return name;
    }
}
