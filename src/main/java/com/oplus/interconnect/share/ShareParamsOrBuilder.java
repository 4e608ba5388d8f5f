/*
 * Exposes one share request: the requesting client, the data to send, the card shown for it, and a
 * flag marking a re-share.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by ShareParams and its Builder.
 */
public interface ShareParamsOrBuilder extends MessageLiteOrBuilder {
    boolean hasClient();

    InternalShareAgentClient getClient();

    boolean hasData();

    InternalSharedData getData();

    boolean hasCard();

    InternalSharedCardParams getCard();

    boolean getIsReShare();
}
