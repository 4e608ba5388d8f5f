package com.oplus.interconnect.share.sdk.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * getValue drops the _TYPE suffix and lowercases the rest; for example, TOP_LINE_TYPE gives
 * "top_line".
 */
public enum LineType {
    TOP_LINE_TYPE("top_line"),
    TEXT_LINE_TYPE("text_line"),
    BOTTOM_LINE_TYPE("bottom_line"),
    EXEGESIS_LINE_TYPE("exegesis_line");
    
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;
    
    LineType(String value) {
        this.value = value;
    }
    
    public static EnumEntries getEntries() {
        return ENTRIES;
    }
    
    public final String getValue() {
        return this.value;
    }
}
