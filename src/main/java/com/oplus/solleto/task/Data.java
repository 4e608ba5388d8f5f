package com.oplus.solleto.task;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;

import app.share.ContentUtils;
import app.share.FileUtils;
import app.share.SandBoxFileUtils;

import java.io.File;

/**
 * Parcelable item to share: either text in mDataContent or a file given by path or uri. The name
 * and size are derived on first use and cached in the fields.
 */
public class Data implements Parcelable {
    private static final String TAG = Data.class.getSimpleName();

    //截取文本名称时的长度
    private static final int TEXT_NAME_LENGTH = 5;

    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            // Read order must match writeToParcel: name, type, path, uri, content. mDataSize is
            // not parcelled, so the receiving side starts at -1 and recomputes it.
            String mDataName = in.readString();
            String mDataType = in.readString();
            String mDataPath = in.readString();
            Uri mDataUri = in.readParcelable(Uri.class.getClassLoader());
            String mDataContent = in.readString();

            Data data = new Data();
            data.mDataName = mDataName;
            data.mDataType = mDataType;
            data.mDataPath = mDataPath;
            data.mDataUri = mDataUri;
            data.mDataContent = mDataContent;

            return data;
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };


    private String mDataName = "";
    private String mDataType;
    private String mDataPath;
    private Uri mDataUri;
    private String mDataContent;

    /**
     * -1 means "not yet computed"; getSize recomputes whenever the value is not above zero.
     */
    private long mDataSize = -1L;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike a parcel round trip, the copy keeps the cached size. The Uri object is shared, not
     * cloned.
     */
    public Data copy() {
        Data data = new Data();
        data.mDataName = mDataName;
        data.mDataType = mDataType;
        data.mDataPath = mDataPath;
        data.mDataUri = mDataUri;
        data.mDataContent = mDataContent;
        data.mDataSize = mDataSize;
        return data;
    }

    public String getContent() {
        return mDataContent;
    }

    /**
     * Derived only while the name is empty, then stored, so later changes to uri or content do not
     * rename it. Text without a uri uses its first TEXT_NAME_LENGTH chars, e.g. "Hello world"
     * gives "Hello". A vcard uri leaves the name empty.
     */
    public String getName() {
        if (TextUtils.isEmpty(mDataName)) {
            if (mDataUri == null || Uri.EMPTY == mDataUri) {
                if (!TextUtils.isEmpty(mDataContent)) {
                    int length = mDataContent.length();
                    mDataName = mDataContent.substring(0, Math.min(length, TEXT_NAME_LENGTH));
                } else if (!TextUtils.isEmpty(mDataPath)) {
                    mDataName = new File(mDataPath).getName();
                }
            } else {
                String uriString = mDataUri.toString();
                if (uriString.startsWith("content://")) {
                    if (!"text/x-vcard".equals(mDataType)) {
                        Context context = SolleToApplication.getContext();
                        String path = ContentUtils.getRealPathFromUri(context, mDataUri);
                        if (!TextUtils.isEmpty(path)) {
                            Uri uri = Uri.fromFile(new File(path));
                            mDataName = uri.getLastPathSegment();
                        }

                        if (TextUtils.isEmpty(mDataName)) {
                            // 取不到名称时，使用uri最后一个分隔符之后的部分
                            int temp = uriString.lastIndexOf(File.separator);
                            if (temp >= 0 && temp < uriString.length() - 1) {
                                mDataName = uriString.substring(temp + 1);
                            }
                        }
                    }
                } else if (uriString.startsWith("file://")) {
                    if (!"text/x-vcard".equals(mDataType)) {
                        mDataName = mDataUri.getLastPathSegment();
                    }
                }
            }
        }
        return mDataName;
    }

    public String getPath() {
        return mDataPath;
    }

    public long getSize() {
        // A computed size of 0 is stored but not trusted, so empty or unmeasurable items are
        // measured again on every call.
        if (mDataSize > 0) return mDataSize;

        long size = 0L;
        if (mDataUri == null || Uri.EMPTY == mDataUri) {
            if (!TextUtils.isEmpty(mDataContent)) {
                // Counts UTF-16 chars, not encoded bytes.
                size = mDataContent.length();
            } else if (!TextUtils.isEmpty(mDataPath)) {
                File file = new File(mDataPath);
                size = file.length();
            }
        } else {
            String uriString = mDataUri.toString();
            if (uriString.startsWith("content://")) {
                if ("text/x-vcard".equals(mDataType)) {
                    // A vcard content uri is never measured and always reports 1.
                    size = 1;
                } else {
                    if (!TextUtils.isEmpty(mDataPath)) {
                        size = FileUtils.getFileSize(mDataPath);
                        // A path that gives no size falls back to reading the uri's stream.
                        if (size < 1) {
                            size = FileUtils.getStreamSize(mDataUri);
                        }
                    } else {
                        Context context = SolleToApplication.getContext();
                        size = SandBoxFileUtils.getFileSize(context, mDataUri);
                    }
                }
            } else if (uriString.startsWith("file://")) {
                String filePath = mDataUri.getPath();
                size = FileUtils.getFileSize(filePath);
            }
        }

        mDataSize = size;
        return size;
    }

    public String getType() {
        return mDataType;
    }

    public Uri getUri() {
        return mDataUri;
    }

    /**
     * Only content and uri are checked; an item with only a path still counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(mDataContent) && mDataUri == null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Data ={");
        builder.append("	mDataName = ").append(mDataName);
        builder.append("	mDataType = ").append(mDataType);
        builder.append("	mDataPath = ").append(mDataPath);
        builder.append("	mDataUri = ").append(mDataUri);
        builder.append("	mDataContent = ").append(mDataContent);
        builder.append("	mDataSize = ").append(mDataSize);
        return builder.toString();
    }

    public void setContent(String content) {
        mDataContent = content;
    }

    public void setName(String name) {
        mDataName = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDataName);
        dest.writeString(mDataType);
        dest.writeString(mDataPath);
        dest.writeParcelable(mDataUri, flags);
        dest.writeString(mDataContent);
    }

    public void setPath(String path) {
        mDataPath = path;
    }

    public void setSize(long size) {
        mDataSize = size;
    }

    public void setType(String type) {
        mDataType = type;
    }

    public void setUri(Uri uri) {
        mDataUri = uri;
        if (mDataUri != null && !mDataUri.toString().startsWith("content://")) {
            if (mDataUri.toString().startsWith("file://") && "text/x-vcard".equals(mDataType)) {
                setType("text/f-vcard");
            }
        }
    }

    // The callers' other names for the fields above.
    public String getMimeType() {
        return getType();
    }

    public void setMimeType(String type) {
        setType(type);
    }

    public String getText() {
        return getContent();
    }
}
