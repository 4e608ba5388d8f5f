package com.oplus.interconnect.share.sdk.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * THUMBNAIL_FULL_IMG is what Thumbnail falls back to when its no-argument constructor or mask bit
 * 4 is used.
 */
public enum ThumbnailTemplate {
    THUMBNAIL_FULL_IMG("full_img"),
    THUMBNAIL_ROUND_CENTER_IMG("round_center_img"),
    THUMBNAIL_SQUARE_CENTER_IMG("square_center_img");
    
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;
    
    ThumbnailTemplate(String value) {
        this.value = value;
    }
    
    public static EnumEntries getEntries() {
        return ENTRIES;
    }
    
    public final String getValue() {
        return this.value;
    }
}
