package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by InternalThumbnailParams and its Builder.
 */
public interface InternalThumbnailParamsOrBuilder extends MessageLiteOrBuilder {
    ByteString getByteArray();

    String getUri();

    String getTemplate();
}
