/*
 * Getters for a share card's protobuf fields; the Builder forwards each call to the message it
 * wraps.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.Map;

/**
 * Read-only view shared by InternalSharedCardParams and its Builder.
 */
public interface InternalSharedCardParamsOrBuilder extends MessageLiteOrBuilder {
    String getType();

    String getTitle();

    String getDescription();

    String getTitleAlignment();

    Map<String, String> getExtrasMap();

    /**
     * Needed to tell unset from empty, because getButtonParams returns the default instance
     * instead of null.
     */
    boolean hasButtonParams();

    InternalSharedButtonParams getButtonParams();

    boolean hasThumbnailContentParams();

    InternalSharedThumbnailParams getThumbnailContentParams();

    boolean hasCardContentParams();

    InternalSharedCardContentParams getCardContentParams();
}
