package com.torderen.fileshare.bean

import android.os.Parcel
import android.os.Parcelable

data class TaskInfo(
    val deviceId: String,
    val name: String,
    val taskId: String,
    val count: Int,
    val size: Long,
    var thumbUri: String?,
    val imageFileCount: Int,
    val videoFileCount: Int,
    val audioFileCount: Int,
    val docFileCount: Int,
    val otherFileCount: Int,
    val imageFileSize: Long,
    val videoFileSize: Long,
    val audioFileSize: Long,
    val docFileSize: Long,
    val otherFileSize: Long,
    val autoReceive: Boolean,
    val taskCategory: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The field order must match Creator.createFromParcel exactly, or every later value is
     * misread.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceId)
        dest.writeString(name)
        dest.writeString(taskId)
        dest.writeInt(count)
        dest.writeLong(size)
        dest.writeString(thumbUri)
        dest.writeInt(imageFileCount)
        dest.writeInt(videoFileCount)
        dest.writeInt(audioFileCount)
        dest.writeInt(docFileCount)
        dest.writeInt(otherFileCount)
        dest.writeLong(imageFileSize)
        dest.writeLong(videoFileSize)
        dest.writeLong(audioFileSize)
        dest.writeLong(docFileSize)
        dest.writeLong(otherFileSize)
        // The Boolean is written as an Int, 1 or 0.
        dest.writeInt(if (autoReceive) 1 else 0)
        dest.writeString(taskCategory)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskInfo> = Creator()

        /**
         * 创建任务ID，格式：phone_时间戳
         */
        fun createTaskId(): String {
            // Two calls in the same millisecond return the same ID. For example, 12345 ms gives
            // "phone_12345".
            val timestamp = System.currentTimeMillis()
            return "phone_$timestamp"
        }
    }

    class Creator : Parcelable.Creator<TaskInfo> {
        /**
         * Reads must mirror writeToParcel in order.
         */
        override fun createFromParcel(parcel: Parcel): TaskInfo =
            TaskInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString(),
            )

        override fun newArray(size: Int): Array<TaskInfo?> = arrayOfNulls(size)
    }
}
