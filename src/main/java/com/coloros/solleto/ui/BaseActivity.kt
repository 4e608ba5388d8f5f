package com.coloros.solleto.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.oplus.systembarlib.BaseSystemBarActivity
import l2.ActivityLauncher
import l2.AppLog
import q8.BaseCallback

/**
 *
 * Description: 基础Activity
 */
abstract class BaseActivity : BaseSystemBarActivity() {

    private lateinit var homeReceiver: BroadcastReceiver

    private val mCallback: BaseCallback = ActionCallback()

    override fun getCallback(): BaseCallback = mCallback

    private inner class ActionCallback : BaseCallback() {
        /**
         * The home-key callback is routed to the subclass hook onHomeKeyAction.
         */
        override fun onCallback() {
            onHomeKeyAction()
        }
    }

    /**
     * 回调触发时执行，由子类实现
     */
    protected abstract fun onHomeKeyAction()

    protected open fun isHomeReceiverEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isHomeReceiverEnabled()) {
            homeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (CLOSE_SYSTEM_DIALOGS == intent.action) {
                        val reason = intent.getStringExtra("reason")
                        // Only the "homekey" and "recentapps" reasons count. Other
                        // close-system-dialogs broadcasts are ignored.
                        if ("homekey" == reason || "recentapps" == reason) {
                            onHomeKeyPressed()
                        }
                    }
                }
            }
            val intentFilter = IntentFilter(CLOSE_SYSTEM_DIALOGS)
            // A failed registration is logged, not rethrown, so the activity still finishes
            // onCreate.
            runCatching {
                // The receiver is exported, but only senders holding this permission can reach it.
                registerReceiver(homeReceiver, intentFilter,
                    "oppo.permission.OPPO_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED)
            }.getOrElse {
                AppLog.e(TAG, "registerReceiver :${it.message}")
            }
        }
    }

    override fun onDestroy() {
        // homeReceiver is assigned only when isHomeReceiverEnabled() is true. The method must
        // return the same value here, or reading the lateinit field throws.
        if (isHomeReceiverEnabled()) {
            ActivityLauncher.unregisterReceiver(this, homeReceiver)
        }
        super.onDestroy()
    }

    /**
     * 子类Home键
     */
    protected open fun onHomeKeyPressed() {

    }

    companion object {
        private const val TAG = "BaseActivity"

        private const val CLOSE_SYSTEM_DIALOGS = Intent.ACTION_CLOSE_SYSTEM_DIALOGS
    }
}
