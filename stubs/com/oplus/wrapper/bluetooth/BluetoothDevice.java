package com.oplus.wrapper.bluetooth;

/**
 * Stand-in for the phone maker's framework wrapper SDK: forwards to the platform BluetoothDevice's hidden calls.
 */
public class BluetoothDevice {
    private final android.bluetooth.BluetoothDevice device;

    public BluetoothDevice(android.bluetooth.BluetoothDevice device) {
        this.device = device;
    }

    public boolean removeBond() {
        return device.removeBond();
    }
}
