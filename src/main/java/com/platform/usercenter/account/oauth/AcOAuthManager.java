package com.platform.usercenter.account.oauth;

import android.content.Context;

import androidx.annotation.Keep;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.oauth.beans.AcOAuthRequest;
import com.platform.usercenter.account.oauth.beans.AcOAuthResult;
import com.platform.usercenter.common.util.AcLogUtil;

import api.AuthApi;

import app.threading.OAuthHelper;
import app.threading.ReflectionHelper;

@Keep
public final class AcOAuthManager {
    private static final String TAG = "AcOAuthManager";
    private static volatile AuthApi sIDOAuthManager;
    private static volatile AuthApi sOpenOAuthManager;

    /**
     * Defaults to the non-open implementation, AcIDOAuthManager.
     */
    public static void auth(final Context context, AcOAuthRequest request, AcCallback<AcApiResponse<AcOAuthResult>> callback) {
        auth(context, request, callback, false);
    }

    public static void auth(final Context context, AcOAuthRequest request, AcCallback<AcApiResponse<AcOAuthResult>> callback, boolean isOpen) {
        // Initialised before the manager is resolved and before the SDK version is recorded.
        OAuthHelper.init(context.getApplicationContext());
        AuthApi authApi = getOAuthManager(isOpen);
        // The version name comes from whichever implementation was chosen, so it follows isOpen.
        OAuthHelper.setSdkVersion(authApi.getVersionName());
        authApi.auth(context, request, callback);
    }

    /**
     * Synchronized so each implementation is created at most once, with a separate cache per flag.
     * Lookup is by class name, so both classes must keep their names after shrinking.
     */
    private static synchronized AuthApi getOAuthManager(boolean isOpen) {
        AcLogUtil.e(TAG, "getOAuthAgent isOpen " + isOpen);
        if (isOpen) {
            if (sOpenOAuthManager == null) {
                sOpenOAuthManager = ReflectionHelper.instantiate("com.platform.usercenter.account.sdk.open.AcOpenOAuthManager", AuthApi.class);
            }
            return sOpenOAuthManager;
        } else {
            if (sIDOAuthManager == null) {
                sIDOAuthManager = ReflectionHelper.instantiate("com.platform.usercenter.account.oauth.AcIDOAuthManager", AuthApi.class);
            }
            return sIDOAuthManager;
        }
    }
}
