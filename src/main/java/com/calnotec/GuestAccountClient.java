package com.calnotec;

import android.content.Context;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.clients.IAcAccountClient;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.account.ams.ipc.ResultCode2;
import com.platform.usercenter.common.util.AcLogUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * Account client for guest mode: every request fails with ERROR_GUEST_MODE, and no account data,
 * id or token is ever returned. Callback methods invoke the callback directly, before they return.
 */
public final class GuestAccountClient implements IAcAccountClient {

    @Override
    public void getAccountInfo(AcCallback<AcApiResponse<AcAccountInfo>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        AcLogUtil.i("AcGuestClient", "getAccountInfo");
        // Same error response as every other method of this class.
        callback.call(new AcApiResponse<>(ResultCode2.ERROR_GUEST_MODE.getCode(),
                ResultCode2.ERROR_GUEST_MODE.getMsg(), null, 4, null));
    }

    @Override
    public AcApiResponse<AcAccountToken> getAccountToken() {
        AcLogUtil.i("AcGuestClient", "getAccountToken");
        return new AcApiResponse<>(ResultCode2.ERROR_GUEST_MODE.getCode(),
                ResultCode2.ERROR_GUEST_MODE.getMsg(), null, 4, null);
    }

    @Override
    public void getAccountTokenAsync(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        AcLogUtil.i("AcGuestClient", "getAccountTokenAsync");
        callback.call(new AcApiResponse<>(ResultCode2.ERROR_GUEST_MODE.getCode(),
                ResultCode2.ERROR_GUEST_MODE.getMsg(), null, 4, null));
    }

    @Override
    public void getH5Token(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        AcLogUtil.i("AcGuestClient", "getH5Token");
        callback.call(new AcApiResponse<>(ResultCode2.ERROR_GUEST_MODE.getCode(),
                ResultCode2.ERROR_GUEST_MODE.getMsg(), null, 4, null));
    }

    @Override
    public AcApiResponse<String> getId() {
        AcLogUtil.i("AcGuestClient", "getId");
        return new AcApiResponse<>(ResultCode2.ERROR_GUEST_MODE.getCode(),
                ResultCode2.ERROR_GUEST_MODE.getMsg(), null, 4, null);
    }

    @Override
    public void getSdkToken(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        AcLogUtil.i("AcGuestClient", "getSdkToken");
        callback.call(new AcApiResponse<>(ResultCode2.ERROR_GUEST_MODE.getCode(),
                ResultCode2.ERROR_GUEST_MODE.getMsg(), null, 4, null));
    }

    @Override
    public boolean isTokenExist() {
        AcLogUtil.i("AcGuestClient", "isTokenExist");
        return false;
    }

    @Override
    public void login(Context context, boolean forceLogin, AcCallback<AcApiResponse<AcAccountToken>> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        AcLogUtil.i("AcGuestClient", "login");
        callback.call(new AcApiResponse<>(ResultCode2.ERROR_GUEST_MODE.getCode(),
                ResultCode2.ERROR_GUEST_MODE.getMsg(), null, 4, null));
    }

    @Override
    public void refreshToken(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        AcLogUtil.i("AcGuestClient", "refreshToken");
        callback.call(new AcApiResponse<>(ResultCode2.ERROR_GUEST_MODE.getCode(),
                ResultCode2.ERROR_GUEST_MODE.getMsg(), null, 4, null));
    }

    @Override
    public boolean switchEnv(int env, Boolean isOversea) {
        return false;
    }
}
