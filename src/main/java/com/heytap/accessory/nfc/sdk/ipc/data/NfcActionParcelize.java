package com.heytap.accessory.nfc.sdk.ipc.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Parcel layout: packageName, action, localDeviceId, remoteDeviceId, then isExecute as int 1 or 0.
 */
public final class NfcActionParcelize implements Parcelable {
    public static final Creator<NfcActionParcelize> CREATOR = new NfcActionParcelizeCreator();
    public final int action;
    public final boolean isExecute;
    public final String localDeviceId;
    public final String packageName;
    public final String remoteDeviceId;

    public NfcActionParcelize(String packageName, int action, String localDeviceId, String remoteDeviceId, boolean isExecute) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(localDeviceId, "localDeviceId");
        Intrinsics.checkNotNullParameter(remoteDeviceId, "remoteDeviceId");
        this.packageName = packageName;
        this.action = action;
        this.localDeviceId = localDeviceId;
        this.remoteDeviceId = remoteDeviceId;
        this.isExecute = isExecute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All five fields must match; hashCode combines the same fields, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NfcActionParcelize)) {
            return false;
        }
        NfcActionParcelize nfcActionParcelize = (NfcActionParcelize) obj;
        if (!Intrinsics.areEqual(this.packageName, nfcActionParcelize.packageName)) {
            return false;
        }
        if (this.action != nfcActionParcelize.action) {
            return false;
        }
        if (!Intrinsics.areEqual(this.localDeviceId, nfcActionParcelize.localDeviceId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.remoteDeviceId, nfcActionParcelize.remoteDeviceId)) {
            return false;
        }
        if (this.isExecute == nfcActionParcelize.isExecute) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with factor 31 in the order equals compares them; int overflow
        // just wraps.
        int hashCode = ((((((this.packageName.hashCode() * 31) + Integer.hashCode(this.action)) * 31) + this.localDeviceId.hashCode()) * 31) + this.remoteDeviceId.hashCode()) * 31;
        // The boolean adds 1 or 0 after the last multiply, for example h*31 + 1 when isExecute is
        // true.
        return hashCode + (this.isExecute ? 1 : 0);
    }

    @Override
    public String toString() {
        return "NfcActionParcelize(packageName=" + this.packageName + ", action=" + this.action + ", localDeviceId=" + this.localDeviceId + ", remoteDeviceId=" + this.remoteDeviceId + ", isExecute=" + this.isExecute + ')';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // The field order must match createFromParcel exactly; reordering one side shifts every
        // later value.
        out.writeString(this.packageName);
        out.writeInt(this.action);
        out.writeString(this.localDeviceId);
        out.writeString(this.remoteDeviceId);
        out.writeInt(this.isExecute ? 1 : 0);
    }

    public static final class NfcActionParcelizeCreator implements Creator<NfcActionParcelize> {
        @Override
        public final NfcActionParcelize createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // A null string in the parcel makes the constructor's not-null checks throw.
            return new NfcActionParcelize(parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readInt() != 0);
        }

        @Override
        public final NfcActionParcelize[] newArray(int size) {
            return new NfcActionParcelize[size];
        }
    }
}
