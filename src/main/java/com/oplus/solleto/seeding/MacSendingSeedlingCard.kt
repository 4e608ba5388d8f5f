package com.oplus.solleto.seeding

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.StringResources
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import com.oplus.pantanal.seedling.util.SeedlingTool
import app.solleto.device.SolletoDeviceHolder
import app.transfer3.FileData
import app.transfer3.FileStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.timeout.DeviceManager
import app.p2p.HttpP2pServer
import seedling.SeedlingCardListener
import app.transfer.MacTransferManager
import app.share.DeviceUtil
import app.share.FileUtils
import app.share.FormatUtils
import app.share.SolleToLog
import app.share.SolletoStatisticsHelper
import app.share.TaskExecutor
import org.json.JSONObject

/**
 * Process-wide singleton. Card state, handler messages and the screen receiver are shared by every
 * sending flow.
 */
class MacSendingSeedlingCard {

    companion object {
        private const val TAG = "MacSendingSeedlingCard"
        /**
         * Default lazy is synchronized, so concurrent first calls still build one instance.
         */
        private val instanceLazy: Lazy<MacSendingSeedlingCard> = lazy { createInstance() }

        @JvmStatic
        fun getInstance(): MacSendingSeedlingCard {
            return instanceLazy.value
        }

        private fun createInstance(): MacSendingSeedlingCard {
            return MacSendingSeedlingCard()
        }
    }

    /**
     * Details of the current transfer. Only receiverName and device are read in this class.
     */
    data class DataInfo(
        val dataSize: String?,
        val receiverName: String?,
        val mimeType: String?,
        val dataName: String?,
        val bitmap: String?,
        val dataNum: Int,
        val device: SolletoDeviceHolder?,
    )

    /**
     * How long a terminal card (complete, failed or canceled) stays before message 1 ends it.
     */
    private val END_DELAY = 5000L //卡片关闭延迟
    /**
     * Minimum gap between ending one card and launching the next.
     */
    private val TIME_CALLBACK = 1000L //发送卡片的最小间隔
    /**
     * If the card is still not SHOWING after this long from onStart, message 2 treats creation as
     * failed.
     */
    private val CREATE_TIMEOUT = 3000L //创建卡片超时时间
    /**
     * While true, sendCardUpdate drops updates. This keeps a terminal card from being overwritten
     * by a late progress update.
     */
    private var isEndScheduled = false //延时结束
    private var showBtn = false //是否显示按钮
    private var isFinished = false
    private var isCancelRequested = false
    /**
     * Cleared by onCardUpdate for hosts below the version threshold. Nothing shown sets it back to
     * true.
     */
    private var useNewLayout = true

    private var cardData: JSONObject? = null //卡片信息
    private var seedlingCard: SeedlingCard? = null
    private var lastSendTime: Long = 0L
    private var cardState: SolleToSeedlingManager.SeedingState =
        SolleToSeedlingManager.SeedingState.IDLE
    private val appContext: Context = SolleToApplication.getContext()
    private var dataInfo: DataInfo? = null //传输的数据信息
    private var transfer: HttpP2pServer? = null

