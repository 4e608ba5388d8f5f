package device;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every field except deviceId is public and mutable. The setters reject null, but direct field
 * writes skip that check.
 */
public final class DeviceDisplayedRecord {

    public final String deviceId;
    public boolean isSameAccount;
    public String lastName;
    public String lastSecondaryName;
    /**
     * Equality of the record depends on lastState's own equals and hashCode.
     */
    public Object lastState;

    public DeviceDisplayedRecord(String deviceId, String lastName, String lastSecondaryName, Object lastState, boolean isSameAccount) {
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(lastName, "lastName");
        Intrinsics.checkNotNullParameter(lastSecondaryName, "lastSecondaryName");
        Intrinsics.checkNotNullParameter(lastState, "lastState");
        this.deviceId = deviceId;
        this.lastName = lastName;
        this.lastSecondaryName = lastSecondaryName;
        this.lastState = lastState;
        this.isSameAccount = isSameAccount;
    }

    public final String getLastName() {
        return this.lastName;
    }

    public final String getLastSecondaryName() {
        return this.lastSecondaryName;
    }

    public final Object getLastState() {
        return this.lastState;
    }

    public final boolean isSameAccount() {
        return this.isSameAccount;
    }

    public final void setLastName(String lastName) {
        Intrinsics.checkNotNullParameter(lastName, "<set-?>");
        this.lastName = lastName;
    }

    public final void setLastSecondaryName(String lastSecondaryName) {
        Intrinsics.checkNotNullParameter(lastSecondaryName, "<set-?>");
        this.lastSecondaryName = lastSecondaryName;
    }

    public final void setLastState(Object lastState) {
        Intrinsics.checkNotNullParameter(lastState, "<set-?>");
        this.lastState = lastState;
    }

    public final void setSameAccount(boolean isSameAccount) {
        this.isSameAccount = isSameAccount;
    }

    public String toString() {
        return "DeviceDisplayedRecord(deviceId=" + this.deviceId + ", lastName=" + this.lastName + ", lastSecondaryName=" + this.lastSecondaryName + ", lastState=" + this.lastState + ", isSameAccount=" + this.isSameAccount + ")";
    }

    public int hashCode() {
        // Four of these five inputs can change after construction. Changing one while the record
        // is in a hash-based collection makes it unreachable.
        return (((((((this.deviceId.hashCode() * 31) + this.lastName.hashCode()) * 31) + this.lastSecondaryName.hashCode()) * 31) + this.lastState.hashCode()) * 31) + Boolean.hashCode(this.isSameAccount);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DeviceDisplayedRecord)) {
            return false;
        }
        DeviceDisplayedRecord deviceDisplayedRecord = (DeviceDisplayedRecord) obj;
        // Two records with the same deviceId are still unequal if any displayed value differs.
        return Intrinsics.areEqual(this.deviceId, deviceDisplayedRecord.deviceId) && Intrinsics.areEqual(this.lastName, deviceDisplayedRecord.lastName) && Intrinsics.areEqual(this.lastSecondaryName, deviceDisplayedRecord.lastSecondaryName) && Intrinsics.areEqual(this.lastState, deviceDisplayedRecord.lastState) && this.isSameAccount == deviceDisplayedRecord.isSameAccount;
    }
}
