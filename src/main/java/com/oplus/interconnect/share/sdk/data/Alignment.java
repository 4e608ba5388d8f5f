package com.oplus.interconnect.share.sdk.data;

import xg.a_2;
import xg.b_2;

/**
 * Each constant carries a lowercase string that getValue returns instead of the enum name.
 */
public enum Alignment {
    LEFT("left"),
    RIGHT("right"),
    CENTER("center");
    
    private static final a_2 ENTRIES = b_2.a(values());
    private final String value;
    
    Alignment(String value) {
        this.value = value;
    }
    
    public static a_2 getEntries() {
        return ENTRIES;
    }
    
    public final String getValue() {
        return this.value;
    }
}
