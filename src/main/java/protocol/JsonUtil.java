package protocol;

import app.share.SolleToLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payloads of the PC transfer protocol that app.util.JsonUtils does not build.
 */
public final class JsonUtil {
    private static final String TAG = "JsonUtil";
    /** Status type of one received file; the sender marks that file completed. */
    public static final int STATUS_SINGLE_FILE_DONE = 101;

    private JsonUtil() {
    }

    public static JSONObject buildFileStatus(String taskId, String fileId, String filePath) {
        JSONObject json = new JSONObject();
        try {
            json.put("taskId", taskId);
            json.put("type", STATUS_SINGLE_FILE_DONE);
            json.put("fileId", fileId);
            json.put("filePath", filePath);
        } catch (JSONException e) {
            SolleToLog.logWarn(TAG, "buildFileStatus failed! " + e);
        }
        return json;
    }
}