    /**
     * Runs on the main looper. Message 1 ends the card, and message 2 checks for a creation
     * timeout.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Does nothing if the card never reached SHOWING, or has already ended or
                    // failed.
                    if (isCardShowing) {
                        // Recorded so the next sendSeedlingWithCheckTime waits out TIME_CALLBACK
                        // after this end.
                        lastSendTime = System.currentTimeMillis()
                        SolleToLog.logDebug(TAG, "send end seedling")
                        startSenderProcess()
                        unregisterReceiver()
                        cardState = SolleToSeedlingManager.SeedingState.END
                    }
                }

                2 -> {
                    if (!isCardShowing) {
                        SolleToLog.logDebug(TAG, "create card timed out, show dialog")
                        handleCardFailure()
                    } else {
                        SolleToLog.logDebug(TAG, "card shows in time")
                    }
                }

                else -> {
                    super.handleMessage(msg)
                }
            }
        }
    }

    private val cardOptions =
        SeedlingCardOptions().apply {
            // notificationIdList is passed through unchanged. Only the StatusBar host gets a
            // lock-screen entry, set to false.
            this.pageId = "pages/index"
            this.milestone = true
            grade = 4
            notificationIdList = listOf(111)
            requestShowPanel = false
            requestHideStatusBar = false
            this.lockScreenShowHostMap = mapOf(SeedlingHostEnum.StatusBar to false)
        }

    fun setDataInfo(
        dataName: String?,
        dataNum: Int,
        dataSize: String?,
        mimeType: String?,
        receiverName: String?,
        bitmap: String?,
        currentDevice: SolletoDeviceHolder
    ) {
        dataInfo = DataInfo(dataSize, receiverName, mimeType, dataName, bitmap, dataNum, currentDevice)
    }

    /**
     * Callbacks for the launched card. getCardJson supplies whatever cardData holds at the moment
     * it is asked.
     */
    private val callback = object : SeedlingCardListener {
        override fun onStart() {
            // The timeout is armed only while creation is pending. handleCardSuccess removes it.
            if (!isCardShowing) {
                scheduleTimeoutCheck()
            }
        }

        override fun getCardJson(): JSONObject? {
            return cardData
        }

        override fun onStop() {
            // Stopping the card is handled like a failed creation: the sender process restarts and
            // the state drops to IDLE.
            handleCardFailure()
        }

        override fun onCardUpdate(card: SeedlingCard) {
            SolleToLog.logDebug(TAG, "showCardSuccess ${card.upkVersionCode}")
            // Hosts older than this version code get the old layout keys (isShowBtn, isSending,
            // isShowProgress). This is rechecked on every update, even when already showing.
            if (card.upkVersionCode < 2000000L) {
                useNewLayout = false
            }
            // Later updates for a card that is already showing must not repeat the result-code
            // handling.
            if (isCardShowing) {
                return
            }

            handleCardSuccess(card)
        }
    }

