/*
 * Carries a Bitmap across a Parcel. writeToParcel nests the bitmap as a single Parcelable, and
 * CREATOR rebuilds a new wrapper from it, so both sides must keep that one-field layout.
 */
package com.oplus.documentsreader.thumbnail;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/** A thumbnail bitmap as the document reader service hands it over its callback. */
public class ParcelableBitmap implements Parcelable {
    private final Bitmap bitmap;

    public ParcelableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also accepts a null bitmap, which createFromParcel then reads back as
        // null.
        dest.writeParcelable(bitmap, flags);
    }

    public static final Creator<ParcelableBitmap> CREATOR = new Creator<ParcelableBitmap>() {
        @Override
        public ParcelableBitmap createFromParcel(Parcel in) {
            // Bitmap's class loader lets readParcelable resolve the nested type.
            return new ParcelableBitmap(in.readParcelable(Bitmap.class.getClassLoader()));
        }

        @Override
        public ParcelableBitmap[] newArray(int size) {
            return new ParcelableBitmap[size];
        }
    };
}
