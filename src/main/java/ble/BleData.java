package ble;

/**
 * Plain holder for one device's identity fields; every field is public and mutable, and the class
 * has no equals or hashCode.
 */
public class BleData {
    public int vender;
    public String deviceType;
    public int bleFlag;
    public String deviceId;
    public String deviceName;
    public int deviceVersion;

    /**
     * Argument order is vender, bleFlag, then the three strings. deviceVersion always starts at 1.
     */
    public BleData(int vender, int bleFlag, String deviceType, String deviceId, String deviceName) {
        deviceVersion = 1;
        this.vender = vender;
        this.deviceType = deviceType;
        this.bleFlag = bleFlag;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    /**
     * Defaults are vender 0, bleFlag 1, deviceVersion 1.
     */
    public BleData(String deviceType, String deviceId, String deviceName) {
        this.vender = 0;
        this.bleFlag = 1;
        this.deviceVersion = 1;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
    }

    public int getBleFlag() {
        return this.bleFlag;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public int getDeviceVersion() {
        return this.deviceVersion;
    }

    public int getVender() {
        return this.vender;
    }

    public void setBleFlag(int bleFlag) {
        this.bleFlag = bleFlag;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceVersion(int deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setVender(int vender) {
        this.vender = vender;
    }

    @Override
    public String toString() {
        // Labels deviceId and deviceName as mDeviceId and mDeviceName in the output.
        return "BleData{vender='" + this.vender + "', deviceType='" + this.deviceType + "', bleFlag='" + this.bleFlag + "', mDeviceId='" + this.deviceId + "', mDeviceName='" + this.deviceName + "', deviceVersion=" + this.deviceVersion + "}";
    }
}
