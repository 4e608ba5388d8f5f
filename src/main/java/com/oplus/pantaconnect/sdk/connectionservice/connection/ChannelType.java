package com.oplus.pantaconnect.sdk.connectionservice.connection;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Each type code equals the ordinal; toChannelType indexes values() by the wire number, so
 * reordering changes decoding.
 */
public enum ChannelType {
    CHANNEL_TYPE_LOGICAL(0),
    CHANNEL_TYPE_PHYSICAL(1);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int type;

    ChannelType(int type) {
        this.type = type;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}
