package com.calnotec;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.common.util.AcLogUtil;

public final class ProfileCallback implements AcCallback {

  public final String traceId;
  public final DeviceFeatures responseCache;
  public final String appId;
  public final kotlin.jvm.functions.Function1 callback;

  public ProfileCallback(
      String traceId,
      DeviceFeatures responseCache,
      String appId,
      kotlin.jvm.functions.Function1 callback) {
    this.traceId = traceId;
    this.responseCache = responseCache;
    this.appId = appId;
    this.callback = callback;
  }

  @Override
  public void call(Object entity) {
    // The entity must be an AcApiResponse, or this cast throws ClassCastException.
    AcApiResponse<?> result = (AcApiResponse<?>) entity;
    AcLogUtil.i("AcGetProfileApi", "requestBasicInfo response code: " + result.getCode() + "，traceId: " + traceId);
    // The response is cached under appId + "_get_profile_api" before the callback sees it,
    // whatever its code.
    responseCache.put(appId + "_get_profile_api", result);
    callback.invoke(result);
  }
}
