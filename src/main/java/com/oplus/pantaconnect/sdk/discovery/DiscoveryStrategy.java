package com.oplus.pantaconnect.sdk.discovery;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Reordering these constants changes ordinal() values and the iteration order of getEntries().
 */
public enum DiscoveryStrategy {
    BLE,
    NSD,
    BASED_CONNECT,
    RTC,
    AUTO,
    LAN,
    NFC,
    USB;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
