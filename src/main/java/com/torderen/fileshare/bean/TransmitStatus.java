package com.torderen.fileshare.bean;

import state.CarShareState;
import app.share.Logger2;

/**
 * Codes 1, 5, 7 and 9 to 12 share names and values with FailReason.
 */
public enum TransmitStatus {

    STATUS_UNKNOWN(-1),

    STATUS_IDLE(0),

    STATUS_BUSY(1),

    STATUS_READY(2),

    STATUS_TRANSFER_WAIT(3),

    STATUS_TRANSFERRING(4),

    STATUS_CANCEL(5),

    STATUS_CANCEL_WAIT(6),

    STATUS_CANCEL_BY_PEER(7),

    STATUS_TRANSFER_SUCCESS(8),

    STATUS_TRANSFER_FAILED(9),

    STATUS_TRANSFER_REJECT(10),

    STATUS_TRANSFER_TIMEOUT(11),

    STATUS_SPACE_NOT_ENOUGH(12), ;

    public static final Companion Companion = new Companion();

    TransmitStatus(final int value) {
        this.value = value;
    }

    /**
     * Busy is decided by whether this status's int code is in CarShareState.busyStates.
     */
    public final boolean isBusy() {
        int intValue = CarShareState.baseState;
        return CarShareState.busyStates.contains(value);
    }

    private final int value;

    private static TransmitStatus[] values;

    private static final String TAG = "TransmitStatus";

    public static final class Companion {

        private Companion() {
        }

        /**
         * Caches values() because each call returns a fresh copy. An unmatched value logs an error
         * and returns STATUS_UNKNOWN instead of throwing.
         */
        public final TransmitStatus fromInt(final int value) {
            if (TransmitStatus.values == null) {
                TransmitStatus.values = TransmitStatus.values();
            }
            final TransmitStatus[] tempValues = TransmitStatus.values;
            for (int i = 0, length = tempValues.length; i < length; i++) {
                if (tempValues[i].value == value) {
                    // 找到啦~
                    return tempValues[i];
                }
            }
            // 没有找到
            Logger2.error(TransmitStatus.TAG, "fromInt invalid value: " + value);
            return STATUS_UNKNOWN;
        }
    }

}
