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

    public final void setFileFormat(String str) {
        this.fileFormat = str;
    }

    public void setFileId(Integer num) {
        this.fileId = num;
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

    public final void setFileName(String str) {
        this.fileName = str;
    }

    public final void setFilePath(String str) {
        this.filePath = str;
    }

    public final void setFileSize(Long l) {
        this.fileSize = l;
    }

    @Override
    public int hashCode() {
        String str = this.filePath;
        // A null path hashes to 0, in line with equals treating two null paths as equal.
        return str != null ? str.hashCode() : 0;
    }

    public final void setFileType(String str) {
        this.fileType = str;
    }

    public final void setFolderItem(int i) {
        this.folderItem = i;
    }

    public final void setLastModifyDate(String str) {
        this.lastModifyDate = str;
    }

    public final void setThumbnailData(byte[] bArr) {
        this.thumbnailData = bArr;
    }

    @Override
    public String toString() {
        String str = this.fileName;
        String str2 = this.lastModifyDate;
        String str3 = this.fileType;
        String str4 = this.fileFormat;
        Long l = this.fileSize;
        String str5 = this.filePath;
        Integer fileId2 = getFileId();
        int i = this.folderItem;
        byte[] bArr = this.thumbnailData;
        // Only the thumbnail byte count is printed, e.g. "thumbnailData=[2048]", or "[null]" when
        // no thumbnail is set, so image bytes never reach the string.
        Integer num = null;
        if (bArr != null) {
            num = Integer.valueOf(bArr.length);
        }
        return "WebFileBean(fileName=" + str + ",lastModifyDate=" + str2 + ",fileType=" + str3 + ",fileFormat=" + str4 + ",fileSize=" + l + ",filePath=" + str5 + ",fileId=" + fileId2 + ",folderItem=" + i + ",thumbnailData=[" + num + "])";
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
