package com.oplus.interconnect.share.sdk.data;

import xg.a_2;
import xg.b_2;

/**
 * Values are type/subtype patterns. Only TEXT names a concrete type, the rest use a wildcard
 * subtype, and UNKNOWN has no pattern.
 */
public enum MimeType {
    APP_LINK("link/*"),
    TEXT("text/plain"),
    FILE("file/*"),
    IMAGE("image/*"),
    VIDEO("video/*"),
    EXCHANGE_INFO("exchange_info/*"),
    PARAMETERS("parameters/*"),
    AUDIO("audio/*"),
    UNKNOWN("");
    
    private static final a_2 ENTRIES = b_2.a(values());
    private final String value;
    
    MimeType(String value) {
        this.value = value;
    }
    
    public static a_2 getEntries() {
        return ENTRIES;
    }
    
    public final String getValue() {
        return this.value;
    }
}