    /**
     * Also clears isCancelRequested, so a pending cancel is no longer reported once an end is
     * scheduled.
     */
    private fun scheduleEnd(delay: Long) {
        isEndScheduled = true
        isCancelRequested = false
        // Only one end is ever pending. A new call replaces the earlier delay instead of adding to
        // it.
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, delay)
    }

    private val screenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            SolleToLog.logDebug(TAG, "action = ${intent.action}")
            // Screen off discards a pending cancel request. Unlock reports it if it is still
            // pending.
            if (Intent.ACTION_SCREEN_OFF == intent.action) {
                isCancelRequested = false
            } else if (Intent.ACTION_USER_PRESENT == intent.action) {
                // reportCancel leaves the flag set, so each unlock reports again until something
                // clears the flag.
                reportCancel()
            }
        }
    }

    private fun startSenderProcess() {
        SolleToSeedlingManager.endSeedling(
            "pantanal.intent.business.app.system.SOLLETO_SENDER_PROCESS",
            SolleToSeedlingManager.SeedlingCardType.MAC_SENDING
        )
    }

    private fun sendSeedling(json: String) {
        SolleToLog.logDebug(
            TAG,
            "sendSeedling deviceState: ${dataInfo?.device?.state}, " +
                    "dataInfo?.device: ${dataInfo?.device?.getName()}"
        )
        // The screen receiver is registered before the card is launched.
        removeProcessReceiver()
        cardState = SolleToSeedlingManager.SeedingState.START
        // Keeps an end scheduled for the previous card from closing the card launched here.
        handler.removeMessages(1)
        SolleToSeedlingManager.startSeedling(
            json,
            "pantanal.intent.business.app.system.SOLLETO_SENDER_PROCESS",
            cardOptions,
            callback,
            SolleToSeedlingManager.SeedlingCardType.MAC_SENDING
        )
    }

    private fun sendSeedlingWithCheckTime(json: String) {
        val diff = System.currentTimeMillis() - lastSendTime
        // Example: the last end was 300 ms ago, so delay = 1000 - 300 = 700 ms. After 1000 ms or
        // more the delay is 0.
        val delay = if (diff < TIME_CALLBACK) TIME_CALLBACK - diff else 0L
        SolleToLog.logDebug(TAG, "sendSeedlingWithCheckTime, delayTime = $delay")
        TaskExecutor.scheduleMainDelayed(delay) {
            sendSeedling(json)
        }
    }

    private fun scheduleTimeoutCheck() {
        handler.sendEmptyMessageDelayed(2, CREATE_TIMEOUT)
    }

    fun startSeedling(context: Context, transfer: HttpP2pServer) {
        // This must come first: it fills cardData with a 0% card, and that JSON is what gets
        // launched below. Its card update is posted to Main, so from the main thread it runs after
        // the flags below are reset.
        updatePercentCardData(context, 0)
        this.transfer = transfer
        // Reopens the gate in sendCardUpdate, which the previous transfer's terminal state closed.
        isEndScheduled = false
        showBtn = true
        isFinished = false
        isCancelRequested = false
        SolleToLog.logDebug(TAG, "startSeedling")
        // A card still showing from an earlier transfer is ended at once (message 1). lastSendTime
        // is set so the new launch waits about TIME_CALLBACK.
        if (isCardShowing) {
            handler.removeMessages(1)
            handler.sendEmptyMessage(1)
            lastSendTime = System.currentTimeMillis()
        }
        sendSeedlingWithCheckTime(cardData.toString())
    }

    private fun unregisterReceiver() {
        SolleToSeedlingManager.unregisterReceiver(screenReceiver)
    }

    fun updateCanceledCardData(context: Context) {
        SolleToLog.logDebug(TAG, "updateCanceledCardData")
        val title = context.getString(StringResources.main_solleto_state_cancel)
        val assist: String =
            context.getString(StringResources.to_user, dataInfo?.receiverName)
        SolleToLog.logDebug(TAG, "title: $title, assist: $assist")
        val json = JSONObject()
        // The two layouts use different key sets. Keys outside the chosen set are left out of the
        // JSON.
        if (useNewLayout) {
            json.put("isB0Show", true)
            json.put("isE4Show", false)
            json.put("isShowProcess", false)
            json.put("isShowLottie", false)
        } else {
            json.put("isShowBtn", false)
            json.put("isSending", true)
            json.put("isShowProgress", false)
        }
        json.put("send_capsule_title", title)
        json.put("send_panel_title", title)
        json.put("send_assist_text", assist)
        json.put("percent", "")
        json.put("sign", "")

        cardData = json
        // Canceled data goes through updateAllCardData, not sendCardUpdate, so the isEndScheduled
        // gate does not apply here.
        updateCanceledData(json)
    }

    private fun updateCanceledData(cardJsonObj: JSONObject) {
        SolleToLog.logDebug(TAG, "updateCanceledData")
        GlobalScope.launch(Dispatchers.Main) {
            // With no card object yet, nothing is pushed. The end is still scheduled and cardData
            // still holds the canceled JSON.
            if (seedlingCard != null) {
                seedlingCard?.let {
                    SeedlingTool.updateAllCardData(
                        it,
                        cardJsonObj,
                        cardOptions
                    )
                }
            }
            scheduleEnd(END_DELAY)
        }
    }

    fun updateCompleteCardData(context: Context) {
        val title =
            context.getString(StringResources.main_solleto_state_succes)
        val assist: String =
            context.getString(
                StringResources.to_user, dataInfo?.receiverName
            )
        SolleToLog.logDebug(
            TAG, "updateCompleteCardData, " +
                    "title: $title, " +
                    "dataNum: ${dataInfo?.dataNum.toString()}"
        )
        // A single FAILED file is enough to show the failure card in place of the success card.
        if (!hasNoFailedData()) {
            updateFailCardData(context)
        } else {
            val cardJsonObj = JSONObject()
            if (useNewLayout) {
                cardJsonObj.put("isB0Show", false)
                cardJsonObj.put("isE4Show", false)
                cardJsonObj.put("isShowProcess", false)
                cardJsonObj.put("isShowLottie", true)
                cardJsonObj.put("lottie_a", "{{\$r('lotties.success_capsule')}}")
            } else {
                cardJsonObj.put("isShowBtn", false)
                cardJsonObj.put("isSending", false)
            }
            cardJsonObj.put("send_capsule_title", title)
            cardJsonObj.put("send_panel_title", title)
            cardJsonObj.put("send_assist_text", assist)
            cardJsonObj.put("lottie_ad", "{{\$r('lotties.success')}}")
            cardJsonObj.put("percent", "")
            cardJsonObj.put("sign", "")
            cardData = cardJsonObj
            updateCardData(cardJsonObj)
        }
    }

    fun updateConnectFailCardData(context: Context) {
        val title = context.getString(StringResources.base_solleto_state_transit_failed)
        val assist: String =
            context.getString(StringResources.connect_interruption)
        SolleToLog.logDebug(TAG, "updateConnectFailCardData, title: $title, assist: $assist")
        val cardJsonObj = JSONObject()
        if (useNewLayout) {
            cardJsonObj.put("isB0Show", false)
            cardJsonObj.put("isE4Show", false)
            cardJsonObj.put("isShowProcess", false)
            cardJsonObj.put("isShowLottie", true)
            cardJsonObj.put("lottie_a", "{{\$r('lotties.fail_capsule')}}")
        } else {
            cardJsonObj.put("isShowBtn", false)
            cardJsonObj.put("isSending", false)
        }
        cardJsonObj.put("send_capsule_title", title)
        cardJsonObj.put("send_panel_title", title)
        cardJsonObj.put("send_assist_text", assist)
        cardJsonObj.put("lottie_ad", "{{\$r('lotties.fail')}}")
        cardJsonObj.put("percent", "")
        cardJsonObj.put("sign", "")
        cardData = cardJsonObj
        updateCardData(cardJsonObj)
    }

    private fun sendCardUpdate(cardJsonObj: JSONObject) {
        // Once an end is scheduled, only startSeedling reopens this gate.
        if (!isEndScheduled) {
            SolleToSeedlingManager.updateCard(seedlingCard, cardJsonObj, cardOptions)
        }
    }

    fun updateFailCardData(context: Context) {
        val title =
            context.getString(StringResources.base_solleto_state_transit_failed)
        val assist: String =
            context.getString(
                StringResources.to_user, dataInfo?.receiverName
            )
        SolleToLog.logDebug(TAG, "updateFailCardData, title: $title, assist: $assist")
        val cardJsonObj = JSONObject()
        if (useNewLayout) {
            cardJsonObj.put("isB0Show", false)
            cardJsonObj.put("isE4Show", false)
            cardJsonObj.put("isShowProcess", false)
            cardJsonObj.put("isShowLottie", true)
            cardJsonObj.put("lottie_a", "{{\$r('lotties.fail_capsule')}}")
        } else {
            cardJsonObj.put("isShowBtn", false)
            cardJsonObj.put("isSending", false)
        }
        cardJsonObj.put("send_capsule_title", title)
        cardJsonObj.put("send_panel_title", title)
        cardJsonObj.put("send_assist_text", assist)
        cardJsonObj.put("lottie_ad", "{{\$r('lotties.fail')}}")
        cardJsonObj.put("percent", "")
        cardJsonObj.put("sign", "")
        cardData = cardJsonObj
        updateCardData(cardJsonObj)
    }

    fun updateNoSpaceCardData(context: Context) {
        val title =
            context.getString(StringResources.base_solleto_state_transit_failed)
        val assist: String =
            context.getString(StringResources.receive_space_not_enough)
        SolleToLog.logDebug(TAG, "updateNoSpaceCardData, title: $title, assist: $assist")
        val cardJsonObj = JSONObject()
        if (useNewLayout) {
            cardJsonObj.put("isB0Show", false)
            cardJsonObj.put("isE4Show", false)
            cardJsonObj.put("isShowProcess", false)
            cardJsonObj.put("isShowLottie", true)
            cardJsonObj.put("lottie_a", "{{\$r('lotties.fail_capsule')}}")
        } else {
            cardJsonObj.put("isShowBtn", false)
            cardJsonObj.put("isSending", false)
        }
        cardJsonObj.put("send_capsule_title", title)
        cardJsonObj.put("send_panel_title", title)
        cardJsonObj.put("send_assist_text", assist)
        cardJsonObj.put("lottie_ad", "{{\$r('lotties.fail')}}")
        cardJsonObj.put("percent", "")
        cardJsonObj.put("sign", "")
        cardData = cardJsonObj
        updateCardData(cardJsonObj)
    }

    fun updatePercentCardData(context: Context, percent: Int) {
        SolleToLog.logDebug(
            TAG,
            "updatePercentCardData, " +
                    "percent = $percent, " +
                    "localState ${DeviceManager.getInstance().localDeviceState}"
        )
        val title = context.getString(
            StringResources.has_sent_percent,
            FormatUtils.formatPercent(percent)
        )
        val assist: String =
            context.getString(
                StringResources.to_user,
                dataInfo?.receiverName
            )
        // When true, the number and % sign are sent in separate fields and the capsule title is
        // empty. Otherwise the capsule title holds the formatted percent.
        val isSeparate = FileUtils.isLanguageSupported(context)
        SolleToLog.logDebug(
            TAG,
            "title: $title, assist: $assist, , is separate: $isSeparate"
        )
        cardData = buildPercentCardData(isSeparate, percent, title, assist)
        GlobalScope.launch(Dispatchers.Main) {
            // This reads cardData when the coroutine runs, so a later update stored before then is
            // what gets sent. Every assignment in this class is non-null.
            sendCardUpdate(cardData!!)
        }
    }

    fun updateReceiveCancelCardData(context: Context) {
        SolleToLog.logDebug(TAG, "updateReceiveCancelCardData")
        val title = context.getString(StringResources.base_solleto_state_transit_failed)
        val assist: String =
            context.getString(StringResources.main_solleto_state_reject)
        SolleToLog.logDebug(TAG, "title: $title, assist: $assist")
        val cardJsonObj = JSONObject()
        if (useNewLayout) {
            cardJsonObj.put("isB0Show", false)
            cardJsonObj.put("isE4Show", false)
            cardJsonObj.put("isShowProcess", false)
            cardJsonObj.put("isShowLottie", true)
            cardJsonObj.put("lottie_a", "{{\$r('lotties.fail_capsule')}}")
        } else {
            cardJsonObj.put("isShowBtn", false)
            cardJsonObj.put("isSending", false)
        }
        cardJsonObj.put("send_capsule_title", title)
        cardJsonObj.put("send_panel_title", title)
        cardJsonObj.put("send_assist_text", assist)
        cardJsonObj.put("lottie_ad", "{{\$r('lotties.fail')}}")
        cardJsonObj.put("percent", "")
        cardJsonObj.put("sign", "")
        cardData = cardJsonObj
        updateCardData(cardJsonObj)
    }

    fun updateTimeoutCardData(context: Context) {
        SolleToLog.logDebug(TAG, "updateTimeoutCardData")
        val title = context.getString(StringResources.base_solleto_state_transit_failed)
        val assist: String =
            context.getString(StringResources.receive_timeout)
        SolleToLog.logDebug(TAG, "title: $title, assist: $assist")
        val cardJsonObj = JSONObject()
        if (useNewLayout) {
            cardJsonObj.put("isB0Show", false)
            cardJsonObj.put("isE4Show", false)
            cardJsonObj.put("isShowProcess", false)
            cardJsonObj.put("isShowLottie", true)
            cardJsonObj.put("lottie_a", "{{\$r('lotties.fail_capsule')}}")
        } else {
            cardJsonObj.put("isShowBtn", false)
            cardJsonObj.put("isSending", false)
        }
        cardJsonObj.put("send_capsule_title", title)
        cardJsonObj.put("send_panel_title", title)
        cardJsonObj.put("send_assist_text", assist)
        cardJsonObj.put("lottie_ad", "{{\$r('lotties.fail')}}")
        cardJsonObj.put("percent", "")
        cardJsonObj.put("sign", "")
        cardData = cardJsonObj
        updateCardData(cardJsonObj)
    }

    fun requestCancel() {
        // The flag is set before dismissing, so a report triggered by the dismissal still sees the
        // request.
        isCancelRequested = true
        if (SolleToSeedlingManager.isKeyguardLocked()) {
            SolleToSeedlingManager.waitForUnlock()
        } else {
            reportCancel()
        }
    }

    private fun reportCancel() {
        // Only an explicit requestCancel counts. Statistics are reported and the transfer task is
        // canceled.
        if (isCancelRequested) {
            val map = HashMap<String, String>()
            map["solleto_send_cancel_mode"] = "1"
            SolletoStatisticsHelper.reportEventWithParams(
                appContext,
                "solleto_send_cancel",
                map
            )
            DeviceUtil.longToString(System.currentTimeMillis())
            MacTransferManager.cancelTask()
        }
    }

    val isCardShowing: Boolean
        get() {
            // Logs on every read, including reads made only for log messages.
            SolleToLog.logDebug(TAG, "is card show = $cardState")
            return cardState == SolleToSeedlingManager.SeedingState.SHOWING
        }

    /**
     * True when there is no transfer, task or data list, or when the list is empty.
     */
    private fun hasNoFailedData(): Boolean {
        transfer?.task?.dataList?.filterIsInstance<FileData>()?.forEach {
            if (it.transferState == FileStatus.FAILED) {
                SolleToLog.logDebug(TAG, "checkCompleteState failed, ${it.fileId}")
                return false
            }
        }
        return true
    }

    private fun handleCardFailure() {
        SolleToLog.logDebug(TAG, "createCardFailure")
        startSenderProcess()
        unregisterReceiver()
        // The state ends as IDLE, so the next startSeedling sees no card showing and launches a
        // new one.
        cardState = SolleToSeedlingManager.SeedingState.FAIL
        cardState = SolleToSeedlingManager.SeedingState.IDLE
    }

    private fun handleCardSuccess(card: SeedlingCard) {
        SolleToLog.logDebug(
            TAG,
            "createCardSuccess, " +
                    " $isCardShowing localState: " +
                    "${DeviceManager.getInstance().localDeviceState}, " +
                    "deviceState:${dataInfo?.device?.state}, " +
                    "dataInfo?.device: ${dataInfo?.device?.getName()}"
        )
        seedlingCard = card
        cardState = SolleToSeedlingManager.SeedingState.SHOWING
        // Cancels the creation-timeout check, since the card arrived in time.
        handler.removeMessages(2)
        val currentTransfer = transfer
        // If the transfer already finished before the card appeared, the card goes straight to the
        // matching result state.
        if (currentTransfer != null) {
            // 根据传输结果码更新卡片内容
            when (currentTransfer.task.taskState) {
                320 -> {
                    updateCompleteCardData(appContext)
                }

                330 -> {
                    updateCanceledCardData(appContext)
                }

                360 -> {
                    updateNoSpaceCardData(appContext)
                }

                370 -> {
                    updateTimeoutCardData(appContext)
                }

                390 -> {
                    updateReceiveCancelCardData(appContext)
                }

                // For this code the card depends on the detail state. Any state other than these
                // three leaves the card as it is.
                310 -> {
                    when {
                        OplusSolletoState.CANCEL_WAIT == currentTransfer.task.sender.state -> {
                            updateCanceledCardData(appContext)
                        }

                        OplusSolletoState.TRANSITING == currentTransfer.task.sender.state -> {
                            updateConnectFailCardData(appContext)
                        }

                        OplusSolletoState.TRANSIT_FAILED == currentTransfer.task.sender.state -> {
                            updateFailCardData(appContext)
                        }
                    }
                }

                else -> {
                    // If the device is no longer READY, TRANSIT_WAIT or TRANSITING, the card is
                    // ended at once. A null dataInfo or device also ends it.
                    if (OplusSolletoState.READY != dataInfo?.device?.state
                        && OplusSolletoState.TRANSIT_WAIT != dataInfo?.device?.state
                        && OplusSolletoState.TRANSITING != dataInfo?.device?.state
                    ) {
                        scheduleEnd(0L)
                    }
                }
            }
            return
        }
        SolleToLog.logError(TAG, "createCardSuccess currentTransfer = null")
        if (OplusSolletoState.READY != dataInfo?.device?.state
            && OplusSolletoState.TRANSIT_WAIT != dataInfo?.device?.state
            && OplusSolletoState.TRANSITING != dataInfo?.device?.state
        ) {
            scheduleEnd(0L)
        }
    }

    private fun updateCardData(cardJsonObj: JSONObject) {
        // The terminal update is sent before scheduleEnd closes the gate. Reversing the order
        // would drop it.
        GlobalScope.launch(Dispatchers.Main) {
            sendCardUpdate(cardJsonObj)
            scheduleEnd(END_DELAY)
        }
    }

    private fun buildPercentCardData(
        isSeparate: Boolean,
        percent: Int,
        title: String,
        assist: String
    ): JSONObject {
        val formatPercentage = FormatUtils.formatPercent(percent)
        val cardJsonObj = JSONObject()
        if (isSeparate) {
            cardJsonObj.put("percent", percent)
            cardJsonObj.put("sign", "%")
            cardJsonObj.put(
                "send_capsule_title",
                ""
            )
        } else {
            cardJsonObj.put(
                "percent",
                ""
            )
            cardJsonObj.put(
                "sign",
                ""
            )
            cardJsonObj.put("send_capsule_title", formatPercentage)
        }
        if (useNewLayout) {
            cardJsonObj.put("isB0Show", true)
            cardJsonObj.put("isE4Show", false)
            cardJsonObj.put("isShowProcess", true)
            cardJsonObj.put("isShowLottie", false)
        } else {
            cardJsonObj.put("isShowBtn", showBtn)
            cardJsonObj.put("isSending", true)
            cardJsonObj.put("isShowProgress", true)
        }
        cardJsonObj.put(
            "send_panel_title",
            title
        )
        cardJsonObj.put("send_assist_text", assist)
        // progress always carries the raw percent, whatever the isSeparate setting.
        cardJsonObj.put("progress", percent)
        cardJsonObj.put("icon_logo_a", "{{\$r('images.logo_a')}}")
        cardJsonObj.put("icon_logo_d", "{{\$r('images.logo_d')}}")
        cardJsonObj.put(
            "instanceId",
            SolleToSeedlingManager.instanceIdOf(SolleToSeedlingManager.SeedlingCardType.MAC_SENDING)
        )
        return cardJsonObj
    }

    fun removeProcessReceiver() {
        SolleToSeedlingManager.registerReceiver(
            screenReceiver,
            "pantanal.intent.business.app.system.SOLLETO_SENDER_PROCESS"
        )
    }
}
