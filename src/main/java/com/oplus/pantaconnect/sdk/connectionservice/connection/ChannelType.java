package com.oplus.pantaconnect.sdk.connectionservice.connection;

import xg.a_2;
import xg.b_2;

/**
 * Each type code equals the ordinal; toChannelType indexes values() by the wire number, so
 * reordering changes decoding.
 */
public enum ChannelType {
    CHANNEL_TYPE_LOGICAL(0),
    CHANNEL_TYPE_PHYSICAL(1);

    private static final a_2 $ENTRIES = b_2.a(values());
    private final int type;

    ChannelType(int i) {
        this.type = i;
    }

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    public final int getType() {
        return this.type;
    }
}
