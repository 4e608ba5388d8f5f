package com.oplus.solleto.mac.file.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file record that goes through a Parcel and is also mapped by Gson. Each of its three fields
 * may be null.
 */
public final class FileInfo implements Parcelable {
    public static final FileInfoCreator CREATOR = new FileInfoCreator(null);

    @SerializedName("data")
    @Expose
    @Nullable
    private String data;

    @SerializedName("displayName")
    @Expose
    @Nullable
    private String displayName;

    @SerializedName("recycleId")
    @Expose
    @Nullable
    private String recycleId;

    /**
     * Default-argument bridge. Each set bit in mask replaces the matching argument with null: 1 is
     * displayName, 2 is data and 4 is recycleId. So 7 nulls all three.
     */
    public FileInfo(
            String displayName,
            String data,
            String recycleId,
            int mask,
            DefaultConstructorMarker defaultConstructorMarker
    ) {
        this(
                (mask & 1) != 0 ? null : displayName,
                (mask & 2) != 0 ? null : data,
                (mask & 4) != 0 ? null : recycleId
        );
    }

    /**
     * The argument order is displayName, data, recycleId, which differs from the field declaration
     * order.
     */
    public FileInfo(@Nullable String displayName, @Nullable String data, @Nullable String recycleId) {
        this.displayName = displayName;
        this.data = data;
        this.recycleId = recycleId;
    }

    /**
     * Reads in the same order that writeToParcel writes: displayName, data, recycleId. Changing
     * one side without the other swaps the fields.
     */
    public FileInfo(@NotNull Parcel parcel) {
        this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        );
    }

    @Nullable
    public final String getData() {
        return this.data;
    }

    @Nullable
    public final String getDisplayName() {
        return this.displayName;
    }

    public final int describeContents() {
        return 0;
    }

    @Nullable
    public final String getRecycleId() {
        return this.recycleId;
    }

    /**
     * Two instances are equal when all three fields match, with null equal to null. Keep this
     * consistent with hashCode.
     */
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileInfo)) {
            return false;
        }
        FileInfo other = (FileInfo) obj;
        if (!Intrinsics.areEqual(this.displayName, other.displayName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.data, other.data)) {
            return false;
        }
        return Intrinsics.areEqual(this.recycleId, other.recycleId);
    }

    @NotNull
    public String toString() {
        return "FileInfo(displayName=" + this.displayName + ", data=" + this.data + ", recycleId=" + this.recycleId + ")";
    }

    /**
     * Combines the three field hashes with factor 31 and counts null as 0. For example, all fields
     * null gives 0.
     */
    public int hashCode() {
        String displayName = this.displayName;

        int result = ((displayName == null ? 0 : displayName.hashCode()) * 31) + (this.data == null ? 0 : data.hashCode());
        String recycleId = this.recycleId;

        return (result * 31) + (recycleId != null ? recycleId.hashCode() : 0);
    }

    public final void writeToParcel(@NotNull Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.displayName);
        parcel.writeString(this.data);
        parcel.writeString(this.recycleId);
    }

    public static final class FileInfoCreator implements android.os.Parcelable.Creator<FileInfo> {

        public FileInfoCreator() {
        }

        public FileInfoCreator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        @NotNull
        public FileInfo createFromParcel(@NotNull Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new FileInfo(parcel);
        }

        @Override
        @NotNull
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    }

    /**
     * Passes mask 7, so every field starts as null.
     */
    public FileInfo() {
        this(null, null, null, 7, null);
    }
}
