package app.fileserver;

import android.net.Uri;
import android.text.TextUtils;

import app.share.FileUtils;
import app.share.SolleToLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileInfo2 {

    public String name;//文件名称
    public File file;//文件对象
    public int type;
    public long size;//文件大小
    public String path;//文件路径
    public int flag;
    public Uri uri;
    public OutputStream outputStream;


    /**
     * Only name is set here and path stays null, so openChannel returns null unless an output
     * stream is set.
     */
    public FileInfo2(String path) {
        this.name = path;
    }

    /**
     * The name is also used as the path that openChannel writes to.
     */
    public FileInfo2(String name, File file) {
        this.name = name;
        this.path = name;
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    public String getPath() {
        return this.path;
    }

    /**
     * Reuses the stream from setOutputStream when one is set, and the cast then requires a
     * FileOutputStream. Otherwise it opens path for writing, which truncates an existing file.
     * Returns null when path is empty or the open fails.
     */
    public FileChannel openChannel() {
        if (outputStream != null) {
            return ((FileOutputStream) outputStream).getChannel();
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            // The stream stays open so the returned channel can still be written to
            FileOutputStream outputStream = new FileOutputStream(path);
            return outputStream.getChannel();
        } catch (Exception e) {
            SolleToLog.logError("Failed to create outputStream.");
            return null;
        }
    }

    public static class DataBlock {
        public int start;
        public int length;
        public byte[] data;

        public DataBlock() {
        }
    }

    public int getFlag() {
        return flag;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }


    public String getName() {
        return this.name;
    }

    public Uri getUri() {
        return this.uri;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }


    public void setSize(long size) {
        this.size = size;
    }


    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        // Both paths pass through FileUtils.maskPath before they can reach a log.
        return "FileInfo" + ":(" + this.type + ", " + size + ", " + FileUtils.maskPath(file == null ? null : file.toString()) + ", " + FileUtils.maskPath(name) + ")"
                + " flag:" + this.flag;
    }
}
