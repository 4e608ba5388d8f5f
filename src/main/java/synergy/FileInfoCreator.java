/*
 * Rebuilds a FileInfo from a parcel with six reads; Java evaluates the constructor arguments left
 * to right, so the argument order is exactly the order the fields are read.
 */
package synergy;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.synergy.api.FileInfo;

/**
 * Reads a FileInfo in FileInfo.writeToParcel's order: name, size, md5, uri, preview, type.
 */
public final class FileInfoCreator implements Parcelable.Creator<FileInfo> {

    @Override
    public FileInfo createFromParcel(Parcel parcel) {
        return new FileInfo(parcel.readString(), parcel.readLong(), parcel.readString(),
                parcel.readParcelable(Uri.class.getClassLoader()), parcel.readString(), parcel.readString());
    }

    @Override
    public FileInfo[] newArray(int size) {
        return new FileInfo[size];
    }
}
