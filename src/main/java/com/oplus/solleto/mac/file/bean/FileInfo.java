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
     * Default-argument bridge. Each set bit in i replaces the matching argument with null: 1 is
     * displayName, 2 is data and 4 is recycleId. So 7 nulls all three.
     */
    public FileInfo(
            String str,
            String str2,
            String str3,
            int i,
            DefaultConstructorMarker defaultConstructorMarker
    ) {
        this(
                (i & 1) != 0 ? null : str,
                (i & 2) != 0 ? null : str2,
                (i & 4) != 0 ? null : str3
        );
    }

    /**
     * The argument order is displayName, data, recycleId, which differs from the field declaration
     * order.
     */
    public FileInfo(@Nullable String str, @Nullable String str2, @Nullable String str3) {
        this.displayName = str;
        this.data = str2;
        this.recycleId = str3;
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
        FileInfo fileInfo;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileInfo)) {
            return false;
        }
        FileInfo fileInfo2 = (FileInfo) obj;
        if (!Intrinsics.areEqual(this.displayName, fileInfo2.displayName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.data, fileInfo2.data)) {
            return false;
        }
        fileInfo = (FileInfo) fileInfo2;
        return Intrinsics.areEqual(this.recycleId, fileInfo.recycleId);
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
        String str = this.displayName;

        int iMedium = ((str == null ? 0 : str.hashCode()) * 31) + (this.data == null ? 0 : data.hashCode());
        String str2 = this.recycleId;

        return (iMedium * 31) + (str2 != null ? str2.hashCode() : 0);
    }

    public final void writeToParcel(@NotNull Parcel parcel, int i) {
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
