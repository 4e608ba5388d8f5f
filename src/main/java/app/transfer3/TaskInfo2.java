package app.transfer3;

import app.share.Logger2;
import app.wakelock.JsonLogFormatter;

import http.message.FileInfo2;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task metadata that is written by toJson and read by parseJson; the JSON keys must match on both
 * sides.
 */
public class TaskInfo2 {



    private String taskId;//任务ID
    private List dataList;
    private String thumbnail;
    private int imageCount;
    private int imageSize;
    private int videoCount;
    private int videoSize;
    private int documentCount;

    private String fileName;
    private int fileCount;

    private int otherSize;

    private int otherCount;

    private int documentSize;

    private String mimeType;
    private String senderId;
    private int thumbnailHeight;
    private long totalSize;
    private int thumbnailWidth;
    private String senderName;



    /**
     * dataList stays null here until setDataList is called; getFileById needs it to be non-null.
     */
    public TaskInfo2(String taskId,String senderId, String senderName, FileInfo2 fileinfo) {
        this.taskId = taskId;
        this.senderId = senderId;
        this.senderName = senderName;
        this.fileName = fileinfo.getFileName();
        this.mimeType = fileinfo.getMimeType();
        this.fileCount = fileinfo.getFileCount();
        this.totalSize = fileinfo.getTotalSize();

    }

    /**
     * new JSONObject() is created first, so a JSONException returns an object holding only the
     * keys put before the failure, never null.
     */
    public  JSONObject  toJson() {
        JSONObject taskInfoJson = null;
        try {
            taskInfoJson = new JSONObject();
            taskInfoJson.put("taskId", this.getTaskId());
            taskInfoJson.put("senderId", this.senderId);
            taskInfoJson.put("senderName", this.senderName);
            taskInfoJson.put("fileName", this.fileName);
            taskInfoJson.put("mimeType", this.mimeType);
            taskInfoJson.put("fileCount", this.fileCount);
            taskInfoJson.put("totalSize", this.totalSize);
            taskInfoJson.put("thumbnail", this.thumbnail);
            taskInfoJson.put("thumbnail_height", this.thumbnailHeight);
            taskInfoJson.put("thumbnail_width", this.thumbnailWidth);
            // With no list the "file" key is left out, and parseJson then produces an empty list.
            if (this.dataList==null) {
                Logger2.logWarn("TaskInfo", "createTaskInfoJson: dataList isEmpty.");
            } else {
                Logger2.logInfo("TaskInfo", "createTaskInfoJson: " + this.dataList.size());
                JSONArray files = new JSONArray();
                Iterator fd = this.dataList.iterator();
                while(true) {

                    if (!fd.hasNext()) {
                        taskInfoJson.put("file", files);
                        break;
                    }

                    FileData fileData = (FileData)fd.next();
                    JSONObject fileJson = new JSONObject();
                    fileJson.put("name", fileData.getName());
                    fileJson.put("size", fileData.getSize());
                    fileJson.put("mimeType", fileData.getMimeType());
                    fileJson.put("fileId", fileData.getFileId());
                    // filePath is written, but parseJson reads only name, size, mimeType and
                    // fileId from each entry.
                    fileJson.put("filePath", fileData.getFilePath());
                    files.put(fileJson);
                }
            }

        } catch (JSONException e) {

                Logger2.logWarn("TaskInfo", "create taskinfo error!");

        }

        return taskInfoJson;
    }


    public List getDataList() {
        return this.dataList;
    }


    public int getFileCount() {
        return this.fileCount;
    }

    /**
     * Returns the first file with an equal id, or null after logging when none matches.
     */
    public FileData getFileById(String fileId) {
        Iterator iterator = this.dataList.iterator();

        FileData data= null;

        while(iterator.hasNext()) {
            FileData fileData=(FileData) iterator.next();
            if (fileData.getFileId().equals(fileId)) {
                data = fileData;
                break;
            }
        }

        if (data == null) {
            Logger2.logError("TaskInfo", "get data failed, fileId=" + fileId);
        }

        return data;
    }


    public String getFileName() {
        return this.fileName;
    }


    public String getMimeType() {
        return this.mimeType;
    }


    public String getTaskId() {
        return this.taskId;
    }

