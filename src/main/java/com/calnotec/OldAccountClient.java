package com.calnotec;

import android.annotation.SuppressLint;
import android.content.Context;

import account.bridge.AsyncCallDispatcher;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.AcAccountInfo;
import com.platform.usercenter.account.ams.ipc.a_2;
import com.platform.usercenter.common.util.AcLogUtil;
import kotlin.Unit;
import app.threading.ResultCallback;
import app.threading.ThreadScheduler;
import trace.TraceHelper;

/**
 * Account client built on AccountAgent. Every async call runs through requestDispatcher under a
 * request name and a fresh trace id, and its result is delivered through the caller's callback.
 */
public final class OldAccountClient extends BaseAccountClient {

    static final String TAG = "AcOldAccountClient";
    static final String REQUEST_GET_USER_INFO = "REQUEST_GET_USER_INFO";
    static final String REQUEST_GET_ACCOUNT = "REQUEST_GET_ACCOUNT";
    static final String REQUEST_AUTH_SIGN_IN = "REQUEST_AUTH_SIGN_IN";
    static final String REQUEST_REFRESH_TOKEN = "REQUEST_REFRESH_TOKEN";

    @SuppressLint("StaticFieldLeak")
    public static OldAccountClient instance;
    public static final ClientProvider provider = new ClientProvider();

    public AccountSDKConfig config;

    public Context context;

    public final AsyncCallDispatcher requestDispatcher;

    public OldAccountClient(Context context) {
        super(context);
        this.context = context;
        requestDispatcher = new AsyncCallDispatcher(TAG, "");
    }

    // 保存当前配置，请求结束后在SignInCallback中恢复
    public void reinitSdk(boolean isShowPage) {
        // Saved so SignInCallback can init the SDK with this config again once the request
        // finishes. Until then the replaced config applies to every SDK caller.
        config = AccountAgentClient.get().getConfig();
        // Same settings as the current config, with only the extension replaced by one carrying
        // isShowPage.
        AccountSDKConfig newConfig = AccountAgentClient.get().getConfig().newBuilder()
                .extension(new AccountExtension(isShowPage)).create();
        AccountAgentClient.get().init(newConfig);
    }

    @Override
    public void getAccountInfo(AcCallback<AcApiResponse<AcAccountInfo>> callback) {
        // A main-thread call is handed to the account executor. Calls from other threads start the
        // request on the calling thread.
        if (ThreadScheduler.Companion.isMainThread()) {
            AcLogUtil.i(TAG, "run getAccountInfo on new thread");
            ThreadScheduler.Companion.executeAccount(() -> requestAccountInfoAsync(callback));
        } else {
            requestAccountInfoAsync(callback);
        }
    }

    private void requestAccountInfoAsync(AcCallback<AcApiResponse<AcAccountInfo>> callback) {
        String traceId = TraceHelper.getUuid();
        requestDispatcher.executeAsync(
                REQUEST_GET_USER_INFO,
                traceId,
                callback,
                new AccountInfoRequest(this, traceId)
        );
    }

    @Override
    @SuppressWarnings("unchecked")
    public AcApiResponse<AcAccountToken> getAccountToken() {
        // This method blocks until the async result arrives, so on the main thread it returns
        // GET_TOKEN_IN_MAIN_ERROR instead of waiting.
        if (ThreadScheduler.Companion.isMainThread()) {
            AcLogUtil.e(TAG, "getAccountToken error: main thread");
            return new AcApiResponse<>(a_2.GET_TOKEN_IN_MAIN_ERROR.b(), a_2.GET_TOKEN_IN_MAIN_ERROR.c(), null);
        }
        // Waits for at most requestDispatcher's timeout while TokenSubmitCallback hands the async
        // response to submitter.
        AcApiResponse<AcAccountToken> response = (AcApiResponse<AcAccountToken>) ThreadScheduler.Companion.runBlocking(
                requestDispatcher.getTimeout(), (ResultCallback submitter) -> {
                    getAccountTokenAsync(
                            new TokenSubmitCallback(submitter)
                    );
                    return Unit.INSTANCE;
                });
        // A null result becomes ERROR_UNKNOWN_INNER_ERROR, so this method never returns null.
        if (response == null) {
            AcLogUtil.e(TAG, "getAccountToken error, data is null");
            return new AcApiResponse<>(a_2.ERROR_UNKNOWN_INNER_ERROR.b(), a_2.ERROR_UNKNOWN_INNER_ERROR.c(), null);
        }
        return response;
    }

