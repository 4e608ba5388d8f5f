package com.calnotec;

import android.content.Context;

import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.AuthResponse;
import com.platform.usercenter.account.ams.ipc.ResultCode2;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AcRequestHelper;

public final class AcAuthApi {

  @Deprecated
  public static DeviceFeatures responseCache;
  public static final Lock LOCK = new Lock();

  public static final class Lock {

  }

  /**
   * 获取Autn的缓存信息
   */
  public AcApiResponse<AuthResponse> getLocalAuthResponse(Context context, String appId) {

    // Only the cached response is read here. No request is sent.
    AuthResponse authResponse = (AuthResponse) AcRequestHelper.loadCache(context, "AuthLocal", appId, AuthResponse.class, false, 16);
    AcLogUtil.i("AcAuthApi", "getLocalAuthResponse cache is null ? " + (authResponse == null));

    // A cache hit is reported as SUCCESS with the cached data. A miss is reported as
    // ERROR_NOT_AUTH with no data, so callers treat a miss as not authorized.
    if (authResponse != null) {
      return new AcApiResponse<>(ResultCode2.SUCCESS.getCode(), null, authResponse, 2, null);
    } else {
      ResultCode2 back = ResultCode2.ERROR_NOT_AUTH;
      return new AcApiResponse<>(back.getCode(), back.getMessage(), null, 4, null);
    }

  }

}
