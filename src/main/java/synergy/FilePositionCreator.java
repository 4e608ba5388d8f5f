/*
 * Parcel creator for FilePosition; the two readInt calls run left to right, so the first int read
 * becomes the first constructor argument.
 */
package synergy;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.synergy.api.FilePosition;

/**
 * Reads a FilePosition: x, then y.
 */
public final class FilePositionCreator implements Parcelable.Creator<FilePosition> {

    @Override
    public FilePosition createFromParcel(Parcel parcel) {
        return new FilePosition(parcel.readInt(), parcel.readInt());
    }

    @Override
    public FilePosition[] newArray(int size) {
        return new FilePosition[size];
    }
}
