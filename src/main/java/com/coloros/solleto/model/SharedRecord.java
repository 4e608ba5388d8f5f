package com.coloros.solleto.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SharedRecord implements Parcelable {
    /**
     * Android finds this public static field by the name CREATOR to rebuild instances.
     */
    public static final SharedRecordCreator CREATOR = new SharedRecordCreator(null);

    private String content;
    private String description;
    private byte[] extraData;
    private String shareDataType;
    private String thumbnailUri;
    private String title;
    private String uri;

    public static final class SharedRecordCreator implements Parcelable.Creator<SharedRecord> {

        public SharedRecordCreator(DefaultConstructorMarker marker) {
            this();
        }

        public SharedRecordCreator() {
        }

        @Override
        public SharedRecord createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            SharedRecord sharedRecord = new SharedRecord();
            // Reads must follow writeToParcel's exact order: six strings, then the byte array.
            // Reordering either side shifts every later field into the wrong property.
            sharedRecord.setShareDataType(parcel.readString());
            sharedRecord.setTitle(parcel.readString());
            sharedRecord.setDescription(parcel.readString());
            sharedRecord.setThumbnailUri(parcel.readString());
            sharedRecord.setContent(parcel.readString());
            sharedRecord.setUri(parcel.readString());
            // A null array written with writeByteArray comes back as null, so an empty array is
            // put in its place and extraData stays non-null after unparceling.
            byte[] extraData = parcel.createByteArray();
            if (extraData == null) {
                extraData = new byte[0];
            }
            sharedRecord.setExtraData(extraData);
            return sharedRecord;
        }

        @Override
        public SharedRecord[] newArray(int size) {
            return new SharedRecord[size];
        }
    }

    /**
     * Fields start empty rather than null, but the setters and readString can still store null
     * strings.
     */
    public SharedRecord() {
        this.shareDataType = "";
        this.title = "";
        this.description = "";
        this.thumbnailUri = "";
        this.content = "";
        this.uri = "";
        this.extraData = new byte[0];
    }

    public final String getContent() {
        return this.content;
    }

    public final String getDescription() {
        return this.description;
    }

    public final byte[] getExtraData() {
        // Returns the stored array itself, so a caller's writes change this record.
        return this.extraData;
    }

    public final String getShareDataType() {
        return this.shareDataType;
    }

    public final String getThumbnailUri() {
        return this.thumbnailUri;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUri() {
        return this.uri;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    public final void setShareDataType(String shareDataType) {
        this.shareDataType = shareDataType;
    }

    public final void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // This order is the wire format that createFromParcel reads back, so change both together.
        parcel.writeString(this.shareDataType);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeString(this.thumbnailUri);
        parcel.writeString(this.content);
        parcel.writeString(this.uri);
        parcel.writeByteArray(this.extraData);
    }


}
