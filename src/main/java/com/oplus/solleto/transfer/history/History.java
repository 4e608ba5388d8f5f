package com.oplus.solleto.transfer.history;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.share.FileUtils;
import app.share.VersionUtils;

import java.util.ArrayList;

/**
 * writeBoolean and readBoolean on Parcel exist only from API 29.
 */
@TargetApi(29)
public class History implements Parcelable {

    /**
     * Written and read as a string list; may be null if never set.
     */
    private ArrayList<String> mAllFilePath;
    private ArrayList<Uri> mAllFileUris;
    private int mEntrance;
    /**
     * Used as the lock in addFileMediaId and getFileMediaIds, and replaced by the creator before
     * the object is shared.
     */
    private ArrayList<String> mFileMediaIds = new ArrayList<>();
    private long mHandleTime;
    private Uri mLastModifiedFileUri;
    /**
     * -1 until setLastModifiedTime is called or a parcel supplies a value.
     */
    private long mLastModifiedTime = -1L;
    private String mNoteContent;

    private String mRealPath;

    /**
     * Set only by the creator and only written back by writeToParcel; no accessor.
     */
    private String mSender;
    private Status mStatus;
    private Uri mTargetPath;
    private String mTaskId;
    private String mType;


    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            // Reads must follow writeToParcel field for field. A mismatch shifts every later
            // value.
            String realPath = in.readString();
            String sender = in.readString();
            String type = in.readString();
            Uri targetPath = in.readParcelable(Uri.class.getClassLoader());
            ArrayList<Uri> allFileUris = new ArrayList<>();
            // Must evaluate the same on the writing and the reading side. Otherwise the URI list
            // is read from other fields' bytes. When disabled, the list stays empty.
            if (VersionUtils.isEnabledByDefault()) {
                in.readParcelableList(allFileUris, Uri.class.getClassLoader());
            }
            ArrayList<String> allFilePath = new ArrayList();
            in.readStringList(allFilePath);
            ArrayList<String> fileMediaIds = new ArrayList<>();
            in.readStringList(fileMediaIds);
            // Paired with writeValue, so a null status survives the round trip.
            Status status = (Status) in.readValue(Status.class.getClassLoader());
            long handleTime = in.readLong();
            int entrance = in.readInt();
            Uri lastModifiedFileUri = in.readParcelable(Uri.class.getClassLoader());
            long lastModifiedTime = in.readLong();
            String noteContent = in.readString();
            boolean isMixed = in.readBoolean();
            String taskId = in.readString();
            // Not shared until returned, so assigning mFileMediaIds directly needs no lock.
            History h = new History();
            h.setRealPath(realPath);
            h.mSender = sender;
            h.setType(type);
            h.setTargetPath(targetPath);
            h.setAllFileUris(allFileUris);
            h.setAllFilePath(allFilePath);
            h.mFileMediaIds = fileMediaIds;
            h.setStatus(status);
            h.setHandleTime(handleTime);
            h.setEntrance(entrance);
            h.setLastModifiedFileUri(lastModifiedFileUri);
            h.setLastModifiedTime(lastModifiedTime);
            h.setNoteContent(noteContent);
            h.setMixed(isMixed);
            h.setTaskId(taskId);
            return h;
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };

    public enum Status {
        CANCEL,
        SUCCESS,
        FAILED
    }

    private boolean mIsMixed = false;


    /**
     * Duplicate ids are ignored. Null is stored once like any other value.
     */
    public void addFileMediaId(String mediaId) {
        synchronized (mFileMediaIds) {
            if (!mFileMediaIds.contains(mediaId)) {
                mFileMediaIds.add(mediaId);
            }
        }
    }

    public ArrayList getAllFileUris() {
        return mAllFileUris;
    }

    public int getEntrance() {
        return mEntrance;
    }

    /**
     * Returns the live list, not a copy. The lock covers only reading the reference.
     */
    public ArrayList getFileMediaIds() {
        ArrayList<String> arrayList;
        synchronized (mFileMediaIds) {
            arrayList = mFileMediaIds;
        }
        return arrayList;
    }

    public long getHandleTime() {
        return mHandleTime;
    }

    public Uri getLastModifiedFileUri() {
        return mLastModifiedFileUri;
    }

    public long getLastModifiedTime() {
        return mLastModifiedTime;
    }

    public String getNoteContent() {
        return mNoteContent;
    }

    public String getRealPath() {
        return mRealPath;
    }

    public Uri getTargetPath() {
        return mTargetPath;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public String getType() {
        return mType;
    }

    public boolean isMixed() {
        return mIsMixed;
    }

    /**
     * Null-safe: an unset status counts as not successful.
     */
    public boolean isSuccess() {
        return Status.SUCCESS.equals(mStatus);
    }

    public void setAllFilePath(ArrayList filepathlist) {
        this.mAllFilePath = filepathlist;
    }

    public void setAllFileUris(ArrayList uriList) {
        this.mAllFileUris = uriList;
    }

    public void setEntrance(int entrance) {
        this.mEntrance = entrance;
    }

    public void setHandleTime(long handleTime) {
        this.mHandleTime = handleTime;
    }

    public void setLastModifiedFileUri(Uri lastModifiedFileUri) {
        this.mLastModifiedFileUri = lastModifiedFileUri;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.mLastModifiedTime = lastModifiedTime;
    }

    public void setMixed(boolean mixed) {
        this.mIsMixed = mixed;
    }

    public void setNoteContent(String noteContent) {
        this.mNoteContent = noteContent;
    }

    public void setRealPath(String realPath) {
        this.mRealPath = realPath;
    }

    public void setStatus(Status status) {
        this.mStatus = status;
    }

    public void setTargetPath(Uri targetPath) {
        this.mTargetPath = targetPath;
    }

    public void setTaskId(String taskId) {
        this.mTaskId = taskId;
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    public String toString() {
        return "Type:" + this.mType + " TargetPath:" + FileUtils.maskUri(this.mTargetPath) + " Status:" + this.mStatus;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here is the wire format that createFromParcel expects.
        out.writeString(this.mRealPath);
        out.writeString(this.mSender);
        out.writeString(this.mType);
        out.writeParcelable(this.mTargetPath, flags);
        if (VersionUtils.isEnabledByDefault()) {
            out.writeParcelableList(this.mAllFileUris, flags);
        }
        out.writeStringList(this.mAllFilePath);
        out.writeStringList(this.mFileMediaIds);
        out.writeValue(this.mStatus);
        out.writeLong(this.mHandleTime);
        out.writeInt(this.mEntrance);
        out.writeParcelable(this.mLastModifiedFileUri, flags);
        out.writeLong(this.mLastModifiedTime);
        out.writeString(this.mNoteContent);
        out.writeBoolean(this.mIsMixed);
        out.writeString(this.mTaskId);
    }
}
