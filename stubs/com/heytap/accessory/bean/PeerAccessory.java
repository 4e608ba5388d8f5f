// Stand-in for the accessory framework's peer device description (not served by any registry):
// the device an agent lives on, as its callers read it.
package com.heytap.accessory.bean;

import java.util.Arrays;

public class PeerAccessory {
    private final byte[] deviceId;
    private final int deviceType;
    private final int transportType;
    private final String address;

    public PeerAccessory(byte[] deviceId, int deviceType, int transportType, String address) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.transportType = transportType;
        this.address = address;
    }

    public byte[] getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getTransportType() {
        return transportType;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "PeerAccessory(" + Arrays.toString(deviceId) + ", type=" + deviceType + ", transport=" + transportType + ")";
    }
}
