package com.oplus.interconnect.share.sdk.data;

import xg.a_2;
import xg.b_2;

/**
 * Events accepted by Share.on and Share.off; TAP_SHARE is the only one defined.
 */
public enum ShareEvent {
    TAP_SHARE("tap_share");
    
    private static final a_2 ENTRIES = b_2.a(values());
    private final String value;
    
    ShareEvent(String value) {
        this.value = value;
    }
    
    public static a_2 getEntries() {
        return ENTRIES;
    }
    
    public final String getValue() {
        return this.value;
    }
}
