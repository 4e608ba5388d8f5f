package com.calnotec;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.account.ams.ipc.ResultCode2;
import com.platform.usercenter.common.util.AcLogUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * Turns the SDK sign-in result into a single AcApiResponse on the wrapped callback. Each
 * onReqFinish makes exactly one call.
 */
public final class AccountInfoCallback implements AccountNameTask.onReqAccountCallback {
    public final String traceId;
    public final AcCallback<Object> callback;

    public AccountInfoCallback(String traceId, AcCallback<Object> innerCallback) {
        this.traceId = traceId;
        this.callback = innerCallback;
    }

    public void onReqFinish(Object userResponse) {
        String msg;
        SignInAccount account = (SignInAccount) userResponse;
        // The full account is written only through AcLogUtil.s. The info-level line below carries
        // just a null flag.
        AcLogUtil.s("AcOldAccountClient", "request realGetAccountInfo finish, data: " + account + "，traceId: " + this.traceId);
        AcLogUtil.i("AcOldAccountClient", "request realGetAccountInfo finish, data is null? " + (account == null) + "，traceId: " + this.traceId);
        if (account == null) {
            // A null account is reported as REMOTE_DATA_NULL with no data.
            AcApiResponse response = new AcApiResponse(ResultCode2.REMOTE_DATA_NULL.getCode(), ResultCode2.REMOTE_DATA_NULL.getMessage(), null);
            this.callback.call(response);
        } else if (!account.isLogin) {
            // A response that is not logged in keeps the SDK's reason: resultCode goes through
            // ErrorMapper, and a null resultMsg becomes "".
            int code = ErrorMapper.INSTANCE.toApiCode(account.resultCode);
            String resultMsg = account.resultMsg;
            if (resultMsg == null) {
                msg = "";
            } else {
                msg = resultMsg;
            }
            AcLogUtil.e("AcOldAccountClient", "request realGetAccountInfo fail, code: " + code + ", msg: " + msg + "，traceId: " + this.traceId);
            AcApiResponse response = new AcApiResponse(code, msg, null);
            this.callback.call(response);
        } else {
            AcLogUtil.i("AcOldAccountClient", Intrinsics.stringPlus("realGetAccountInfo success，traceId: ", this.traceId));
            BasicUserInfo userInfo = account.userInfo;
            // userInfo can be null even on success. The four constructor fields then fall back to
            // "", while the setters below receive null.
            String avatarUrl = userInfo == null ? null : userInfo.avatarUrl;
            if (avatarUrl == null) {
                avatarUrl = "";
            }
            String userName = userInfo == null ? null : userInfo.userName;
            if (userName == null) {
                userName = "";
            }
            String accountName = userInfo == null ? null : userInfo.accountName;
            if (accountName == null) {
                accountName = "";
            }
            String ssoid = userInfo == null ? null : userInfo.ssoid;
            if (ssoid == null) {
                ssoid = "";
            }
            AcAccountInfo accountInfo = new AcAccountInfo(avatarUrl, userName, accountName, ssoid);
            accountInfo.setSex(userInfo == null ? null : userInfo.gender);
            accountInfo.setClassifyByAge(userInfo == null ? null : userInfo.classifyByAge);
            accountInfo.setStatus(userInfo == null ? null : userInfo.status);
            accountInfo.setMaskedMobile(userInfo == null ? null : userInfo.boundPhone);
            accountInfo.setMaskedEmail(userInfo == null ? null : userInfo.boundEmail);
            accountInfo.setCountry(userInfo == null ? null : userInfo.country);
            // True only when userNameNeedModify is false. A null userInfo gives false, not null.
            accountInfo.setNameHasModified(Intrinsics.areEqual(userInfo == null ? null : Boolean.valueOf(userInfo.userNameNeedModify), Boolean.FALSE));
            accountInfo.setRegisterTime(userInfo != null ? userInfo.registerTime : null);
            AcApiResponse response = new AcApiResponse(ResultCode2.SUCCESS.getCode(), ResultCode2.SUCCESS.getMessage(), accountInfo);
            this.callback.call(response);
        }
    }

    public void onReqStart() {
        AcLogUtil.i("AcOldAccountClient", Intrinsics.stringPlus("realGetAccountInfo start..traceId: ", this.traceId));
    }

    public void onReqLoading() {
        AcLogUtil.i("AcOldAccountClient", Intrinsics.stringPlus("realGetAccountInfo loading..traceId: ", this.traceId));
    }
}
