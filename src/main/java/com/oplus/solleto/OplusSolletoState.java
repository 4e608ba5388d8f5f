package com.oplus.solleto;

/**
 * Transfer state of a device. BUSY and BUSUY are both in use: BUSUY is set as this device's
 * own state, BUSY on a task's peer device.
 */
public enum OplusSolletoState {
    IDLE,
    READY,
    BUSY,
    BUSUY,
    TRANSIT_WAIT,
    TRANSITING,
    TRANSIT_SUCCESS,
    TRANSIT_FAILED,
    TRANSIT_REJECT,
    TRANSIT_TIMEOUT,
    CANCEL_WAIT,
    CANCEL,
    SPACE_NOT_ENOUGH
}
