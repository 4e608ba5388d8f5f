package ble;

import android.bluetooth.BluetoothDevice;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BleDeviceInfo {

    public boolean hasRead;
    public boolean is5G;
    public BluetoothDevice device;
    public int transferType;

    public BleDeviceInfo(BluetoothDevice device, int transferType, boolean is5G, boolean hasRead) {
        this.device = device;
        this.transferType = transferType;
        this.is5G = is5G;
        this.hasRead = hasRead;
    }

    public BleDeviceInfo(BluetoothDevice device) {
        // Mask 15 selects every default, so this gives transferType 0, is5G true and hasRead
        // false. Only device is then replaced.
        this(null, 0, false, false, 15, null);
        this.device = device;
    }

    public final boolean getHasRead() {
        return this.hasRead;
    }

    public final int getTransferType() {
        return this.transferType;
    }

    public final void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public final void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BleDeviceInfo)) {
            return false;
        }
        BleDeviceInfo bleDeviceInfo = (BleDeviceInfo) obj;
        // Equality compares all four fields, so a device counts as unequal to itself once hasRead
        // or transferType changes.
        if (!Intrinsics.areEqual(this.device, bleDeviceInfo.device) || this.transferType != bleDeviceInfo.transferType || this.is5G != bleDeviceInfo.is5G || this.hasRead != bleDeviceInfo.hasRead) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        BluetoothDevice bluetoothDevice = this.device;
        // The setters change the hash code, so an instance must not be mutated while it sits in a
        // hash-based collection.
        return ((((((0 + (bluetoothDevice == null ? 0 : bluetoothDevice.hashCode())) * 31) + Integer.hashCode(this.transferType)) * 31) + Boolean.hashCode(this.is5G)) * 31) + Boolean.hashCode(this.hasRead);
    }

    @Override
    public String toString() {
        return "BleDeviceInfo(device=" + this.device + ", transferType=" + this.transferType + ", is5G=" + this.is5G + ", hasRead=" + this.hasRead + ")";
    }

    // Bits set in defaultsMask select the default value for the matching parameter
    public BleDeviceInfo(BluetoothDevice device, int transferType, boolean is5G, boolean hasRead, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 selects device, 2 transferType, 4 is5G and 8 hasRead. The is5G default is true.
        this((defaultsMask & 1) != 0 ? null : device, (defaultsMask & 2) != 0 ? 0 : transferType, (defaultsMask & 4) != 0 ? true : is5G, (defaultsMask & 8) != 0 ? false : hasRead);
    }
}
