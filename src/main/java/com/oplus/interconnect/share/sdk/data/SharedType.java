package com.oplus.interconnect.share.sdk.data;

import xg.a_2;
import xg.b_2;

public enum SharedType {
    /**
     * The only value is "Link", capitalised, unlike the lowercase values of the other enums.
     */
    LINK("Link");
    
    private static final a_2 ENTRIES = b_2.a(values());
    private final String value;
    
    SharedType(String value) {
        this.value = value;
    }
    
    public static a_2 getEntries() {
        return ENTRIES;
    }
    
    public final String getValue() {
        return this.value;
    }
}
