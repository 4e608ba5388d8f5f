package com.oplus.solleto.seeding

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import app.p2p.HttpP2pClient
import app.share.BleGlobalManager
import app.share.DeviceUtil
import app.share.FormatUtils
import app.share.SolleToGlobalUtils
import app.share.SolleToLog.logDebug
import app.share.SolleToLog.logError
import app.share.SolletoStatisticsHelper
import app.share.SettingUtils
import app.share.StorageEnvironment
import app.share.TaskExecutor
import app.share.TaskInfoCollector
import app.stats.TaskStatsCollector
import app.transfer2.MessageFactory
import app.transfer2.MessageManager
import app.util.JsonUtils
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.StringIds
import com.oplus.solleto.StringResources
import com.oplus.solleto.mov.file.ReceiveCommonDialogActivity
import com.oplus.solleto.seeding.SolleToSeedlingManager.SeedlingCardType
import com.oplus.solleto.seeding.SolleToSeedlingManager.SeedingState
import com.oplus.solleto.transfer.handler.HandlerManager
import com.oplus.pantanal.seedling.bean.SeedlingCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import http.HttpClientHolder
import org.json.JSONObject
import seedling.SeedlingCardListener
import java.util.TimerTask

/**
 * Singleton that drives the receive card for Mac transfers through the SeedingState values IDLE,
 * START, SHOWING, END and FAIL. The handler and the GlobalScope launches run on the main looper.
 */
class MacReceivingSeedlingCard {

    companion object {
        private const val TAG = "MacReceivingSeedlingCard"

        // Handler message ids
        private const val MSG_SEND_END_INTERNAL = 1
        private const val MSG_CREATE_SEEDLING_TIMEOUT = 2
        private const val MSG_RECEIVE_TIMEOUT = 3

        private const val CREATE_SEEDLING_TIMEOUT_MS = 3000L
        private const val SEND_END_DELAY = 5000L

        // Minimum gap between ending a card and starting the next one
        private const val MIN_SEND_INTERVAL_MS = 1000L

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still get one instance.
         */
        private val instanceHolder = lazy { MacReceivingSeedlingCard() }

        @JvmStatic
        fun getInstance(): MacReceivingSeedlingCard {
            return instanceHolder.value
        }
    }

    private var transfer: HttpP2pClient? = null
    private var state = SeedingState.IDLE
    private var dataInfo: DataInfo? = null
    private var percent: Int = 0
    private var endSent = false
    private var upkSupported = true
    private var cancelPending: Boolean = false
    private var lastSendTime: Long = 0L
    private var dialogShown = false
    private var seedlingCard: SeedlingCard? = null
    private val defaultOptions = SeedlingCardBuilder.createPanelHiddenOptions()
    private val legacyOptions = SeedlingCardBuilder.createPanelShownOptions()
    private val toViewOptions = SeedlingCardBuilder.createSecondaryPageOptions()
    private var toViewPending: Boolean = false
    private var delayTask: TimerTask? = null
    val appContext by lazy { SolleToApplication.getAppContext() }

