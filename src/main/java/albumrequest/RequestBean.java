package albumrequest;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.oplus.solleto.mac.file.bean.FileInfo;

import app.share.SolleToLog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Album request envelope. The typed getters read from the body JSON and fall back to "", 0 or true
 * when the body is missing.
 */
public class RequestBean {

    public static final Companion Companion = new Companion();

    @SerializedName("api")
    private String api;

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("header")
    private JSONObject header;

    @SerializedName("body")
    private JSONObject body;

    public final String getAlbumType() {
        String value;
        JSONObject body = getBody();
        // The null check covers a missing body. With a body present, optString returns "" for a
        // missing key and stringifies values that are not strings.
        return (body == null || (value = body.optString("albumType")) == null) ? "" : value;
    }

    public String getApi() {
        return this.api;
    }

    public JSONObject getBody() {
        return this.body;
    }

    public final String getBucketKey() {
        String value;
        JSONObject body = getBody();
        return (body == null || (value = body.optString("bucketKey")) == null) ? "" : value;
    }

    public final int getCategoryId() {
        JSONObject body = getBody();
        if (body != null) {
            // optInt gives 0 both for a missing key and for a value that cannot be converted, so 0
            // cannot be told apart from absent.
            return body.optInt("categoryId");
        }
        return 0;
    }

    public final String getCategoryName() {
        String value;
        JSONObject body = getBody();
        return (body == null || (value = body.optString("categoryName")) == null) ? "" : value;
    }

    public final int getConflictPolicy() {
        JSONObject body = getBody();
        if (body != null) {
            return body.optInt("conflictPolicy");
        }
        return 0;
    }

    public final String getFilePath() {
        String value;
        JSONObject body = getBody();
        return (body == null || (value = body.optString("filePath")) == null) ? "" : value;
    }

    /**
     * Copies each body field into extras under the same key names. The intent carries no action or
     * component. The file-info extras are reparsed with Gson on each call.
     */
    public final Intent toIntent() {
        Intent intent = new Intent();
        intent.putExtra("api", getApi());
        intent.putExtra("albumType", getAlbumType());
        intent.putExtra("searchWord", getSearchWord());
        intent.putExtra("pageNo", getPageNo());
        intent.putExtra("pageSize", getPageSize());
        intent.putExtra("sortOrder", getSortOrder());
        intent.putExtra("categoryId", getCategoryId());
        intent.putExtra("categoryName", getCategoryName());
        intent.putExtra("bucketKey", getBucketKey());
        intent.putExtra("requestId", getRequestId());
        intent.putExtra("filePath", getFilePath());
        intent.putExtra("searchWord", getSearchWord());
        intent.putExtra("operateType", getOperateType());
        intent.putParcelableArrayListExtra("sourceFileInfo", getSourceFileInfo());
        intent.putExtra("targetFileInfo", getTargetFileInfo());
        intent.putExtra("conflictPolicy", getConflictPolicy());
        intent.putExtra("option", getOption());
        intent.putExtra("needThumbnail", getNeedThumbnail());
        return intent;
    }

    public final boolean getNeedThumbnail() {
        JSONObject body = getBody();
        if (body != null) {
            // Defaults to true, unlike every other numeric or boolean field here.
            return body.optBoolean("needThumbnail", true);
        }
        return true;
    }

    public final int getOperateType() {
        JSONObject body = getBody();
        if (body != null) {
            return body.optInt("operateType");
        }
        return 0;
    }

    public final int getOption() {
        JSONObject body = getBody();
        if (body != null) {
            return body.optInt("option");
        }
        return 0;
    }

    public final int getPageNo() {
        JSONObject body = getBody();
        if (body != null) {
            return body.optInt("pageNo");
        }
        return 0;
    }

    public final int getPageSize() {
        JSONObject body = getBody();
        if (body != null) {
            return body.optInt("pageSize");
        }
        return 0;
    }

    public final String getRequestId() {
        String value;
        JSONObject body = getBody();
        return (body == null || (value = body.optString("requestId")) == null) ? "" : value;
    }

    public final String getSearchWord() {
        String value;
        JSONObject body = getBody();
        return (body == null || (value = body.optString("searchWord")) == null) ? "" : value;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public final int getSortOrder() {
        JSONObject body = getBody();
        if (body != null) {
            return body.optInt("sortOrder");
        }
        return 0;
    }

    public final ArrayList getSourceFileInfo() {
        JSONObject body = getBody();
        // With no body or no array, String.valueOf gives "null" and Gson returns null, so callers
        // may get a null list. The org.json array is turned back into text for Gson to parse.
        String json = String.valueOf(body != null ? body.optJSONArray("sourceFileInfo") : null);
        // The TypeToken subclass keeps the generic ArrayList<FileInfo> type at runtime.
        Type type = new FileInfoListToken().getType();
        return (ArrayList) new Gson().fromJson(json, type);
    }

    public final FileInfo getTargetFileInfo() {
        JSONObject body = getBody();
        // A missing object likewise yields the text "null" and a null FileInfo.
        String json = String.valueOf(body != null ? body.optJSONObject("targetFileInfo") : null);
        Type type = new FileInfoToken().getType();
        return (FileInfo) new Gson().fromJson(json, type);
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    public void setHeader(JSONObject header) {
        this.header = header;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Never returns null. On malformed JSON the error is logged and a bean with all fields
         * null is returned, because the parse fails before any setter runs.
         */
        public final RequestBean fromJson(String data) {
            RequestBean requestBean = new RequestBean();
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A missing "api" or "sessionId" becomes "" rather than null.
                requestBean.setApi(jsonObject.optString("api"));
                requestBean.setSessionId(jsonObject.optString("sessionId"));
                requestBean.setHeader(jsonObject.optJSONObject("header"));
                requestBean.setBody(jsonObject.optJSONObject("body"));
            } catch (JSONException e) {
                SolleToLog.logError("AlbumRequestBean", "fromJson error=" + e.getLocalizedMessage());
            }
            return requestBean;
        }
    }
}
