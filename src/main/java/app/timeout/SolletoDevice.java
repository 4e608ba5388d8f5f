package app.timeout;

import android.graphics.Bitmap;

import app.solleto.device.SolletoDeviceHolder;
import app.share.FileUtils;

import com.oplus.pantaconnect.sdk.dcp.context.ContextAuthType;

import java.util.Arrays;

/**
 * Extended device record. Its defaults: empty strings, a null contact name, avatar and salt,
 * connectable true, and a contact auth type of -1.
 */
public class SolletoDevice extends SolletoDeviceHolder {
    private String deviceId = "";
    private String supportInfo = "";
    private int protocolVersion = 0;
    private int bleAdvFlags = 0;
    private int sourceType = 0;
    private int linkCount = 0;
    private int sessionCount = 0;
    private int transferSpeed = 0;
    private int maxAccountLevel = 1;
    private int deviceType = 0;
    private boolean sameAccount = false;
    /**
     * Stays -1 until a sighting sets it, so isContact is false for a new record.
     */
    private int contactAuthType = -1;
    private String secondaryName = "";
    private String hashPhone = "";
    private boolean beaconSync = false;
    private boolean flagX = false;
    private Bitmap avatar = null;
    /**
     * Null until a lookup or merge sets it. Readers test it with TextUtils.isEmpty, which treats
     * null and "" alike.
     */
    private String contactName = null;
    private byte[] phoneSalt = null;
    private boolean screenOn = false;
    private boolean iBeacon = false;
    private boolean connectable = true;
    private boolean sharedDevice = false;
    private int platform = 0;
    private String taskId = null;

    public void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }

    public void setBeaconSync(boolean beaconSync) {
        this.beaconSync = beaconSync;
    }

    /**
     * The array is stored as given, so it is shared with the sighting it came from.
     */
    public void setPhoneSalt(byte[] phoneSalt) {
        this.phoneSalt = phoneSalt;
    }

    public boolean isFlagX() {
        return flagX;
    }

    public void setFlagX(boolean flagX) {
        this.flagX = flagX;
    }

    public int getBleAdvFlags() {
        return bleAdvFlags;
    }

    public void setBleAdvFlags(int bleAdvFlags) {
        this.bleAdvFlags = bleAdvFlags;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getLinkCount() {
        return linkCount;
    }

    public void setLinkCount(int linkCount) {
        this.linkCount = linkCount;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public int getTransferSpeed() {
        return transferSpeed;
    }

    public void setTransferSpeed(int transferSpeed) {
        this.transferSpeed = transferSpeed;
    }

    public void setMaxAccountLevel(int maxAccountLevel) {
        this.maxAccountLevel = maxAccountLevel;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public boolean isSameAccount() {
        return sameAccount;
    }

    public void setSameAccount(boolean sameAccount) {
        this.sameAccount = sameAccount;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public void setSecondaryName(String secondaryName) {
        this.secondaryName = secondaryName;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap bitmap) {
        avatar = bitmap;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getContactAuthType() {
        return contactAuthType;
    }

    public void setContactAuthType(int contactAuthType) {
        this.contactAuthType = contactAuthType;
    }

    /**
     * Only MUTUAL_CONTACT and LOCAL_CONTACT count as contacts.
     */
    public boolean isContact() {
        if (contactAuthType == ContextAuthType.MUTUAL_CONTACT.getAuthValue()
                || contactAuthType == ContextAuthType.LOCAL_CONTACT.getAuthValue()) {
            return true;
        }
        return false;
    }

    public int getExtDeviceType() {
        return deviceType;
    }

    /**
     * This field is reached only through getExtDeviceType and setExtDeviceType.
     */
    public void setExtDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isIBeacon() {
        return iBeacon;
    }

    public void setIBeacon(boolean isIBeacon) {
        this.iBeacon = isIBeacon;
    }

    public String getHashPhone() {
        return hashPhone;
    }

    public void setHashPhone(String hashPhone) {
        this.hashPhone = hashPhone;
    }

    public String getSupportInfo() {
        return supportInfo;
    }

    public void setSupportInfo(String info) {
        supportInfo = info;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isConnectable() {
        return connectable;
    }

    public boolean isBeaconSync() {
        return beaconSync;
    }

    public byte[] getPhoneSalt() {
        return phoneSalt;
    }

    /**
     * Labels differ from field names: mIsSupport5G prints supportInfo, and mIsContact prints the
     * raw auth type.
     */
    @Override
    public String toString() {
        return "SolletoDeviceExt{" +
                ", mIsSupport5G='" + supportInfo + '\'' +
                ", mCommunitionProtocalVersion=" + protocolVersion +
                ", mBleAdvFlags=" + bleAdvFlags +
                ", mDeviceType=" + deviceType +
                ", mBleMac=" + FileUtils.maskText(getOplusDevice().getBleMac()) +
                ", mName=" + getOplusDevice().getName() +
                ", vender=" + getOplusDevice().getVender() +
                ", mSameAccount=" + sameAccount +
                ", mIsContact=" + contactAuthType +
                ", mIsIBeacon=" + iBeacon +
                ", mIsScreenOn=" + screenOn +
                ", mSecondaryName='" + secondaryName + '\'' +
                ", mHashPhone='" + hashPhone + '\'' +
                ", mContactName='" + contactName + '\'' +
                ", mPhoneSalt=" + Arrays.toString(phoneSalt) +
                '}';
    }

    @Override
    public int getDeviceType() {
        return getExtDeviceType();
    }

    public void setDeviceType(int deviceType) {
        setExtDeviceType(deviceType);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getMaxAccountLevel() {
        return maxAccountLevel;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public boolean isSharedDevice() {
        return sharedDevice;
    }

    /**
     * Protocol version 16 and up (the high-version devices of DeviceUtil) transfers beside other
     * tasks.
     */
    public boolean isNewProtocol() {
        return protocolVersion >= 16;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
