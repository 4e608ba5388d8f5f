/*
 * Runs when the app process creates this provider and sets up the account SDK. It initializes the
 * SDK manager, registers a logout receiver for both logout actions behind a permission, installs
 * trace storage, and then hands off to the parent provider's onCreate. Logout handling therefore
 * becomes active as soon as the process starts.
 */
package com.platform.usercenter.account.ams.provider;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.calnotec.TraceCacheImpl;
import com.heytap.usercenter.accountsdk.utils.UCAccountSDKInitProvider;
import com.platform.usercenter.account.ams.broadcast.AcIDAccountOperateReceiver;
import com.platform.usercenter.common.constants.AcConstants;
import com.platform.usercenter.common.util.AcLogUtil;

import threading.AccountSdkManager;

import trace.TraceChainManager;

public class AcAccountBaseSdkInitProvider extends UCAccountSDKInitProvider {

    @Override
    public boolean onCreate() {
        AcLogUtil.i("AcAccountBaseSdkInitProvider", "onCreate");
        AccountSdkManager.init(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AcConstants.getProviderUsercenterAccountLogoutXor8());
        intentFilter.addAction(AcConstants.ACTION_USERCENTER_ACCOUNT_LOGOUT);
        // A new receiver instance is created, but its logout listeners live in a static list, so
        // listeners added anywhere are still notified.
        AcIDAccountOperateReceiver acIDAccountOperateReceiver = new AcIDAccountOperateReceiver();
        // From TIRAMISU on, registerReceiver takes an export flag; marking the receiver exported
        // lets broadcasts from other apps arrive, still limited to senders that hold the named
        // permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            AcLogUtil.i("AcAccountBaseSdkInitProvider", "registerLogoutReceiver, SDK < TIRAMISU");
            getContext().registerReceiver(acIDAccountOperateReceiver, intentFilter, "com.usercenter.permission.COMPONENT_SAFE", null);
        } else {
            AcLogUtil.i("AcAccountBaseSdkInitProvider", "registerLogoutReceiver, SDK = TIRAMISU");
            getContext().registerReceiver(acIDAccountOperateReceiver, intentFilter, "com.usercenter.permission.COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
        }
        // Trace storage is installed before super.onCreate runs, so it is already set during the
        // parent's initialization.
        TraceChainManager.INSTANCE.setTraceStorage(new TraceCacheImpl(getContext()));
        return super.onCreate();
    }
}
