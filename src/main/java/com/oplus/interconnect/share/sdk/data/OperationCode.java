package com.oplus.interconnect.share.sdk.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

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
    
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;
    
    OperationCode(int value) {
        this.value = value;
    }
    
    public static EnumEntries getEntries() {
        return ENTRIES;
    }
    
    public final int getValue() {
        return this.value;
    }
}
