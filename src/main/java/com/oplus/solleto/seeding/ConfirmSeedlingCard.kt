package com.oplus.solleto.seeding

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import app.fenrorex.FenroRexMessageManager
import app.message.MessageFactory
import app.message.MessageManager
import app.share.BleGlobalManager
import app.share.DeviceUtil
import app.share.FileUtils
import app.share.FormatUtils
import app.share.SolleToGlobalUtils
import app.share.SolleToLog
import app.share.SolletoStatisticsHelper
import app.share.StorageEnvironment
import app.share.TaskExecutor
import app.share.TaskInfoCollector
import app.stats.TaskStatsCollector
import app.timeout.DeviceManager
import app.util.JsonUtils
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.StringIds
import com.oplus.solleto.StringResources
import com.oplus.solleto.mov.file.ReceiveCommonDialogActivity
import com.oplus.solleto.nfc.NfcTransferManager
import com.oplus.solleto.seeding.SolleToSeedlingManager.SeedingState
import com.oplus.solleto.seeding.SolleToSeedlingManager.SeedlingCardType
import com.oplus.solleto.transfer.handler.HandlerManager
import com.oplus.solleto.ui.ReceiveDialogActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import http.HttpClientHolder
import org.json.JSONObject
import seedling.SeedlingCardListener
import org.json.JSONException
import app.transfer2.MessageFactory as HttpMessageFactory
import app.transfer2.MessageManager as HttpMessageManager

/**
 * The receive card of a phone: the offer to accept or reject (confirm card), then the progress and
 * the result of the receive. transferType 0 is the socket message link, 1 the HTTP link; before
 * the link is up (isP2pConnected false) the answer to an offer goes back over BLE or NFC.
 */
class ConfirmSeedlingCard {
    data class DataInfo(
        var dataSize: String? = null,
        var senderName: String? = null,
        var mimeType: String? = null,
        var dataName: String? = null,
        var bitmap: String? = null,
        var dataNum: Int? = 0,
        var transferType: Int = 0,
        var subName: String? = null,
        var isiOSDevice: Boolean? = false,
        var imageCount: Int = 0,
        var videoCount: Int = 0,
        var fileExtension: String? = null,
        var previewUri: Any? = null,
        var onTimeout: (() -> Unit)? = null
    )

    companion object {
        private const val MSG_END_SEEDLING: Int = 0x1
        private const val MSG_CHECK_CARD_TIMEOUT: Int = 0x2
        private const val MSG_CONFIRM_TIMEOUT: Int = 0x3
        private const val TAG = "ConfirmSeedlingCard"
        private const val ACTION = "pantanal.intent.business.app.system.SOLLETO_USER_CONFIRM"

        // The offer waits as long as the accept dialog does.
        private const val CONFIRM_TIMEOUT = 20000L
        /**
         * lazy is synchronized by default, so concurrent first calls get one instance.
         */
        private val sInstance: ConfirmSeedlingCard by lazy { ConfirmSeedlingCard() }

        @JvmStatic
        fun getInstance(): ConfirmSeedlingCard = sInstance

        fun get(): ConfirmSeedlingCard = sInstance
    }

