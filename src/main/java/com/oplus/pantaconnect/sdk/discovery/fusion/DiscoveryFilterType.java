package com.oplus.pantaconnect.sdk.discovery.fusion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Reordering these constants changes their ordinal() values and the order of getEntries().
 */
public enum DiscoveryFilterType {
    DISCOVERY_FILTER_TYPE_DEFAULT,
    DISCOVERY_FILTER_TYPE_LE_SCAN;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
