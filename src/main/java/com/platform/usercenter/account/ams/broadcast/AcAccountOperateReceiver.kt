package com.platform.usercenter.account.ams.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.calnotec.EventTracker

import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.common.constants.AcConstants
import com.platform.usercenter.common.net.AcNetworkManager
import com.platform.usercenter.common.util.AcLogUtil
import com.platform.usercenter.common.util.AcRequestHelper

import r9.MessageDispatcher

class AcAccountOperateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent!!.action
        AcLogUtil.i(TAG, "onReceive action = ${MessageDispatcher.encrypt(action, 8)},RECEIVER PKG = ${context.packageName}")
        if (!TextUtils.isEmpty(action)) {
            when (action) {
                // Either logout action constant triggers the same logout path; any other action is
                // ignored.
                AcConstants.providerUsercenterAccountLogoutXor8, AcConstants.ACTION_USERCENTER_ACCOUNT_LOGOUT -> dispatchLogout(context)
            }
        }
    }

    fun dispatchLogout(context: Context) {
        AcLogUtil.i(TAG, "onReceive logout")
        AcLogUtil.i(TAG, "receive logout and verify clear data")
        // The local auth clear is issued before the callback loop, so callbacks are reached only
        // after that call returns.
        EventTracker.tryToTrack {
            clearLocalAuth(context)
        }
        AcLogUtil.i(TAG, "callback to biz. size: " + AcAccountManager.logoutCallbacks.size)
        // Every registered callback is invoked on the broadcast thread; with an empty list nothing
        // is notified.
        for (callback in AcAccountManager.logoutCallbacks) {
            callback.onLogout()
        }
    }

    companion object {
        private const val TAG = "AcAccountOperateReceiver"

        private fun clearLocalAuth(context: Context) {
            AcRequestHelper.clearCache(context, "AuthLocal", null)
            // The network manager is reset after the "AuthLocal" cache is cleared.
            AcNetworkManager.getInstance().reset()
        }
    }
}
