package com.torderen.fileshare.bean

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

data class CarDevice(
    val id: String?,
    val name: String?,
    val iconLight: Bitmap? = null,
    val iconDark: Bitmap? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeParcelable(iconLight, flags)
        dest.writeParcelable(iconDark, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CarDevice> = Creator()
    }

    class Creator : Parcelable.Creator<CarDevice> {
        override fun createFromParcel(parcel: Parcel): CarDevice =
            CarDevice(
                parcel.readString(), parcel.readString(),
                parcel.readParcelable(CarDevice::class.java.classLoader),
                parcel.readParcelable(CarDevice::class.java.classLoader)
            )


        override fun newArray(size: Int): Array<CarDevice?> = arrayOfNulls(size)
    }
}
