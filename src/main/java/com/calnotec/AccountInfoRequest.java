package com.calnotec;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.ResultCode2;
import com.platform.usercenter.common.util.AcLogUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Function1 that takes an AcCallback and answers it exactly once: either with an immediate
 * not-logged-in error, or later through AccountInfoCallback.
 */
public final class AccountInfoRequest extends Lambda implements Function1 {
    public final OldAccountClient client;
    public final String traceId;

    public AccountInfoRequest(OldAccountClient client, String traceId) {
        super(1);
        this.client = client;
        this.traceId = traceId;
    }

    @Override
    public Object invoke(Object callback) {
        // Untyped Function1 entry point. It forwards to the typed overload and always returns
        // Unit.
        invoke((AcCallback<Object>) callback);
        return Unit.INSTANCE;
    }

    public void invoke(AcCallback<Object> innerCallback) {
        boolean isLoggedIn = AccountAgent.isLogin(this.client.context, "");
        AcLogUtil.i("AcOldAccountClient", "realGetAccountInfo, isLogin? " + isLoggedIn + "，traceId: " + this.traceId);
        if (!isLoggedIn) {
            // If not logged in, the SDK account request is skipped. The callback gets
            // ERROR_NOT_AUTH with no data.
            AcApiResponse acApiResponse = new AcApiResponse(ResultCode2.ERROR_NOT_AUTH.getCode(), ResultCode2.ERROR_NOT_AUTH.getMessage(), null, 4, null);
            innerCallback.call(acApiResponse);
            return;
        }
        AccountAgent.getSignInAccount(this.client.context, "", new AccountInfoCallback(this.traceId, innerCallback));
    }
}
