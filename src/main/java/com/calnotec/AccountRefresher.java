package com.calnotec;

import android.content.Context;

import app.threading.BasicInfoProvider;
import json.GsonHelper;
import com.platform.account.net.netrequest.uc.CoreResponse;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.apis.beans.AcRefreshTokenResponse;
import com.platform.usercenter.account.ams.apis.beans.AcTokenBean;
import com.platform.usercenter.account.ams.apis.beans.RefreshTokenRequest;
import com.platform.usercenter.account.ams.ipc.AuthResponse;
import com.platform.usercenter.account.ams.ipc.BasicInfoBean;
import com.platform.usercenter.account.ams.ipc.ResultCode;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AcRequestHelper;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import trace.TraceChainManager;
import trace.TraceHelper;

/**
 * Refreshes an account's tokens against the host stored in the cached AuthResponse and reports the
 * outcome through a callback.
 */
public final class AccountRefresher {
  @Deprecated
  public static DeviceFeatures legacyController;
  public static final RefreshLock REFRESH_LOCK = new RefreshLock();

  /**
   * Each path below invokes callback once: the id parse error, the server or network failure, or
   * success with either new or reused tokens.
   */
  public final void refreshToken(final Context context,
                            final AuthResponse authCache, final String appId, final String appKey,
                            final String traceId, final Function1<? super AcApiResponse<AuthResponse>,
                              Unit> callback) {
    long requestTime = System.currentTimeMillis();
    String sign = BasicInfoProvider.TokenInfoBuilder.buildSign(context,
            appId, appKey, authCache.getPkgSign(), authCache.getDeviceId());
    String id = authCache.getId();
    boolean isIdEmpty = id == null || id.length() == 0;

    // Only a missing id triggers parsing the id token. A successful parse is saved, so later
    // refreshes skip this step.
    if (isIdEmpty) {
      if (AcRequestHelper.parseIdToken(authCache)) {
        // id 为空且解析成功时，更新本地缓存
        AcRequestHelper.saveAuthResponse(context, authCache, appId);
      }
    }
    // Read again so that an id filled in by the parse above is picked up. If it is still empty, no
    // request is sent.
    id = authCache.getId();
    boolean isStillEmpty = id == null || id.length() == 0;
    if (isStillEmpty) {
      String errorMsg = "refreshToken error: parse id error!traceId: " + traceId;
      AcLogUtil.e("AcRefreshTokenApi", errorMsg);
      callback.invoke(new AcApiResponse<AuthResponse>(
              ResultCode.PARSE_ID_ERROR.getCode(),
              ResultCode.PARSE_ID_ERROR.getMessage(),
              null, 4,
              null));
      return;
    }

    RefreshTokenRequest request = new RefreshTokenRequest(appKey, id,
            sign, authCache.getAccessToken(), authCache.getRefreshToken(),
            AppInfoProvider.getInstance(context).getDeviceId());
    // Tokens enter the trace only through maskToken, so the trace carries their length and never
    // their value.
    TraceChainManager.addTrace(traceId, context,
            TraceHelper.INSTANCE.buildHostParams(
                    appId, appKey, authCache.getHost()
            ), requestTime, System.currentTimeMillis(),
            "AcRefreshTokenApi_request", null,
            MapsKt.mapOf(TuplesKt.to("i", id), TuplesKt.to("at",
                    maskToken(request.getAccessToken())
            ), TuplesKt.to("rt", maskToken(request.getRefreshToken())))
                    .toString(), null, null, 512, null);

    RefreshTokenApi api = IdNetworkUtil.getInstance(context).getRetrofitApi(authCache.getHost(),
            RefreshTokenApi.class);
    String packageName = BasicInfoProvider.getPackageName(context);
    String packageVersion = BasicInfoProvider.getPackageVersion(context);
    Call<CoreResponse<AcRefreshTokenResponse>> call = api.refreshToken("10101", packageName,
            packageVersion, appKey, request);

    AcLogUtil.s("AcRefreshTokenApi", "refresh token by " +
            request + ", sign: " + request.sign + ", traceId: " + traceId);
    IdNetworkUtil.getInstance(context).handleRetrofitCall(call, traceId, resp -> {
      final Context finalContext = context;
      final String finalAppId = appId;
      final String finalAppKey = appKey;
      final AuthResponse finalAuthCache = authCache;
      final RefreshTokenRequest finalRequest = request;
      // An expired account is logged out, but processing continues: the trace and the callback
      // still run with this response.
      if (resp.getCode() == ResultCode.NET_ACCOUNT_EXPIRED.getCode()) {
        AcRequestHelper.logout(finalContext);
        AcLogUtil.d("AcRefreshTokenApi", "accountStateHandle NET_ACCOUNT_EXPIRED");
      }

      AcLogUtil.s("AcRefreshTokenApi", Intrinsics.stringPlus(
              "refresh token response ", GsonHelper.toJson(resp)));
      AcLogUtil.i("AcRefreshTokenApi", "refresh token response, code " +
              resp.getCode() + ", data is null? " + (resp.getData() == null));
      TraceHelper traceHelper = TraceHelper.INSTANCE;
      TraceChainManager.addTrace(traceId, finalContext,
              traceHelper.buildBizErrorParams(finalAppId, finalAppKey, resp.getCode(),
                      resp.getMsg()), System.currentTimeMillis(), System.currentTimeMillis(),
              "AcRefreshTokenApi_response", null, null,
              traceHelper.buildRefreshTokenParams((AcRefreshTokenResponse) resp.getData()).toString(),
              null, 512, null);

      AuthResponse newAuthCache;
      AcApiResponse<AuthResponse> callRsp;
      // A failure is either an unsuccessful response or one without data. The callback gets the
      // server code and message with null data, and the failure trace is uploaded only after that.
      if (!resp.isSuccess()
              || resp.getData() == null
      ) {
        // refresh token error
        AcLogUtil.e("AcRefreshTokenApi", "refresh token error");
        callRsp = new AcApiResponse<>(resp.getCode(), resp.getMsg(), null,
                4, null);
        callback.invoke(callRsp);
        // upload exception trace
        String accessToken = maskToken(finalAuthCache.getAccessToken());
        String refreshToken = maskToken(finalAuthCache.getRefreshToken());
        String pkgSign = finalAuthCache.getPkgSign();
        String deviceId = finalAuthCache.getDeviceId();
        // RefreshTraceBean rejects null arguments, so a missing token, package signature or
        // device id is passed as an empty string.
        RefreshTraceBean traceBean = new RefreshTraceBean(
                accessToken == null ? "" : accessToken,
                refreshToken == null ? "" : refreshToken,
                pkgSign == null ? "" : pkgSign,
                deviceId == null ? "" : deviceId);
        String traceBeanList = GsonHelper.toJson(traceBean);
        Intrinsics.checkNotNullExpressionValue(traceBeanList, "toJson(this)");
        BasicInfoBean basicInfo = BasicInfoProvider.getBasicInfo(context);
        TraceHelper.uploadNetworkErrorTrace(
                finalAppId, finalAppKey,
                "refreshApi", traceBeanList,
                finalAuthCache.getHost(), basicInfo.getPkgName(),
                basicInfo.getPkgVersion(), finalRequest.timestamp,
                resp.getCode(), resp.getMsg() == null ? "none" : resp.getMsg(),
                traceId
        );
        return;
      }
      AcLogUtil.i("AcRefreshTokenApi", "refresh token success");

      AcRefreshTokenResponse data = (AcRefreshTokenResponse) resp.getData();
      // New tokens are built only when the server returns v3TokenResp. Otherwise the cached
      // AuthResponse is passed on unchanged.
      if ((data == null ? null : data.getV3TokenResp()) != null) {
        // refresh v3 token
        AcLogUtil.i("AcRefreshTokenApi", "Refresh token finish");
        AcTokenBean acTokenBean = data.getV3TokenResp();
        Intrinsics.checkNotNull(acTokenBean);
        // A missing id token falls back to the cached one. The other token and expiry fields are
        // taken as returned, even if null.
        String idToken = acTokenBean.getIdToken();
        if (idToken == null) {
          idToken = finalAuthCache.getIdToken();
        }

        AcTokenBean acTokenBean2 = data.getV3TokenResp();
        Intrinsics.checkNotNull(acTokenBean2);
        String accessToken2 = acTokenBean2.getAccessToken();
        AcTokenBean acTokenBean3 = data.getV3TokenResp();
        Intrinsics.checkNotNull(acTokenBean3);
        String refreshToken2 = acTokenBean3.getRefreshToken();
        String pkgSign2 = finalAuthCache.getPkgSign();
        String deviceId2 = finalAuthCache.getDeviceId();
        String host = finalAuthCache.getHost();

        AcTokenBean acTokenBean4 = data.getV3TokenResp();
        Intrinsics.checkNotNull(acTokenBean4);
        Long accessTokenExp = acTokenBean4.getAccessTokenExp();
        AcTokenBean acTokenBean5 = data.getV3TokenResp();
        Intrinsics.checkNotNull(acTokenBean5);
        Long refreshTokenExp = acTokenBean5.getRefreshTokenExp();

        AcTokenBean acTokenBean6 = data.getV3TokenResp();
        Intrinsics.checkNotNull(acTokenBean6);
        Long accessTokenRfAdv = acTokenBean6.getAccessTokenRfAdv();
        AcTokenBean acTokenBean7 = data.getV3TokenResp();
        Intrinsics.checkNotNull(acTokenBean7);
        Long refreshTokenRfAdv = acTokenBean7.getRefreshTokenRfAdv();

        newAuthCache = new AuthResponse(
                idToken, accessToken2, refreshToken2, pkgSign2, deviceId2,
                host, accessTokenExp, refreshTokenExp, accessTokenRfAdv,
                refreshTokenRfAdv);
        // These fields are not part of the token response, so they are copied from the old cache
        // to keep the result describing the same account.
        newAuthCache.setId(finalAuthCache.getId());
                newAuthCache.setBrand(finalAuthCache.getBrand());
                newAuthCache.setCountry(finalAuthCache.getCountry());
                newAuthCache.setIdc(finalAuthCache.getIdc());
      } else {
        // 服务端未返回新 Token，沿用缓存
        AcLogUtil.i("AcRefreshTokenApi", Intrinsics.stringPlus(
                "Refresh token finish: Tokens are not expired! traceId: ", traceId));
        newAuthCache = finalAuthCache;
      }
      // success
      callRsp = new AcApiResponse<>(
              ResultCode.SUCCESS.getCode(), null,
              newAuthCache, 2, null);
      callback.invoke(callRsp);
    });
  }

  /**
   * Reduces a token to its length for logs and traces, so "abcdef" becomes "***(len=6)". Null
   * stays null.
   */
  private static String maskToken(String token) {
    if (token == null) {
      return null;
    }
    return "***(len=" + token.length() + ")";
  }

  /**
   * Has no state. REFRESH_LOCK is the one shared instance.
   */
  public static final class RefreshLock {
    public RefreshLock() {
    }
  }
}
