package com.oplus.solleto.ui

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.window.OnBackInvokedDispatcher
import com.oplus.solleto.StringResources
import com.oplus.solleto.connection.softap.SapEnableStateReceiver
import com.oplus.solleto.connection.softap.SoftApController
import com.oplus.solleto.nfc.SuperTouchManager
import r2.AlertDialogBuilder
import java.util.TimerTask
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.nettyserver.NettyServer
import app.resource.DialogStyleIds
import app.share.DeviceUtil
import app.share.FormatUtils
import app.share.IntentUtils
import app.share.SolleToGlobalUtils
import app.share.SolleToLog
import app.share.P2PStatusManager
import app.share.SettingUtils
import app.share.TaskExecutor
import app.share.VersionUtils
import app.share.WifiUtils
import app.task.TaskManager
import app.transfer2.MessageManager

/**
 * Displays a conflict alert dialog.
 */
class ConflictDialogActivity : BaseDialogActivity() {
    /**
     * Kept so a configuration change can rebuild the dialog with the same mode after the intent
     * has been consumed.
     */
    private var lastIntent: Intent? = null
    private var dialog: Dialog? = null
    private var timeoutTask: TimerTask? = null
    /**
     * Stays -1 until an intent supplies KEY_MODE. Any mode without its own text falls through to
     * the cast wording.
     */
    private var dialogMode = -1

