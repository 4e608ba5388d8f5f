package com.coloros.solleto.transfer.history;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import utils.ShareSettingsWriter;
import utils.VersionUtils;

/**
 * createFromParcel must read fields in exactly the order writeToParcel writes them. A new field
 * has to be added at the same position on both sides, or every later field is misread.
 */
@TargetApi(29)
public class History implements Parcelable {

    public enum TransferStatus {
        CANCEL, SUCCESS, FAILED
    }

    public String name;
    public long timestamp;
    public String description;
    public String type;
    public Uri sourceUri;
    public TransferStatus status;
    public ArrayList<Uri> uris;
    public ArrayList<String> fileNames;
    /**
     * labels starts non-null and is the lock used by addLabel. createFromParcel replaces it, which
     * also replaces the lock object.
     */
    public ArrayList<String> labels = new ArrayList<>();
    public int count;
    public Uri targetUri = null;
    /**
     * Stays -1 until setDuration is called.
     */
    public long duration = -1;
    public boolean completed = false;
    public String message;

    public Uri getTargetUri() {
        return targetUri;
    }

    public void setTargetUri(Uri uri) {
        this.targetUri = uri;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public String getType() {
        return type;
    }

    public void setStatus(TransferStatus status) {
        this.status = status;
    }

    public void setSourceUri(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFileNames(ArrayList<String> fileNames) {
        this.fileNames = fileNames;
    }

    public void setUris(ArrayList<Uri> uris) {
        this.uris = uris;
    }

    @Override
    public String toString() {
        // The TargetPath label shows sourceUri; targetUri is not printed.
        return "Type:" + type + " TargetPath:" + ShareSettingsWriter.formatUri(sourceUri) + " Status:" + status;
    }

    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel source) {
            String name = source.readString();
            String description = source.readString();
            String type = source.readString();
            Uri source_uri = source.readParcelable(Uri.class.getClassLoader());
            ArrayList<Uri> uris = new ArrayList<>();
            // The uri list is in the parcel only on Q and later, matching the check in
            // writeToParcel. Below Q, uris stays empty. Both checks must agree or the fields after
            // it shift.
            if (VersionUtils.isAtLeastQ()) {
                source.readParcelableList(uris, Uri.class.getClassLoader());
            }
            ArrayList<String> fileNames = new ArrayList<>();
            source.readStringList(fileNames);
            ArrayList<String> labels = new ArrayList<>();
            source.readStringList(labels);
            // status goes through writeValue/readValue, so a null status comes back as null.
            TransferStatus status = (TransferStatus) source.readValue(TransferStatus.class.getClassLoader());
            long timestamp = source.readLong();
            int count = source.readInt();
            Uri target_uri = source.readParcelable(Uri.class.getClassLoader());
            long duration = source.readLong();
            String message = source.readString();
            // Parcel.readBoolean and writeBoolean need API 29, the level named in @TargetApi.
            boolean completed = source.readBoolean();
            History history = new History();
            history.setName(name);
            history.description = description;
            history.setType(type);
            history.setSourceUri(source_uri);
            history.setUris(uris);
            history.setFileNames(fileNames);
            history.labels = labels;
            history.setStatus(status);
            history.setTimestamp(timestamp);
            history.setCount(count);
            history.setTargetUri(target_uri);
            history.setDuration(duration);
            history.setMessage(message);
            history.setCompleted(completed);
            return history;
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeParcelable(sourceUri, flags);
        if (VersionUtils.isAtLeastQ()) {
            dest.writeParcelableList(uris, flags);
        }
        dest.writeStringList(fileNames);
        dest.writeStringList(labels);
        dest.writeValue(status);
        dest.writeLong(timestamp);
        dest.writeInt(count);
        dest.writeParcelable(targetUri, flags);
        dest.writeLong(duration);
        dest.writeString(message);
        dest.writeBoolean(completed);
    }

    /**
     * Adds a label only once. The duplicate check and the add happen under the list's own lock.
     */
    public void addLabel(String label) {
        synchronized (labels) {
            if (!labels.contains(label)) {
                labels.add(label);
            }
        }
    }

    public ArrayList<Uri> getUris() {
        return uris;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * False for CANCEL, FAILED and a null status.
     */
    public boolean isSuccess() {
        return TransferStatus.SUCCESS.equals(status);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
