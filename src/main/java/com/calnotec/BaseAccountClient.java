package com.calnotec;

import android.content.Context;

import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.clients.IAcAccountClient;
import com.platform.usercenter.common.util.AcLogUtil;

import java.lang.reflect.Method;

import brand.BrandUtil;
import constant.AccountPackage;
import app.share.DeviceUtil;
import kotlin.jvm.internal.Intrinsics;
import pkg.PackageUtil;

/**
 * 账号客户端基类, 实现 {@link com.platform.usercenter.account.ams.clients.IAcAccountClient} 的通用方法.
 */
public abstract class BaseAccountClient implements IAcAccountClient {

    public Context appContext;
    /**
     * Simple name of the concrete subclass, used as the log tag.
     */
    public final String tag = getClass().getSimpleName();

    public BaseAccountClient(Context context) {
        appContext = context;
    }

    // 通过反射设置账号环境
    @SuppressWarnings("unchecked")
    public final void setAccountEnv(int env, Boolean isOversea) {
        // Failure to find the class, its no-arg constructor or setEnv is only logged, so this step
        // is skipped silently. A null isOversea makes invoke throw on the primitive parameter and
        // is caught the same way.
        try {
            Class cls = Class.forName("com.platform.usercenter.env.AccountEnvSwitch");
            Method method = cls.getMethod("setEnv", int.class, boolean.class);
            Object envSwitch = cls.newInstance();
            method.invoke(envSwitch, env, isOversea);
        } catch (Throwable e) {
            AcLogUtil.e(tag, "find AccountEnvSwitch error! " + e);
        }
    }

    @Override
    public boolean switchEnv(int env, Boolean isOversea) {
        AcLogUtil.i(tag, "switchEnv to " + env + " , " + isOversea);
        boolean isOverseaOp;
        // Without an explicit flag, oversea is assumed only for an oversea device with
        // BrandUtil.isOp set and the account package at version code 82800 or above.
        if (isOversea == null) {
            if (DeviceUtil.isOversea(appContext)
                    && BrandUtil.isOp
                    && PackageUtil.getVersionCode(appContext, AccountPackage.getPackageName()) >= 82800) {
                isOverseaOp = true;
            } else {
                isOverseaOp = false;
            }
            AcLogUtil.i(tag, "set isOverseaOp " + isOverseaOp);
            IdNetworkUtil.getInstance(appContext).setDefaultEnv(isOverseaOp);
            setAccountEnv(env, isOverseaOp);
            isOversea = isOverseaOp;
        } else {
            IdNetworkUtil.getInstance(appContext).setDefaultEnv(isOversea);
            setAccountEnv(env, isOversea);
        }

        AccountSDKConfig.ENV envConfig;
        // 1 to 4 select test, test, dev and pre environments; any other value means release.
        switch (env) {
            case 1:
                envConfig = AccountSDKConfig.ENV.ENV_TEST_1;
                break;
            case 2:
                envConfig = AccountSDKConfig.ENV.ENV_TEST_3;
                break;
            case 3:
                envConfig = AccountSDKConfig.ENV.ENV_DEV;
                break;
            case 4:
                envConfig = AccountSDKConfig.ENV.ENV_PRE;
                break;
            default:
                envConfig = AccountSDKConfig.ENV.ENV_RELEASE;
        }
        //config the sdk runtime environment
        AccountSDKConfig accountConfig = AccountAgentClient.get().getConfig();
        // The SDK config is rebuilt only when one was already set; otherwise the SDK environment
        // stays as it was.
        if (null != accountConfig) {
            AcLogUtil.i("AcOldAccountClient", "switchEnv to " + envConfig + ", isOpOverSea: " + isOversea);
            accountConfig = accountConfig.newBuilder()
                    .env(envConfig).setOverseaOp(isOversea).create();
            AccountAgentClient.get().init(accountConfig);
        }
        // Always returns false, whatever was applied above.
        return false;
    }


    @Override
    public void getH5Token(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        AcLogUtil.i(tag, "getH5Token");
        //统一通过 OldAccountClient 获取 token
        OldAccountClient.provider.getInstance(appContext).getAccountTokenAsync(callback);
    }

    @Override
    public void getSdkToken(AcCallback<AcApiResponse<AcAccountToken>> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        AcLogUtil.i(tag, "getSdkToken");
        //统一通过 OldAccountClient 获取 token
        OldAccountClient.provider.getInstance(appContext).getAccountTokenAsync(callback);
    }

}
