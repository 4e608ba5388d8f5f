package app.solleto.device;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import com.color.solleto.ColorSolletoDevice;
import com.color.solleto.ColorSolletoState;
import com.oplus.solleto.OplusSolletoDevice;
import com.oplus.solleto.OplusSolletoState;

import app.share.VersionUtils;

/**
 * Wraps one device in either its colour or its Oplus form. Every delegating method re-checks
 * VersionUtils.isSupportedOnDevice() on each call. The local fields, fallbackIcon and deviceKey
 * are held only here, not in the wrapped device.
 */
public class SolletoDeviceHolder {
    public ColorSolletoDevice colorDevice;
    public OplusSolletoDevice oplusDevice;
    public Bitmap localIcon = null;
    public Bitmap fallbackIcon = null;
    public int localType;
    public String localRemark = "";
    public int localFlag;
    public String deviceKey;

    /**
     * Creates only the form that the platform check selects, leaving the other form null.
     */
    public SolletoDeviceHolder() {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice = new OplusSolletoDevice();
        } else {
            this.colorDevice = new ColorSolletoDevice();
        }
    }

    /**
     * Sets only the colour form. The delegating methods still choose by the platform check, so
     * this constructor fits only when that check is false.
     */
    public SolletoDeviceHolder(ColorSolletoDevice device) {
        this.colorDevice = device;
    }

    /**
     * Sets only the Oplus form. This fits only when the platform check is true.
     */
    public SolletoDeviceHolder(OplusSolletoDevice device) {
        this.oplusDevice = device;
    }

    public void setHeadIcon(Bitmap bitmap) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setHeadIcon(bitmap);
        } else {
            this.colorDevice.setHeadIcon(bitmap);
        }
    }

    /**
     * The URL is stored only on the Oplus path. On the other path it is dropped, and
     * getHeadIconUrl returns an empty string.
     */
    public void setHeadIconUrl(String headIconUrl) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setHeadIconUrl(headIconUrl);
        }
    }

    public void setLocalType(int localType) {
        this.localType = localType;
    }

    public void setLastFoundTime(long time) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setLastFoundTime(time);
        } else {
            this.colorDevice.setLastFoundTime(time);
        }
    }

    public void setRemainTime(String remainTime) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setRemainTime(remainTime);
        } else {
            this.colorDevice.setRemainTime(remainTime);
        }
    }

    public void setName(String name) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setName(name);
        } else {
            this.colorDevice.setName(name);
        }
    }

    public void setFallbackIcon(Bitmap bitmap) {
        this.fallbackIcon = bitmap;
    }

    public void setProgress(int progress) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setProgress(progress);
        } else {
            this.colorDevice.setProgress(progress);
        }
    }

    /**
     * The state is cast to the enum of the active path, so passing the other path's state type
     * throws ClassCastException.
     */
    public void setState(Object state) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setState((OplusSolletoState) state);
        } else {
            this.colorDevice.setState((ColorSolletoState) state);
        }
    }

    public void setSucceedNum(int succeedNum) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setSucceedNum(succeedNum);
        } else {
            this.colorDevice.setSucceedNum(succeedNum);
        }
    }

    public void setTotalNum(int totalNum) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setTotalNum(totalNum);
        } else {
            this.colorDevice.setTotalNum(totalNum);
        }
    }

    public void setLocalRemark(String localRemark) {
        this.localRemark = localRemark;
    }

    public void setVender(int vender) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setVender(vender);
        } else {
            this.colorDevice.setVender(vender);
        }
    }

    public void setLocalFlag(int localFlag) {
        this.localFlag = localFlag;
    }

    public void setVirtual(int virtual) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setVirtual(virtual);
        } else {
            this.colorDevice.setVirtual(virtual);
        }
    }

    public void setWifiMac(String wifiMac) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setWifiMac(wifiMac);
        } else {
            this.colorDevice.setWifiMac(wifiMac);
        }
    }

    public String getBleMac() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.getBleMac();
        }
        return this.colorDevice.getBleMac();
    }

    public BluetoothDevice getBluetoothDevice() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.getBluetoothDevice();
        }
        return this.colorDevice.getBluetoothDevice();
    }

    public Bitmap getLocalIcon() {
        return this.localIcon;
    }

    public ColorSolletoDevice getColorDevice() {
        return this.colorDevice;
    }

    /**
     * deviceKey is meaningful only on the Oplus path. Otherwise an empty string is returned,
     * whatever setDeviceKey was given.
     */
    public String getDeviceKey() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.deviceKey;
        }
        return "";
    }

    /**
     * Another holder is compared by its device of the same form. Any other object is passed
     * straight to the wrapped device's equals, so a bare device object can also match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (VersionUtils.isSupportedOnDevice()) {
            return obj instanceof SolletoDeviceHolder
                    ? this.oplusDevice.equals(((SolletoDeviceHolder) obj).getOplusDevice())
                    : this.oplusDevice.equals(obj);
        } else {
            return obj instanceof SolletoDeviceHolder
                    ? this.colorDevice.equals(((SolletoDeviceHolder) obj).getColorDevice())
                    : this.colorDevice.equals(obj);
        }
    }

    public Bitmap getHeadIcon() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.getHeadIcon();
        }
        return this.colorDevice.getHeadIcon();
    }

    public String getHeadIconUrl() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.getHeadIconUrl();
        }
        return "";
    }

    public int getLocalType() {
        return this.localType;
    }

    @Override
    public int hashCode() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.hashCode();
        }
        return this.colorDevice.hashCode();
    }

    public long getLastFoundTime() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.getLastFoundTime();
        }
        return this.colorDevice.getLastFoundTime();
    }

    public String getName() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.getName();
        }
        return this.colorDevice.getName();
    }

    public Bitmap getFallbackIcon() {
        return this.fallbackIcon;
    }

    public OplusSolletoDevice getOplusDevice() {
        return this.oplusDevice;
    }

    public int getProgress() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.getProgress();
        }
        return this.colorDevice.getProgress();
    }

    /**
     * Returns an OplusSolletoState or a ColorSolletoState depending on the path. Callers cast it
     * accordingly.
     */
    public Object getState() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.getState();
        }
        return this.colorDevice.getState();
    }

    public int getSucceedNum() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.getSucceedNum();
        }
        return this.colorDevice.getSucceedNum();
    }

    public int getTotalNum() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.getTotalNum();
        }
        return this.colorDevice.getTotalNum();
    }

    public String getLocalRemark() {
        return this.localRemark;
    }

    public int getVender() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.getVender();
        }
        return this.colorDevice.getVender();
    }

    public int getLocalFlag() {
        return this.localFlag;
    }

    public int getVirtual() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.getVirtual();
        }
        return this.colorDevice.getVirtual();
    }

    @Override
    public String toString() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.toString();
        }
        return this.colorDevice.toString();
    }

    public String getWifiMac() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.getWifiMac();
        }
        return this.colorDevice.getWifiMac();
    }

    public boolean isVirtual() {
        if (VersionUtils.isSupportedOnDevice()) {
            return this.oplusDevice.isVirtual();
        }
        return this.colorDevice.isVirtual();
    }

    public void setBleMac(String bleMac) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setBleMac(bleMac);
        } else {
            this.colorDevice.setBleMac(bleMac);
        }
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.oplusDevice.setBluetootchDevice(bluetoothDevice);
        } else {
            this.colorDevice.setBluetootchDevice(bluetoothDevice);
        }
    }

    public void setLocalIcon(Bitmap bitmap) {
        this.localIcon = bitmap;
    }

    /**
     * This is ignored when the platform check is false.
     */
    public void setDeviceKey(String deviceKey) {
        if (VersionUtils.isSupportedOnDevice()) {
            this.deviceKey = deviceKey;
        }
    }

    // Names the callers use: a plain holder's type is the vender code it carries.
    public int getDeviceType() {
        return getVender();
    }
}
