package com.oplus.interconnect.share.sdk.data;

import fh.g_2;

import java.util.List;

import app.collections.l_2;

public final class ThumbnailContent {
    private final List<Thumbnail> thumbnailList;

    public ThumbnailContent() {
        this(null, 1, null);
    }

    /**
     * The list is kept by reference as given; null is not rejected here.
     */
    public ThumbnailContent(List<Thumbnail> thumbnailList) {
        this.thumbnailList = thumbnailList;
    }

    /**
     * Bit 1 of mask replaces the list argument; the no-argument constructor passes 1.
     */
    public ThumbnailContent(List thumbnailList, int mask, g_2 marker) {
        this((mask & 1) != 0 ? l_2.h() : thumbnailList);
    }

    public final List<Thumbnail> getThumbnailList() {
        return thumbnailList;
    }
}
