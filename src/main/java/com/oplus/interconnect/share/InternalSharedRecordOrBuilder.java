/*
 * Getters for a shared record's protobuf fields: type, content and uri as strings plus their
 * ByteString forms, and extras kept only as raw bytes.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by InternalSharedRecord and its Builder.
 */
public interface InternalSharedRecordOrBuilder extends MessageLiteOrBuilder {
    String getType();

    ByteString getTypeBytes();

    String getContent();

    ByteString getContentBytes();

    String getUri();

    ByteString getUriBytes();

    ByteString getExtras();
}
