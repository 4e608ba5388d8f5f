package com.oplus.interconnect.share;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by InternalSharedThumbnailParams and its Builder.
 */
public interface InternalSharedThumbnailParamsOrBuilder extends MessageLiteOrBuilder {
    List<InternalThumbnailParams> getThumbnailListList();

    int getThumbnailListCount();

    InternalThumbnailParams getThumbnailList(int index);
}
