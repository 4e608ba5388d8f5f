package com.calnotec;

import static com.calnotec.OldAccountClient.REQUEST_REFRESH_TOKEN;
import static com.calnotec.OldAccountClient.TAG;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.a_2;
import com.platform.usercenter.common.util.AcLogUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import lifecycle.ForegroundMonitor;

/**
 * Work that requestDispatcher runs for refreshToken. It either answers innerCallback directly or
 * hands it to SignInCallback, which answers when the request finishes.
 */
public final class RefreshTokenBlock implements Function1<AcCallback<Object>, Unit> {
    public final String traceId;
    public final OldAccountClient client;

    public RefreshTokenBlock(String traceId, OldAccountClient client) {
        this.traceId = traceId;
        this.client = client;
    }

    @Override
    public Unit invoke(AcCallback<Object> innerCallback) {
        // 应用在后台时不刷新token
        if (!ForegroundMonitor.getInstance().isForeground()) {
            AcLogUtil.e(TAG, "refreshToken failed, app is in background，traceId: " + traceId);
            // Fails fast without touching the SDK or its config.
            innerCallback.call(new AcApiResponse<>(a_2.ERROR_JUMP_IN_BACKGROUND.b(), "Can't refresh token in background", null));
            return Unit.INSTANCE;
        }
        boolean isLogin = AccountAgent.isLogin(client.context, "");
        AcLogUtil.i(TAG, "refreshToken, isLogin? " + isLogin + "，traceId: " + traceId);
        if (!isLogin) {
            innerCallback.call(new AcApiResponse<>(a_2.ERROR_NOT_AUTH.b(), a_2.ERROR_NOT_AUTH.c(), null));
        } else {
            // Reinit with isShowPage false before the sign-in request. The config saved here is
            // put back in SignInCallback.onReqFinish.
            client.reinitSdk(false);
            AccountAgent.reqSignInAccount(
                    client.context,
                    "",
                    new SignInCallback(REQUEST_REFRESH_TOKEN, traceId, client, innerCallback)
            );
        }
        return Unit.INSTANCE;
    }

}
