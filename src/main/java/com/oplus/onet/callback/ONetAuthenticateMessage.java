package com.oplus.onet.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper carrying an int code and a byte array; both fields are public and set only
 * from a Parcel.
 */
public class ONetAuthenticateMessage implements Parcelable {
    public int code;
    public byte[] data;

    /**
     * Reads in the same order writeToParcel writes: code, then data. Changing one side alone
     * misaligns every later read.
     */
    public ONetAuthenticateMessage(Parcel in) {
        code = in.readInt();
        data = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        // Zero means the contents carry no file descriptors.
        return 0;
    }

    public static final Creator<ONetAuthenticateMessage> CREATOR = new Creator<ONetAuthenticateMessage>() {
        @Override
        public ONetAuthenticateMessage createFromParcel(Parcel in) {
            return new ONetAuthenticateMessage(in);
        }

        @Override
        public ONetAuthenticateMessage[] newArray(int size) {
            return new ONetAuthenticateMessage[size];
        }
    };
}
