// Stand-in for the car extra-channel SDK's DevicePrivacyInfo bean (the car side, not served by
// any registry): the two socket addresses of the phone-car link.
package com.torderen.extrachannel.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes the local address, then the remote one, and CREATOR reads them back in that same order.
 */
public class DevicePrivacyInfo implements Parcelable {
    private final String localAddress;
    private final String remoteAddress;

    public DevicePrivacyInfo(String localAddress, String remoteAddress) {
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localAddress);
        dest.writeString(remoteAddress);
    }

    public static final Creator<DevicePrivacyInfo> CREATOR = new Creator<DevicePrivacyInfo>() {
        @Override
        public DevicePrivacyInfo createFromParcel(Parcel in) {
            return new DevicePrivacyInfo(in.readString(), in.readString());
        }

        @Override
        public DevicePrivacyInfo[] newArray(int size) {
            return new DevicePrivacyInfo[size];
        }
    };
}
