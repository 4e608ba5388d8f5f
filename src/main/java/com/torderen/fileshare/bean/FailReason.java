package com.torderen.fileshare.bean;

import app.share.Logger2;

/**
 * Codes 1, 5, 7 and 9 to 12 match the TransmitStatus constants of the same name. STATUS_SELF_BUSY
 * (13) has no TransmitStatus counterpart.
 */
public enum FailReason {

    STATUS_UNKNOWN(-1),

    STATUS_BUSY(1),

    STATUS_CANCEL(5),

    STATUS_CANCEL_BY_PEER(7),

    STATUS_TRANSFER_FAILED(9),

    STATUS_TRANSFER_REJECT(10),

    STATUS_TRANSFER_TIMEOUT(11),

    STATUS_SPACE_NOT_ENOUGH(12),

    STATUS_SELF_BUSY(13), ;

    public static final Companion Companion = new Companion();

    FailReason(final int value) {
        this.value = value;
    }

    private final int value;

    private static FailReason[] values;

    private static final String TAG = "FailReason";

    public static final class Companion {

        private Companion() {
        }

        /**
         * Caches values() because each call returns a fresh copy. The unsynchronized check can run
         * more than once across threads, and that only repeats the copy. An unmatched value logs
         * an error and returns STATUS_UNKNOWN.
         */
        public final FailReason fromInt(final int value) {
            if (FailReason.values == null) {
                FailReason.values = FailReason.values();
            }
            final FailReason[] tempValues = FailReason.values;
            for (int i = 0, length = tempValues.length; i < length; i++) {
                if (tempValues[i].value == value) {
                    // 找到啦~
                    return tempValues[i];
                }
            }
            // 没有找到
            Logger2.error(FailReason.TAG, "fromInt invalid value: " + value);
            return STATUS_UNKNOWN;
        }
    }

}
