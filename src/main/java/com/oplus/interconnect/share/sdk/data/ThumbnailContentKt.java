package com.oplus.interconnect.share.sdk.data;

import com.oplus.interconnect.share.InternalSharedThumbnailParams;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class ThumbnailContentKt {
    /**
     * Converts each thumbnail, keeping list order. An empty list gives params with no thumbnails,
     * and a null content throws.
     */
    public static final InternalSharedThumbnailParams toInternalThumbnailParams(ThumbnailContent thumbnailContent) {
        InternalSharedThumbnailParams.Builder builder = InternalSharedThumbnailParams.newBuilder();
        Iterable thumbnailList = thumbnailContent.getThumbnailList();
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(thumbnailList, 10));
        for (Thumbnail thumbnail : (Iterable<Thumbnail>) thumbnailList) {
            arrayList.add(ThumbnailKt.toInternalThumbnailParams(thumbnail));
        }
        builder.addAllThumbnailList(arrayList);
        return builder.build();
    }
}
