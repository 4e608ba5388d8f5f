package com.calnotec

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.IAmsBinder
import com.platform.usercenter.account.ams.ipc.ResultCode2
import com.platform.usercenter.common.util.AcLogUtil
import tracing.TracedCallback
import trace.TraceChainManager
import java.util.ArrayList
import java.util.LinkedHashMap

object BinderProvider {

    @JvmField
    var amsBinder: IAmsBinder? = null

    @JvmField
    var providerExists: Boolean? = null

    @JvmField
    var providerPackage: String? = null

    private var deathRecipient: IBinder.DeathRecipient? = null

    val callbacks: ArrayList<TracedCallback> = ArrayList()

    /**
     * Built once and cached, so it keeps the context from the first call and later contexts are
     * ignored.
     */
    fun getDeathRecipient(context: Context): IBinder.DeathRecipient {
        if (deathRecipient == null) {
            deathRecipient = IBinder.DeathRecipient {
                onBinderDied(context)
            }
        }
        return deathRecipient!!
    }

    /**
     * Clears the cached lookup so the next checkProviderExists queries PackageManager again.
     */
    fun resetState() {
        amsBinder = null
        providerExists = null
        providerPackage = null
    }

    /**
     * 收到Binder死亡通知，立即回调所有任务
     */
    private fun onBinderDied(context: Context) {
        val callbacks = callbacks
        AcLogUtil.e(
            "BinderProvider",
            "Binder is dead! callback size: " + callbacks.size
        )
        // State is reset before the callbacks run, so a callback that reconnects resolves the
        // provider afresh instead of reusing the dead binder.
        resetState()
        val startTime = System.currentTimeMillis()
        // Every pending callback gets a REMOTE_SERVICE_DEAD response, and a trace entry is
        // recorded for each one.
        callbacks.forEach { eachResult ->
            TraceChainManager.addTrace(
                eachResult.traceId,
                context,
                LinkedHashMap(),
                startTime,
                System.currentTimeMillis(),
                "AcBinderProvider_binder_depth",
                null,
                null,
                null
            )
            eachResult.callback.call(ResultCode2.REMOTE_SERVICE_DEAD.let {
                AcApiResponse<Unit>(
                    it.code,
                    it.msg
                )
            })
        }
        // Cleared afterwards so each callback is answered only once.
        callbacks.clear()
    }

    /**
     * Returns null whenever the provider cannot be resolved.
     */
    @JvmStatic
    fun getProviderPackage(context: Context): String? =
        if (checkProviderExists(context)) providerPackage else null

    fun checkProviderExists(context: Context): Boolean {
        // Null means not yet looked up; both true and false are cached until resetState.
        if (providerExists == null) {
            val start = System.currentTimeMillis()
            val packageManager = context.packageManager
            // Android 13 and above take ComponentInfoFlags; older releases use the int-flag
            // overload.
            val provider = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.resolveContentProvider(
                    "com.platform.usercenter.account.ams.provider",
                    PackageManager.ComponentInfoFlags.of(0)
                )
            } else {
                packageManager.resolveContentProvider("com.platform.usercenter.account.ams.provider", 0)
            }
            // Stays null when no package provides the authority.
            providerPackage = provider?.packageName
            val exists = provider != null
            providerExists = exists
            AcLogUtil.i(
                "BinderProvider",
                "isProviderExist " + exists + ", cost: " + (System.currentTimeMillis() - start) + ", pkg: " + providerPackage
            )
            return exists
        } else {
            return providerExists as Boolean
        }
    }
}
