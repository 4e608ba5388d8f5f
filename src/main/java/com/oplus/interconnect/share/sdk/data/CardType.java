package com.oplus.interconnect.share.sdk.data;

import xg.a_2;
import xg.b_2;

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
    
    private static final a_2 ENTRIES = b_2.a(values());
    private final String value;
    
    CardType(String value) {
        this.value = value;
    }
    
    public static a_2 getEntries() {
        return ENTRIES;
    }
    
    public final String getValue() {
        return this.value;
    }
}
