package trace;

import android.content.Context;

import com.platform.usercenter.account.ams.AcAccountManager;
import com.platform.usercenter.account.ams.ITraceUploader;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.apis.beans.AcRefreshTokenResponse;
import com.platform.usercenter.account.ams.ipc.AuthResponse;
import com.platform.usercenter.account.oauth.beans.AcOAuthResult;
import com.platform.usercenter.common.util.AcLogUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import app.threading.AuthCallback;
import app.threading.BasicInfoProvider;
import app.threading.ExtraStatus;

/**
 * Stateless holder of trace helpers. Instance methods such as uploadBinderDepthTrace are reached
 * through INSTANCE, and the static ones through the class.
 */
public final class TraceHelper {
    public static final TraceHelper INSTANCE = new TraceHelper();

    @NotNull
    public static final Map buildHostErrorParams(@NotNull String host, int code, @Nullable String message) {
        Intrinsics.checkNotNullParameter(host, "host");
        Map map = MapsKt.mutableMapOf(TuplesKt.to("host", host), TuplesKt.to("code", String.valueOf(code)));
        // A null message omits the key entirely rather than storing an empty value.
        // buildSuccessParams stores "" instead.
        if (message != null) {
            map.put("message", message);
        }

        return map;
    }

    @NotNull
    public static final Map buildDeviceInfoParams(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // This is the id of the thread calling this method, not of any later upload thread.
        long id = Thread.currentThread().getId();
        return MapsKt.mutableMapOf(TuplesKt.to("threadId", id), TuplesKt.to("pkgName", BasicInfoProvider.getPackageName(context)), TuplesKt.to("appVersion", BasicInfoProvider.getAppVersion(context)), TuplesKt.to("sdkVersion", AuthCallback.getSdkVersion()));
    }

