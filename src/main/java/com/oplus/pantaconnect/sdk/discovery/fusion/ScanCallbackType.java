package com.oplus.pantaconnect.sdk.discovery.fusion;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Declaration order determines ordinal() and the order that getEntries() returns.
 */
public enum ScanCallbackType {
    ALL_MATCHES,
    FIRST_MATCH,
    MATCH_LOST;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
