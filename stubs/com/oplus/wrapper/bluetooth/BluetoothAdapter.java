package com.oplus.wrapper.bluetooth;

/**
 * Stand-in for the phone maker's framework wrapper SDK: forwards to the platform BluetoothAdapter's hidden calls.
 */
public class BluetoothAdapter {
    private final android.bluetooth.BluetoothAdapter adapter;

    public BluetoothAdapter(android.bluetooth.BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    /** Turns Bluetooth on without reconnecting to known devices; false with no adapter. */
    public boolean enableNoAutoConnect() {
        return adapter != null && adapter.enableNoAutoConnect();
    }
}