    private val cardOptions: SeedlingCardOptions = SeedlingCardOptions().apply {
        pageId = "pages/index"
        milestone = true
        grade = 4
        requestShowPanel = true
        requestHideStatusBar = false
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
                    if (isCardShowing) {
                        lastSendTime = System.currentTimeMillis()
                        SolleToLog.logDebug(TAG, "send end seedling")
                        sendEndIntent()
                        unregisterScreenReceiver()
                        cardState = SeedingState.END
                        isP2pConnected = false
                    }
                }
                MSG_CONFIRM_TIMEOUT -> {
                    // Nobody answered the offer in time: the caller's timeout runs and the card
                    // shows the timeout.
                    if (confirming && isCardShowing) {
                        SolleToLog.logDebug(TAG, "confirm timed out")
                        confirming = false
                        dataInfo?.onTimeout?.invoke()
                        showResult(appContext.getString(StringResources.received_failed),
                            appContext.getString(StringResources.receive_timeout))
                    }
                }
                MSG_CHECK_CARD_TIMEOUT -> {
                    // Runs 1.5 s after a successful start intent; handleCardSuccess removes it
                    // once the card shows.
                    if (!isCardShowing) {
                        SolleToLog.logDebug(TAG, "create card timed out, show dialog")
                        handleCardFailure()
                    } else {
                        SolleToLog.logDebug(TAG, "card shows in time")
                    }
                }
                else -> super.handleMessage(msg)
            }
        }
    }

    private var cardState: SeedingState = SeedingState.IDLE
    private var updateSuppressed: Boolean = false
    private var seedlingCard: SeedlingCard? = null
    private var dataInfo: DataInfo? = null
    private var isP2pConnected: Boolean = false
    private var lastSendTime: Long = 0L
    private var failureShown: Boolean = false
    private var screenUnlocked: Boolean = false

    // The card asks the user to accept the offer (confirm card) instead of showing the receive.
    private var confirming: Boolean = false

    // A result card that ends by itself once shown.
    private var endAfterShow: Boolean = false
    private var shownOnce: Boolean = false
    private var percent: Int = 0

    private val screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            SolleToLog.logDebug(TAG, "action = $action")
            // Screen off hides the card button, and it returns only on ACTION_USER_PRESENT, which
            // is sent after the keyguard is dismissed.
            if (confirming || updateSuppressed) {
                return
            }
            if (Intent.ACTION_SCREEN_OFF == action) {
                screenUnlocked = false
                updatePercentCardData(context, percent)
            } else if (Intent.ACTION_USER_PRESENT == action) {
                screenUnlocked = true
                updatePercentCardData(context, percent)
            }
        }
    }

    private val listener = object : SeedlingCardListener {
        override fun onStart() {
            // An accepted intent still has 1.5 s to show before the fallback.
            if (!isCardShowing) {
                scheduleTimeoutCheck()
            }
        }

        override fun getCardJson(): JSONObject? = cardData

        override fun onCardUpdate(card: SeedlingCard) {
            if (!isCardShowing) {
                handleCardSuccess(card)
            }
        }

        override fun onStop() {
            handleCardFailure()
        }
    }

    /** The receive card: progress from 0 %. With the link up the accept goes out once it shows. */
    fun showCard(
        context: Context,
        isP2pConnected: Boolean
    ) {
        this.isP2pConnected = isP2pConnected
        confirming = false
        endAfterShow = false
        cardHandler.removeMessages(MSG_CONFIRM_TIMEOUT)
        percent = 0
        val title = context.getString(
            StringResources.has_received_percent,
            FormatUtils.formatPercent(0)
        )
        val assistText = context.getString(
            StringResources.from_user,
            dataInfo?.senderName
        )
        SolleToLog.logDebug(
            TAG,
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
        SolleToLog.logDebug(
            TAG,
            "startSeedling, isP2pConnected: $isP2pConnected, state: $cardState"
        )
        if (this.isP2pConnected) {
            // Must run before handleCardSuccess or handleCardFailure below, because both send the
            // transfer ack only while the state is TRANSITING, which this call sets.
            startSendAfterAck()
            val card = seedlingCard
            // A card left over from this sender is reused and the ack goes out at once. After an
            // earlier failure the dialog is used without trying a new card.
            if (isCardShowing) {
                cardHandler.removeMessages(MSG_END_SEEDLING)
                updateCardData(data)
                handleCardSuccess(card)
                return
            }
            if (cardState == SeedingState.FAIL) {
                handleCardFailure()
            } else {
                sendSeedlingDelayed(cardDataStr)
            }
            return
        }
        // A card still showing (the offer just accepted) turns into the receive card.
        if (isCardShowing) {
            cardHandler.removeMessages(MSG_END_SEEDLING)
            updateCardData(data)
            return
        }
        sendSeedlingDelayed(cardDataStr)
    }

    fun show(context: Context, isP2pConnected: Boolean) = showCard(context, isP2pConnected)

    fun showReceiveCard(context: Context, isP2pConnected: Boolean) = showCard(context, isP2pConnected)

    fun showReceivingCard(context: Context, isP2pConnected: Boolean) = showCard(context, isP2pConnected)

    /**
     * The offer, with accept and reject on the card. Nobody answering within CONFIRM_TIMEOUT runs
     * the caller's timeout.
     */
    fun showConfirmCard(context: Context, isP2pConnected: Boolean) {
        this.isP2pConnected = isP2pConnected
        confirming = true
        endAfterShow = false
        updateSuppressed = false
        failureShown = false
        val num = dataInfo?.dataNum ?: 0
        val sender = dataInfo?.senderName
        val count = FormatUtils.formatLocalizedInt(num)
        val title = if (dataInfo?.mimeType?.contains("image") == true) {
            context.resources.getQuantityString(StringIds.receive_pictures_from, num, sender, count)
        } else {
            context.resources.getQuantityString(StringIds.receive_files_from, num, sender, count)
        }
        val data = JSONObject()
        data.put("title_text", title)
        data.put("assist_text", dataInfo?.subName?.takeIf { it.isNotEmpty() } ?: dataInfo?.dataName)
        data.put("accept_text", context.getString(StringResources.receive_ack_positive))
        data.put("reject_text", context.getString(StringResources.receive_ack_negative))
        data.put("image_count", dataInfo?.imageCount ?: 0)
        data.put("video_count", dataInfo?.videoCount ?: 0)
        data.put("isConfirm", true)
        data.put("isShowBtn", true)
        data.put("isReceiving", false)
        cardData = data
        SolleToLog.logDebug(TAG, "showConfirmCard $title, isP2pConnected: $isP2pConnected")
        cardHandler.removeMessages(MSG_CONFIRM_TIMEOUT)
        cardHandler.sendEmptyMessageDelayed(MSG_CONFIRM_TIMEOUT, CONFIRM_TIMEOUT)
        if (isCardShowing) {
            cardHandler.removeMessages(MSG_END_SEEDLING)
            updateCardData(data)
            return
        }
        sendSeedlingDelayed(data.toString())
    }

    fun displayCard(context: Context, isP2pConnected: Boolean) = showConfirmCard(context, isP2pConnected)

    fun showWithTransition(context: Context, isP2pConnected: Boolean) = showConfirmCard(context, isP2pConnected)

    fun showWindow(context: Context, isP2pConnected: Boolean) = showConfirmCard(context, isP2pConnected)

    /** The user accepted the offer on the card: the receive starts. */
    fun acceptReceive() {
        if (!confirming) {
            return
        }
        confirming = false
        cardHandler.removeMessages(MSG_CONFIRM_TIMEOUT)
        SolleToLog.logDebug(TAG, "acceptReceive, isP2pConnected: $isP2pConnected")
        if (!isP2pConnected) {
            // The offer came over BLE or NFC: the answer goes back the same way, and the card
            // waits for the files; the P2P offer that follows is taken without asking again.
            reportAck("solleto_receive_ack_ok", "solleto_receiver_allow_time")
            sendBleAck("ok")
            ReceiveDialogActivity.setBleAckDialogShowing(true)
            updatePercentCardData(appContext, 0)
            return
        }
        startSendAfterAck()
        sendTransferAck()
        updatePercentCardData(appContext, 0)
    }

    /** Reject on the offer, cancel on the receive card. */
    fun rejectReceive() {
        if (!confirming) {
            cancelReceive()
            updateInterruptCardData(appContext)
            return
        }
        confirming = false
        cardHandler.removeMessages(MSG_CONFIRM_TIMEOUT)
        reportAck("solleto_receive_reject", "solleto_receiver_reject_time")
        TaskInfoCollector.INSTANCE.appendTaskFlow(340)
        if (!isP2pConnected) {
            sendBleAck("no")
            ReceiveDialogActivity.setBleAckDialogShowing(false)
        } else if (dataInfo?.transferType == 1) {
            val status = JsonUtils.createStatusWithReasonJson(HttpClientHolder.getInstance().getId(), 3, "user refuse")
            HttpMessageManager.getInstance().sendMessage(HttpMessageFactory.createAction(0, "status", status))
            FenroRexMessageManager.getInstance().sendMessage(HttpMessageFactory.createAction(0, "status", status))
        } else {
            MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(3, "reject"))
        }
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_REJECT)
        dismissCard()
    }

    private fun reportAck(event: String, timeKey: String) {
        SolletoStatisticsHelper.reportEventWithoutParams(SolleToApplication.getContext(), event)
        val nowTime = DeviceUtil.longToString(System.currentTimeMillis())
        TaskInfoCollector.INSTANCE.putInfo(timeKey, nowTime)
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", event)
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", nowTime)
    }

    // The BLE (or NFC) peer waits for the answer to its offer.
    private fun sendBleAck(answer: String) {
        if (NfcTransferManager.get().isReceiving()) {
            NfcTransferManager.get().sendAckResult(answer)
        } else {
            BleGlobalManager.getInstance().bleServer?.handleAck(answer)
        }
    }

    // The sender starts once it has the accept: command 2 on the message link, the files message
    // on the HTTP link.
    private fun sendTransferAck() {
        when (dataInfo?.transferType) {
            0 -> {
                MessageManager.getInstance().sendMessage(MessageFactory.getInstance().createCommand(2, dataInfo?.mimeType))
                ReceiveDialogActivity.setBleAckDialogShowing(false)
                SolleToLog.logDebug(TAG, "COMMAND_TRANSFER_ACK_ALLOW")
            }
            1 -> {
                HttpMessageManager.getInstance().sendMessage(HttpMessageFactory.createFilesMessage())
                FenroRexMessageManager.getInstance().sendMessage(HttpMessageFactory.createFilesMessage())
            }
        }
    }

    fun dismissCard() {
        if (isCardShowing) {
            // Drops pending timeout checks and delayed ends so only the immediate end below
            // remains.
            cardHandler.removeCallbacksAndMessages(null)
            dismissAfterDelay(0L)
        } else {
            // A start still queued is dropped; a card still being created gets its end.
            cardHandler.removeCallbacksAndMessages(null)
            if (cardState == SeedingState.START) {
                sendEndIntent()
                unregisterScreenReceiver()
                cardState = SeedingState.END
            }
        }
        confirming = false
    }

    fun dismissCard(context: Context) = dismissCard()

    fun closeCard() = dismissCard()

    fun close() = dismissCard()

    fun cancelCard() = dismissCard()

    fun endIntent() = dismissCard()

    fun cleanEndSeedling() = dismissCard()

    /** A new receive starts from a clean card. */
    fun resetCard() {
        percent = 0
        shownOnce = false
        failureShown = false
        updateSuppressed = false
    }

    fun cancelReceive() {
        SolletoStatisticsHelper.reportEventWithoutParams(
            SolleToApplication.getContext(),
            "solleto_receive_cancel"
        )
        TaskInfoCollector.INSTANCE.appendTaskFlow(390)
        val nowTime = DeviceUtil.longToString(System.currentTimeMillis())
        TaskInfoCollector.INSTANCE.putInfo("solleto_receiver_reject_time", nowTime)
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status", "solleto_receive_cancel")
        TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_status_time", nowTime)
        // A null or unknown type sends nothing to the peer; only the local state changes to
        // reject.
        when (dataInfo?.transferType) {
            0 -> if (isP2pConnected) {
                MessageManager.getInstance()
                    .sendMessage(MessageFactory.getInstance().createArgsCommandWithReserve(3, arrayOf("cancel", nowTime), true))
            } else {
                // Without P2P the sender is still waiting on the ack callback, so it is answered
                // "no" instead of sending a cancel command.
                sendBleAck("no")
            }
            1 -> {
                val status = JsonUtils.createStatusWithReasonJson(HttpClientHolder.getInstance().getId(), 3, "user interrupt")
                HttpMessageManager.getInstance().sendMessage(HttpMessageFactory.createAction(0, "status", status))
                FenroRexMessageManager.getInstance().sendMessage(HttpMessageFactory.createAction(0, "status", status))
            }
        }
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_REJECT)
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

    val isCardShowing: Boolean
        get() {
            SolleToLog.logDebug(TAG, "is card show = $cardState")
            return cardState == SeedingState.SHOWING
        }

    fun isShowing() = isCardShowing

    fun isConfirmCardShowing() = isCardShowing

    fun isCardVisible() = isCardShowing

    /** The card shows the receive, not the offer. */
    fun isReceiving() = isCardShowing && !confirming

    fun isConfirmCardShowReceive() = isReceiving()

    fun isCardShowFailed() = cardState == SeedingState.FAIL

    /** The card was asked for and the card service has not shown it yet. */
    val isCardReady: Boolean
        get() = cardState == SeedingState.START

    /** A card showed during this receive. */
    fun isCardCreated() = shownOnce

    fun hasShownCard() = shownOnce

    /** Nothing is being received on the card (an open offer or a result): it may simply end. */
    fun isClosable() = confirming || updateSuppressed

    private fun registerScreenReceiver() {
        SolleToSeedlingManager.registerReceiver(screenReceiver, ACTION)
    }

    private fun unregisterScreenReceiver() {
        SolleToSeedlingManager.unregisterReceiver(screenReceiver)
    }

    private fun sendEndIntent() {
        SolleToSeedlingManager.endSeedling(ACTION, SeedlingCardType.RECEIVE)
    }

    fun setReceiveInfo(
        dataName: String?,
        dataNum: Int?,
        dataSize: String?,
        mimeType: String?,
        senderName: String?,
        bitmap: String?,
        transferType: Int,
        isiOSDevice: Boolean?
    ) {
        dataInfo = DataInfo(
            dataSize = dataSize,
            senderName = senderName,
            mimeType = mimeType,
            dataName = dataName,
            bitmap = bitmap,
            dataNum = dataNum,
            transferType = transferType,
            isiOSDevice = isiOSDevice
        )
    }

    fun updateCardWithDefault(
        dataName: String?, dataNum: Int?, dataSize: String?, mimeType: String?, senderName: String?,
        bitmap: String?, transferType: Int, isiOSDevice: Boolean?
    ) = setReceiveInfo(dataName, dataNum, dataSize, mimeType, senderName, bitmap, transferType, isiOSDevice)

    fun setReceiveCardData(
        dataName: String?, dataNum: Int?, dataSize: String?, mimeType: String?, senderName: String?,
        bitmap: String?, transferType: Int, isiOSDevice: Boolean?, imageCount: Int, videoCount: Int
    ) {
        setReceiveInfo(dataName, dataNum, dataSize, mimeType, senderName, bitmap, transferType, isiOSDevice)
        dataInfo?.imageCount = imageCount
        dataInfo?.videoCount = videoCount
    }

    fun updateCardWithThumbnail(
        dataName: String?, dataNum: Int?, dataSize: String?, mimeType: String?, senderName: String?,
        bitmap: String?, transferType: Int, isiOSDevice: Boolean?, fileExtension: String?, previewUri: Any?,
        imageCount: Int, videoCount: Int
    ) {
        setReceiveCardData(dataName, dataNum, dataSize, mimeType, senderName, bitmap, transferType, isiOSDevice,
            imageCount, videoCount)
        dataInfo?.fileExtension = fileExtension
        dataInfo?.previewUri = previewUri
    }

    /** The offer: who sends what, and what runs when nobody answers in time. */
    fun updateCard(
        senderName: String?, subName: String?, dataName: String?, dataNum: Int?, mimeType: String?,
        transferType: Int, isiOSDevice: Boolean?, onTimeout: (() -> Unit)?
    ) {
        dataInfo = DataInfo(
            senderName = senderName,
            subName = subName,
            dataName = dataName,
            dataNum = dataNum,
            mimeType = mimeType,
            transferType = transferType,
            isiOSDevice = isiOSDevice,
            onTimeout = onTimeout
        )
    }

    fun updateCardInfo(
        senderName: String?, subName: String?, dataName: String?, dataNum: Int?, mimeType: String?,
        transferType: Int, isiOSDevice: Boolean?, onTimeout: (() -> Unit)?
    ) = updateCard(senderName, subName, dataName, dataNum, mimeType, transferType, isiOSDevice, onTimeout)

    fun setConfirmCardData(
        senderName: String?, subName: String?, dataName: String?, dataNum: Int?, mimeType: String?,
        transferType: Int, isiOSDevice: Boolean?, onTimeout: (() -> Unit)?
    ) = updateCard(senderName, subName, dataName, dataNum, mimeType, transferType, isiOSDevice, onTimeout)

    fun updateIosCard(
        senderName: String?, subName: String?, dataName: String?, dataNum: Int?, mimeType: String?,
        transferType: Int, isiOSDevice: Boolean?, imageCount: Int, videoCount: Int, onTimeout: (() -> Unit)?
    ) {
        updateCard(senderName, subName, dataName, dataNum, mimeType, transferType, isiOSDevice, onTimeout)
        dataInfo?.imageCount = imageCount
        dataInfo?.videoCount = videoCount
    }

    fun setConfirmCardData(
        senderName: String?, subName: String?, dataName: String?, dataNum: Int?, mimeType: String?,
        transferType: Int, isiOSDevice: Boolean?, imageCount: Int, videoCount: Int, onTimeout: (() -> Unit)?
    ) = updateIosCard(senderName, subName, dataName, dataNum, mimeType, transferType, isiOSDevice, imageCount,
        videoCount, onTimeout)

    fun setCardData(
        senderName: String?, subName: String?, dataName: String?, dataNum: Int?, mimeType: String?,
        transferType: Int, imageCount: Int, videoCount: Int, onTimeout: (() -> Unit)?
    ) = updateIosCard(senderName, subName, dataName, dataNum, mimeType, transferType, false, imageCount,
        videoCount, onTimeout)

    fun updateConfirmCardInfo(
        senderName: String?, subName: String?, dataName: String?, dataNum: Int?, mimeType: String?,
        transferType: Int, imageCount: Int, videoCount: Int, onTimeout: (() -> Unit)?
    ) = setCardData(senderName, subName, dataName, dataNum, mimeType, transferType, imageCount, videoCount, onTimeout)

    fun updateCardWithPreview(
        senderName: String?, subName: String?, dataName: String?, dataNum: Int?, mimeType: String?,
        transferType: Int, isiOSDevice: Boolean?, fileExtension: String?, previewUri: Any?, imageCount: Int,
        videoCount: Int, onTimeout: (() -> Unit)?
    ) {
        updateIosCard(senderName, subName, dataName, dataNum, mimeType, transferType, isiOSDevice, imageCount,
            videoCount, onTimeout)
        dataInfo?.fileExtension = fileExtension
        dataInfo?.previewUri = previewUri
    }

    /** The car's receive: its name and the number of files so far. */
    fun updateNoSpaceCardInfo(senderName: String?, dataNum: Int, dataName: String?, statusDesc: String?) {
        val info = dataInfo ?: DataInfo()
        info.senderName = senderName
        info.dataNum = dataNum
        info.dataName = dataName
        info.subName = statusDesc
        dataInfo = info
    }

    private fun startSendAfterAck() {
        SolleToLog.logDebug(TAG, "startSendAfterAck")
        FileUtils.logDurations()
        reportAck("solleto_receive_ack_ok", "solleto_receiver_allow_time")
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSITING)
    }

    private fun sendSeedling(cardDataStr: String) {
        // Registered before the start intent so screen changes while the card is being created
        // still update it.
        registerScreenReceiver()
        cardState = SeedingState.START
        // A rejected intent falls back to the dialog; an accepted one still has 1.5 s to show
        // before the same fallback (listener).
        SolleToSeedlingManager.startSeedling(cardDataStr, ACTION, cardOptions, listener, SeedlingCardType.RECEIVE)
    }

    fun handleCardSuccess(card: SeedlingCard?) {
        SolleToLog.logDebug(
            TAG,
            "createCardSuccess ${isCardShowing} ${DeviceManager.getInstance().localDeviceState}"
        )
        seedlingCard = card
        cardState = SeedingState.SHOWING
        shownOnce = true
        SolleToSeedlingManager.setReceiveResult(SeedlingCardType.RECEIVE, true)
        cardHandler.removeMessages(MSG_CHECK_CARD_TIMEOUT)
        if (endAfterShow) {
            endAfterShow = false
            dismissAfterDelay(5000L)
            return
        }
        // Without P2P no ack is owed here; the card only displays progress. An offer waits for
        // the user.
        if (!isP2pConnected || confirming) {
            return
        }
        // A late success after the fallback dialog already acked, or after the transfer left
        // TRANSITING, marks the card FAIL so the ack is not sent twice. A later startSeedling then
        // goes straight to the dialog.
        if (!failureShown && DeviceManager.getInstance().localDeviceState == OplusSolletoState.TRANSITING) {
            sendTransferAck()
        } else {
            cardState = SeedingState.FAIL
        }
    }

    fun handleCardFailure() {
        SolleToLog.logDebug(TAG, "createCardFailure")
        // END is sent even if the start never succeeded, so a card that appears late is closed.
        sendEndIntent()
        unregisterScreenReceiver()
        cardState = SeedingState.FAIL
        cardHandler.removeMessages(MSG_CONFIRM_TIMEOUT)
        val context = SolleToApplication.getContext()
        if (confirming) {
            // The offer goes to the accept dialog instead.
            confirming = false
            val info = dataInfo
            when {
                !isP2pConnected -> ReceiveDialogActivity.startBleAckFullActivity(context, info?.senderName,
                    info?.mimeType, info?.dataNum ?: 0, info?.isiOSDevice == true)
                info?.transferType == 1 -> ReceiveCommonDialogActivity.startReceiveAckActivity(context, info.dataName,
                    info.dataNum ?: 0, info.dataSize, info.mimeType, info.senderName, null)
                else -> ReceiveDialogActivity.startAckActivity(context, info?.dataName, info?.dataNum ?: 0,
                    info?.dataSize, info?.mimeType, info?.senderName, info?.bitmap)
            }
            failureShown = true
            cardState = SeedingState.IDLE
            return
        }
        if (isP2pConnected && DeviceManager.getInstance().localDeviceState == OplusSolletoState.TRANSITING) {
            sendTransferAck()
            when (dataInfo?.transferType) {
                0 -> ReceiveDialogActivity.startProcessActivity(context)
                1 -> ReceiveCommonDialogActivity.startReceiveProcessActivity(context)
            }
            // Set so that a card which shows after this point does not ack again; IDLE lets the
            // next startSeedling try a card instead of taking the FAIL branch.
            failureShown = true
            cardState = SeedingState.IDLE
        }
    }

    private fun showReceiveComplete(context: Context) {
        SolleToLog.logDebug(TAG, "showReceiveCompleteResult")
        // An SD card that was in use but is no longer available gets a toast instead of the result
        // screen.
        if (SolleToGlobalUtils.getInstance().isEnabled && !StorageEnvironment.isExternalMounted()) {
            Toast.makeText(context, StringResources.sdcard_removed, Toast.LENGTH_SHORT).show()
        } else {
            HandlerManager.getInstance(SolleToApplication.getContext()).viewRecentHistory()
        }
    }

    private fun updateCardData(data: JSONObject) {
        val card = seedlingCard
        // No-op until handleCardSuccess supplies the card, and after a dismiss has been scheduled.
        if (card != null && !updateSuppressed) {
            SolleToLog.logDebug(TAG, "update card data")
            SolleToSeedlingManager.updateCard(card, data, cardOptions)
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
        SolleToLog.logDebug(TAG, "updatePercentCardData, percent = $percent")
        this.percent = percent
        val title = context.getString(
            StringResources.has_received_percent,
            FormatUtils.formatPercent(percent)
        )
        val assistText = context.getString(
            StringResources.from_user,
            dataInfo?.senderName
        )
        SolleToLog.logDebug(TAG, "title: $title, assist: $assistText")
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

    fun updateProgressCardData(context: Context, percent: Int) = updatePercentCardData(context, percent)

    fun updatePercentCard(context: Context, percent: Int) = updatePercentCardData(context, percent)

    fun refreshReceivePercent(context: Context, percent: Int) = updatePercentCardData(context, percent)

    /** The sender's queue started: the card shows the receive again. */
    fun startCardUpdate(context: Context) = updatePercentCardData(context, percent)

    fun restoreCard(context: Context) = startCardUpdate(context)

    fun updateCompleteCardData(context: Context) {
        val title = context.getString(StringResources.receive_finish)
        val pluralNum = dataInfo?.dataNum?.let {
            context.resources.getQuantityString(StringIds.file_count, it, it)
        }
        SolleToLog.logDebug(
            TAG,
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

    fun updateSuccessCardData(context: Context) = updateCompleteCardData(context)

    fun updateCompletedCardData(context: Context) = updateCompleteCardData(context)

    fun updateCancelCardData(context: Context) {
        SolleToLog.logDebug(TAG, "updateCancelCardData")
        val title = context.getString(StringResources.received_failed)
        val assistText = context.getString(StringResources.sender_has_canceled_sending)
        SolleToLog.logDebug(TAG, "title: $title, assist: $assistText")
        // If at least one file already arrived, the partial-result summary is shown instead of a
        // plain failure.
        if (DeviceManager.getInstance().localDeviceProgress[0] > 0) {
            updateInterruptCardData(context)
            return
        }
        showResult(title, assistText)
    }

    fun updateSenderCancelCardData(context: Context) = updateCancelCardData(context)

    fun updateCancelCard(context: Context) = updateCancelCardData(context)

    fun onCancelled(context: Context) = updateCancelCardData(context)

    /** No card shows: the sender's cancel gets a card of its own, which ends by itself. */
    fun showCancelCard(context: Context) {
        val data = JSONObject()
        data.put("title_text", context.getString(StringResources.received_failed))
        data.put("assist_text", context.getString(StringResources.sender_has_canceled_sending))
        data.put("isShowBtn", false)
        data.put("isReceiving", false)
        data.put("lottie_ad", "{{\$r('lotties.fail')}}")
        cardData = data
        confirming = false
        updateSuppressed = false
        endAfterShow = true
        sendSeedlingDelayed(data.toString())
    }

    fun updateConnectFailCardData(context: Context) {
        val title = context.getString(StringResources.received_failed)
        val assistText = context.getString(StringResources.connect_interruption)
        SolleToLog.logDebug(TAG, "updateFailCardData, title: $title, assist: $assistText")
        if (DeviceManager.getInstance().localDeviceProgress[0] > 0) {
            updateInterruptCardData(context)
            return
        }
        showResult(title, assistText)
    }

    fun onCarDisconnected(context: Context) = updateConnectFailCardData(context)

    /** The link to the sender went away while its offer waited. */
    fun showCard(context: Context) = updateConnectFailCardData(context)

    fun updateRefuseCard(context: Context) {
        showResult(context.getString(StringResources.received_failed),
            context.getString(StringResources.main_solleto_state_reject))
    }

    fun onTransferRejected(context: Context) = updateRefuseCard(context)

    fun updateNoSpaceCardData(context: Context) {
        showResult(context.getString(StringResources.received_failed),
            context.getString(StringResources.local_space_not_enough))
    }

    fun onSpaceNotEnough(context: Context) = updateNoSpaceCardData(context)

    private fun showResult(title: String, assistText: String?) {
        confirming = false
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
        val title = context.getString(StringResources.received_failed)
        val numbers = DeviceManager.getInstance().localDeviceProgress
        val assistText = context.getString(
            StringResources.received_notification_summary,
            FormatUtils.formatLocalizedInt(numbers[0]),
            FormatUtils.formatLocalizedInt(numbers[1])
        )
        // Nothing received at all, so a failure with the total file count is shown instead.
        if (numbers[0] == 0) {
            updateFailCountCardData(context)
            return
        }
        SolleToLog.logDebug(TAG, "updateInterruptCardData, title: $title, assist: $assistText")
        showResult(title, assistText)
    }

    fun updateFailedCardData(context: Context) = updateInterruptCardData(context)

    fun updateFailCard(context: Context) = updateInterruptCardData(context)

    @Throws(JSONException::class)
    private fun updateFailCountCardData(context: Context) {
        val title = context.getString(StringResources.received_failed)
        var assistText: String? = null
        dataInfo?.dataNum?.let {
            val resources = context.resources
            // A null dataNum leaves assistText null; org.json put with a null value removes the
            // key, so the card gets no assist text.
            assistText = resources.getQuantityString(StringIds.file_count, it, dataInfo?.dataNum)
        }
        SolleToLog.logDebug(TAG, "updateFailCountCardData, title: $title, assist: $assistText")
        showResult(title, assistText)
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
        SolleToLog.logDebug(TAG, "sendSeedlingWithCheckTime, delayTime = $delayTime")
        cardHandler.postDelayed({
            sendSeedling(cardDataStr)
        }, delayTime)
    }
}
