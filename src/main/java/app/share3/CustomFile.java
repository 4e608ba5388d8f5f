package app.share3;

import android.net.Uri;

/**
 * 文件信息抽象
 */
public final class CustomFile {
    public Uri uri;

    public String path;

    public String mimeType;

    public String name;

    public long size;

    public final void setPath(String path) {
        this.path = path;
    }

    /** Returns the path, falling back to the uri, or an empty string if neither is set. */
    public final String getLocation() {
        // An empty but non-null path is returned as is, without falling back to the uri, even
        // though hasPath treats it as absent.
        String location = this.path;
        if (location == null) {
            Uri uri = this.uri;
            location = uri != null ? uri.toString() : null;
            if (location == null) {
                location = "";
            }
        }

        return location;
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final Uri getUri() {
        return this.uri;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final long getSize() {
        return this.size;
    }

    public final boolean hasPath() {
        CharSequence path = this.path;
        // True only for a non-null, non-empty path.
        return !(path == null || path.length() == 0);
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final String toString() {
        // The name is not included.
        Uri uri = this.uri;
        String path = this.path;
        String mimeType = this.mimeType;
        long size = this.size;
        return "CustomFile(uri=" + uri + ", path=" + path + ", mimeType=" + mimeType + ", size=" + size + ")";
    }

    public final String getPath() {
        return path;
    }
}
