package com.oplus.interconnect.share;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by ResumeShareParams and its Builder.
 */
public interface ResumeShareParamsOrBuilder extends MessageLiteOrBuilder {
    boolean hasClient();

    InternalShareAgentClient getClient();

    boolean hasData();

    InternalSharedData getData();
}
