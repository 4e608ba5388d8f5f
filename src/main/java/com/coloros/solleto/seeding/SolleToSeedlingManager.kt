package com.coloros.solleto.seeding

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import com.coloros.solleto.SolleToApplication
import com.coloros.solleto.R
import com.coloros.solleto.mov.file.ReceiveCommonDialogActivity
import com.coloros.solleto.transfer.handler.HandlerManager
import com.coloros.solleto.ui.ReceiveDialogActivity
import com.oplus.solleto.OplusSolletoState
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import com.oplus.pantanal.seedling.bean.SeedlingIntent
import com.oplus.pantanal.seedling.bean.SeedlingIntentFlagEnum
import com.oplus.pantanal.seedling.intent.IIntentResultCallBack
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import com.oplus.pantanal.seedling.util.SeedlingTool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import utils.AckCallbackHolder
import utils.AppLog
import utils.DeviceUtils
import utils.DelayedExecutor
import utils.EventTracker
import utils.EventTracker2
import utils.FileUtils
import utils.SdCardUtils
import utils.SizeFormatter
import utils.StorageChecker
import reporter.StatusReporter
import org.json.JSONObject
import state.TransferStateManager
import command.MessageDispatcher
import command.MessageFactory
import message.CommonMessageBuilder
import message.CommonMessageSender
import status.StatusPayload
import session.SessionManager
import org.json.JSONException

class SolleToSeedlingManager {
    enum class CardState {
        IDLE,
        START,
        SHOWING,
        FAIL,
        END
    }

    data class DataInfo(
        var dataSize: String? = null,
        var senderName: String? = null,
        var mimeType: String? = null,
        var dataName: String? = null,
        var bitmap: String? = null,
        var dataNum: Int? = 0,
        var transferType: Int = 0
    )

    companion object {
        private const val MSG_END_SEEDLING: Int = 0x1
        private const val MSG_CHECK_CARD_TIMEOUT: Int = 0x2
        /**
         * lazy is synchronized by default, so concurrent first calls get one instance.
         */
        private val sInstance: SolleToSeedlingManager by lazy { SolleToSeedlingManager() }

        @JvmStatic
        val instance: SolleToSeedlingManager
            get() = sInstance
    }

    private val cardOptions: SeedlingCardOptions = SeedlingCardOptions().apply {
        pageId = "pages/index"
        isMilestone = true
        grade = 4
        isRequestShowPanel = true
        isRequestHideStatusBar = false
        lockScreenShowHostMap = mapOf(SeedlingHostEnum.StatusBar to false)
    }

    private val appContext: Context = SolleToApplication.getContext()
    private var cardData: JSONObject? = null

