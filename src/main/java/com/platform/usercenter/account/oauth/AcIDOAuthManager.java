package com.platform.usercenter.account.oauth;

import android.content.Context;
import android.os.BaseBundle;

import androidx.annotation.Keep;

import com.calnotec.BinderProvider;
import com.calnotec.IdNetworkUtil;
import com.calnotec.OAuthAgentV1;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.ResultCode;
import com.platform.usercenter.account.oauth.beans.AcOAuthRequest;
import com.platform.usercenter.account.oauth.beans.AcOAuthResult;
import com.platform.usercenter.common.util.AcLogUtil;

import trace.TraceChainManager;
import trace.TraceHelper;

import api.AuthApi;

import app.threading.OAuthHelper;

import agent.OAuthAgent;

/**
 * Kept so AcOAuthManager can still create this class by its name through reflection.
 */
@Keep
public final class AcIDOAuthManager extends AuthApi {
    private static final String TAG = "AcOAuthManager";
    private static final String VERSION = "1.0.0";
    private static final String META_VERSION = "oauth_version";
    private static volatile OAuthAgent sAgent;

    /**
     * Creates the agent at most once per process. Missing metadata or a version other than VERSION
     * returns null without caching anything, so the check repeats on every call until it succeeds.
     */
    private OAuthAgent getOAuthAgent(Context context) {
        synchronized (this) {
            if (sAgent == null) {
                BaseBundle metaData = OAuthHelper.getMetaData(context, BinderProvider.getPackageName(context));
                if (metaData == null) {
                    AcLogUtil.e(TAG, "getOAuthAgent metadata is null!");
                    return null;
                }
                // only metadata version 1.0.0 has an agent, otherwise null is returned
                String version = metaData.getString(META_VERSION);
                // Comparing on the constant means a missing key (null) simply yields no agent.
                if (VERSION.equals(version)) {
                    sAgent = new OAuthAgentV1();
                    AcLogUtil.i(TAG, "init agent 100");
                }
            }
            return sAgent;
        }
    }

    @Override
    public void auth(final Context context, AcOAuthRequest request, AcCallback<AcApiResponse<AcOAuthResult>> callback) {
        // The start time is taken before the agent lookup, so the trace also covers the metadata
        // read.
        String traceId = TraceHelper.getUuid();
        long startTime = System.currentTimeMillis();
        Context applicationContext = context.getApplicationContext();
        OAuthAgent agent = getOAuthAgent(applicationContext);
        if (agent == null) {
            // The chain has to be opened here, before traceExit adds to it and finishes it.
            traceEnter(applicationContext, traceId, startTime, request);
            AcLogUtil.e(TAG, "version not support!");
            AcApiResponse<AcOAuthResult> result = new AcApiResponse<>(
                    ResultCode.OAUTH_VERSION_NOT_SUPPORT.getCode(), ResultCode.OAUTH_VERSION_NOT_SUPPORT.getMessage(), null);
            traceExit(applicationContext, traceId, startTime, request, result);
            // On this path the callback runs on the calling thread, before auth returns.
            callback.call(result);
            return;
        }
        // The chain is not finished on this path; traceId is handed to the agent.
        traceEnter(applicationContext, traceId, startTime, request);
        // The agent gets the caller's context, not the application context used for tracing.
        agent.request(traceId, context, request, callback);
    }

    public int getVersionCode() {
        return 10101;
    }

    @Override
    public String getVersionName() {
        return "1.1.1";
    }

    public void traceEnter(Context context, String traceId, long startTime, AcOAuthRequest request) {
        TraceChainManager.getOrCreateChain(traceId, request.getAppId(), "0");
        TraceChainManager.addTrace(traceId, context, TraceHelper.buildDeviceInfoParams(context),
                startTime, System.currentTimeMillis(),
                TAG + "_auth", "start", request.toString(), null, null);
    }

    public void traceExit(Context context, String traceId, long startTime, AcOAuthRequest request, AcApiResponse<AcOAuthResult> result) {
        TraceChainManager.addTrace(traceId, context, TraceHelper.buildResponseParams(context, request.getAppId(),
                        request.getAppKey(), result), startTime, System.currentTimeMillis(),
                TAG + "_auth_response", "end", null, null, result.isSuccess());
        // The failure flag passed to finishChain is the inverse of isSuccess.
        TraceChainManager.finishChain(context, IdNetworkUtil.getInstance(context), traceId, !result.isSuccess());
    }
}
