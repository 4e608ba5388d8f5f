package app.webfile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Identity is filePath alone. equals and hashCode ignore every other field, so two beans for the
 * same path are equal even when name, size or thumbnail differ.
 */
public class WebFileBean extends BaseBean {
    public static final Companion Companion = new Companion();

    @Expose
    @SerializedName("fileName")
    private String fileName;

    @Expose
    @SerializedName("lastModifyDate")
    private String lastModifyDate;

    /**
     * Stays "other" until setFileType replaces it.
     */
    @Expose
    @SerializedName("fileType")
    private String fileType = "other";
    @Expose
    @SerializedName("fileFormat")
    private String fileFormat;

    @Expose
    @SerializedName("fileSize")
    private Long fileSize;

    @Expose
    @SerializedName("filePath")
    private String filePath;

    @Expose
    @SerializedName("fileId")
    private Integer fileId;

    @Expose
    @SerializedName("folderItem")
    private int folderItem;

    @Expose
    @SerializedName("thumbnailData")
    private byte[] thumbnailData;

    public Integer getFileId() {
        return fileId;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final String getFileType() {
        return fileType;
    }

    public final void setFileFormat(String fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WebFileBean)) {
            return false;
        }
        // Two beans whose filePath is null are equal to each other.
        return Objects.equals(filePath, ((WebFileBean) obj).filePath);
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public int hashCode() {
        String path = this.filePath;
        // A null path hashes to 0, in line with equals treating two null paths as equal.
        return path != null ? path.hashCode() : 0;
    }

    public final void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public final void setFolderItem(int folderItem) {
        this.folderItem = folderItem;
    }

    public final void setLastModifyDate(String lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public final void setThumbnailData(byte[] thumbnailData) {
        this.thumbnailData = thumbnailData;
    }

    @Override
    public String toString() {
        // Only the thumbnail byte count is printed, e.g. "thumbnailData=[2048]", or "[null]" when
        // no thumbnail is set, so image bytes never reach the string.
        Integer num = null;
        if (this.thumbnailData != null) {
            num = Integer.valueOf(this.thumbnailData.length);
        }
        return "WebFileBean(fileName=" + this.fileName + ",lastModifyDate=" + this.lastModifyDate + ",fileType=" + this.fileType + ",fileFormat=" + this.fileFormat + ",fileSize=" + this.fileSize + ",filePath=" + this.filePath + ",fileId=" + getFileId() + ",folderItem=" + this.folderItem + ",thumbnailData=[" + num + "])";
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
