package app.share;

import app.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Version and capability data exchanged as JSON under short keys: av, cv, tv, fv and ev.
 */
public class VersionInfo {
    public String model;
    public int appVersion;
    public int clientVersion;
    public int transferVersion;
    public int featureFlag;
    public int extraFlag;
    public int sendEntrance;

    public int getSendEntrance() {
        return sendEntrance;
    }

    /**
     * Leaves out send_entrance. Use toJsonWithEntrance when the receiver needs it.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("model", model);
            object.put("av", appVersion);
            object.put("cv", clientVersion);
            object.put("tv", transferVersion);
            object.put("fv", featureFlag);
            object.put("ev", extraFlag);
        } catch (JSONException e) {
            SolleToLog.logWarn("VersionUtils", "get VersionJson failed!");
        }
        return object.toString();
    }

    public String toJsonWithEntrance(int entrance) {
        JSONObject object = new JSONObject();
        try {
            object.put("model", model);
            object.put("av", appVersion);
            object.put("cv", clientVersion);
            object.put("tv", transferVersion);
            object.put("fv", featureFlag);
            object.put("ev", extraFlag);
            object.put("send_entrance", entrance);
        } catch (JSONException e) {
            SolleToLog.logWarn("VersionUtils", "get VersionJson failed!");
        }

        return object.toString();
    }

    /**
     * Fills this object and returns it, or returns null if parsing fails. Fields read before the
     * failure stay overwritten.
     */
    public VersionInfo fromJson(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            model = JsonUtils.getStringFromJson(object, "model");
            appVersion = JsonUtils.getIntFromJson(object, "av");
            clientVersion = JsonUtils.getIntFromJson(object, "cv");
            transferVersion = JsonUtils.getIntFromJson(object, "tv");
            featureFlag = JsonUtils.getIntFromJson(object, "fv");
            extraFlag = JsonUtils.getIntFromJson(object, "ev");
            sendEntrance = JsonUtils.getIntFromJson(object, "send_entrance");
            return this;
        } catch (Exception e) {
            SolleToLog.logError("VersionUtils", "version string do not match!!!");
        }
        return null;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setFeatureFlag(int featureFlag) {
        this.featureFlag = featureFlag;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setTransferVersion(int transferVersion) {
        this.transferVersion = transferVersion;
    }

    /**
     * Model and transfer version are masked before they go into logs.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Model: ").append(FileUtils.maskText(model))
                .append("\r\n").append("mTransferVersion: ").append(FileUtils.maskText(String.valueOf(transferVersion)))
                .append("\r\n").append("mFeatureFlag: ").append(featureFlag)
                .append("\r\n").append("mExtraFlag: ").append(extraFlag)
                .append("\r\n").append("mSendEntrance: ").append(sendEntrance);
        return buffer.toString();
    }
}