    // Ends a shown card, or falls back to the dialog when the card did not show in time
    private val cardHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_END_SEEDLING -> {
                    // A queued end that arrives after the card is gone or failed does nothing.
                    // lastSendTime feeds the 2 s gap in sendSeedlingDelayed.
                    if (isCardShowing()) {
                        lastSendTime = System.currentTimeMillis()
                        AppLog.d("SolleToSeedlingManager", "send end seedling")
                        sendEndIntent()
                        unregisterScreenReceiver()
                        cardState = CardState.END
                        isP2pConnected = false
                    }
                }
                MSG_CHECK_CARD_TIMEOUT -> {
                    // Runs 1.5 s after a successful start intent; handleCardSuccess removes it
                    // once the card shows.
                    if (!isCardShowing()) {
                        AppLog.d("SolleToSeedlingManager", "create card timed out, show dialog")
                        handleCardFailure()
                    } else {
                        AppLog.d("SolleToSeedlingManager", "card shows in time")
                    }
                }
                else -> super.handleMessage(msg)
            }
        }
    }

    private var receiverRegistered: Boolean = false
    private var cardState: CardState = CardState.IDLE
    private var updateSuppressed: Boolean = false
    private var seedlingCard: SeedlingCard? = null
    private var dataInfo: DataInfo? = null
    private var isP2pConnected: Boolean = false
    private var lastSendTime: Long = 0L
    private var failureShown: Boolean = false
    private var screenUnlocked: Boolean = false

    private val screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            AppLog.d("SolleToSeedlingManager", "action = $action")
            // Screen off hides the card button, and it returns only on ACTION_USER_PRESENT, which
            // is sent after the keyguard is dismissed.
            if (Intent.ACTION_SCREEN_OFF == action) {
                screenUnlocked = false
                val percent = TransferStateManager.getInstance().getReceivedPercent()
                updatePercentCardData(context, percent)
            } else if (Intent.ACTION_USER_PRESENT == action) {
                screenUnlocked = true
                val percent = TransferStateManager.getInstance().getReceivedPercent()
                updatePercentCardData(context, percent)
            }
        }
    }

    fun startSeedling(
        context: Context,
        transferType: Int,
        isP2pConnected: Boolean
    ) {
        // Applies only if setDataInfo ran first; otherwise dataInfo is null and the type is
        // dropped, leaving cancel and ack branches with nothing to match.
        dataInfo?.transferType = transferType
        this.isP2pConnected = isP2pConnected
        val title = context.getString(
            R.string.has_received_percent,
            SizeFormatter.formatPercent(0)
        )
        val assistText = context.getString(
            R.string.from_user,
            dataInfo?.senderName
        )
        AppLog.d(
            "SolleToSeedlingManager",
            "startSeedling, title: $title, assist: $assistText, dataNum: ${dataInfo?.dataNum}"
        )
        val data = JSONObject()
        data.put("title_text", title)
        data.put("assist_text", assistText)
        data.put("progress", 0)
        data.put("isShowBtn", true)
        data.put("isReceiving", true)
        cardData = data
        // Per-transfer flags reset so leftovers from the previous card do not suppress updates or
        // block the ack.
        updateSuppressed = false
        screenUnlocked = true
        failureShown = false
        val cardDataStr = data.toString()
        AppLog.d(
            "SolleToSeedlingManager",
            "startSeedling, isP2pConnected: $isP2pConnected, state: $cardState"
        )
        if (this.isP2pConnected) {
            // Must run before handleCardSuccess or handleCardFailure below, because both send the
            // transfer ack only while the state is TRANSITING, which this call sets.
            startSendAfterAck()
            val card = seedlingCard
            // A card left over from this sender is reused and the ack goes out at once. After an
            // earlier failure the dialog is used without trying a new card.
            if (isCardShowing()) {
                handleCardSuccess(card)
                return
            }
            if (cardState == CardState.FAIL) {
                handleCardFailure()
            } else {
                sendSeedlingDelayed(cardDataStr)
            }
            return
        }
        // Ends the old card asynchronously on the main looper, and records the time so the new
        // card waits 2 s after it.
        if (isCardShowing()) {
            cardHandler.removeMessages(MSG_END_SEEDLING)
            cardHandler.sendEmptyMessage(MSG_END_SEEDLING)
            lastSendTime = System.currentTimeMillis()
        }
        sendSeedlingDelayed(cardDataStr)
    }

    fun dismissCardNow() {
        if (isCardShowing()) {
            // Drops pending timeout checks and delayed ends so only the immediate end below
            // remains.
            cardHandler.removeCallbacksAndMessages(null)
            dismissAfterDelay(0L)
        }
    }

    fun cancelReceive() {
        EventTracker2.onEvent(
            SolleToApplication.getContext(),
            "solleto_receive_cancel"
        )
        val tracker = EventTracker
        tracker.setReasonCode(390)
        val nowTime = DeviceUtils.formatTime(System.currentTimeMillis())
        tracker.put("solleto_receiver_reject_time", nowTime)
        StatusReporter.getInstance().report("solleto_transfer_status", "solleto_receive_cancel")
        StatusReporter.getInstance().report("solleto_transfer_status_time", nowTime)
        // A null or unknown type sends nothing to the peer; only the local state changes to
        // reject.
        when (dataInfo?.transferType) {
            0 -> if (isP2pConnected) {
                MessageDispatcher.getInstance()
                    .send(MessageFactory.getInstance().createCommand(3, arrayOf("cancel", nowTime), true))
            } else {
                // Without P2P the sender is still waiting on the ack callback, so it is answered
                // "no" instead of sending a cancel command.
                val holder = AckCallbackHolder.getInstance()
                val callback = holder.getCallback()
                callback?.sendAckResult("no")
            }
            1 -> {
                val dispatcher = CommonMessageSender.getInstance()
                val factory = CommonMessageBuilder.create(
                    0,
                    "status",
                    StatusPayload.create(SessionManager.getInstance().getCurrentSession(), 3, "user interrupt")
                )
                dispatcher.send(factory)
            }
        }
        TransferStateManager.getInstance().setState(OplusSolletoState.TRANSIT_REJECT)
    }

    private fun dismissAfterDelay(delay: Long) {
        // Blocks later progress updates from overwriting the final result during the delay;
        // startSeedling clears it for the next transfer.
        updateSuppressed = true
        cardHandler.sendEmptyMessageDelayed(MSG_END_SEEDLING, delay)
    }

    fun getCardOptions(): SeedlingCardOptions {
        return cardOptions
    }

    fun getCardData(): JSONObject? {
        return cardData
    }

    fun isCardShowing(): Boolean {
        AppLog.d("SolleToSeedlingManager", "is card show = $cardState")
        return cardState == CardState.SHOWING
    }

    fun isFluidCloudSupported(context: Context): Boolean {
        // Both the device check and the seedling library must agree.
        val supported = DeviceUtils.isFluidCloud() && SeedlingTool.isSupportFluidCloud(context)
        AppLog.d("SolleToSeedlingManager", "isSupportFluidCloud = $supported")
        return supported
    }

    private fun registerScreenReceiver() {
        AppLog.d("SolleToSeedlingManager", "registerReceiver $receiverRegistered")
        if (!receiverRegistered) {
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            filter.addAction(Intent.ACTION_USER_PRESENT)
            filter.priority = 1000
            try {
                appContext.registerReceiver(screenReceiver, filter)
                SeedlingTool.registerResultCallBack(
                    appContext,
                    arrayOf("pantanal.intent.business.app.system.SOLLETO")
                )
                // Set only after both registrations succeed; any exception leaves it false and is
                // logged.
                receiverRegistered = true
            } catch (e: Throwable) {
                AppLog.e("SolleToSeedlingManager", e.toString())
            }
        }
    }

    private fun unregisterScreenReceiver() {
        AppLog.d("SolleToSeedlingManager", "unregisterReceiver $receiverRegistered")
        if (receiverRegistered) {
            try {
                SeedlingTool.unRegisterResultCallBack(appContext)
                appContext.unregisterReceiver(screenReceiver)
                receiverRegistered = false
            } catch (e: Throwable) {
                AppLog.e("SolleToSeedlingManager", e.toString())
            }
        }
    }

    private fun sendEndIntent() {
        val intent = SeedlingIntent(
            action = "pantanal.intent.business.app.system.SOLLETO",
            flag = SeedlingIntentFlagEnum.END
        )
        SeedlingTool.sendSeedling(appContext, intent)
    }

    fun setDataInfo(
        dataName: String?,
        dataNum: Int?,
        dataSize: String?,
        mimeType: String?,
        senderName: String?,
        bitmap: String?
    ) {
        // Rebuilding resets transferType to 0; startSeedling sets it afterwards.
        dataInfo = DataInfo(
            dataSize = dataSize,
            senderName = senderName,
            mimeType = mimeType,
            dataName = dataName,
            bitmap = bitmap,
            dataNum = dataNum
        )
    }

    private fun startSendAfterAck() {
        AppLog.d("SolleToSeedlingManager", "startSendAfterAck")
        FileUtils.prepareReceiveDir()
        EventTracker2.onEvent(
            SolleToApplication.getContext(),
            "solleto_receive_ack_ok"
        )
        val nowTime = DeviceUtils.formatTime(System.currentTimeMillis())
        EventTracker.put("solleto_receiver_allow_time", nowTime)
        StatusReporter.getInstance().report("solleto_transfer_status", "solleto_receive_ack_ok")
        StatusReporter.getInstance().report("solleto_transfer_status_time", nowTime)
        TransferStateManager.getInstance().setState(OplusSolletoState.TRANSITING)
    }

    private fun sendSeedling(cardDataStr: String) {
        // Registered before the start intent so screen changes while the card is being created
        // still update it.
        registerScreenReceiver()
        cardState = CardState.START
        val extra = JSONObject()
        extra.put("initData", cardDataStr)
        val intent = SeedlingIntent(
            action = "pantanal.intent.business.app.system.SOLLETO",
            flag = SeedlingIntentFlagEnum.START,
            extra = extra
        )
        SeedlingTool.sendSeedling(appContext, intent, object : IIntentResultCallBack {
            override fun onIntentResult(action: String, flag: Int, isSuccess: Boolean) {
                AppLog.d(
                    "SolleToSeedlingManager",
                    "onIntentResult: action = $action, flag = $flag, isSuccess = $isSuccess"
                )
                // A rejected intent falls back to the dialog; an accepted one still has 1.5 s to
                // show before the same fallback.
                if (!isSuccess) {
                    handleCardFailure()
                } else if (!isCardShowing()) {
                    scheduleTimeoutCheck()
                }
            }
        })
    }

    fun handleCardSuccess(card: SeedlingCard?) {
        AppLog.d(
            "SolleToSeedlingManager",
            "createCardSuccess ${isCardShowing()} ${TransferStateManager.getInstance().getState()}"
        )
        seedlingCard = card
        cardState = CardState.SHOWING
        cardHandler.removeMessages(MSG_CHECK_CARD_TIMEOUT)
        // Without P2P no ack is owed here; the card only displays progress.
        if (!isP2pConnected) {
            return
        }
        // A late success after the fallback dialog already acked, or after the transfer left
        // TRANSITING, marks the card FAIL so the ack is not sent twice. A later startSeedling then
        // goes straight to the dialog.
        if (!failureShown && TransferStateManager.getInstance().getState() == OplusSolletoState.TRANSITING) {
            when (dataInfo?.transferType) {
                0 -> {
                    MessageDispatcher.getInstance()
                        .send(MessageFactory.getInstance().createTransferAck(2, dataInfo?.mimeType))
                    ReceiveDialogActivity.setAckPending(false)
                    AppLog.d("SolleToSeedlingManager", "COMMAND_TRANSFER_ACK_ALLOW")
                }
                1 -> {
                    val dispatcher = CommonMessageSender.getInstance()
                    val factory = CommonMessageBuilder.createAckAllow()
                    dispatcher.send(factory)
                }
            }
        } else {
            cardState = CardState.FAIL
        }
    }

    fun handleCardFailure() {
        AppLog.d("SolleToSeedlingManager", "createCardFailure")
        // END is sent even if the start never succeeded, so a card that appears late is closed.
        sendEndIntent()
        unregisterScreenReceiver()
        cardState = CardState.FAIL
        if (isP2pConnected && TransferStateManager.getInstance().getState() == OplusSolletoState.TRANSITING) {
            when (dataInfo?.transferType) {
                0 -> {
                    MessageDispatcher.getInstance().send(MessageFactory.getInstance().createTransferAck(
                        2,
                        dataInfo?.mimeType
                    ))
                    ReceiveDialogActivity.startReceiveProcessActivity(
                        SolleToApplication.getContext()
                    )
                }
                1 -> {
                    val dispatcher = CommonMessageSender.getInstance()
                    val factory = CommonMessageBuilder.createAckAllow()
                    dispatcher.send(factory)
                    ReceiveCommonDialogActivity.showReceiveDialog(SolleToApplication.getContext())
                }
            }
            // Set so that a card which shows after this point does not ack again; IDLE lets the
            // next startSeedling try a card instead of taking the FAIL branch.
            failureShown = true
            cardState = CardState.IDLE
        }
    }

    private fun showReceiveComplete(context: Context) {
        AppLog.d("SolleToSeedlingManager", "showReceiveCompleteResult")
        // An SD card that was in use but is no longer available gets a toast instead of the result
        // screen.
        if (StorageChecker.getInstance().isSdCardAvailable() && !SdCardUtils.isAvailable()) {
            Toast.makeText(context, R.string.sdcard_removed, Toast.LENGTH_SHORT).show()
        } else {
            HandlerManager.getInstance(SolleToApplication.getContext()).showReceiveResult()
        }
    }

    private fun updateCardData(data: JSONObject) {
        val card = seedlingCard
        // No-op until handleCardSuccess supplies the card, and after a dismiss has been scheduled.
        if (card != null && !updateSuppressed) {
            AppLog.d("SolleToSeedlingManager", "update card data")
            SeedlingTool.updateAllCardData(card, data, cardOptions)
        }
    }

    // Shows the final state on the card, then ends the card after 5 s
    private fun updateCardDataAsync(data: JSONObject) {
        GlobalScope.launch(Dispatchers.IO) {
            updateCardData(data)
            // Posted only after the final data is pushed. Setting updateSuppressed first would
            // block this very update.
            dismissAfterDelay(5000L)
        }
    }

    fun updatePercentCardData(context: Context, percent: Int) {
        AppLog.d("SolleToSeedlingManager", "updatePercentCardData, percent = $percent")
        val title = context.getString(
            R.string.has_received_percent,
            SizeFormatter.formatPercent(percent)
        )
        val assistText = context.getString(
            R.string.from_user,
            dataInfo?.senderName
        )
        AppLog.d("SolleToSeedlingManager", "title: $title, assist: $assistText")
        val data = JSONObject()
        data.put("title_text", title)
        data.put("assist_text", assistText)
        data.put("progress", percent)
        data.put("isShowBtn", screenUnlocked)
        data.put("isReceiving", true)
        cardData = data
        GlobalScope.launch(Dispatchers.IO) {
            updateCardData(data)
        }
    }

    fun updateCompleteCardData(context: Context) {
        val title = context.getString(R.string.receive_finish)
        val pluralNum = dataInfo?.dataNum?.let {
            context.resources.getQuantityString(R.plurals.file_count, it, it)
        }
        AppLog.d(
            "SolleToSeedlingManager",
            "updateCompleteCardData, title: $title, dataNum: ${dataInfo?.dataNum}"
        )
        val data = JSONObject()
        data.put("title_text", title)
        data.put("assist_text", pluralNum)
        data.put("isShowBtn", false)
        data.put("isReceiving", false)
        // The backslash keeps Kotlin from reading $r as a template, so the card receives the text
        // as written.
        data.put("lottie_ad", "{{\$r('lotties.success')}}")
        cardData = data
        updateCardDataAsync(data)
        showReceiveComplete(context)
    }

    fun updateCancelCardData(context: Context) {
        AppLog.d("SolleToSeedlingManager", "updateCancelCardData")
        val title = context.getString(R.string.received_failed)
        val assistText = context.getString(R.string.sender_has_canceled_sending)
        AppLog.d("SolleToSeedlingManager", "title: $title, assist: $assistText")
        // If at least one file already arrived, the partial-result summary is shown instead of a
        // plain failure.
        if (TransferStateManager.getInstance().getNumbers()[0] > 0) {
            updateInterruptCardData(context)
            return
        }
        val data = JSONObject()
        data.put("title_text", title)
        data.put("assist_text", assistText)
        data.put("isShowBtn", false)
        data.put("isReceiving", false)
        data.put("lottie_ad", "{{\$r('lotties.fail')}}")
        cardData = data
        updateCardDataAsync(data)
    }

    fun updateFailCardData(context: Context) {
        val title = context.getString(R.string.received_failed)
        val assistText = context.getString(R.string.network_interruption)
        AppLog.d("SolleToSeedlingManager", "updateFailCardData, title: $title, assist: $assistText")
        if (TransferStateManager.getInstance().getNumbers()[0] > 0) {
            updateInterruptCardData(context)
            return
        }
        val data = JSONObject()
        data.put("title_text", title)
        data.put("assist_text", assistText)
        data.put("isShowBtn", false)
        data.put("isReceiving", false)
        data.put("lottie_ad", "{{\$r('lotties.fail')}}")
        cardData = data
        updateCardDataAsync(data)
    }

    fun updateInterruptCardData(context: Context) {
        val title = context.getString(R.string.receive_interruption)
        val numbers = TransferStateManager.getInstance().getNumbers()
        val assistText = context.getString(
            R.string.received_notification_summary,
            SizeFormatter.formatNumber(numbers[0]),
            SizeFormatter.formatNumber(numbers[1])
        )
        // Nothing received at all, so a failure with the total file count is shown instead.
        if (numbers[0] == 0) {
            updateFailCountCardData(context)
            return
        }
        AppLog.d("SolleToSeedlingManager", "updateInterruptCardData, title: $title, assist: $assistText")
        val data = JSONObject()
        data.put("title_text", title)
        data.put("assist_text", assistText)
        data.put("isShowBtn", false)
        data.put("isReceiving", false)
        data.put("lottie_ad", "{{\$r('lotties.fail')}}")
        cardData = data
        updateCardDataAsync(data)
    }

    @Throws(JSONException::class)
    private fun updateFailCountCardData(context: Context) {
        val title = context.getString(R.string.received_failed)
        var assistText: String? = null
        dataInfo?.dataNum?.let {
            val resources = context.resources
            // A null dataNum leaves assistText null; org.json put with a null value removes the
            // key, so the card gets no assist text.
            assistText = resources.getQuantityString(R.plurals.file_count, it, dataInfo?.dataNum)
        }
        AppLog.d("SolleToSeedlingManager", "updateFailCountCardData, title: $title, assist: $assistText")
        val data = JSONObject()
        data.put("title_text", title)
        data.put("assist_text", assistText)
        data.put("isShowBtn", false)
        data.put("isReceiving", false)
        data.put("lottie_ad", "{{\$r('lotties.fail')}}")
        cardData = data
        updateCardDataAsync(data)
    }

    private fun scheduleTimeoutCheck() {
        cardHandler.sendEmptyMessageDelayed(
            MSG_CHECK_CARD_TIMEOUT,
            1500L
        )
    }

    // Leaves at least 2 s between ending the last card and starting a new one
    private fun sendSeedlingDelayed(cardDataStr: String) {
        val nowTime = System.currentTimeMillis()
        val lastTime = lastSendTime
        var delayTime = 0L
        // Example: the last card ended at 10,000 ms and now is 11,200 ms, so the start waits
        // 10,000 + 2000 - 11,200 = 800 ms. With lastSendTime still 0 there is no wait.
        if (nowTime - lastTime < 2000L) {
            delayTime = lastTime + 2000L - nowTime
        }
        AppLog.d("SolleToSeedlingManager", "sendSeedlingWithCheckTime, delayTime = $delayTime")
        DelayedExecutor.postDelayed(delayTime) {
            sendSeedling(cardDataStr)
        }
    }
}
