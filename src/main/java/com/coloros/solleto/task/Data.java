package com.coloros.solleto.task;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.coloros.solleto.SolleToApplication;

import java.io.File;

import utils.AppLog;
import utils.FilePathResolver;
import utils.MediaUriUtils;
import utils.ShareSettingsWriter;

/**
 * A shared item that holds a URI, a file path or inline text. The getters fill in name and size
 * lazily and cache them in the fields.
 */
public class Data implements Parcelable {
    public String content;
    /**
     * -1 means not yet computed. getSize treats any value of 0 or less as unknown and computes it
     * again.
     */
    public long size = -1;
    public String type;
    public Uri uri;

    public String name = "";
    public String path;

    public String getContent() {
        return this.content;
    }

    public String getName() {
        // The first non-empty name found is cached, so later calls skip the lookup. A vCard on a
        // content URI never gets a name here.
        if (TextUtils.isEmpty(this.name)) {
            if (this.uri != null) {
                String scheme = this.uri.toString();
                if (scheme.startsWith("content://")) {
                    if (!"text/x-vcard".equals(this.type)) {
                        String path = FilePathResolver.getFilePath(SolleToApplication.getContext(), this.uri);
                        if (!TextUtils.isEmpty(path)) {
                            this.name = Uri.fromFile(new File(path)).getLastPathSegment();
                        }
                        if (TextUtils.isEmpty(this.name)) {
                            int lastIndex = scheme.lastIndexOf(File.separator);
                            if (lastIndex >= 0 && lastIndex < scheme.length() - 1) {
                                this.name = scheme.substring(lastIndex + 1);
                            }
                        }
                    }
                } else if (scheme.startsWith("file://")) {
                    this.name = this.uri.getLastPathSegment();
                }
            } else if (!TextUtils.isEmpty(this.content)) {
                // Text content is named by its first five characters, e.g. "Hello world" gives
                // "Hello"; shorter text is used whole.
                this.name = this.content.substring(0, Math.min(this.content.length(), 5));
            }
        }
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public long getSize() {
        long dataSize;
        if (this.size > 0) {
            return this.size;
        }
        if (this.uri != null) {
            String scheme = this.uri.toString();
            if (scheme.startsWith("content://")) {
                // A vCard on a content URI is counted as 1 byte instead of being measured.
                if ("text/x-vcard".equals(this.type)) {
                    dataSize = 1L;
                } else if (!TextUtils.isEmpty(this.path)) {
                    dataSize = ShareSettingsWriter.getFileSize(this.path);
                    // A size below 1 from the path falls back to asking the URI.
                    if (dataSize < 1) {
                        dataSize = ShareSettingsWriter.getUriFileSize(this.uri);
                    }
                } else {
                    dataSize = MediaUriUtils.querySize(SolleToApplication.getContext(), this.uri);
                }
            } else if (scheme.startsWith("file://")) {
                dataSize = ShareSettingsWriter.getFileSize(this.uri.getPath());
            } else {
                dataSize = 0;
            }
        } else if (TextUtils.isEmpty(this.content)) {
            dataSize = 0;
        } else {
            // Inline text is counted in chars, so "hello" gives 5.
            dataSize = this.content.length();
        }
        // A result of 0 or less is stored but fails the check above, so the next call measures
        // again.
        this.size = dataSize;
        return this.size;
    }

    public String getType() {
        return this.type;
    }

    public Uri getUri() {
        return this.uri;
    }

    @Override
    public String toString() {
        return "Data ={\tmDataName = " + this.name + "\tmDataType = " + this.type + "\tmDataPath = " + this.path + "\tmDataUri = " + this.uri + "\tmDataContent = " + this.content + "\tmDataSize = " + this.size;
    }

    final static class DataCreator implements Creator<Data> {
        DataCreator() {
        }

        @Override
        public Data createFromParcel(Parcel parcel) {
            // Read order must match writeToParcel exactly: name, type, path, uri, content. Size is
            // not parceled, so a received Data starts at -1 and recomputes it.
            String name = parcel.readString();
            String type = parcel.readString();
            String path = parcel.readString();
            Uri uri = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
            String content = parcel.readString();
            Data data = new Data();
            data.name = name;
            data.type = type;
            data.path = path;
            data.uri = uri;
            data.content = content;
            return data;
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    }

    public static final Creator<Data> CREATOR = new DataCreator();

    public void setContent(String content) {
        AppLog.debug("Data", "setDataContent : dataContent = " + content);
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        // Only a file URI with a vCard type is retyped. The type must be set before setUri for
        // this to apply.
        if (uri != null && !uri.toString().startsWith("content://") && uri.toString().startsWith("file://") && "text/x-vcard".equals(this.type)) {
            setType("text/f-vcard");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelableFlags) {
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.path);
        dest.writeParcelable(this.uri, parcelableFlags);
        dest.writeString(this.content);
    }
}
