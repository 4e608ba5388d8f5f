package app.transfer2;

import android.text.TextUtils;

import app.share.FormatUtils;
import app.share.SolleToLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task description exchanged as JSON. The thumbnail size keys are "thumbnail_width" and
 * "thumbnail_height" in both directions. "version" and "number" are read but never written.
 */
public class TaskInfo2 {
    public String id;
    public String senderId;
    public String senderName;
    public String fileName;
    public String mimeType;
    public String thumbnail;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public int fileCount;
    public int imageCount;
    public int videoCount;
    public long totalSize;

    public String number;
    public int versionCode;
    // 协议版本
    public int pvVersionCode;

    public TaskInfo2(String id, String senderId, String senderName, String fileName, String mimeType, int fileCount, long totalSize) {
        this.id = id;
        this.senderId = senderId;
        this.senderName = senderName;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.fileCount = fileCount;
        this.totalSize = totalSize;
    }

    /**
     * pvVersionCode stays 0, so number, imageCount and videoCount are not parsed.
     */
    public TaskInfo2(JSONObject json) {
        parseFromJson(json);
    }

    /**
     * pvVersionCode must be assigned before parsing, because parseFromJson reads it to decide
     * whether to read "number".
     */
    public TaskInfo2(JSONObject json, int pvVersionCode) {
        this.pvVersionCode = pvVersionCode;
        parseFromJson(json);
    }

    /**
     * Same keys as toJson, plus "wlan".
     */
    public JSONObject toJsonWithWlan(boolean wlan) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("id", id);
            json.put("senderId", senderId);
            json.put("senderName", senderName);
            json.put("fileName", fileName);
            json.put("mimeType", mimeType);
            json.put("fileCount", fileCount);
            json.put("totalSize", totalSize);
            json.put("thumbnail", thumbnail);
            json.put("thumbnail_height", thumbnailHeight);
            json.put("thumbnail_width", thumbnailWidth);
            json.put("wlan", wlan);
        } catch (JSONException e) {
            SolleToLog.logWarn("TaskInfo", "create taskinfo error!");
        }
        return json;
    }

    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("id", id);
            json.put("senderId", senderId);
            json.put("senderName", senderName);
            json.put("fileName", fileName);
            json.put("mimeType", mimeType);
            json.put("fileCount", fileCount);
            json.put("totalSize", totalSize);
            json.put("thumbnail", thumbnail);
            json.put("thumbnail_height", thumbnailHeight);
            json.put("thumbnail_width", thumbnailWidth);
        } catch (JSONException e) {
            SolleToLog.logWarn("TaskInfo", "create taskinfo error!");
        }
        return json;
    }

    public String getId() {
        return id;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getFileCount() {
        return fileCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getThumbnail() {
        return thumbnail;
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

    public int getImageCount() {
        return imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    /**
     * Missing keys fall back to "" or 0. On any exception, fields assigned before the failure keep
     * their new values and the rest keep their old ones. A null json leaves every field unchanged.
     */
    public final void parseFromJson(JSONObject json) {
        try {
            id = json.optString("id", "");
            senderId = json.optString("senderId", "");
            senderName = json.optString("senderName", "");
            fileName = json.optString("fileName", "");
            mimeType = json.optString("mimeType", "");
            fileCount = json.optInt("fileCount", 0);
            String versionCodeStr = json.optString("version", "");
            SolleToLog.logDebug("TaskInfo", "getTaskInfoFromJson versionCode: " + versionCodeStr + " mPvVersionCode: " + pvVersionCode);
            if (!TextUtils.isEmpty(versionCodeStr)) {
                // versionCode keeps its previous value when "version" is absent or empty.
                versionCode = FormatUtils.parseIntSafe(versionCodeStr);
            }
            if (pvVersionCode >= 4) {
                // 协议版本大于等于4的处理
                number = json.optString("number", "");
                SolleToLog.logDebug("TaskInfo", "getTaskInfoFromJson mNumber: " + number + " mMimeType: " + mimeType);
                if ("vision/*".equals(mimeType) && number.contains("+")) {
                    String[] numbers = number.split("\\+");
                    imageCount = Integer.parseInt(numbers[0].trim());
                    videoCount = Integer.parseInt(numbers[1].trim());
                    fileCount = imageCount + videoCount;
                } else if ("image/*".equals(mimeType)) {
                    imageCount = fileCount;
                } else if ("video/*".equals(mimeType)) {
                    videoCount = fileCount;
                }
            }
            totalSize = json.optLong("totalSize", 0);
            thumbnail = json.optString("thumbnail", "");
            thumbnailHeight = json.optInt("thumbnail_height", 0);
            thumbnailWidth = json.optInt("thumbnail_width", 0);
        } catch (Exception e) {
            SolleToLog.logWarn("TaskInfo", "getTaskInfoFromJson failed!");
        }
    }
}
