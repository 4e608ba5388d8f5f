package com.color.solleto;

/**
 * Transfer state of a device on the older service (same states as OplusSolletoState). BUSY and BUSUY are both in use: BUSUY is set as this device's
 * own state, BUSY on a task's peer device.
 */
public enum ColorSolletoState {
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
