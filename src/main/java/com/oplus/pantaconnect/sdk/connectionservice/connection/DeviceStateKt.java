package com.oplus.pantaconnect.sdk.connectionservice.connection;

import proto.RecordState;

import kotlin.NoWhenBranchMatchedException;

public final class DeviceStateKt {

    /**
     * Passing null throws NullPointerException. UNRECOGNIZED and anything else fall back to
     * DISCOVERED, so unknown wire states read as discovered.
     */
    public static final DeviceState toExternalType(RecordState recordState) {
        switch (recordState) {
            case DISCOVERED:
                return DeviceState.DISCOVERED;
            case CONNECTED:
                return DeviceState.CONNECTED;
            case DISCONNECTED:
                return DeviceState.DISCONNECTED;
            case LOST:
                return DeviceState.LOST;
            case UNRECOGNIZED:
            default:
                return DeviceState.DISCOVERED;
        }
    }

    public static final RecordState toBufferType(DeviceState deviceState) {
        // All four constants have a case; the throw is reached only for a constant added without
        // one.
        switch (deviceState) {
            case DISCOVERED:
                return RecordState.DISCOVERED;
            case CONNECTED:
                return RecordState.CONNECTED;
            case DISCONNECTED:
                return RecordState.DISCONNECTED;
            case LOST:
                return RecordState.LOST;
        }
        throw new NoWhenBranchMatchedException();
    }
}
