package com.oplus.interconnect.share.sdk.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

import kotlin.collections.CollectionsKt;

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
    public ThumbnailContent(List thumbnailList, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? CollectionsKt.emptyList() : thumbnailList);
    }

    public final List<Thumbnail> getThumbnailList() {
        return thumbnailList;
    }
}
