package com.oplus.interconnect.share.sdk.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * getValue returns the lowercase string form; for example, PERSONAL_PROFILE gives
 * "personal_profile".
 */
public enum CardType {
    DEFAULT("default"),
    STYLED("styled"),
    PERSONAL_PROFILE("personal_profile"),
    ARTICLE("article"),
    IMAGE("image");
    
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;
    
    CardType(String value) {
        this.value = value;
    }
    
    public static EnumEntries getEntries() {
        return ENTRIES;
    }
    
    public final String getValue() {
        return this.value;
    }
}
