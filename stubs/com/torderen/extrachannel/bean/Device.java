// Stand-in for the car extra-channel SDK's Device bean (the car side, not served by any
// registry): the connected car as its service hands it over the binder.
package com.torderen.extrachannel.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels its seven fields, strings and bitmaps, in constructor order; the Parcel constructor
 * reads them back in exactly the order writeToParcel writes them, so the two must change together.
 */
public class Device implements Parcelable {
    private final String id;
    private final String name;
    private final Bitmap iconLight;
    private final Bitmap iconDark;
    private final String localId;
    private final String localAddress;
    private final String remoteAddress;

    public Device(String id, String name, Bitmap iconLight, Bitmap iconDark, String localId, String localAddress,
            String remoteAddress) {
        this.id = id;
        this.name = name;
        this.iconLight = iconLight;
        this.iconDark = iconDark;
        this.localId = localId;
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
    }

    protected Device(Parcel in) {
        this(in.readString(), in.readString(), in.readParcelable(Bitmap.class.getClassLoader()),
                in.readParcelable(Bitmap.class.getClassLoader()), in.readString(), in.readString(), in.readString());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Bitmap getIconLight() {
        return iconLight;
    }

    public Bitmap getIconDark() {
        return iconDark;
    }

    public String getLocalId() {
        return localId;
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
        dest.writeString(id);
        dest.writeString(name);
        dest.writeParcelable(iconLight, flags);
        dest.writeParcelable(iconDark, flags);
        dest.writeString(localId);
        dest.writeString(localAddress);
        dest.writeString(remoteAddress);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