    @Override
    public void getAccountTokenAsync(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        String traceId = TraceHelper.getUuid();
        requestDispatcher.executeAsync(REQUEST_GET_ACCOUNT, traceId, callback, (AcCallback<Object> innerCallback) -> {
            boolean isLogin = AccountAgent.isLogin(context, "");
            AcLogUtil.i(
                    TAG,
                    "getAccountTokenAsync, isLogin? " + isLogin + "，traceId: " + traceId
            );
            // When nobody is logged in, this answers ERROR_NOT_AUTH at once and never asks the SDK
            // for the account.
            if (!isLogin) {
                innerCallback.call(new AcApiResponse<>(a_2.ERROR_NOT_AUTH.b(), a_2.ERROR_NOT_AUTH.c(), null));
            } else {
                // No reinitSdk here, so the SDK config is not replaced. SignInCallback still inits
                // with client.config whenever an earlier login or refresh saved one.
                AccountAgent.getSignInAccount(
                        context,
                        "",
                        new SignInCallback(
                                REQUEST_GET_ACCOUNT,
                                traceId,
                                this,
                                innerCallback
                        )
                );
            }
            return Unit.INSTANCE;
        });
    }

    @Override
    public AcApiResponse<String> getId() {
        AccountEntity entity = AccountAgent.getAccountEntity(context, "");
        // A null entity means no signed-in user and gives ERROR_NOT_AUTH. A signed-in user without
        // ssoid gives REMOTE_DATA_NULL. On success the ssoid is the data.
        if (entity == null) {
            AcLogUtil.e(TAG, "getId failed! User didn't login");
            return new AcApiResponse<>(a_2.ERROR_NOT_AUTH.b(), a_2.ERROR_NOT_AUTH.c(), null);
        }
        String id = entity.ssoid;
        if (id == null) {
            AcLogUtil.e(TAG, "getId failed! id is null");
            return new AcApiResponse<>(a_2.REMOTE_DATA_NULL.b(), "Id is null", null);
        } else {
            AcLogUtil.i(TAG, "getId success");
            return new AcApiResponse<>(a_2.SUCCESS.b(), null, id);
        }
    }

    @Override
    public boolean isTokenExist() {
        // Reports only the login state; no token is read here.
        boolean isLogin = AccountAgent.isLogin(context, "");
        return isLogin;
    }

    @Override
    public void login(
            Context context,
            boolean isShowPage,
            AcCallback<AcApiResponse<AcAccountToken>> callback
    ) {
        String traceId = TraceHelper.getUuid();
        requestDispatcher.executeAsync(REQUEST_AUTH_SIGN_IN, traceId, callback, (AcCallback<Object> innerCallback) -> {
            // Must run before reqSignInAccount so the request sees the isShowPage extension.
            // SignInCallback puts the saved config back afterwards.
            reinitSdk(isShowPage);
            AccountAgent.reqSignInAccount(
                    context,
                    "",
                    new SignInCallback(
                            REQUEST_AUTH_SIGN_IN,
                            traceId,
                            this,
                            innerCallback
                    )
            );
            return Unit.INSTANCE;
        });
    }

    @Override
    public void refreshToken(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        String traceId = TraceHelper.getUuid();
        requestDispatcher.executeAsync(REQUEST_REFRESH_TOKEN, traceId, callback, new RefreshTokenBlock(traceId, this));
    }

    @Override
    public boolean switchEnv(int env, Boolean testOn) {
        super.switchEnv(env, testOn);
        // Always reports true.
        return true;
    }

    public static final class ClientProvider {
        public final OldAccountClient getInstance(Context context) {
            // The fast path reads instance without the lock. The second read inside the lock stops
            // two threads from each creating a client. Only the first caller's context is kept.
            OldAccountClient client = instance;
            // double-check
            if (client == null) {
                synchronized (this) {
                    client = instance;
                    if (client == null) {
                        client = new OldAccountClient(context);
                        instance = client;
                    }
                }
            }
            return client;
        }
    }

}
