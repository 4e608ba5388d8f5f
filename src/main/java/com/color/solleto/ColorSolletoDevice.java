/*
 * Holds one nearby device's fields and carries them between processes. writeToParcel writes the
 * name, the two addresses, the Bluetooth device, the icon, the found time, the remaining time,
 * progress, state, the two counts, vender and virtual in a fixed order. The Parcel constructor,
 * reached through CREATOR, reads them back in that same order. The state enum travels as its
 * constant name, and a null state is sent as a null string and read back as null. The getters and
 * setters give plain access to the same public fields.
 */
package com.color.solleto;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One nearby device as the share service hands it to its callbacks: name, addresses, icon,
 * transfer state and progress. It crosses the binder as a Parcel.
 */
public class ColorSolletoDevice implements Parcelable {
    public String name;
    public String bleMac;
    public String wifiMac;
    public BluetoothDevice bluetoothDevice;
    public Bitmap headIcon;
    public long lastFoundTime;
    public String remainTime;
    public int progress;
    /**
     * Devices built with the no-argument constructor start as IDLE. The Parcel constructor
     * overwrites this with whatever was sent, which may be null.
     */
    public ColorSolletoState state = ColorSolletoState.IDLE;
    public int succeedNum;
    public int totalNum;
    public int vender;
    /**
     * isVirtual reports true for any value other than -1, so the default of 0 counts as virtual.
     */
    public int virtual;

    public ColorSolletoDevice() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. A field added at a different position
     * on one side shifts every later read onto the wrong bytes.
     */
    protected ColorSolletoDevice(Parcel in) {
        name = in.readString();
        bleMac = in.readString();
        wifiMac = in.readString();
        // readTypedObject first reads the presence marker that writeTypedObject wrote, so a null
        // device or icon comes back as null.
        bluetoothDevice = in.readTypedObject(BluetoothDevice.CREATOR);
        headIcon = in.readTypedObject(Bitmap.CREATOR);
        lastFoundTime = in.readLong();
        remainTime = in.readString();
        progress = in.readInt();
        String stateName = in.readString();
        // valueOf throws IllegalArgumentException if the sender wrote a name that this enum does
        // not declare.
        state = stateName == null ? null : ColorSolletoState.valueOf(stateName);
        succeedNum = in.readInt();
        totalNum = in.readInt();
        vender = in.readInt();
        virtual = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(bleMac);
        dest.writeString(wifiMac);
        dest.writeTypedObject(bluetoothDevice, flags);
        dest.writeTypedObject(headIcon, flags);
        dest.writeLong(lastFoundTime);
        dest.writeString(remainTime);
        dest.writeInt(progress);
        // Sending the name rather than the ordinal ties the value to the constant, not to its
        // position in the enum.
        dest.writeString(state == null ? null : state.name());
        dest.writeInt(succeedNum);
        dest.writeInt(totalNum);
        dest.writeInt(vender);
        dest.writeInt(virtual);
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special contents such as file descriptors are reported for this object.
        return 0;
    }

    /**
     * Parcel code finds the factory through this static field named CREATOR. The callback and
     * service interfaces pass it explicitly to createTypedArrayList and readTypedObject.
     */
    public static final Creator<ColorSolletoDevice> CREATOR = new Creator<ColorSolletoDevice>() {
        @Override
        public ColorSolletoDevice createFromParcel(Parcel in) {
            return new ColorSolletoDevice(in);
        }

        @Override
        public ColorSolletoDevice[] newArray(int size) {
            // The array starts filled with nulls until the caller fills each slot.
            return new ColorSolletoDevice[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBleMac() {
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetootchDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public Bitmap getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(Bitmap headIcon) {
        this.headIcon = headIcon;
    }

    public long getLastFoundTime() {
        return lastFoundTime;
    }

    public void setLastFoundTime(long lastFoundTime) {
        this.lastFoundTime = lastFoundTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public ColorSolletoState getState() {
        return state;
    }

    public void setState(ColorSolletoState state) {
        this.state = state;
    }

    public int getSucceedNum() {
        return succeedNum;
    }

    public void setSucceedNum(int succeedNum) {
        this.succeedNum = succeedNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getVender() {
        return vender;
    }

    public void setVender(int vender) {
        this.vender = vender;
    }

    public int getVirtual() {
        return virtual;
    }

    public void setVirtual(int virtual) {
        this.virtual = virtual;
    }

    /** Listed until DeviceManager's refresh countdown (11 down to 0) has run out, at -1. */
    public boolean isVirtual() {
        return virtual != -1;
    }
}
