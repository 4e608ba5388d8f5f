package com.calnotec;

import android.content.Context;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.AuthResponse;
import com.platform.usercenter.account.ams.ipc.ResultCode2;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AcRequestHelper;

import trace.TraceChainManager;
import trace.TraceHelper;
import app.threading.BasicInfoProvider;
import app.threading.JsonParser;

public final class AuthResponseCallback implements AcCallback<AcApiResponse<AuthResponse>> {

  public final String traceId;
  public final Context context;
  public final String appId;
  public final String packageName;
  public final DeviceFeatures responseCache;
  public final kotlin.jvm.functions.Function1 callback;

  public AuthResponseCallback(
      String traceId,
      Context context,
      String appId,
      String packageName,
      DeviceFeatures responseCache,
      kotlin.jvm.functions.Function1 callback) {
    this.traceId = traceId;
    this.context = context;
    this.appId = appId;
    this.packageName = packageName;
    this.responseCache = responseCache;
    this.callback = callback;
  }

  @Override
  public void call(AcApiResponse<AuthResponse> acApiResponse) {
    // This is taken on entry, so the trace span covers only the work below, not the request
    // itself.
    final long serverStart = System.currentTimeMillis();
    // originalCode holds the mapped code. The response is rebuilt only when mapping changed the
    // code, and every later check uses the mapped value.
    int originalCode = ErrorCodeMapper.INSTANCE.mapCode(acApiResponse.getCode());
    // 映射code
    if (originalCode != acApiResponse.getCode()) {
      acApiResponse = new AcApiResponse<>(originalCode, acApiResponse.getMsg(), acApiResponse.getData());
    }
    AcLogUtil.i("AcAuthApi", "auth finish. response: " + acApiResponse.getCode() + ", data is null? " + (acApiResponse.getData() == null) + "，traceId: " + traceId);
    AcLogUtil.s(
        "AcAuthApi",
        "auth finish, response " + JsonParser.toJson(acApiResponse)
    );
    TraceChainManager.addTrace(
        traceId,
        context,
        TraceHelper.INSTANCE.buildBizErrorParams(appId, packageName, acApiResponse.getCode(), acApiResponse.getMsg()),
        serverStart,
        System.currentTimeMillis(),
        "AcAuthApi_response",
        null,
        null,
        TraceHelper.INSTANCE.buildAuthResponseParams(acApiResponse.getData()).toString(),
        null,
        512,
        null
    );

    // 进行本地缓存
    AuthResponse authResponse = acApiResponse.getData();
    if (authResponse != null) {
      // On an ID token parse failure, the callback restarts with PARSE_ID_ERROR and null data, and
      // nothing is saved. That nested call skips this block, so tracing the error, caching and the
      // callback still run, and the return stops this call from running them a second time.
      if (!AcRequestHelper.parseIdToken(authResponse)) {
        AcLogUtil.e("AcAuthApi", "it parse error!");
        call(new AcApiResponse<AuthResponse>(ResultCode2.PARSE_ID_ERROR.getCode(), ResultCode2.PARSE_ID_ERROR.getMessage(), null, 4, null));
        return;
      }
      // 缓存到本地
      AcRequestHelper.saveAuthResponse(context, authResponse, appId);
    }
    // 接口未连接，进行上报
    if (originalCode == ResultCode2.REMOTE_SERVICE_DEAD.getCode()) {
      TraceHelper.INSTANCE.uploadBinderDepthTrace(
          appId,
          packageName,
          BasicInfoProvider.getPackageName(context),
          BasicInfoProvider.getVersionName(context),
          System.currentTimeMillis(),
          originalCode,
          acApiResponse.getMsg() == null ? "" : acApiResponse.getMsg(),
          traceId
      );
    } else if (originalCode == ResultCode2.NET_AUTH_EXPIRED.getCode()) {
      // 接口登录过期，清空缓存
      AcRequestHelper.clearCache(context, "AuthLocal", appId, false, 8);
    }
    // The response is stored under appId + "_auth_api" before the callback runs, for every outcome
    // including errors.
    responseCache.put(appId + "_auth_api", acApiResponse);
    callback.invoke(acApiResponse);
  }
}