    /**
     * Missing keys fall back to "" or 0. An existing list is cleared and refilled rather than
     * replaced, so anyone holding the reference sees the new contents.
     */
    public final void parseJson(JSONObject jsonObject) {
        try {
            Logger2.logDebug("TaskInfo", "getTaskInfoFromJson, json: " + JsonLogFormatter.describeJson(jsonObject, "file"));
            this.taskId = jsonObject.optString("taskId", "");
            this.senderId = jsonObject.optString("senderId", "");
            this.senderName = jsonObject.optString("senderName", "");
            this.fileName = jsonObject.optString("fileName", "");
            this.mimeType = jsonObject.optString("mimeType", "");
            this.fileCount = jsonObject.optInt("fileCount", 0);
            this.totalSize = jsonObject.optLong("totalSize", 0L);
            this.thumbnail = jsonObject.optString("thumbnail", "");
            this.thumbnailHeight = jsonObject.optInt("thumbnail_height", 0);
            this.thumbnailWidth = jsonObject.optInt("thumbnail_width", 0);
            if (this.dataList == null) {
                // Iterators of CopyOnWriteArrayList do not throw ConcurrentModificationException
                // when the list is changed during iteration.
                this.dataList = new CopyOnWriteArrayList();
            } else {
                List fileData = this.dataList;
                Logger2.logDebug("TaskInfo", "getTaskInfoFromJson, clear :" + fileData.size());
                this.dataList.clear();
            }

            JSONArray dataJsonArray = jsonObject.optJSONArray("file");
            if (dataJsonArray != null) {
                int dataJsonArrayLength = dataJsonArray.length();

                for(int index = 0; index < dataJsonArrayLength; ++index) {
                    // Entries that are not JSON objects are skipped.
                    JSONObject dataFileIndexJson = dataJsonArray.optJSONObject(index);
                    if (dataFileIndexJson != null) {
                        String name = dataFileIndexJson.optString("name", "");
                        long size = dataFileIndexJson.optLong("size", 0L);
                        String mimeType = dataFileIndexJson.optString("mimeType", "");
                        String fileId = dataFileIndexJson.optString("fileId", "");
                        // The id generated by new FileData() is overwritten by the received
                        // fileId, which is "" when missing.
                        FileData data = new FileData();
                        data.setName(name);
                        data.setSize(size);
                        data.setMimeType(mimeType);
                        data.setFileId(fileId);
                        this.dataList.add(data);
                    }
                }
            }
        } catch (Exception e) {
            // Fields parsed before an exception are kept, so the list may hold only some of the
            // files.
            Logger2.logWarn("TaskInfo", "getTaskInfoFromJson failed!");
        }

    }

    /**
     * All state comes from the JSON. dataList is non-null afterwards unless parsing fails before
     * the list step.
     */
    public TaskInfo2( JSONObject taskJsonObject) {
        
        this.parseJson(taskJsonObject);
    }

    public String getThumbnail() {
        return this.thumbnail;
    }



    public long getTotalSize() {
        return this.totalSize;
    }


    /**
     * The caller's list is kept by reference, and a later parseJson clears it in place.
     */
    public void setDataList(final List dataList) {
        Logger2.logDebug("TaskInfo", "setDataList, dataList: " + JsonLogFormatter.sizeSummary(dataList));
        this.dataList = dataList;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }


    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }


    public String toString() {
        String taskId = this.taskId;
        String senderId = this.senderId;
        String senderName = this.senderName;
        String fileName = this.fileName;
        String mimeType = this.mimeType;
        int fileCount = this.fileCount;
        long totalSize = this.totalSize;
        String thumbnail = this.thumbnail;
        int thumbnailWidth = this.thumbnailWidth;
        int thumbnailHeight = this.thumbnailHeight;
        List dataList = this.dataList;
        // Only the list size is printed, and it is null when there is no list.
        Integer dataListSize = dataList!=null? Integer.valueOf(dataList.size()):null;
        int imageCount = this.imageCount;
        int  imageSize = this.imageSize;
        int videoCount = this.videoCount;
        int videoSize = this.videoSize;
        int documentCount = this.documentCount;
        int  documentSize = this.documentSize;
        int otherCount = this.otherCount;
        int otherSize = this.otherSize;

        return "TaskInfo{mTaskId='" + taskId + '\'' + 
                ", mSenderId='" + senderId + '\'' +
                ", mSenderName='" + senderName + '\'' +
                ", mFileName='" + fileName + '\'' +
                ", mMimeType='" + mimeType + '\'' +
                ", mFileCount=" + fileCount +
                ", mTotalSize=" + totalSize +
                ", mThumbnail='" + thumbnail + '\'' +
                ", mThumbnailWidth=" + thumbnailWidth +
                ", mThumbnailHeight=" + thumbnailHeight +
                ", mDataList=" + dataListSize +
                ", mImageCount=" + imageCount +
                ", mImageSize=" + imageSize +
                ", mVideoCount=" + videoCount +
                ", mVideoSize=" + videoSize +
                ", mDocumentCount=" + documentCount +
                ", mDocumentSize=" + documentSize +
                ", mOtherCount=" + otherCount +
                ", mOtherSize=" + otherSize +
                '}';
    }
}
