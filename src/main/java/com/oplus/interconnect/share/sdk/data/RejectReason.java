package com.oplus.interconnect.share.sdk.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * NO_CONTENT's string differs from its name. RejectReasonKt.toRejectCode supplies the integer
 * form.
 */
public enum RejectReason {
    UNKNOWN("unknown"),
    NO_CONTENT("no_content_share"),
    CONDITION_LIMIT("condition_limit"),
    USER_REJECT("user_reject");
    
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;
    
    RejectReason(String value) {
        this.value = value;
    }
    
    public static EnumEntries getEntries() {
        return ENTRIES;
    }
    
    public final String getValue() {
        return this.value;
    }
}
