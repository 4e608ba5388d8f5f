package app.device;

import kotlin.jvm.internal.Intrinsics;

public final class DevicePushedRecord {
    public final String deviceId;
    public final String lastName;
    public final String lastSecondaryName;
    public final Object lastState;
    public final boolean sameAccount;

    public DevicePushedRecord(String deviceId, String lastName, String lastSecondaryName, Object lastState, boolean sameAccount) {
        // hashCode calls hashCode() on all four reference fields directly, so none of them may
        // ever hold null.
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(lastName, "lastName");
        Intrinsics.checkNotNullParameter(lastSecondaryName, "lastSecondaryName");
        Intrinsics.checkNotNullParameter(lastState, "lastState");
        this.deviceId = deviceId;
        this.lastName = lastName;
        this.lastSecondaryName = lastSecondaryName;
        this.lastState = lastState;
        this.sameAccount = sameAccount;
    }

    public final String getDeviceId() {
        return this.deviceId;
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
        return this.sameAccount;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DevicePushedRecord)) {
            return false;
        }
        DevicePushedRecord devicePushedRecord = (DevicePushedRecord) obj;
        // lastState is compared through its own equals. If that object changes, this record's
        // equality and hash change with it.
        if (!Intrinsics.areEqual(this.deviceId, devicePushedRecord.deviceId) || !Intrinsics.areEqual(this.lastName, devicePushedRecord.lastName) || !Intrinsics.areEqual(this.lastSecondaryName, devicePushedRecord.lastSecondaryName) || !Intrinsics.areEqual(this.lastState, devicePushedRecord.lastState) || this.sameAccount != devicePushedRecord.sameAccount) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, and int overflow wraps
        // silently. For example, field hashes 1, 2, 3, 4 with sameAccount true (Boolean.hashCode
        // gives 1231) produce ((((1*31+2)*31+3)*31+4)*31)+1231 = 987341.
        return (((((((this.deviceId.hashCode() * 31) + this.lastName.hashCode()) * 31) + this.lastSecondaryName.hashCode()) * 31) + this.lastState.hashCode()) * 31) + Boolean.hashCode(this.sameAccount);
    }

    @Override
    public String toString() {
        // The label says isSameAccount, matching the getter rather than the field name.
        return "DevicePushedRecord(deviceId=" + this.deviceId + ", lastName=" + this.lastName + ", lastSecondaryName=" + this.lastSecondaryName + ", lastState=" + this.lastState + ", isSameAccount=" + this.sameAccount + ')';
    }
}
