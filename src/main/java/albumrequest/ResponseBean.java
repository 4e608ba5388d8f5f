package albumrequest;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Album response envelope. It echoes api and sessionId from a request and adds status and result.
 */
public final class ResponseBean {

    public static final Companion Companion = new Companion();

    @SerializedName("version")
    private final String version = "1.0.0";

    @SerializedName("api")
    private String api;

    @SerializedName("sessionId")
    private String sessionId;

    @SerializedName("statusCode")
    private Integer statusCode;

    @SerializedName("statusDesc")
    private String statusDesc;

    @SerializedName("result")
    private JSONObject result;

    public ResponseBean(RequestBean requestBean) {
        this.api = requestBean.getApi();
        this.sessionId = requestBean.getSessionId();
    }

    public static ResponseBean create(RequestBean requestBean, JSONObject result, int code, String desc) {
        return Companion.create(requestBean, result, code, desc);
    }

    public static ResponseBean create(String api, JSONObject result, int code, String desc) {
        return Companion.create(api, result, code, desc);
    }

    public static ResponseBean build(RequestBean requestBean, JSONObject result, int code, String desc) {
        return Companion.create(requestBean, result, code, desc);
    }

    public static ResponseBean buildResponse(RequestBean requestBean, JSONObject result, int code, String desc) {
        return Companion.create(requestBean, result, code, desc);
    }

    public final Integer getStatusCode() {
        return this.statusCode;
    }

    public final String getStatusDesc() {
        return this.statusDesc;
    }

    public final JSONObject getResult() {
        return this.result;
    }

    public final void setApi(String api) {
        this.api = api;
    }

    public final void setResult(JSONObject result) {
        this.result = result;
    }

    public final void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public final void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    /**
     * Fields still null are left out of the output, because put with a null value removes the key.
     */
    public final String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("api", this.api);
            jsonObject.put("sessionId", this.sessionId);
            jsonObject.put("statusCode", this.statusCode);
            jsonObject.put("statusDesc", this.statusDesc);
            jsonObject.put("result", this.result);
            return jsonObject.toString();
        } catch (JSONException e) {
            // Rethrows the checked JSONException as it is, unwrapped, though toJson declares no
            // checked exception.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it on the caller.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable is thrown unchanged. The return type only
        // lets callers write "throw".
        throw (T) thrown;
    }

    public static final class Companion {
        public Companion() {
        }

        public final ResponseBean create(String api, JSONObject result) {
            // An empty RequestBean leaves sessionId null in the response. Only api is replaced
            // afterwards.
            ResponseBean responseBean = new ResponseBean(new RequestBean());
            responseBean.setApi(api);
            responseBean.setResult(result);
            return responseBean;
        }

        public final ResponseBean create(String api, JSONObject result, int code, String desc) {
            ResponseBean responseBean = new ResponseBean(new RequestBean());
            responseBean.setApi(api);
            responseBean.setResult(result);
            responseBean.setStatusCode(Integer.valueOf(code));
            responseBean.setStatusDesc(desc);
            return responseBean;
        }

        public final ResponseBean create(RequestBean requestBean, JSONObject result, int code, String desc) {
            // The only factory that keeps the request's sessionId.
            ResponseBean responseBean = new ResponseBean(requestBean);
            responseBean.setResult(result);
            responseBean.setStatusCode(Integer.valueOf(code));
            responseBean.setStatusDesc(desc);
            return responseBean;
        }

        public final ResponseBean buildResponse(RequestBean requestBean, JSONObject result, int code, String desc) {
            return create(requestBean, result, code, desc);
        }
    }
}
