package com.oplus.pantaconnect.sdk.connectionservice.connection;

import xg.a_2;
import xg.b_2;

/**
 * Declaration order fixes values() order and each constant's ordinal.
 */
public enum DeviceState {
    DISCOVERED,
    CONNECTED,
    DISCONNECTED,
    LOST;

    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
