package com.oplus.solleto.mac.file.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class FileMonitorRequestBean(
    @SerializedName("path")
    private val path : String?,
    @SerializedName("event")
    private val event : Int,
    @SerializedName("module")
    private val module : Int,
    @SerializedName("from")
    private val from : String?,
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them: path, event, module, from. Reordering
     * either side mismatches fields on unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileMonitorRequestBean

        if (path != other.path) return false
        if (event != other.event) return false
        if (module != other.module) return false
        if (from != other.from) return false

        return true
    }

    override fun hashCode(): Int {
        var result = path?.hashCode() ?: 0
        result = 31 * result + event
        result = 31 * result + module
        result = 31 * result + (from?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FileMonitorRequestBean(path=$path, event=$event, module=$module, from=$from)"
    }


    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null written by writeString reads back as null, so the nullable path and from round-trip
     * unchanged.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(event)
        dest.writeInt(module)
        dest.writeString(from)
    }

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Parcelable unparcelling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<FileMonitorRequestBean> {


        override fun createFromParcel(parcel: Parcel): FileMonitorRequestBean {
            return FileMonitorRequestBean(parcel)
        }

        override fun newArray(size: Int): Array<FileMonitorRequestBean?> {
            return arrayOfNulls(size)
        }
    }

}
