package app.message;

import android.net.Uri;

import app.fileserver.FileInfo2;
import app.share.FileUtils;

import java.io.File;

/**
 * A file to send, given either as a File or as a Uri. The Uri constructor leaves file null.
 */
public class FileMessage extends Message2 {

    public final File file;
    public final int timeout;
    public final String name;
    public final boolean persistent;
    public final int startPos;
    public final long fileSize;

    /**
     * When uri is set, sendMessage sends by Uri even if file is also set.
     */
    public Uri uri;

    public FileInfo2 fileInfo;

    public FileMessage(File file, String name, int timeout, int startPos, boolean persistent, final long fileSize) {
        this.file = file;
        this.name = name;
        this.persistent = persistent;
        this.timeout = timeout;
        this.startPos = startPos;
        this.fileSize = fileSize;
    }

    /**
     * Leaves startPos and fileSize at 0.
     */
    public FileMessage(final File file, final String name, final int timeout, final boolean persistent) {
        this.file = file;
        this.name = name;
        this.persistent = persistent;
        this.timeout = timeout;
        this.startPos = 0;
        this.fileSize = 0;
    }

    public FileMessage(final Uri uri, final String name, final int timeout, final long fileSize, final int startPos, final boolean persistent) {
        this.file = null;
        this.uri = uri;
        this.name = name;
        this.persistent = persistent;
        this.timeout = timeout;
        this.startPos = startPos;
        this.fileSize = fileSize;
    }

    public Uri getUri() {
        return uri;
    }

    public File getFile() {
        return file;
    }

    public int getStartPos() {
        return startPos;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getName() {
        return name;
    }

    public boolean isPersistent() {
        return persistent;
    }

    /**
     * Only name feeds the hash. A null name gives 31*1+0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final FileMessage other = (FileMessage) obj;
        if (name != other.name)
            return false;
        return true;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setFileInfo(final FileInfo2 fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    public String toString() {
        return "FileMessage" + ", " + getFile() + ", " +  FileUtils.maskPath(getName()) + ", " + getTimestamp() + ", " + FileUtils.maskUri(getUri());
    }
}