    private var cardJson: JSONObject? = null

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_SEND_END_INTERNAL -> {
                    // The delayed end only acts if the card is still showing. If the card was
                    // reset, failed or reused, it does nothing. lastSendTime records when the card
                    // ended so the next start can be throttled.
                    if (isCardShowing) {
                        lastSendTime = System.currentTimeMillis()
                        logDebug(TAG, "handle send end intent")
                        endSeedlingCard()
                        unregisterScreenReceiver()
                        state = SeedingState.END
                    }
                }
                MSG_CREATE_SEEDLING_TIMEOUT -> {
                    // Runs 3000 ms after onStart. If the platform has not reported the card by
                    // then, the receive falls back to the dialog path.
                    if (!isCardShowing) {
                        logDebug(TAG, "create card timed out, show dialog")
                        createReceiveCardFailure()
                    } else {
                        logDebug(TAG, "card shows in time")
                    }
                }
                MSG_RECEIVE_TIMEOUT -> {
                    onReceiveTimeout()
                }
                else -> {
                    super.handleMessage(msg)
                }
            }
        }
    }

    private var callback = object : SeedlingCardListener {
        override fun onStart() {
            if (!isCardShowing) {
                scheduleCreateTimeout()
            }
        }

        override fun getCardJson(): JSONObject? {
            return cardJson
        }

        override fun onStop() {
            createReceiveCardFailure()
        }

        override fun onCardUpdate(card: SeedlingCard) {
            logDebug(TAG, "showCardSuccess " + card.upkVersionCode)
            // Versions below 2000000 clear upkSupported, which is passed into every result,
            // confirm and sending JSON. Nothing in this class sets it back to true.
            if (card.upkVersionCode < 2000000L) {
                upkSupported = false
            }
            // Repeated updates after the card is showing do not run the success handling again.
            if (isCardShowing) return
            createReceiveCardSuccess(card)
        }
    }

    private val screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            logDebug(TAG, "action = " + intent.action)
            // Turning the screen off drops a pending reject. A reject is only carried out when
            // ACTION_USER_PRESENT arrives while cancelPending is still set.
            if (Intent.ACTION_SCREEN_OFF == intent.action) {
                cancelPending = false
                return
            }
            if (Intent.ACTION_USER_PRESENT == intent.action) {
                rejectIfPending()
            }
        }
    }

    fun isCardEnd(): Boolean {
        logDebug(TAG, "is card end = $state")
        return state === SeedingState.END
    }

    val isCardShowing: Boolean
        get() {
            logDebug(TAG, "is card show = $state")
            return state === SeedingState.SHOWING
        }

    fun isCardFailed(): Boolean {
        return state === SeedingState.FAIL
    }

    private fun onReceiveTimeout() {
        logDebug(TAG, "receiveTimeout " + dataInfo?.dataNum)
        endSeedlingCard()
        if (dataInfo?.isiOSDevice == true && BleGlobalManager.getInstance().bleServer != null) {
            BleGlobalManager.getInstance().bleServer.handleAck("time")
            return
        }
        MessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "status",
                JsonUtils.createStatusWithReasonJson(HttpClientHolder.getInstance().getId(), 3, "timeout")))
    }

    private fun registerScreenReceiver() {
        SolleToSeedlingManager.registerReceiver(screenReceiver,
                "pantanal.intent.business.app.system.SOLLETO_USER_CONFIRM")
    }

    fun createDataInfo(dataName: String?, dataNum: Int?, dataSize: String?, dataType: String?, senderName: String?,
                       bitmap: String?, transferType: Int) {
        dataInfo = DataInfo(senderName = senderName, dataName = dataName, dataNum = dataNum, dataType = dataType,
                transferType = transferType, dataSize = dataSize, bitmap = bitmap, isiOSDevice = false)
    }

    /**
     * endSent blocks sendCardUpdate and sendCard until a new receive clears it, so updates queued
     * after an end is scheduled are dropped.
     */
    private fun scheduleSendEnd(delay: Long) {
        endSent = true
        cancelPending = false
        logDebug(TAG, "sendEndIntent $delay")
        handler.sendEmptyMessageDelayed(MSG_SEND_END_INTERNAL, delay)
    }

    private fun endSeedlingCard() {
        logDebug(TAG, "send end seedling")
        state = SeedingState.END
        toViewPending = false
        percent = 0
        SolleToSeedlingManager.endSeedling("pantanal.intent.business.app.system.SOLLETO_USER_CONFIRM",
                SeedlingCardType.MAC_RECEIVE)
    }

    private fun startSeedling(title: String) {
        // Stops a double start while the platform is still creating the card or after it has
        // appeared.
        if (state === SeedingState.START || state === SeedingState.SHOWING) {
            logDebug(TAG, "seedling is started")
            return
        }
        registerScreenReceiver()
        state = SeedingState.START
        SolleToSeedlingManager.startSeedling(title,
                "pantanal.intent.business.app.system.SOLLETO_USER_CONFIRM", defaultOptions, callback,
                SeedlingCardType.MAC_RECEIVE)
    }

    private fun sendSeedlingWithCheckTime(title: String) {
        endSent = false
        // A card that is still showing is reused for the next receive. The current JSON is pushed,
        // success handling runs again and any pending end is cancelled.
        if (isCardShowing) {
            GlobalScope.launch(Dispatchers.Main) {
                cardJson?.let { sendCardUpdate(it) }
            }
            createReceiveCardSuccess(seedlingCard)
            handler.removeMessages(MSG_SEND_END_INTERNAL)
            return
        }
        val curTime = System.currentTimeMillis()
        // Enforces MIN_SEND_INTERVAL_MS after the last end. For example, if the card ended at
        // 10000 and it is now 10400, the wait is 600 ms. If lastSendTime is 0, there is no wait.
        // If the clock moved backwards, the wait exceeds 1000 ms.
        val delayTime = if (curTime - lastSendTime < MIN_SEND_INTERVAL_MS) {
            MIN_SEND_INTERVAL_MS - (curTime - lastSendTime)
        } else {
            0L
        }
        logDebug(TAG, "sendSeedlingWithCheckTime, delayTime = $delayTime")
        if (delayTime == 0L) {
            startSeedling(title)
        } else {
            delayTask = TaskExecutor.scheduleMainDelayed(delayTime, Runnable { startSeedling(title) })
        }
    }

    private fun showReceiveCompleteResult(context: Context) {
        logDebug(TAG, "showReceiveCompleteResult")
        // When SolleTo is enabled and external storage is not mounted, a toast is shown instead of
        // opening the recent history.
        if (SolleToGlobalUtils.getInstance().isEnabled && !StorageEnvironment.isExternalMounted()) {
            Toast.makeText(context, StringResources.sdcard_removed, Toast.LENGTH_SHORT).show()
        } else {
            HandlerManager.getInstance(SolleToApplication.getAppContext()).viewRecentHistory()
        }
    }

    private fun scheduleCreateTimeout() {
        handler.sendEmptyMessageDelayed(MSG_CREATE_SEEDLING_TIMEOUT, CREATE_SEEDLING_TIMEOUT_MS)
    }

    /**
     * Flags are reset on every receive because the instance is shared across transfers.
     */
    fun startReceivingSeedling(context: Context, transfer: HttpP2pClient) {
        this.transfer = transfer
        val formattedNum = FormatUtils.formatPercent(0)
        val title = context.getString(StringResources.has_received_percent, formattedNum)
        val assist = context.getString(StringResources.from_user, dataInfo?.senderName)
        logDebug(TAG, "startReceivingSeedling, title: $title, assist: $assist, dataNum: ${dataInfo?.dataNum}")
        // Stored so getCardJson can hand the initial content to the platform when the card starts.
        cardJson = SeedlingCardBuilder.buildMacReceiveJsonObject(formattedNum, title, assist, 0)
        endSent = false
        dialogShown = false
        cancelPending = false
        val progressCardJson = SeedlingCardBuilder.buildProgressCardJson(formattedNum, title, assist, 0, false)
        sendSeedlingWithCheckTime(progressCardJson)
    }

    fun updateCompleteCardData(context: Context) {
        val title = context.getString(StringResources.receive_finish)
        // The count is -1 when there is no transfer, so it never equals dataNum and the
        // partial-failure wording is used.
        val numbers = transfer?.getSuccessCount() ?: -1
        val successNumber = FormatUtils.formatLocalizedInt(numbers)
        var assist: String? = null
        // If all files arrived, the success count is shown. Otherwise the text reads "succeeded of
        // total", for example 3 of 5.
        dataInfo?.dataNum?.let { dataNum ->
            assist = if (dataNum == numbers) {
                context.resources.getQuantityString(StringIds.receive_success_file_count, dataNum, dataNum)
            } else {
                context.resources.getQuantityString(StringIds.receive_fail_file_count2, numbers, successNumber, dataNum)
            }
        }
        // Image types override the file wording. The !! throws if dataNum is null for an image
        // transfer.
        if (dataInfo?.dataType?.contains("image") == true) {
            val dataNum = dataInfo?.dataNum!!
            assist = if (dataNum == numbers) {
                context.resources.getQuantityString(StringIds.receive_success_picture_count,
                        dataInfo?.dataNum!!, dataInfo?.dataNum)
            } else {
                context.resources.getQuantityString(StringIds.receive_fail_picture_count2,
                        numbers, successNumber, dataNum)
            }
        }
        val autoOpen = SettingUtils.getSolleToFileAutoOpenState(context)
        logDebug(TAG, "updateCompleteCardData, title: $title, dataNum: ${dataInfo?.dataNum} autoOpen = $autoOpen")
        // With auto-open set to 1, the result card is shown, history is opened and the card ends
        // after SEND_END_DELAY. Otherwise a confirm card waits for the user, and no end is
        // scheduled here.
        if (autoOpen == 1) {
            cardJson = SeedlingCardBuilder.buildResultJsonObject(upkSupported, title, title, assist, false)
            showCardDelayed(cardJson!!)
            showReceiveCompleteResult(context)
        } else {
            cardJson = SeedlingCardBuilder.buildConfirmJsonObject(upkSupported, title, title, assist, false)
            toViewPending = true
            registerScreenReceiver()
            sendCard(cardJson!!, true)
        }
    }

    fun updateConnectFailCardData(context: Context) {
        handler.removeMessages(MSG_RECEIVE_TIMEOUT)
        val title = context.getString(StringResources.received_failed)
        val assist = context.getString(StringResources.connect_interruption)
        logDebug(TAG, "updateConnectFailCardData, title: $title, assist: $assist")
        cardJson = SeedlingCardBuilder.buildResultJsonObject(upkSupported, title, title, assist, true)
        showCardDelayed(cardJson!!)
    }

    private fun sendCardUpdate(cardJson: JSONObject) {
        if (!endSent) {
            SolleToSeedlingManager.updateCard(seedlingCard, cardJson, defaultOptions)
        }
    }

    private fun sendCard(cardJson: JSONObject, isConfirm: Boolean) {
        if (!endSent) {
            // Confirm cards use the panel-shown options. Non-confirm cards use the hidden-panel
            // options. Both switch to the secondary-page options while toViewPending is set.
            if (isConfirm) {
                SolleToSeedlingManager.updateCard(seedlingCard, cardJson,
                        if (toViewPending) toViewOptions else legacyOptions)
            } else {
                SolleToSeedlingManager.updateCard(seedlingCard, cardJson,
                        if (toViewPending) toViewOptions else defaultOptions)
            }
        }
    }

    fun updateFailedCardData(context: Context) {
        val title = context.getString(StringResources.received_failed)
        val numbers = transfer?.getSuccessCount() ?: -1
        val successNumber = FormatUtils.formatLocalizedInt(numbers)
        // Null when dataNum is null. The formatted string, not the Int, goes into the quantity
        // string.
        val dataNum = dataInfo?.dataNum?.let { FormatUtils.formatLocalizedInt(it) }
        var assist = context.resources.getQuantityString(StringIds.receive_fail_file_count2, numbers,
                successNumber, dataNum)
        logDebug(TAG, "updateFailedCardData, numbers: $numbers, dataNum: ${dataInfo?.dataNum}")
        if (dataInfo?.dataType?.contains("image") == true) {
            assist = context.resources.getQuantityString(StringIds.receive_fail_picture_count2,
                    numbers, successNumber, dataNum)
        }
        cardJson = SeedlingCardBuilder.buildResultJsonObject(upkSupported, title, title, assist, true)
        showCardDelayed(cardJson!!)
    }

    fun updateNoSpaceCardData(context: Context) {
        val title = context.getString(StringResources.received_failed)
        val assist = context.getString(StringResources.local_space_not_enough)
        logDebug(TAG, "updateNoSpaceCardData, title: $title, assist: $assist")
        cardJson = SeedlingCardBuilder.buildResultJsonObject(upkSupported, title, title, assist, true)
        showCardDelayed(cardJson!!)
    }

    fun updatePercentCardData(context: Context, percent: Int) {
        logDebug(TAG, "updatePercentCardData, percent = $percent curPercent = ${this.percent}")
        // A repeated 100 is skipped and percent is reset to 0. So 100 followed by 100 sends once,
        // and a third 100 would send again.
        if (percent == this.percent && this.percent == 100) {
            this.percent = 0
            return
        }
        this.percent = percent
        val formattedNum = FormatUtils.formatPercent(percent)
        val title = context.getString(StringResources.has_received_percent, formattedNum)
        val assist = context.getString(StringResources.from_user, dataInfo?.senderName)
        logDebug(TAG, "updatePercentCardData, percent = $percent title: $title, assist: $assist")
        cardJson = SeedlingCardBuilder.buildSendingJsonObject(upkSupported, formattedNum, title, assist, percent)
        GlobalScope.launch(Dispatchers.Main) {
            sendCardUpdate(cardJson!!)
        }
    }

    fun updateSenderCancelCardData(context: Context) {
        handler.removeMessages(MSG_RECEIVE_TIMEOUT)
        val title = context.getString(StringResources.received_failed)
        val assist = context.getString(StringResources.sender_has_canceled_sending)
        logDebug(TAG, "updateSenderCancelCardData title: $title, assist: $assist")
        cardJson = SeedlingCardBuilder.buildResultJsonObject(upkSupported, title, title, assist, true)
        showCardDelayed(cardJson!!)
    }

    fun acceptReceive() {
        logDebug(TAG, "acceptReceive isToView: $toViewPending")
        val seedlingManager = SolleToSeedlingManager
        // On the lock screen the accept only waits for the unlock. The rest of the handling is
        // skipped.
        if (seedlingManager.isKeyguardLocked()) {
            seedlingManager.waitForUnlock()
            return
        }
        // Accepting the confirm card opens history and ends the card at once.
        if (toViewPending) {
            toViewPending = false
            unregisterScreenReceiver()
            showReceiveCompleteResult(SolleToApplication.getAppContext())
            scheduleSendEnd(0L)
        }
    }

    fun rejectReceive() {
        // Set before waiting. On the lock screen, the cancel is sent later from the screen
        // receiver once the user unlocks. Otherwise it is sent immediately.
        cancelPending = true
        val seedlingManager = SolleToSeedlingManager
        if (seedlingManager.isKeyguardLocked()) {
            seedlingManager.waitForUnlock()
            return
        }
        rejectIfPending()
    }

    private fun sendCancelMessage() {
        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getAppContext(), "solleto_receive_cancel")
        TaskInfoCollector.INSTANCE.appendTaskFlow(390)
        val rejectTime = DeviceUtil.longToString(System.currentTimeMillis())
        TaskInfoCollector.INSTANCE.putInfo("solleto_receiver_reject_time", rejectTime)
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_cancel")
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", rejectTime)
        val transfer = this.transfer
        if (transfer != null) {
            transfer.sendUserInterrupt()
        } else {
            logError(TAG, "send cancel message error, current transfer is null")
        }
    }

    private fun rejectIfPending() {
        if (cancelPending) {
            sendCancelMessage()
            updateFailedCardData(SolleToApplication.getAppContext())
        }
    }

    fun createReceiveCardFailure() {
        logError(TAG, "createReceiveCardFailure")
        // An onStop or timeout that arrives after the card appeared must not tear it down.
        if (isCardShowing) {
            logDebug(TAG, "card is showing,should not be failed")
            return
        }
        endSeedlingCard()
        unregisterScreenReceiver()
        state = SeedingState.FAIL
        SolleToSeedlingManager.setReceiveResult(SeedlingCardType.MAC_RECEIVE, false)
        // The dialog fallback only applies while files are still arriving.
        if (transfer?.state !== OplusSolletoState.TRANSITING) {
            return
        }
        MessageManager.getInstance().sendMessage(MessageFactory.createFilesMessage())
        ReceiveCommonDialogActivity.startReceiveProcessActivity(SolleToApplication.getAppContext())
        // dialogShown stops a late card success from overwriting content. Moving back to IDLE lets
        // a later start run.
        dialogShown = true
        state = SeedingState.IDLE
    }

    fun createReceiveCardSuccess(card: SeedlingCard?) {
        logDebug(TAG, "createReceiveCardSuccess " + isCardShowing + " " + transfer?.state)
        // A late card report after a failure is ignored. After the dialog fallback, state is IDLE,
        // so the card can still become SHOWING but its content is not updated.
        if (isCardFailed()) {
            logDebug(TAG, "state is fail,do not process")
            return
        }
        SolleToSeedlingManager.setReceiveResult(SeedlingCardType.MAC_RECEIVE, true)
        seedlingCard = card
        state = SeedingState.SHOWING

        handler.removeMessages(MSG_CREATE_SEEDLING_TIMEOUT)
        if (dialogShown) {
            return
        }

        // If the transfer finished before the card appeared, the matching final card is rendered
        // now.
        when (transfer?.state) {
            OplusSolletoState.TRANSIT_SUCCESS -> updateCompleteCardData(appContext)
            OplusSolletoState.CANCEL -> updateSenderCancelCardData(appContext)
            OplusSolletoState.TRANSIT_FAILED -> updateFailedCardData(appContext)
            OplusSolletoState.SPACE_NOT_ENOUGH ->  updateNoSpaceCardData(appContext)
            else -> logDebug(TAG, "now state is ${transfer?.state}, do nothing")
        }
    }

    fun resetReceive() {
        val seedlingManager = SolleToSeedlingManager
        if (seedlingManager.isKeyguardLocked()) {
            seedlingManager.waitForUnlock()
            return
        }
        endSeedlingCard()
        unregisterScreenReceiver()
        handler.removeMessages(MSG_RECEIVE_TIMEOUT)
    }

    fun resumeEndIfShowing() {
        if (isCardShowing) {
            scheduleSendEnd(0L)
        }
    }

    /**
     * Each final card is shown and then ended after SEND_END_DELAY, 5000 ms, on the main thread.
     */
    private fun showCardDelayed(cardJson: JSONObject) {
        GlobalScope.launch(Dispatchers.Main) {
            sendCardUpdate(cardJson)
            scheduleSendEnd(SEND_END_DELAY)
        }
    }

    private fun unregisterScreenReceiver() {
        SolleToSeedlingManager.unregisterReceiver(screenReceiver)
    }

    private data class DataInfo(
        val senderName: String? = null,
        val subName: String? = null,
        val dataName: String? = null,
        val dataNum: Int? = 0,
        val dataType: String? = null,
        val transferType: Int? = 0,
        val dataSize: String? = null,
        val bitmap: String? = null,
        val isiOSDevice: Boolean? = false
    )
}
