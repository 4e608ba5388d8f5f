package com.oplus.interconnect.share.sdk.data;

import xg.a_2;
import xg.b_2;

/**
 * Codes 301-303 are sender outcomes and 304-307 receiver outcomes. OperationCodeKt returns -1 for
 * any integer that matches none of them.
 */
public enum OperationCode {
    OPERATION_ERROR(-1),
    OPERATION_SENDER_AGREE(301),
    OPERATION_SENDER_CANCEL(302),
    OPERATION_SENDER_TIME_OUT(303),
    OPERATION_RECEIVER_AGREE(304),
    OPERATION_RECEIVER_REJECT(305),
    OPERATION_RECEIVER_CANCEL(306),
    OPERATION_RECEIVER_TIMEOUT(307);
    
    private static final a_2 ENTRIES = b_2.a(values());
    private final int value;
    
    OperationCode(int value) {
        this.value = value;
    }
    
    public static a_2 getEntries() {
        return ENTRIES;
    }
    
    public final int getValue() {
        return this.value;
    }
}
