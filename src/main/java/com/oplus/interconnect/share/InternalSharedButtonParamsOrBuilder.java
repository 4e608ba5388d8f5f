package com.oplus.interconnect.share;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.Map;

/**
 * Read-only view shared by InternalSharedButtonParams and its Builder.
 */
public interface InternalSharedButtonParamsOrBuilder extends MessageLiteOrBuilder {
    Map<String, String> getButtonExtrasMap();
}
