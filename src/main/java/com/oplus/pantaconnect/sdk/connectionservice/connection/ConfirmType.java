package com.oplus.pantaconnect.sdk.connectionservice.connection;

import xg.a_2;
import xg.b_2;

/**
 * Declaration order fixes values() order and each constant's ordinal.
 */
public enum ConfirmType {
    CONFIRM_FOR_ADVERTISE,
    CONFIRM_FOR_QR_CODE,
    CONFIRM_FOR_QR_CODE_COMPAT_P2P;

    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
