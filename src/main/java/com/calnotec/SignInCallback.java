package com.calnotec;

import static com.calnotec.OldAccountClient.TAG;

import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.a_2;
import com.platform.usercenter.common.util.AcLogUtil;

/**
 * Turns one AccountAgent sign-in result into an AcApiResponse for the named request. traceId ties
 * its log lines together.
 */
public final class SignInCallback implements AccountNameTask.onReqAccountCallback {
    public final String requestName;
    public final String traceId;
    public final OldAccountClient client;
    public final AcCallback<Object> callback;

    public SignInCallback(String requestName, String traceId, OldAccountClient client, AcCallback<Object> callback) {
        this.requestName = requestName;
        this.traceId = traceId;
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onReqFinish(Object data) {
        // Assumes the SDK delivers a SignInAccount or null; any other type throws
        // ClassCastException here.
        SignInAccount signInData = (SignInAccount) data;
        // 恢复旧的初始化
        AccountSDKConfig config = client.config;
        // The restore runs before any result check, so the config comes back on null and failed
        // results too. It stays null until reinitSdk has run once.
        if (config != null) {
            AccountAgentClient.get().init(config);
        }
        // Only the AcLogUtil.s line carries the full data. The info line states only whether it is
        // null.
        AcLogUtil.s(TAG, "request " + requestName + " finish, data: " + signInData + "，traceId: " + traceId);
        AcLogUtil.i(TAG, "request " + requestName + " finish, data is null? " + (signInData == null) + "，traceId: " + traceId);
        if (signInData == null) {
            callback.call(new AcApiResponse<>(a_2.REMOTE_DATA_NULL.b(), a_2.REMOTE_DATA_NULL.c(), null));
        } else {
            String newToken = signInData.token;
            // A missing deviceId, ssoid or country becomes "", so AcAccountToken never receives
            // null for them. A null userInfo empties both ssoid and country.
            String deviceId = signInData.deviceId != null ? signInData.deviceId : "";
            BasicUserInfo userInfo = signInData.userInfo;
            String ssoId = userInfo != null && userInfo.ssoid != null ? userInfo.ssoid : "";
            String country = userInfo != null && userInfo.country != null ? userInfo.country : "";
            // A null token marks failure. resultCode is translated through ErrorCodeMapper, and a
            // null resultMsg becomes "".
            if (newToken == null) {
                int code = ErrorCodeMapper.instance.map(signInData.resultCode);
                String msg = signInData.resultMsg != null ? signInData.resultMsg : "";
                AcLogUtil.e(
                        TAG,
                        "request " + requestName + " fail, code: " + code + ", msg: " + msg + "，traceId: " + traceId
                );
                callback.call(new AcApiResponse<>(code, msg, null));
            } else {
                AcLogUtil.i(TAG, "request " + requestName + " success，traceId: " + traceId);
                // Success requires a non-null token. The fourth and sixth token fields are always
                // null here.
                callback.call(
                        new AcApiResponse<>(
                                a_2.SUCCESS.b(),
                                null,
                                new AcAccountToken(newToken, deviceId, ssoId, null, country, null)
                        )
                );

            }
        }
    }

    @Override
    public void onReqLoading() {
        AcLogUtil.i(TAG, "request " + requestName + " loading..traceId: " + traceId);
    }

    @Override
    public void onReqStart() {
        AcLogUtil.i(TAG, "request " + requestName + " start..traceId: " + traceId);
    }
}
