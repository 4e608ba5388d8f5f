package com.oplus.interconnect.share.sdk.data;

import kotlin.NoWhenBranchMatchedException;

public final class RejectReasonKt {
    /**
     * Codes 0-3 follow declaration order. A constant added without a case here reaches the
     * throwing default.
     */
    public static final int toRejectCode(RejectReason rejectReason) {
        switch (rejectReason) {
            case UNKNOWN:
                return 0;
            case NO_CONTENT:
                return 1;
            case CONDITION_LIMIT:
                return 2;
            case USER_REJECT:
                return 3;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
