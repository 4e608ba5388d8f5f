/*
 * Receives logout broadcasts, asks the request helper to clear local account data on the UI
 * thread, and then notifies each listener in a shared static list. The SDK init provider registers
 * the receiver for two logout actions, and any other action is ignored. Listeners are called on
 * the thread that delivered the broadcast and are not told whether the clear has finished.
 */
package com.platform.usercenter.account.ams.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.platform.usercenter.account.ams.ILogoutCallback;
import com.platform.usercenter.common.constants.AcConstants;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AcRequestHelper;

import app.threading.ThreadScheduler;

import util.ExtraStatus;

import java.util.ArrayList;

public final class AcIDAccountOperateReceiver extends BroadcastReceiver {
    /**
     * Static and unsynchronized, so listeners in it are shared by every receiver instance; each
     * one is invoked once per accepted logout broadcast, in list order.
     */
    public static ArrayList<ILogoutCallback> callbacks = new ArrayList<>();

    public static final void clearAccountData(Context context) {
        AcRequestHelper.logout(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AcLogUtil.i("AcAccountOperateReceiver", "onReceive action = " + ExtraStatus.mask(action, 8) + ",RECEIVER PKG = " + context.getPackageName());
        if (!TextUtils.isEmpty(action)
                && (action.equals(AcConstants.getProviderUsercenterAccountLogoutXor8())
                || action.equals(AcConstants.ACTION_USERCENTER_ACCOUNT_LOGOUT))) {
            handleLogout(context);
        }
    }

    public final void handleLogout(Context context) {
        AcLogUtil.i("AcAccountOperateReceiver", "onReceive logout");
        AcLogUtil.i("AcAccountOperateReceiver", "receive logout and verify clear data");
        // Clearing goes through the UI-thread scheduler, while the loop below runs directly on the
        // current thread.
        ThreadScheduler.Companion.runOnUiThread(() -> clearAccountData(context));
        AcLogUtil.i("AcAccountOperateReceiver", "callback to biz. size: " + callbacks.size());
        for (ILogoutCallback callback : callbacks) {
            callback.onLogout();
        }
    }
}
