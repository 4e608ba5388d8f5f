package com.coloros.solleto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An offer as the receiver hands it to the transfer callback: the type and number of the files,
 * the sender's name, and the iPhone's code and version.
 */
public class FileInfo implements Parcelable {
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in.readString(), in.readInt(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    private final String type;
    private final int number;
    private final String deviceName;
    private final String code;
    private final String version;

    public FileInfo(String type, int number, String deviceName, String code, String version) {
        this.type = type;
        this.number = number;
        this.deviceName = deviceName;
        this.code = code;
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(type);
        out.writeInt(number);
        out.writeString(deviceName);
        out.writeString(code);
        out.writeString(version);
    }
}
