package com.oplus.pantaconnect.sdk.connectionservice.connection;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Declaration order fixes values() order and each constant's ordinal.
 */
public enum AdvertiseType {
    DISCOVERY_MODEL_ID,
    FAST_PAIR_MODEL_ID,
    FAST_PAIR_ACCOUNT,
    FAST_PAIR_DEVICE_ID;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
