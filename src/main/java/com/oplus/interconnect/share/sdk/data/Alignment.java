package com.oplus.interconnect.share.sdk.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Each constant carries a lowercase string that getValue returns instead of the enum name.
 */
public enum Alignment {
    LEFT("left"),
    RIGHT("right"),
    CENTER("center");
    
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;
    
    Alignment(String value) {
        this.value = value;
    }
    
    public static EnumEntries getEntries() {
        return ENTRIES;
    }
    
    public final String getValue() {
        return this.value;
    }
}
