package com.oplus.pantaconnect.sdk.discovery;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Declaration order fixes ordinal() and the order of getEntries().
 */
public enum DiscoverableDeviceLevel {
    SAME_ACCOUNT,
    ALL;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