    /**
     * A null intent keeps the previous mode and lastIntent, so a rebuild after a theme change
     * shows the same dialog.
     */
    private fun showDialog(intent: Intent?) {
        intent?.let {
            lastIntent = it
            dialogMode = IntentUtils.getIntExtraSafe(it, KEY_MODE, -1)
        }
        // The old dialog is dismissed first, so only one dialog is ever shown per activity.
        dialog?.dismiss()
        dialog = showDisconnectDialog(this, dialogMode)

        // The timeout is scheduled once per activity. Rebuilds from onNewIntent or a night-mode
        // change do not restart it. After 20000 ms it reports RESULT_NOT_CONNECT and finishes,
        // even if the user never answered.
        if (timeoutTask == null) {
            timeoutTask = TaskExecutor.scheduleDelayed(ANIMATION_DURATION) {
                P2PStatusManager.getShared().notifyResult(RESULT_NOT_CONNECT)
                finish()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val mode = IntentUtils.getIntExtraSafe(intent, KEY_MODE, -1)
        // A repeat request for the mode already on screen is ignored, so the visible dialog is not
        // torn down and rebuilt.
        if (dialogMode != mode || dialog?.isShowing != true) {
            showDialog(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(null)
        showDialog(intent)
    }

    override fun onDestroy() {
        // Cancelled so the timeout cannot report a result after the user has already answered and
        // the activity is gone.
        timeoutTask?.cancel()
        super.onDestroy()
    }

    private fun showDisconnectDialog(context: Context?, mode: Int): Dialog {
        SolleToLog.logDebug(TAG, "showDisconnectDialog $mode")
        if (SuperTouchManager.getInstance().isSuperTouch()) {
            SuperTouchManager.getInstance().setShouldShowCard(true)
        }

        val nfcTask = TaskManager.instance.getNfcTask()
        val deviceId = nfcTask?.getDevice()?.bleMac ?: ""
        SolleToLog.logDebug(TAG, "deviceId $deviceId")
        SolleToGlobalUtils.getInstance().sendPortResult(FormatUtils.normalizeMac(deviceId), PORT_RESULT_CONNECTING)
        val builder = AlertDialogBuilder(context, DialogStyleIds.COUIAlertDialog_BottomAssignment)
        if (mode == CONNECTED) {
            buildDisconnectDialog(builder)
        } else {
            buildInterruptDialog(context, builder, mode)
        }

        // With cancel and outside touch disabled, only the buttons, the back callback (Android
        // 13+) or the timeout can close the dialog.
        builder.setCancelable(false)
        val alert = builder.create()
        if (VersionUtils.isAndroid13OrLater()) {
            // In changeover-send mode, back finishes without a result, matching its OK button,
            // which also reports nothing.
            alert.onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {
                if (mode != DIALOG_CHANGEOVER_SEND) {
                    P2PStatusManager.getShared().notifyResult(RESULT_NOT_CONNECT)
                }
                finish()
            }
        }
        alert.setCanceledOnTouchOutside(false)
        alert.show()
        // The message view is adjusted only after show(), because that is when the dialog's
        // content view exists.
        builder.updateViewAfterShown()
        val view = alert.findViewById<View>(android.R.id.message)
        if (view is TextView) {
            view.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        }

        return alert
    }

    /**
     * Rebuilds the dialog when the night mode changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK).let {
            // UI_MODE_NIGHT_UNDEFINED is ignored. The rebuild only happens for a definite day or
            // night value, so the dialog picks up the new theme.
            if (Configuration.UI_MODE_NIGHT_YES == it || Configuration.UI_MODE_NIGHT_NO == it) {
                showDialog(lastIntent)
            }
        }
    }

    private fun buildDisconnectDialog(builder: AlertDialogBuilder) {
        // The changeover branch reports P2P_AS_CLIENT as soon as the dialog is built, not on
        // click. Its OK button only finishes.
        if (SettingUtils.isChangeoverActive()) {
            val title = getString(StringResources.dialog_occupy_title)
            val message = getString(StringResources.dialog_occupy_message)
            val content: String = if (DeviceUtil.isTablet()) {
                getString(StringResources.dialog_occupy_message_pad)
            } else {
                message
            }

            builder.setTitle(title)
                .setMessage(content)
                .setPositiveButton(StringResources.received_ok) { _: DialogInterface?, _: Int ->
                    finish()
                }

            P2PStatusManager.getShared().notifyResult(P2P_AS_CLIENT)
        } else {
            val source = if (WifiUtils.isWifiOnly) {
                getString(StringResources.connection_wifi_sharing)
            } else {
                getString(StringResources.connection_personal_hotspot)
            }

            val title = getString(StringResources.connection_warning_message, source)
            val content = getString(
                StringResources.connection_interrupt_confirmation, source
            )
            builder.setTitle(title).setMessage(content)

            builder.setPositiveButton(
                StringResources.dialog_p2p_disconnect_continue
            ) { _: DialogInterface?, _: Int ->
                SolleToLog.logDebug(TAG, "showDisconnectDialog onClick Positive")
                // The receiver and its listener are set up before the soft AP is disabled, so the
                // disable event cannot arrive unobserved.
                val receiver = SapEnableStateReceiver()
                val completableFuture = CompletableFuture<Unit>()
                receiver.registerReceiver()
                receiver.setListener(completableFuture)

                // prepareRestore runs before the soft AP is switched off.
                SoftApController.getInstance().prepareRestore()
                WifiUtils.setSoftApEnable(false)
                if (NettyServer.getInstance().isChannelOpen(1)) {
                    NettyServer.getInstance().requestStop()
                    MessageManager.getInstance().clearListeners()
                }

                // The scope is not tied to the activity: the wait keeps running after finish()
                // below. It waits at most 3000 ms. A timeout or any other failure is only logged.
                // The receiver is then unregistered and RESULT_CONNECTED is reported either way.
                val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
                scope.launch {
                    SolleToLog.logDebug(TAG, "Try to wait for sap disable event!")
                    try {
                        completableFuture.get(3000, TimeUnit.MILLISECONDS)
                    } catch (throwable: Throwable) {
                        SolleToLog.logDebug(TAG, "Wait SAP close interrupted: " + throwable.message)
                    }
                    receiver.unregisterReceiver()
                    P2PStatusManager.getShared().notifyResult(RESULT_CONNECTED)
                }
                finish()
            }

            builder.setNegativeButton(
                StringResources.cancel
            ) { _: DialogInterface?, _: Int ->
                P2PStatusManager.getShared().notifyResult(RESULT_NOT_CONNECT)
                finish()
            }
        }
    }

    private fun buildInterruptDialog(
        context: Context?, builder: AlertDialogBuilder, mode: Int
    ) {
        // Mode 0 shows only an OK button that finishes without reporting a result. Every other
        // mode offers continue (P2P_CLIENT) or cancel (RESULT_NOT_CONNECT).
        if (mode == DIALOG_CHANGEOVER_SEND) {
            builder.setTitle(context?.getString(StringResources.dialog_occupy_title))
            if (DeviceUtil.isTablet()) {
                builder.setMessage(context?.getString(StringResources.dialog_occupy_message_pad))
            } else {
                builder.setMessage(context?.getString(StringResources.dialog_occupy_message))
            }

            builder.setPositiveButton(
                StringResources.received_ok
            ) { _: DialogInterface?, _: Int ->
                finish()
            }
        } else {
            if (mode == DIALOG_PREFERENCE_MIRROR) {
                builder.setTitle(
                    context?.getString(StringResources.dialog_interrupt_title_preference_mirror)
                )
                builder.setMessage(
                    context?.getString(StringResources.dialog_interrupt_message_preference_mirror)
                )
            } else if (mode == DIALOG_APP_RELAY_TRANSFER) {
                builder.setTitle(
                    context?.getString(StringResources.dialog_interrupt_title_app_relay)
                )
                builder.setMessage(
                    context?.getString(StringResources.dialog_interrupt_message_app_relay)
                )
            } else if (mode == DIALOG_IOS_APP_RELAY_TRANSFER) {
                // On Realme or export builds the iOS app name replaces the default name in both
                // title and message.
                var appName = context?.getString(StringResources.oppo_oplus_name)
                if (DeviceUtil.isRealme() || DeviceUtil.isExpVersion()) {
                    SolleToLog.logDebug(TAG, "isRealme or isExVersion")
                    appName = context?.getString(StringResources.ios_app_name)
                }
                builder.setTitle(
                    context?.getString(StringResources.connection_warning_message, appName)
                )
                builder.setMessage(
                    context?.getString(StringResources.connection_interrupt_confirmation, appName)
                )
            } else {
                if (DeviceUtil.isTablet()) {
                    builder.setTitle(
                        context?.getString(StringResources.dialog_interrupt_title_wireless_cast)
                    )
                    builder.setMessage(
                        context?.getString(StringResources.dialog_interrupt_message_wireless_cast)
                    )
                } else {
                    builder.setTitle(
                        context?.getString(StringResources.dialog_interrupt_title_phone_cast)
                    )
                    builder.setMessage(
                        context?.getString(StringResources.dialog_interrupt_message_phone_cast)
                    )
                }
            }

            builder.setPositiveButton(
                StringResources.dialog_p2p_disconnect_continue
            ) { _: DialogInterface?, _: Int ->
                SolleToLog.logDebug(TAG, "onClick Positive")
                P2PStatusManager.getShared().notifyResult(P2P_CLIENT)
                finish()
            }

            builder.setNegativeButton(
                StringResources.cancel
            ) { _: DialogInterface?, _: Int ->
                P2PStatusManager.getShared().notifyResult(RESULT_NOT_CONNECT)
                finish()
            }
        }
    }
    companion object {
        private const val TAG = "ConflictDialogActivity"
        
        // Local constants
        private const val DIALOG_PREFERENCE_MIRROR = 2
        private const val DIALOG_APP_RELAY_TRANSFER = 4
        private const val DIALOG_IOS_APP_RELAY_TRANSFER = 5
        private const val DIALOG_CHANGEOVER_SEND = 0
        private const val CONNECTED = 3
        private const val KEY_MODE = "key_dialog_mode"
        /**
         * 20 * 1000 = 20000 ms, used as the auto-dismiss timeout in showDialog.
         */
        private const val ANIMATION_DURATION = 20 * 1000L
        private const val P2P_CLIENT = 2
        private const val P2P_AS_CLIENT = 4
        private const val RESULT_CONNECTED = 0
        private const val RESULT_NOT_CONNECT = 4
        private const val PORT_RESULT_CONNECTING = 1008

        fun startConflictDialogActivity(context: Context, mode: Int) {
            SolleToLog.logDebug(TAG, "startConflictDialogActivity")
            val intent = Intent()
            intent.setClass(context, ConflictDialogActivity::class.java)
            intent.putExtra(KEY_MODE, mode)
            // NEW_TASK lets this start from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                SolleToLog.logError(TAG, e.toString())
            }
        }
    }

}
