package com.oplus.synergy.api;

import android.os.Parcel;
import android.os.Parcelable;

import synergy.FilePositionCreator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value class for an x/y pair; equality and hash use both coordinates.
 */
public final class FilePosition implements Parcelable {
    private final int mPositionX;
    private final int mPositionY;

    public FilePosition(int mPositionX, int mPositionY) {
        this.mPositionX = mPositionX;
        this.mPositionY = mPositionY;
    }

    public static final Parcelable.Creator<FilePosition> CREATOR = new FilePositionCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FilePosition)) {
            return false;
        }
        FilePosition filePosition = (FilePosition) obj;
        if (this.mPositionX != filePosition.mPositionX) {
            return false;
        }
        if (this.mPositionY != filePosition.mPositionY) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equals x * 31 + y, e.g. (1, 2) gives 33.
        return Integer.valueOf(this.mPositionY).hashCode() + (Integer.valueOf(this.mPositionX).hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "FilePosition(mPositionX=" + this.mPositionX + ", mPositionY=" + this.mPositionY + ")";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        // FilePositionCreator must read x first, then y, to match this layout.
        parcel.writeInt(this.mPositionX);
        parcel.writeInt(this.mPositionY);
    }
}
