package com.oplus.synergy.api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import synergy.FileInfoCompanion;
import synergy.FileInfoCreator;

import kotlin.jvm.internal.Intrinsics;

/**
 * 文件信息
 */
public final class FileInfo implements Parcelable {
    private final String mFileName;
    private final long mFileSize;
    private final String mFileMd5;
    private Uri mFileUri;
    private String mFilePreViewBase64;
    private final String mFileType;
    public static final String FILE_TYPE_DIR = "dir";

    public static final FileInfoCompanion Companion = new FileInfoCompanion();

    public FileInfo(String mFileName, long mFileSize, String mFileMd5, Uri mFileUri, String mFilePreViewBase64,
            String mFileType) {
        this.mFileName = mFileName;
        this.mFileSize = mFileSize;
        this.mFileMd5 = mFileMd5;
        this.mFileUri = mFileUri;
        this.mFilePreViewBase64 = mFilePreViewBase64;
        this.mFileType = mFileType;
    }

    public static final Parcelable.Creator<FileInfo> CREATOR = new FileInfoCreator();

    public final String getFileName() {
        return this.mFileName;
    }

    public final long getFileSize() {
        return this.mFileSize;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final String getFileType() {
        return this.mFileType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileInfo)) {
            return false;
        }
        FileInfo fileInfo = (FileInfo) obj;
        if (!Intrinsics.areEqual(this.mFileName, fileInfo.mFileName)) {
            return false;
        }
        if (this.mFileSize != fileInfo.mFileSize) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mFileMd5, fileInfo.mFileMd5)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mFileUri, fileInfo.mFileUri)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mFilePreViewBase64, fileInfo.mFilePreViewBase64)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mFileType, fileInfo.mFileType)) {
            return false;
        }
        return true;
    }

    public final Uri getFileUri() {
        return this.mFileUri;
    }

    @Override
    public final int hashCode() {
        String fileName = this.mFileName;
        // Standard 31-multiplier hash over the same fields equals compares, with null counting as
        // 0. A long hashes as (int)(v ^ (v >>> 32)), so size 5 adds 5.
        int hash = (fileName == null ? 0 : fileName.hashCode()) * 31;
        int hashWithSize = (Long.valueOf(this.mFileSize).hashCode() + hash) * 31;
        String fileMd5 = this.mFileMd5;
        int hashWithMd5 = (hashWithSize + (fileMd5 == null ? 0 : fileMd5.hashCode())) * 31;
        Uri fileUri = this.mFileUri;
        int hashWithUri = (hashWithMd5 + (fileUri == null ? 0 : fileUri.hashCode())) * 31;
        String filePreViewBase64 = this.mFilePreViewBase64;
        int hashWithPreview = (hashWithUri + (filePreViewBase64 == null ? 0 : filePreViewBase64.hashCode())) * 31;
        String fileType = this.mFileType;
        return hashWithPreview + (fileType != null ? fileType.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "FileInfo(mFileName='" + this.mFileName + "', mFileSize=" + this.mFileSize + ", mFileType='" + this.mFileType + "')";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field order here is the parcel layout; FileInfoCreator must read name, size, md5, uri,
        // preview and type in exactly this order. Reordering or inserting a field corrupts every
        // later value.
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.mFileName);
        parcel.writeLong(this.mFileSize);
        parcel.writeString(this.mFileMd5);
        // The Uri is written as a Parcelable with the caller's flags; null is allowed.
        parcel.writeParcelable(this.mFileUri, flags);
        parcel.writeString(this.mFilePreViewBase64);
        parcel.writeString(this.mFileType);
    }
}