    @NotNull
    public static final Map buildResponseParams(@NotNull Context context, @NotNull String bizAppId, @NotNull String bizAppKey, @NotNull AcApiResponse response) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bizAppId, "bizAppId");
        Intrinsics.checkNotNullParameter(bizAppKey, "bizAppKey");
        Intrinsics.checkNotNullParameter(response, "response");
        long id = Thread.currentThread().getId();
        String pkgName = BasicInfoProvider.getPackageName(context);
        int rescode = response.getCode();
        String msg = response.getMsg();
        // A null msg becomes "", so the "msg" key is always present.
        if (msg == null) {
            msg = "";
        }

        return MapsKt.mutableMapOf(TuplesKt.to("bizAppId", bizAppId), TuplesKt.to("bizAppKey", bizAppKey), TuplesKt.to("threadId", id), TuplesKt.to("pkgName", pkgName), TuplesKt.to("code", rescode), TuplesKt.to("msg", msg));
    }

    @NotNull
    public static final Map buildAuthCodeParams(@NotNull AcApiResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // The auth code is reported only as present or absent. The cast throws ClassCastException
        // if data holds another type.
        return response.getData() != null ? MapsKt.mapOf(TuplesKt.to("ac", presenceOf(((AcOAuthResult) response.getData()).getAuthCode()))) : MapsKt.emptyMap();
    }

    public static final void uploadNetworkErrorTrace(@NotNull String bizAppId, @NotNull String bizAppKey, @NotNull String methodId, @NotNull String params, @NotNull String host, @NotNull String pkgName, @NotNull String pkgVersion, long durationMillis, int code, @NotNull String message, @NotNull String traceId) {
        Intrinsics.checkNotNullParameter(bizAppId, "bizAppId");
        Intrinsics.checkNotNullParameter(bizAppKey, "bizAppKey");
        Intrinsics.checkNotNullParameter(methodId, "methodId");
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(pkgName, "pkgName");
        Intrinsics.checkNotNullParameter(pkgVersion, "pkgVersion");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(traceId, "traceId");

        // Any exception thrown while building or uploading is logged with the traceId only and
        // swallowed. uploadBinderDepthTrace has no such catch, so its exceptions reach the caller.
        try {
            ITraceUploader traceUploader = AcAccountManager.getTraceUploader();
            // Without an uploader nothing is sent. The event survives only in this log line.
            if (null == traceUploader) {
                AcLogUtil.e("TraceHelper", "networkErrorTrace fail! uploader is null, code: " + code + ", message: " + message + ", traceId: " + traceId);
                return;
            }

            // Every value is a String here; code is stringified, and the timestamp goes through
            // formatTimestamp.
            Map traceParams = MapsKt.mutableMapOf(TuplesKt.to("bizAppId", bizAppId), TuplesKt.to("bizAppKey", bizAppKey), TuplesKt.to("method_id", methodId), TuplesKt.to("params", params), TuplesKt.to("host", host), TuplesKt.to("pkgName", pkgName), TuplesKt.to("pkgVersion", pkgVersion), TuplesKt.to("sdkVersion", AuthCallback.getSdkVersion()), TuplesKt.to("timeStamp", ExtraStatus.INSTANCE.formatTimestamp(durationMillis)), TuplesKt.to("code", String.valueOf(code)), TuplesKt.to("message", message), TuplesKt.to("sdk_trace_id", traceId));
            traceUploader.upload("3012", "106", "AccountSdk_network", traceParams);
            AcLogUtil.i("TraceHelper", "networkErrorTrace upload, code: " + code + ", message: " + message + ", traceId: " + traceId);
        } catch (Exception e) {
            AcLogUtil.e("TraceHelper", Intrinsics.stringPlus("networkErrorTrace upload failed, traceId: ", traceId));
        }

    }

    public final void uploadBinderDepthTrace(@NotNull String bizAppId, @NotNull String bizAppKey, @NotNull String pkgName, @NotNull String pkgVersion, long timestamp, int code, @NotNull String message, @NotNull String traceId) {
        Intrinsics.checkNotNullParameter(bizAppId, "bizAppId");
        Intrinsics.checkNotNullParameter(bizAppKey, "bizAppKey");
        Intrinsics.checkNotNullParameter(pkgName, "pkgName");
        Intrinsics.checkNotNullParameter(pkgVersion, "pkgVersion");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(traceId, "traceId");
        // No try here, so an exception from getTraceUploader or upload propagates to the caller.
        ITraceUploader traceUploader = AcAccountManager.getTraceUploader();
        if (null == traceUploader) {
            AcLogUtil.e("TraceHelper", "binderDepthTrace fail! uploader is null, code: " + code + ", message: " + message + ", traceId: " + traceId);
        } else {
            Map traceParams = MapsKt.mutableMapOf(TuplesKt.to("bizAppId", bizAppId), TuplesKt.to("bizAppKey", bizAppKey), TuplesKt.to("method_id", "binder_depth"), TuplesKt.to("pkgName", pkgName), TuplesKt.to("pkgVersion", pkgVersion), TuplesKt.to("sdkVersion", AuthCallback.getSdkVersion()), TuplesKt.to("timeStamp", ExtraStatus.INSTANCE.formatTimestamp(timestamp)), TuplesKt.to("code", String.valueOf(code)), TuplesKt.to("message", message), TuplesKt.to("sdk_trace_id", traceId));
            traceUploader.upload("3012", "100", "100000", traceParams);
            AcLogUtil.i("TraceHelper", "binderDepthTrace upload, code: " + code + ", message: " + message + ", traceId: " + traceId);
        }
    }

    @NotNull
    public final Map buildTokenParams(@Nullable AcAccountToken token) {
        // "dd" carries the device id as-is, while the access token is reduced to its presence.
        return token != null ? MapsKt.mutableMapOf(TuplesKt.to("at", presenceOf(token.getAccessToken())), TuplesKt.to("dd", token.getDeviceId())) : MapsKt.emptyMap();
    }

    // Token fields of the auth response under abbreviated keys; token values are reported only as present or absent.
    @NotNull
    public final Map buildAuthResponseParams(@Nullable AuthResponse response) {
        return response != null ? MapsKt.mutableMapOf(TuplesKt.to("it", presenceOf(response.getIdToken())), TuplesKt.to("at", presenceOf(response.getAccessToken())), TuplesKt.to("rt", presenceOf(response.getRefreshToken())), TuplesKt.to("ps", response.getPkgSign()), TuplesKt.to("dd", response.getDeviceId()), TuplesKt.to("ht", response.getHost()), TuplesKt.to("rfe", String.valueOf(response.getRefreshTokenExp())), TuplesKt.to("rfad", String.valueOf(response.getRefreshTokenRfAdv())), TuplesKt.to("ace", String.valueOf(response.getAccessTokenExp())), TuplesKt.to("acad", String.valueOf(response.getAccessTokenRfAdv()))) : MapsKt.emptyMap();
    }

    @NotNull
    public final Map buildBizParams(@NotNull String bizAppId, @NotNull String bizAppKey) {
        Intrinsics.checkNotNullParameter(bizAppId, "bizAppId");
        Intrinsics.checkNotNullParameter(bizAppKey, "bizAppKey");
        return MapsKt.mutableMapOf(TuplesKt.to("bizAppId", bizAppId), TuplesKt.to("bizAppKey", bizAppKey), TuplesKt.to("threadId", Thread.currentThread().getId()));
    }

    @NotNull
    public final Map buildBizErrorParams(@NotNull String bizAppId, @NotNull String bizAppKey, int code, @Nullable String message) {
        Intrinsics.checkNotNullParameter(bizAppId, "bizAppId");
        Intrinsics.checkNotNullParameter(bizAppKey, "bizAppKey");
        // Here code is stored as an Integer, whereas buildHostErrorParams and
        // buildRequestErrorParams store its String form.
        Map map = MapsKt.mutableMapOf(TuplesKt.to("bizAppId", bizAppId), TuplesKt.to("bizAppKey", bizAppKey), TuplesKt.to("threadId", Thread.currentThread().getId()), TuplesKt.to("code", code));
        if (message != null) {
            map.put("message", message);
        }

        return map;
    }

    @NotNull
    public final Map buildRequestParams(int requestType, @NotNull String basicInfo, @Nullable String paramsJson) {
        Intrinsics.checkNotNullParameter(basicInfo, "basicInfo");
        // Only null maps to "empty". An empty string reports "not empty", unlike presenceOf.
        paramsJson = paramsJson != null ? "not empty" : "empty";
        return MapsKt.mutableMapOf(TuplesKt.to("requestType", String.valueOf(requestType)), TuplesKt.to("basicInfo", basicInfo), TuplesKt.to("paramsJson", paramsJson));
    }

    @NotNull
    public final Map buildRequestErrorParams(int requestType, int code, @Nullable String message) {
        // Both ints are stored as Strings, so for example requestType 3 becomes "3".
        Map map = MapsKt.mutableMapOf(TuplesKt.to("requestType", String.valueOf(requestType)), TuplesKt.to("code", String.valueOf(code)));
        if (message != null) {
            map.put("message", message);
        }

        return map;
    }

    @NotNull
    public final Map buildHostParams(@NotNull String bizAppId, @NotNull String bizAppKey, @NotNull String host) {
        Intrinsics.checkNotNullParameter(bizAppId, "bizAppId");
        Intrinsics.checkNotNullParameter(bizAppKey, "bizAppKey");
        Intrinsics.checkNotNullParameter(host, "host");
        return MapsKt.mutableMapOf(TuplesKt.to("bizAppId", bizAppId), TuplesKt.to("bizAppKey", bizAppKey), TuplesKt.to("host", host));
    }

    @NotNull
    public final Map buildRefreshTokenParams(@Nullable AcRefreshTokenResponse response) {
        Map result;
        if (response != null) {
            // A response without V3 tokens yields a single "token" = "empty" entry. A null
            // response yields an empty map instead, so the two cases stay distinguishable.
            if (response.getV3TokenResp() == null) {
                result = MapsKt.mutableMapOf(TuplesKt.to("token", "empty"));
            } else {
                String it = response.getV3TokenResp().getIdToken();
                // A null id token becomes "", which presenceOf still reports as "empty".
                if (null == it) {
                    it = "";
                }

                result = MapsKt.mutableMapOf(TuplesKt.to("it", presenceOf(it)), TuplesKt.to("at", presenceOf(response.getV3TokenResp().getAccessToken())), TuplesKt.to("rt", presenceOf(response.getV3TokenResp().getRefreshToken())));
            }
        } else {
            result = MapsKt.emptyMap();
        }

        return result;
    }

    @NotNull
    public final Map buildSuccessParams(boolean isSuccess, @Nullable String message) {
        // isSuccess becomes "true" or "false". A null message becomes "", so both keys are always
        // present.
        return MapsKt.mutableMapOf(TuplesKt.to("isSuccess", String.valueOf(isSuccess)), TuplesKt.to("message", message == null ? "" : message));
    }


    /**
     * Null and empty both map to "empty". This keeps token and auth-code values out of every trace
     * map that uses it.
     */
    private static String presenceOf(@Nullable String value) {
        return value == null || value.isEmpty() ? "empty" : "not empty";
    }

    public static final String getUuid(){
        String uuid = AuthCallback.getUuid();
        // The result of getUuid is checked for null before being returned as a non-null String.
        Intrinsics.checkNotNullExpressionValue(uuid, "getUuid()");
        return uuid;
    }

}
