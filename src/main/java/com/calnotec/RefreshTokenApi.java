package com.calnotec;

import com.platform.account.net.netrequest.annotation.NoDynamicHost;
import com.platform.account.net.netrequest.uc.CoreResponse;
import com.platform.usercenter.account.ams.apis.beans.AcRefreshTokenResponse;
import com.platform.usercenter.account.ams.apis.beans.RefreshTokenRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit service for the token refresh request, built against the host passed to IdNetworkUtil.
 */
public interface RefreshTokenApi {

  /**
   * The relative path resolves against the Retrofit base URL, and the request body is serialized
   * by its converter. AccountRefresher sends "10101" as the SDK version header.
   */
  @NoDynamicHost
  @POST("api/token/refresh")
  Call<CoreResponse<AcRefreshTokenResponse>> refreshToken(
          @Header("X-ID-SDK-VERSION") String idSdkVersion,
          @Header("X-BIZ-PACKAGE") String bizPackage,
          @Header("X-BIZ-VERSION") String bizVersion,
          @Header("X-BIZ-APPKEY") String bizAppKey,
          @Body RefreshTokenRequest request
  );
}
