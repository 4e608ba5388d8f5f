package com.heytap.accessory.nfc.sdk.ipc.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Parcel layout: packageName, then action, type and count as ints.
 */
public final class NfcEventParcelize implements Parcelable {
    public static final Creator<NfcEventParcelize> CREATOR = new NfcEventParcelizeCreator();
    public final int action;
    public final int count;
    public final String packageName;
    public final int type;

    public NfcEventParcelize(String packageName, int action, int type, int count) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.packageName = packageName;
        this.action = action;
        this.type = type;
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equal only when all four fields match, the same fields that hashCode combines.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NfcEventParcelize)) {
            return false;
        }
        NfcEventParcelize nfcEventParcelize = (NfcEventParcelize) obj;
        if (!Intrinsics.areEqual(this.packageName, nfcEventParcelize.packageName)) {
            return false;
        }
        if (this.action != nfcEventParcelize.action) {
            return false;
        }
        if (this.type != nfcEventParcelize.type) {
            return false;
        }
        if (this.count == nfcEventParcelize.count) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: a packageName hashing to 1 with action 2, type 3 and count 4 gives
        // ((1*31+2)*31+3)*31+4 = 31810; overflow wraps.
        return (((((this.packageName.hashCode() * 31) + Integer.hashCode(this.action)) * 31) + Integer.hashCode(this.type)) * 31) + Integer.hashCode(this.count);
    }

    @Override
    public String toString() {
        return "NfcEventParcelize(packageName=" + this.packageName + ", action=" + this.action + ", type=" + this.type + ", count=" + this.count + ')';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // createFromParcel must read in this same order; a null packageName read back makes the
        // constructor throw.
        out.writeString(this.packageName);
        out.writeInt(this.action);
        out.writeInt(this.type);
        out.writeInt(this.count);
    }

    public static final class NfcEventParcelizeCreator implements Creator<NfcEventParcelize> {
        @Override
        public final NfcEventParcelize createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new NfcEventParcelize(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        @Override
        public final NfcEventParcelize[] newArray(int size) {
            return new NfcEventParcelize[size];
        }
    }
}
