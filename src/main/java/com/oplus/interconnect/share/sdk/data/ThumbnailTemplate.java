package com.oplus.interconnect.share.sdk.data;

import xg.a_2;
import xg.b_2;

/**
 * THUMBNAIL_FULL_IMG is what Thumbnail falls back to when its no-argument constructor or mask bit
 * 4 is used.
 */
public enum ThumbnailTemplate {
    THUMBNAIL_FULL_IMG("full_img"),
    THUMBNAIL_ROUND_CENTER_IMG("round_center_img"),
    THUMBNAIL_SQUARE_CENTER_IMG("square_center_img");
    
    private static final a_2 ENTRIES = b_2.a(values());
    private final String value;
    
    ThumbnailTemplate(String value) {
        this.value = value;
    }
    
    public static a_2 getEntries() {
        return ENTRIES;
    }
    
    public final String getValue() {
        return this.value;
    }
}
