package com.oplus.interconnect.share.sdk.data;

import xg.a_2;
import xg.b_2;

/**
 * NO_CONTENT's string differs from its name. RejectReasonKt.toRejectCode supplies the integer
 * form.
 */
public enum RejectReason {
    UNKNOWN("unknown"),
    NO_CONTENT("no_content_share"),
    CONDITION_LIMIT("condition_limit"),
    USER_REJECT("user_reject");
    
    private static final a_2 ENTRIES = b_2.a(values());
    private final String value;
    
    RejectReason(String value) {
        this.value = value;
    }
    
    public static a_2 getEntries() {
        return ENTRIES;
    }
    
    public final String getValue() {
        return this.value;
    }
}
