package app.transfer3;

import android.net.Uri;

import com.oplus.solleto.task.Data;

import app.share.IdGenerator;
import app.share.Logger2;

/**
 * 文件信息实体类
 */
public final class FileData {
    /**
     * Getters read from data, not from the local fields, and turn null into "" or Uri.EMPTY, so
     * callers never get null from them.
     */
    private final Data data;
    /**
     * 文件ID，用于标识每个文件数据；
     * 发送方：生成文件ID；
     */
    private String fileId;
    private String name;
    private String filePath;
    private long size;
    private String thumbnail;
    private String mimeType;

    private Uri previewUri;
    private Uri uri;
    private FileStatus transferState;
    private long transferredSize;


    /**
     * Builds a fresh Data with an id from IdGenerator; a receiver can replace that id later
     * through setFileId.
     */
    public FileData() {
        this(new Data(), String.valueOf(IdGenerator.nextId()));
    }

    /**
     * Every file starts as NOT_START with transferredSize 0, so progress sums begin at zero.
     */
    public FileData(Data data, String fileId) {
        this.name = "";
        this.filePath = "";
        this.thumbnail = "";
        this.mimeType = "";
        this.previewUri = Uri.EMPTY;
        this.uri = Uri.EMPTY;
        this.data = data;
        this.fileId = fileId;
        this.transferState = FileStatus.NOT_START;

    }

    public final String getTitle() {
        String content = this.data.getContent();
        return content == null ? "" : content;
    }

    public final String getName() {
        String dataName = this.data.getName();
        return dataName == null ? "" : dataName;
    }

    public final String getFilePath() {
        String path = this.data.getPath();
        return path == null ? "" : path;
    }

    public final long getSize() {
        return this.data.getSize();
    }

    public final String getMimeType() {
        String type = this.data.getType();
        return type == null ? "" : type;
    }

    public final Uri getUri() {
        Uri dataUri = this.data.getUri();
        if (dataUri == null) {
            dataUri = Uri.EMPTY;
        }

        return dataUri;
    }


    public final String getFileId() {
        return this.fileId;
    }


    public final FileStatus getTransferState() {
        return this.transferState;
    }


    public final long getTransferredSize() {
        return this.transferredSize;
    }



    /**
     * Equality uses only data and fileId, so a file stays equal to itself while its transfer state
     * and transferred size change.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FileData)) {
            return false;
        } else {
            FileData otherData = (FileData)other;
            FileData otherFile = (FileData)other;
            if (!  java.util.Objects.equals(this.data, otherData.data)) {
                return false;
            } else if (!java.util.Objects.equals(this.fileId, otherFile.fileId)) {
                return false;
            } else {
                return true;
            }
        }
    }


    /**
     * fileId must not be null here, or hashing throws.
     */
    public int hashCode() {
        return this.data.hashCode() * 31 + this.fileId.hashCode();
    }

    public final void setThumbnail(String value) {
        this.data.setName(value);
        this.thumbnail = value;
    }
    public final void setName(String value) {
        this.data.setName(value);
        this.name = value;
    }
    public final void setFilePath(String value) {
        this.data.setPath(value);
        this.filePath = value;
    }
    public final void setSize(long value) {
        this.data.setSize(value);
        this.size = value;
    }
    public final void setMimeType(String value) {
        this.data.setType(value);
        this.mimeType = value;
    }
    public final void setFileId(String fileId) {
        this.fileId = fileId;
    }
    public final void setUri(Uri uri) {
        this.data.setUri(uri);
        this.uri = uri;
    }

    /**
     * value must not be null, because value.name() is called before the assignment.
     */
    public final void setTransferState(FileStatus value) {
        Logger2.logDebug("FileData", "set transferFileState: " + value.name() + " ");
        this.transferState = value;
    }



    /**
     * This is an absolute total; TransferProgress adds each chunk to the current value before
     * calling it.
     */
    public final void setTransferredSize(long transferredSize) {
        this.transferredSize = transferredSize;
    }


    public String toString() {
        Data currentData = this.data;
        String currentFileId = this.fileId;
        return "FileData(data=" + currentData + ", fileId=" + currentFileId + ")";
    }
}
