package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by RejectShareParams and its Builder.
 */
public interface RejectShareParamsOrBuilder extends MessageLiteOrBuilder {
    boolean hasClient();

    InternalShareAgentClient getClient();

    String getReason();

    ByteString getReasonBytes();

    int getCode();
}
