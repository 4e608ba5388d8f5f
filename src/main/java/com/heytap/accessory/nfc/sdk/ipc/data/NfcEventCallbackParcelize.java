package com.heytap.accessory.nfc.sdk.ipc.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Bundles are compared with Bundle.equals, which is reference identity, so copies with equal
 * contents differ.
 */
public final class NfcEventCallbackParcelize implements Parcelable {
    public static final Creator<NfcEventCallbackParcelize> CREATOR = new NfcEventCallbackParcelizeCreator();
    public final Bundle bundle;
    public final int errorCode;
    public final boolean result;
    public final int type;

    public NfcEventCallbackParcelize(int type, boolean result, int errorCode, Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        this.type = type;
        this.result = result;
        this.errorCode = errorCode;
        this.bundle = bundle;
    }

    public final Bundle getBundle() {
        return this.bundle;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final boolean getResult() {
        return this.result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NfcEventCallbackParcelize)) {
            return false;
        }
        NfcEventCallbackParcelize nfcEventCallbackParcelize = (NfcEventCallbackParcelize) obj;
        if (this.type != nfcEventCallbackParcelize.type) {
            return false;
        }
        if (this.result != nfcEventCallbackParcelize.result) {
            return false;
        }
        if (this.errorCode != nfcEventCallbackParcelize.errorCode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bundle, nfcEventCallbackParcelize.bundle)) {
            return false;
        }
        return true;
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        int hashCode = Integer.hashCode(this.type) * 31;
        // Example: type 2, result true, errorCode 5 and a bundle hashing to 7 give
        // ((2*31+1)*31+5)*31+7 = 60705.
        return ((((hashCode + (this.result ? 1 : 0)) * 31) + Integer.hashCode(this.errorCode)) * 31) + this.bundle.hashCode();
    }

    @Override
    public String toString() {
        return "NfcEventCallbackParcelize(type=" + this.type + ", result=" + this.result + ", errorCode=" + this.errorCode + ", bundle=" + this.bundle + ')';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Layout: type, result as int 1 or 0, errorCode, then the bundle; createFromParcel reads
        // in this order.
        out.writeInt(this.type);
        out.writeInt(this.result ? 1 : 0);
        out.writeInt(this.errorCode);
        out.writeBundle(this.bundle);
    }

    public static final class NfcEventCallbackParcelizeCreator implements Creator<NfcEventCallbackParcelize> {
        @Override
        public final NfcEventCallbackParcelize createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates arguments left to right, which keeps the reads in write order. The
            // class loader lets the bundle resolve app classes it holds; a null bundle throws in
            // the constructor.
            return new NfcEventCallbackParcelize(parcel.readInt(), parcel.readInt() != 0, parcel.readInt(), parcel.readBundle(NfcEventCallbackParcelize.class.getClassLoader()));
        }

        @Override
        public final NfcEventCallbackParcelize[] newArray(int size) {
            return new NfcEventCallbackParcelize[size];
        }
    }
}
