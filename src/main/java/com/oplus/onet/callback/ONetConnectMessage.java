package com.oplus.onet.callback;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding only a byte array.
 */
public class ONetConnectMessage implements Parcelable {
    public byte[] data;

    /**
     * Reads the single array writeToParcel wrote; a null array written there comes back as null.
     */
    public ONetConnectMessage(Parcel in) {
        data = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this exact public static field name to rebuild instances from a Parcel.
     */
    public static final Creator<ONetConnectMessage> CREATOR = new Creator<ONetConnectMessage>() {
        @Override
        public ONetConnectMessage createFromParcel(Parcel in) {
            return new ONetConnectMessage(in);
        }

        @Override
        public ONetConnectMessage[] newArray(int size) {
            return new ONetConnectMessage[size];
        }
    };
}
