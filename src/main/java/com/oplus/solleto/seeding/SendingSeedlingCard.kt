package com.oplus.solleto.seeding

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.solleto.device.SolletoDeviceHolder
import app.share.DeviceUtil
import app.share.FormatUtils
import app.share.SolleToLog
import app.share.SolletoStatisticsHelper
import app.share.TaskExecutor
import app.share.startActivitySafely
import app.task.TaskManager
import app.timeout.DeviceManager
import app.timeout.SolletoDevice
import com.oplus.solleto.CarFileShareManager
import com.oplus.solleto.KeepForeService
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.StringResources
import com.oplus.solleto.seeding.SolleToSeedlingManager.SeedlingCardType
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingHostEnum
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import seedling.SeedlingCardListener
import sendtask.SapConnectionType
import java.util.HashMap
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

class SendingSeedlingCard {
    companion object {
        private const val TAG = "SendingSeedlingCard"
        private const val MSG_END_SEEDLING = 1
        private const val MSG_B0_TIMEOUT = 2
        private const val SENDER_PROCESS = "pantanal.intent.business.app.system.SOLLETO_SENDER_PROCESS"

        /**
         * lazy uses synchronized initialization by default, so exactly one instance exists across
         * threads.
         */
        private val lazyInstance: Lazy<SendingSeedlingCard> = lazy { createInstance() }
        @JvmStatic
        fun getInstance(): SendingSeedlingCard = lazyInstance.value
        private fun createInstance(): SendingSeedlingCard = SendingSeedlingCard()
        @JvmStatic
        fun get(): SendingSeedlingCard = lazyInstance.value

        // The card's own steps, for the push helpers beside this class.
        fun pushCardDataFor(card: SendingSeedlingCard, task: SeedlingTaskInfo?, json: JSONObject?) =
            card.pushCardData(task, json)
        fun pushCardDataWithOptionsFor(
            card: SendingSeedlingCard, task: SeedlingTaskInfo?, json: JSONObject?, options: SeedlingCardOptions
        ) = card.pushCardDataWithOptions(task, json, options)
        fun getCardOptions(card: SendingSeedlingCard): SeedlingCardOptions = card.cardOptions
        fun getPanelOptions(card: SendingSeedlingCard): SeedlingCardOptions = card.panelOptions
        fun sendEndIntentFor(card: SendingSeedlingCard, task: SeedlingTaskInfo?, delayTime: Long) =
            card.sendEndIntent(task, delayTime)
    }

    private var nfcMode = false
    private val currentInstanceId = AtomicReference<String?>(null)
    private var lastPhoneEndTime: Long = 0L
    private var delayedTask: TimerTask? = null

    /**
     * 前台卡片开始时间
     * 用于 [stopSeedlingService] 防止卡片未开始就结束
     */
    @Volatile
    private var foregroundStartTime: Long = 0L
    private val pendingTaskId = AtomicReference<String?>(null)
    private var seedlingState = SolleToSeedlingManager.SeedingState.IDLE
    private val appContext = SolleToApplication.getContext()

    // 保存所有任务的数据,在被多个线程调用的时候需要加锁
    private val cardList: CardList = CardList()
    // taskId -> (更新方法名, 待执行的更新)
    private val pendingUpdates: MutableMap<String, Pair<String, () -> Unit>> = ConcurrentHashMap()

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Ignored unless the card is still SHOWING, so an entry that was already removed
                // is not ended twice.
                MSG_END_SEEDLING -> {
                    // 检查卡片是否已显示
                    val taskId = msg.obj as? String
                    if (isCardShowing(taskId)) {
                        val carTask = getCardInfo(taskId)
                        SolleToLog.logDebug(TAG, "send end seedling ${cardList.size} ${carTask?.cardType}")
                        // The screen receiver is shared by all cards, so it is unregistered only
                        // when the last entry ends.
                        if (cardList.size == 1) {
                            unregisterScreenReceiver()
                        }

                        cardList.remove(carTask)
                        pendingUpdates.remove(carTask?.taskId)
                        nfcMode = false
                        TaskExecutor.scheduleBlockDelayed(500) { clearSendEndState() }
                        // Records the end time so startSeedling can space the next PHONE card by
                        // one second.
                        if (SeedlingCardType.PHONE == carTask?.cardType) {
                            lastPhoneEndTime = System.currentTimeMillis()
                        }
                        // Resets this entry's card type so the slot can be handed out again.
                        stopSeedlingService(carTask?.cardType)
                    }
                }

                // Posted 3000 ms after onStart. If the card is still not SHOWING by then, creation
                // is treated as failed.
                MSG_B0_TIMEOUT -> {
                    val taskId = msg.obj as? String
                    if (!isCardShowing(taskId)) {
                        SolleToLog.logDebug(TAG, "create card timed out, show dialog")
                        onCardCreateFailed(taskId)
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

    fun saveDataInfo(taskId: String, dataInfo: DataInfo) {
        // An existing entry keeps its slot and only its data is replaced. A new entry gets the
        // next free type, or null when three are in use.
        val prev = getCardInfo(taskId)
        if (prev != null) {
            prev.task = dataInfo
        } else {
            val info = SeedlingTaskInfo(taskId)
            info.task = dataInfo
            info.cardType = nextCardType()
            SolleToLog.logDebug(TAG, "get cardType: ${info.cardType}")

            cardList.addCard(info)
            for (item in cardList) {
                SolleToLog.logDebug(
                    TAG, "taskId: ${item?.taskId}, cardType: ${item?.cardType}, "
                )
            }
        }
        SolleToLog.logDebug(TAG, "saveDataInfo $taskId ${dataInfo.receiverName}")
    }

    fun getCardInfo(taskId: String?): SeedlingTaskInfo? {
        SolleToLog.logDebug(TAG, "getCardInfo $taskId  cardSize:${cardList.size}")
        if (taskId != null) {
            for (info in cardList) {
                val itemTaskId = info?.taskId
                val card = info?.card
                SolleToLog.logDebug(TAG, " value $itemTaskId ${card?.serviceInstanceId}")
                if (info?.taskId == taskId) return info
            }
        }
        return null
    }

    private fun getCardInfoByInstanceId(instanceId: String?): SeedlingTaskInfo? {
        SolleToLog.logDebug(TAG, "getCardInfoByInstanceId $instanceId  cardSize:${cardList.size}")
        synchronized(cardList) {
            for (info in cardList) {
                SolleToLog.logDebug(TAG, " value ${info?.taskId}")
                val type = info?.cardType
                // Matches by the instance id derived from the card type, not by
                // card.serviceInstanceId, so entries whose card is not created yet are found too.
                if (type != null && SolleToSeedlingManager.instanceIdOf(type) == instanceId) {
                    return info
                }
            }
        }
        return null
    }

    private fun getCurrentCard(): SeedlingTaskInfo? {
        // The service instance id of the most recently created card.
        val id = this.currentInstanceId.get()
        if (id != null) {
            synchronized(cardList) {
                for (info in cardList) {
                    if (info?.card?.serviceInstanceId == id) return info
                }
            }
            SolleToLog.logWarn(TAG, "Not have the cardInfo obtain the seedingCard: $id!")
            return null
        }
        SolleToLog.logWarn(TAG, "Current not have any seedling card created!")
        return null
    }

    /** The newest card shows its task's data again. */
    fun refreshCurrentCard() {
        val cardInfo = getCurrentCard()
        pushCardData(cardInfo, cardInfo?.extras)
    }

    fun startSeedling(context: Context, isComputeSupport: Boolean, inputTaskId: String?) {
        val cardInfo = getCardInfo(inputTaskId)
        if (cardInfo != null) {
            // No free slot was given at save time. The entry borrows the slot of an entry that has
            // already stopped, and the stopped entry is dropped.
            if (cardInfo.cardType == null) {
                val stopCard = findReplaceCard()
                if (stopCard != null) {
                    cardInfo.cardType = stopCard.cardType
                    cardInfo.card = stopCard.card
                    cardInfo.isUpk2 = stopCard.isUpk2
                    cardInfo.state = stopCard.state
                    cardList.remove(stopCard)
                }
            }
            val type = cardInfo.cardType
            val task = cardInfo.task
            val receiverName = task?.receiverName
            SolleToLog.logDebug(TAG, "startSeedling : $inputTaskId $type $receiverName")
            var title = context.getString(StringResources.main_solleto_state_waiting_send)
            val capsuleTitle = context.getString(StringResources.main_solleto_state_waiting_send)
            var panelTitle = context.getString(
                StringResources.wait_receive_confirm, cardInfo.task?.receiverName
            )

            if (cardInfo.task?.receiverName?.isEmpty() == true) {
                panelTitle = context.getString(StringResources.send_wait_confirm)
            }
            val cancel = context.getString(StringResources.cancel)
            cardInfo.extras = buildCancelableJson(cardInfo, capsuleTitle, title, panelTitle, cancel, 0)
            cardInfo.isStop = false
            cardInfo.isShowBtn = true
            cardInfo.isCancel = false
            val instanceId = cardInfo.cardType?.let { SolleToSeedlingManager.instanceIdOf(it) }
            var tpl =
                """{"send_capsule_title":"$capsuleTitle","send_panel_title":"$title","send_assist_text":"$panelTitle","progress":0,"cancel_text":$cancel, "isB0Show":true, "isE4Show":true, "isShowProcess":false, "instanceId":$instanceId, "isShowLottie":false}"""

            // Transfers that report progress open directly in the percent layout at 0%.
            if (isComputeSupport) {
                title = context.getString(
                    StringResources.has_sent_percent, FormatUtils.formatPercent(0)
                )
                panelTitle =
                    context.getString(StringResources.to_user, cardInfo.task?.receiverName)
                cardInfo.extras = buildPercentJson(cardInfo, 0, title, panelTitle)
                tpl =
                    """{"send_capsule_title":"","send_panel_title":"$title","send_assist_text":"$panelTitle","progress":0,"cancel_text":$cancel, "isB0Show":true, "isE4Show":false, "isShowProcess":true, "instanceId":$instanceId, "isShowLottie":false}"""
            }
            val dataNum = cardInfo.task?.dataNum
            SolleToLog.logDebug(
                TAG, "startSeedling, title: $title, dataNum: $dataNum , state: $seedlingState instanceId $instanceId"
            )
            // A type that is still null means no slot is free. Nothing is shown, and the prepared
            // extras stay for a later start.
            if (cardInfo.cardType == null) {
                SolleToLog.logDebug(TAG, "card type is null")
                return
            }
            val contentJson = tpl

            // A card that already shows is refreshed instead of created again.
            if (isCardShowing(inputTaskId)) {
                GlobalScope.launch(Dispatchers.IO) { pushCardData(cardInfo, cardInfo.extras) }
                return
            }
            val now = System.currentTimeMillis()
            // Holds a new PHONE card back until 1000 ms after the last PHONE card ended. If the
            // last one ended 300 ms ago, the delay is 1000 - 300 = 700 ms. If it ended 1500 ms
            // ago, the delay is 0 and the card is sent at once.
            var delayDuration = if (now - lastPhoneEndTime < 1000) (1000 - now + lastPhoneEndTime) else 0L
            // If the clock moved back so that lastPhoneEndTime lies ahead of now, the formula
            // gives more than 1000 ms. The cap limits the wait to one second.
            delayDuration = delayDuration.coerceAtMost(1000L)
            // Only PHONE cards are delayed; other types are sent immediately. The scheduled task
            // is kept in delayedTask so stopSeedlingService can cancel it.
            if (delayDuration > 0 && SeedlingCardType.PHONE == cardInfo.cardType) {
                delayedTask = TaskExecutor.scheduleMainDelayed(delayDuration) {
                    sendSeedling(contentJson, inputTaskId)
                }
            } else {
                sendSeedling(contentJson, inputTaskId)
            }
        } else {
            SolleToLog.logDebug(TAG, "cardInfo is null")
        }
    }

    fun updateDeviceInfo(taskId: String, device: SolletoDeviceHolder?) {
        SolleToLog.logDebug(TAG, "udpateDeviceInfo $device")
        val card = getCardInfo(taskId)
        card?.task?.let {
            it.device = device
            it.receiverName = device?.name
        }
    }

    private fun pushCardData(cardInfo: SeedlingTaskInfo?, updateData: JSONObject?) {
        // Stopped entries are never updated. A null cardInfo is not filtered out here and passes a
        // null card on.
        if (cardInfo?.isStop != true) {
            val card = cardInfo?.card
            val timerId = cardInfo?.taskId
            val serviceInstanceId = cardInfo?.card?.serviceInstanceId
            SolleToLog.logDebug(TAG, "updateData card taskId:$timerId cardId:$serviceInstanceId")
            SolleToSeedlingManager.updateCard(card, updateData, cardOptions)
        } else {
            SolleToLog.logError(TAG, "updateData but card is stop")
        }
    }

    private fun pushCardDataWithOptions(
        cardInfo: SeedlingTaskInfo?,
        updateData: JSONObject?,
        options: SeedlingCardOptions
    ) {
        if (cardInfo?.isStop != true) {
            SolleToSeedlingManager.updateCard(cardInfo?.card, updateData, options)
        }
    }

    fun isCardShowing(taskId: String?): Boolean {
        val card = getCardInfo(taskId)
        return card?.state == SolleToSeedlingManager.SeedingState.SHOWING
    }

    fun onCardCreated(cardInfo: SeedlingTaskInfo?, card: SeedlingCard, taskId: String?) {
        val localDeviceState = DeviceManager.getInstance().getLocalDeviceState()
        val deviceState = if (cardInfo?.task?.device != null) cardInfo.task?.device?.getState() else null
        SolleToLog.logDebug(
            TAG, "createCardSuccess,  localState: " + localDeviceState + ", deviceState:" + deviceState
        )
        cardInfo?.card = card
        // SHOWING and the card reference must be set before pending updates run, because those
        // updates look up the entry and check its card.
        cardInfo?.state = SolleToSeedlingManager.SeedingState.SHOWING
        this.currentInstanceId.set(card.serviceInstanceId)
        // No object is passed, so this removes every pending create timeout, not only the one for
        // taskId.
        handler.removeMessages(MSG_B0_TIMEOUT)

        runCatching {
            // The start time is taken before the service starts, so stopSeedlingService can hold
            // back a stop that comes too soon.
            foregroundStartTime = System.currentTimeMillis()
            val intent = Intent(SolleToApplication.getContext(), KeepForeService::class.java)
            intent.putExtra("serviceId", card.serviceId)
            SolleToApplication.getContext().startForegroundService(intent)
        }.onFailure {
            SolleToLog.logDebug(TAG, it.toString())
        }

        // In NFC guide mode, pending updates stay queued and are not run.
        if (nfcMode) return
        dispatchPendingUpdate(taskId)
    }

    private fun dispatchPendingUpdate(taskId: String?): Boolean {
        val pending = pendingUpdates.remove(taskId) ?: return false
        SolleToLog.logDebug(
            TAG,
            "dispatch pending updates pending=${pending.first} taskId=$taskId"
        )
        runCatching { pending.second.invoke() }.onFailure {
            SolleToLog.logError(TAG, "dispatch pending update failed: $it")
        }
        return true
    }

    fun updateConvertCard(taskId: String?, context: Context) {
        runOrDeferCardUpdate("updateConvertCardData", taskId) {
            val cardInfo = getCardInfo(taskId)
            if (cardInfo?.cardType == null) {
                SolleToLog.logError(TAG, "updateTranscodeCardData but card is null")
                return@runOrDeferCardUpdate
            }
            SolleToLog.logDebug(TAG, "updateTranscodeCardData")

            val title = context.getString(StringResources.main_solleto_state_prepare)
            val capsuleTitle = context.getString(StringResources.solleto_preparing)
            val assistText = context.getString(StringResources.format_live_photo)
            val cancelText = context.getString(StringResources.cancel)
            val updateData = JSONObject()
            updateData.put("send_capsule_title", title)
            updateData.put("send_panel_title", capsuleTitle)
            updateData.put("send_assist_text", assistText)
            updateData.put("isShowBtn", true)
            updateData.put("isSending", true)
            updateData.put("isShowProgress", false)
            updateData.put("isB0Show", true)
            updateData.put("isE4Show", true)
            updateData.put("isShowProcess", false)
            updateData.put("isShowLottie", false)
            updateData.put("cancel_text", cancelText)
            updateData.put("instanceId", SolleToSeedlingManager.instanceIdOf(cardInfo.cardType ?: SeedlingCardType.PHONE))
            cardInfo.extras = updateData
            GlobalScope.launch(Dispatchers.IO) { pushCardData(cardInfo, cardInfo.extras) }
        }
    }

    fun updateWlanConnectingCard(context: Context, concurrentTaskId: String) {
        val taskManager = TaskManager.instance
        val task = taskManager.getTaskById(concurrentTaskId)
        // The id comes from TaskManager. When the task is unknown, it is null and the update runs
        // at once with no entry.
        val taskId = task?.taskId
        runOrDeferCardUpdate("updateWlanConnectingCardData", taskId) {
            val cardInfo = getCardInfo(taskId)
            val title = context.getString(StringResources.ios_hotspot_connecting)
            val capsuleTitle = context.getString(StringResources.ios_hotspot_connecting_capsule)
            val assistText =
                context.getString(StringResources.to_user, cardInfo?.task?.receiverName)
            SolleToLog.logDebug(TAG, "updateHotspotConnectingCardData title: $title, assist: $assistText")
            val updateData = JSONObject()
            updateData.put("send_capsule_title", capsuleTitle)
            updateData.put("send_panel_title", title)
            updateData.put("send_assist_text", assistText)
            updateData.put("isShowBtn", true)
            updateData.put("isSending", true)
            updateData.put("isShowProgress", false)
            updateData.put("isB0Show", true)
            updateData.put("isE4Show", true)
            updateData.put("isShowProcess", false)
            updateData.put("isShowLottie", false)
            cardInfo?.extras = updateData

            GlobalScope.launch(Dispatchers.IO) { pushCardData(cardInfo, cardInfo?.extras) }
        }
    }

    fun updateHotspotConnectingCard(context: Context, taskId: String?) {
        runOrDeferCardUpdate("updateHotspotConnectingCardData", taskId) {
            val cardInfo = getCardInfo(taskId)
            val title = context.getString(StringResources.ios_hotspot_connecting)
            val capsuleTitle = context.getString(StringResources.ios_hotspot_connecting_capsule)
            val assistText = context.getString(StringResources.ios_hotspot_connecting_sub)
            SolleToLog.logDebug(TAG, "updateHotspotConnectingCardData title: $title, assist: $assistText")
            val updateData = JSONObject()
            updateData.put("send_capsule_title", capsuleTitle)
            updateData.put("send_panel_title", title)
            updateData.put("send_assist_text", assistText)
            updateData.put("isShowBtn", true)
            updateData.put("isSending", true)
            updateData.put("isShowProgress", false)
            updateData.put("isB0Show", true)
            updateData.put("isE4Show", true)
            updateData.put("isShowProcess", false)
            updateData.put("isShowLottie", false)
            updateData.put("instanceId", SolleToSeedlingManager.instanceIdOf(cardInfo?.cardType ?: SeedlingCardType.PHONE))
            cardInfo?.extras = updateData
            GlobalScope.launch(Dispatchers.IO) { pushCardData(cardInfo, cardInfo?.extras) }
        }
    }

    fun createCardCallback(taskId: String?): SeedlingCardListener = object : SeedlingCardListener {
        override fun onStart() {
            // A card that already shows needs no create timeout.
            if (isCardShowing(taskId)) return
            scheduleCreateTimeout(taskId)
        }

        override fun getCardJson(): JSONObject? {
            val cardInfo = getCardInfo(taskId)
            return cardInfo?.extras
        }

        override fun onCardUpdate(card: SeedlingCard) {
            val cardInfo = getCardInfo(taskId)
            SolleToLog.logDebug(TAG, "showCardSuccess $taskId")
            // Hosts below version code 2000000 get the older layout keys (isShowBtn, isSending)
            // instead of the B0/E4/Lottie keys.
            if (card.upkVersionCode < 2000000L) {
                cardInfo?.isUpk2 = false
            }
            // Later updates to a card that already shows are not treated as a new creation.
            if (isCardShowing(taskId)) {
                return
            }
            onCardCreated(cardInfo, card, taskId)
        }

        override fun onStop() {
            onCardCreateFailed(taskId)
        }
    }

    /**
     * Called from onStop and from the create timeout. Removes the entry and any deferred update,
     * and resets the type.
     */
    fun onCardCreateFailed(taskId: String?) {
        val cardInfo = getCardInfo(taskId)
        SolleToLog.logDebug(TAG, "createCardFailure")
        stopSeedlingService(cardInfo?.cardType)
        unregisterScreenReceiver()
        pendingUpdates.remove(taskId)
        cardList.remove(cardInfo)
    }

    private fun scheduleCreateTimeout(taskId: String?) {
        val msg = handler.obtainMessage(MSG_B0_TIMEOUT)
        msg.obj = taskId
        handler.sendMessageDelayed(msg, 3000)
    }

    fun updateBusyCard(taskId: String?, context: Context) {
        runOrDeferCardUpdate("updateBusyCardData", taskId) {
            val cardInfo = getCardInfo(taskId)
            // Without a card, a terminal update drops the entry instead of showing anything.
            if (cardInfo?.card == null) {
                cardInfo?.let { cardList.remove(it) }
                SolleToLog.logError(TAG, "updateBusyCardData but card is null")
                return@runOrDeferCardUpdate
            }
            val title = context.getString(StringResources.base_solleto_state_transit_failed)
            val assistText = context.getString(StringResources.main_solleto_state_busy)
            SolleToLog.logDebug(TAG, "updateBusyCardData title: $title, assist: $assistText")
            val updateData = JSONObject()
            if (cardInfo.isUpk2) {
                updateData.put("isB0Show", false)
                updateData.put("isE4Show", false)
                updateData.put("isShowProcess", false)
                updateData.put("isShowLottie", true)
                updateData.put("lottie_a", "{{\$r('lotties.fail_capsule')}}")
            } else {
                updateData.put("isShowBtn", false)
                updateData.put("isSending", false)
            }
            updateData.put("send_capsule_title", title)
            updateData.put("send_panel_title", title)
            updateData.put("send_assist_text", assistText)
            updateData.put("lottie_ad", "{{\$r('lotties.fail')}}")
            cardInfo.extras = updateData
            showCard(cardInfo, updateData, true)
        }
    }

    fun updateFailCard(context: Context, taskId: String?) {
        runOrDeferCardUpdate("updateFailCardData", taskId) {
            val cardInfo = getCardInfo(taskId)
            if (cardInfo?.card == null) {
                cardInfo?.let { cardList.remove(it) }
                SolleToLog.logError(TAG, "updateFailCardData but card is null")
                return@runOrDeferCardUpdate
            }
            val title = context.getString(StringResources.base_solleto_state_transit_failed)
            var assistText = context.getString(StringResources.to_user, cardInfo.task?.receiverName)
            if (cardInfo.task?.receiverName?.isEmpty() == true) {
                assistText = context.getString(StringResources.send_to)
            }
            SolleToLog.logDebug(TAG, "updateFailCardData, title: $title")
            val updateData = JSONObject()
            if (cardInfo.isUpk2) {
                updateData.put("isB0Show", false)
                updateData.put("isE4Show", false)
                updateData.put("isShowProcess", false)
                updateData.put("isShowLottie", true)
                updateData.put("lottie_a", "{{\$r('lotties.fail_capsule')}}")
            } else {
                updateData.put("isShowBtn", false)
                updateData.put("isSending", false)
            }
            updateData.put("send_capsule_title", title)
            updateData.put("send_panel_title", title)
            updateData.put("send_assist_text", assistText)
            updateData.put("lottie_ad", "{{\$r('lotties.fail')}}")
            cardInfo.extras = updateData
            showCard(cardInfo, updateData, true)
        }
    }

    /** The peer went away during the send: the task's card shows the broken connection. */
    fun updateDeviceInfoOnDisconnect(taskId: String?, context: Context) {
        updateConnectFailCard(taskId, context)
    }

    fun updateTimeoutCardFor(context: Context, taskId: String) {
        updateTimeoutCard(taskId, context)
    }
    fun updateConnectFailCardFor(context: Context, taskId: String) {
        updateConnectFailCard(taskId, context)
    }

    fun updateTimeoutCard(taskId: String?, context: Context) {
        runOrDeferCardUpdate("updateTimeoutCardData", taskId) {
            SolleToLog.logDebug(TAG, "updateTimeoutCardData $taskId")
            val cardInfo = getCardInfo(taskId)
            if (cardInfo?.card == null) {
                cardInfo?.let { cardList.remove(it) }
                SolleToLog.logError(TAG, "updateTimeoutCardData but card is null")
                return@runOrDeferCardUpdate
            }
            val title = context.getString(StringResources.base_solleto_state_transit_failed)
            val assistText = context.getString(StringResources.receive_timeout)
            SolleToLog.logDebug(TAG, "title: $title, assist: $assistText")
            val updateData = JSONObject()
            if (cardInfo.isUpk2) {
                updateData.put("isB0Show", false)
                updateData.put("isE4Show", false)
                updateData.put("isShowProcess", false)
                updateData.put("isShowLottie", true)
                updateData.put("lottie_a", "{{\$r('lotties.fail_capsule')}}")
            } else {
                updateData.put("isShowBtn", false)
                updateData.put("isSending", false)
            }
            updateData.put("send_capsule_title", title)
            updateData.put("send_panel_title", title)
            updateData.put("send_assist_text", assistText)
            updateData.put("lottie_ad", "{{\$r('lotties.fail')}}")
            cardInfo.extras = updateData
            showCard(cardInfo, updateData, true)
        }
    }

    fun updateConnectFailCard(taskId: String?, context: Context) {
        runOrDeferCardUpdate("updateConnectFailCardData", taskId) {
            val cardInfo = getCardInfo(taskId)
            if (cardInfo?.card == null) {
                cardInfo?.let { cardList.remove(it) }
                SolleToLog.logError(TAG, "updateConnectFailCardData but card is null")
                return@runOrDeferCardUpdate
            }
            val title = context.getString(StringResources.base_solleto_state_transit_failed)
            val assistText = context.getString(StringResources.connect_interruption)
            SolleToLog.logDebug(TAG, "updateConnectFailCardData, title: $title, assist: $assistText")
            val updateData = JSONObject()
            if (cardInfo.isUpk2) {
                updateData.put("isB0Show", false)
                updateData.put("isE4Show", false)
                updateData.put("isShowProcess", false)
                updateData.put("isShowLottie", true)
                updateData.put("lottie_a", "{{\$r('lotties.fail_capsule')}}")
            } else {
                updateData.put("isShowBtn", false)
                updateData.put("isSending", false)
            }
            updateData.put("send_capsule_title", title)
            updateData.put("send_panel_title", title)
            updateData.put("send_assist_text", assistText)
            updateData.put("lottie_ad", "{{\$r('lotties.fail')}}")
            cardInfo.extras = updateData
            showCard(cardInfo, updateData, true)
        }
    }

    fun updateNoSpaceCard(context: Context, taskId: String?) {
        runOrDeferCardUpdate("updateNoSpaceCardData", taskId) {
            val cardInfo = getCardInfo(taskId)
            if (cardInfo?.card == null) {
                cardInfo?.let { cardList.remove(it) }
                SolleToLog.logError(TAG, "updateNoSpaceCardData but card is null")
                return@runOrDeferCardUpdate
            }
            val title = context.getString(StringResources.base_solleto_state_transit_failed)
            val assistText = context.getString(StringResources.receive_space_not_enough)
            SolleToLog.logDebug(TAG, "updateNoSpaceCardData, title: $title, assist: $assistText")
            val updateData = JSONObject()
            if (cardInfo.isUpk2) {
                updateData.put("isB0Show", false)
                updateData.put("isE4Show", false)
                updateData.put("isShowProcess", false)
                updateData.put("isShowLottie", true)
                updateData.put("lottie_a", "{{\$r('lotties.fail_capsule')}}")
            } else {
                updateData.put("isShowBtn", false)
                updateData.put("isSending", false)
            }
            updateData.put("send_capsule_title", title)
            updateData.put("send_panel_title", title)
            updateData.put("send_assist_text", assistText)
            updateData.put("lottie_ad", "{{\$r('lotties.fail')}}")
            cardInfo.extras = updateData
            showCard(cardInfo, updateData, true)
        }
    }

    fun updatePercentCard(context: Context, taskId: String?, percent: Int) {
        runOrDeferCardUpdate("updatePercentCardData", taskId) {
            val carInfo = getCardInfo(taskId)
            // Computed before the swap. It is false when this task had no card type while other
            // entries exist; the other task's card is then not repushed after the swap.
            val needUpdate = !(carInfo?.cardType == null && cardList.isNotEmpty())
            val lastCardInfo = getCurrentCard()
            SolleToLog.logDebug(
                TAG,
                "lastCardInfo ${lastCardInfo?.taskId}  ${carInfo?.taskId}"
            )
            // The newest created card belongs to another task. When this task is supported and
            // that one is not, the two entries swap card, type, upk flag and state, so the
            // progress shows on the visible card.
            if (lastCardInfo?.taskId != carInfo?.taskId) {
                if (TaskManager.instance.isSupportedTask(taskId) && !TaskManager.instance
                        .isSupportedTask(lastCardInfo?.taskId)
                ) {
                    // Taken before the fields are overwritten, so the other entry receives this
                    // task's original slot.
                    val copy = carInfo?.copy()
                    if (lastCardInfo != null) {
                        carInfo?.card = lastCardInfo.card
                        carInfo?.cardType = lastCardInfo.cardType
                        carInfo?.isUpk2 = lastCardInfo.isUpk2
                        carInfo?.state = lastCardInfo.state
                    }
                    if (copy != null) {
                        lastCardInfo?.card = copy.card
                        lastCardInfo?.cardType = copy.cardType
                        lastCardInfo?.isUpk2 = copy.isUpk2
                        lastCardInfo?.state = copy.state
                        // The other entry's stored extras must carry its new instance id before
                        // they are pushed again.
                        lastCardInfo?.extras?.put("instanceId", copy.card?.serviceInstanceId)
                    }
                    if (needUpdate) {
                        SolleToLog.logDebug(TAG, "Need update replaced card!")
                        GlobalScope.launch(Dispatchers.IO) {
                            pushCardData(lastCardInfo, lastCardInfo?.extras)
                        }
                    }
                    SolleToLog.logDebug(TAG, "changeCard  ${lastCardInfo?.extras}")
                }
            }
            SolleToLog.logDebug(
                TAG,
                "updatePercentCardData, percent = " + percent + ", localState " + DeviceManager.getInstance()
                    .getLocalDeviceState()
            )
            val title = context.getString(
                StringResources.has_sent_percent, FormatUtils.formatPercent(percent)
            )
            var assistText = context.getString(
                StringResources.to_user, carInfo?.task?.receiverName
            )
            if (carInfo?.task?.receiverName?.isEmpty() == true) {
                assistText = context.getString(StringResources.send_to)
            }
            val cardId = carInfo?.card?.serviceInstanceId
            SolleToLog.logDebug(TAG, "title: $title, assist: $assistText  $cardId")

            carInfo?.extras = buildPercentJson(carInfo, percent, title, assistText)
            GlobalScope.launch(Dispatchers.IO) { pushCardData(carInfo, carInfo?.extras) }
        }
    }

    fun updateCompleteCard(context: Context, taskId: String?) {
        runOrDeferCardUpdate("updateCompleteCardData", taskId) {
            updateCompleteCardData(context, taskId)
        }
    }

    fun updateCompleteCardFromCar(context: Context, taskId: String?) {
        runOrDeferCardUpdate("updateCompleteCardDataFromCar", taskId) {
            val carTask = getCardInfo(taskId)
            // isStop is cleared because pushCardData skips stopped entries.
            carTask?.isStop = false
            updateCompleteCardData(context, taskId)
        }
    }

    fun updateCompleteCardData(context: Context, taskId: String?) {
        val cardInfo = getCardInfo(taskId)
        if (cardInfo?.card == null) {
            cardInfo?.let { cardList.remove(it) }
            SolleToLog.logError(TAG, "updateCompleteCardData but card is null")
            return
        }

        val title = context.getString(StringResources.main_solleto_state_succes)
        var assistText =
            context.getString(StringResources.to_user, cardInfo.task?.receiverName)
        if (cardInfo.task?.receiverName?.isEmpty() == true) {
            assistText = context.getString(StringResources.send_to)
        }
        SolleToLog.logDebug(
            TAG, "updateCompleteCardData, title: $title, dataNum: ${cardInfo.task?.dataNum}"
        )
        val updateData = JSONObject()
        if (cardInfo.isUpk2) {
            updateData.put("isB0Show", false)
            updateData.put("isE4Show", false)
            updateData.put("isShowProcess", false)
            updateData.put("isShowLottie", true)
            updateData.put("lottie_a", "{{\$r('lotties.success_capsule')}}")
        } else {
            updateData.put("isShowBtn", false)
            updateData.put("isSending", false)
        }
        updateData.put("send_capsule_title", title)
        updateData.put("send_panel_title", title)
        updateData.put("send_assist_text", assistText)
        updateData.put("lottie_ad", "{{\$r('lotties.success')}}")
        cardInfo.extras = updateData
        showCard(cardInfo, updateData, false)
    }

    fun updateCanceledCard(taskId: String?, context: Context) {
        runOrDeferCardUpdate("updateCanceledCardData", taskId) {
            SolleToLog.logDebug(TAG, "updateCanceledCardData")
            val cardInfo = getCardInfo(taskId)
            if (cardInfo?.card == null) {
                cardInfo?.let { cardList.remove(it) }
                SolleToLog.logError(TAG, "updateCanceledCardData but card is null")
                return@runOrDeferCardUpdate
            }

            val title = context.getString(StringResources.main_solleto_state_cancel)
            var assistText = context.getString(StringResources.to_user, cardInfo.task?.receiverName)
            if (cardInfo.task?.receiverName?.isEmpty() == true) {
                assistText = context.getString(StringResources.send_to)
            }
            SolleToLog.logDebug(TAG, "title: $title")
            val updateData = JSONObject()
            if (cardInfo.isUpk2) {
                updateData.put("isB0Show", true)
                updateData.put("isE4Show", false)
                updateData.put("isShowProcess", false)
                updateData.put("isShowLottie", false)
            } else {
                updateData.put("isShowBtn", false)
                updateData.put("isSending", true)
                updateData.put("isShowProgress", false)
            }
            updateData.put("send_capsule_title", title)
            updateData.put("send_panel_title", title)
            updateData.put("send_assist_text", assistText)
            cardInfo.extras = updateData
            pushCanceledData(cardInfo, updateData)
        }
    }

    private fun pushCanceledData(cardInfo: SeedlingTaskInfo?, updateData: JSONObject?) {
        SolleToLog.logDebug(TAG, "updateCanceledData")
        // Push and end run in order on one coroutine, so the end is scheduled only after the
        // update was sent.
        GlobalScope.launch(Dispatchers.IO) {
            pushCardData(cardInfo, updateData)
            sendEndIntent(cardInfo, 3000L)
        }
    }

    fun updateCancelingCard(taskId: String?, context: Context) {
        runOrDeferCardUpdate("updateCancelingCardData", taskId) {
            val cardInfo = getCardInfo(taskId)
            if (cardInfo?.card == null) {
                // Unlike the other terminal updates, a missing card here ends the seedling service
                // and clears its timeout straight away.
                endSeedlingSafely(cardInfo?.cardType, cardInfo?.taskId)
                cardInfo?.let { cardList.remove(it) }
                SolleToLog.logError(TAG, "updateCancelingCardData but card is null, auto end")
                return@runOrDeferCardUpdate
            }

            val title = context.getString(StringResources.solleto_canceling)
            var assistText = context.getString(StringResources.to_user, cardInfo.task?.receiverName)
            if (cardInfo.task?.receiverName?.isEmpty() == true) {
                assistText = context.getString(StringResources.send_to)
            }
            SolleToLog.logDebug(TAG, "updateCancelingCardData title: $title")

            val updateData = JSONObject()
            if (cardInfo.isUpk2) {
                updateData.put("send_capsule_title", context.getString(StringResources.main_solleto_state_cancel_wait))
                updateData.put("isB0Show", true)
                updateData.put("isE4Show", false)
                updateData.put("isShowProcess", false)
                updateData.put("isShowLottie", false)
            } else {
                updateData.put("send_capsule_title", title)
                updateData.put("isShowBtn", false)
                updateData.put("isSending", true)
                updateData.put("isShowProgress", false)
            }
            updateData.put("send_panel_title", title)
            updateData.put("send_assist_text", assistText)
            cardInfo.extras = updateData
            GlobalScope.launch(Dispatchers.IO) { pushCardData(cardInfo, updateData) }
        }
    }

    fun handleSendTap(taskId: String?) {
        // In NFC guide mode, a tap opens the NFC settings and resets the guide's card type instead
        // of cancelling.
        if (nfcMode) {
            val context = SolleToApplication.getContext()
            val intent = Intent("com.oplus.pantaconnect.action.NFC.SETTINGS")
            intent.setPackage("com.heytap.accessory")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivitySafely(intent)
            if (taskId != null) {
                SolleToSeedlingManager.endSeedling(
                    SENDER_PROCESS,
                    SolleToSeedlingManager.cardTypeOf(taskId) ?: SeedlingCardType.PHONE
                )
            }
        } else {
            // 检查卡片是否正常显示，nfc卡片不用检查
            val cardInfo = getCardInfoByInstanceId(taskId)
            // Here taskId is matched as an instance id through getCardInfoByInstanceId, not as a
            // task id.
            if (!isCardShowing(cardInfo?.taskId)) return
            cardInfo?.isCancel = true
            // While the screen is locked, the cancel waits and runs on ACTION_USER_PRESENT.
            // ACTION_SCREEN_OFF clears isCancel and drops it.
            if (SolleToSeedlingManager.isKeyguardLocked()) {
                // 暂存 instanceId，收到广播后再取消
                pendingTaskId.set(taskId)
                SolleToSeedlingManager.waitForUnlock()
                return
            }
            cancelCardIfNeeded(cardInfo)
        }
    }

    fun cancelCardIfNeeded(taskIdInfo: SeedlingTaskInfo?) {
        if (taskIdInfo?.isCancel == true) {
            cancelSendTask(taskIdInfo)
        }
    }

    // 这些更新已生效后，不再接受后续的延迟更新
    private val updateMethodNames = listOf(
        "updateCompleteCardDataFromCar",
        "updateCompleteCardData",
        "updateTimeoutCardData",
        "updateCanceledCardData",
        "updateRefuseCardData",
        "updateBusyCardData",
        "updateFailCardData",
        "updateConnectFailCardData",
        "updateNoSpaceCardData"
    )
    // 取消传输任务（进入取消等待态）
    private fun cancelSendTask(carTask: SeedlingTaskInfo?) {
        // track 取消事件
        val props = HashMap<String, String>()
        props["solleto_send_cancel_mode"] = "1"
        SolletoStatisticsHelper.reportEventWithParams(appContext, "solleto_send_cancel", props)
        val nowTime = DeviceUtil.longToString(System.currentTimeMillis())

        TaskManager.instance.notifyTaskUpdate(
            "solleto_cancel_task_time",
            nowTime,
            carTask?.taskId
        )
        val solletoDevice = carTask?.task?.device
        if (solletoDevice is SolletoDevice) {
            // Devices with deviceType 6 are cancelled through CarFileShareManager only; all others
            // go through TaskManager.
            if (solletoDevice.extDeviceType == 6) {
                CarFileShareManager.cancelTransmit(solletoDevice.taskId)
                return
            }
        }
        TaskManager.instance.cancelSendTask(solletoDevice)
    }

    fun updateRefuseCard(taskId: String?, context: Context) {
        runOrDeferCardUpdate("updateRefuseCardData", taskId) {
            val cardInfo = getCardInfo(taskId)
            if (cardInfo?.card == null) {
                cardInfo?.let { cardList.remove(it) }
                SolleToLog.logError(TAG, "updateRefuseCardData but card is null")
                return@runOrDeferCardUpdate
            }
            val title = context.getString(StringResources.base_solleto_state_transit_failed)
            val assistText = context.getString(StringResources.main_solleto_state_reject)
            SolleToLog.logDebug(TAG, "updateRefuseCardData title: $title, assist: $assistText")
            val updateData = JSONObject()
            if (cardInfo.isUpk2) {
                updateData.put("isB0Show", false)
                updateData.put("isE4Show", false)
                updateData.put("isShowProcess", false)
                updateData.put("isShowLottie", true)
                updateData.put("lottie_a", "{{\$r('lotties.fail_capsule')}}")
            } else {
                updateData.put("isShowBtn", false)
                updateData.put("isSending", false)
            }
            updateData.put("send_capsule_title", title)
            updateData.put("send_panel_title", title)
            updateData.put("send_assist_text", assistText)
            updateData.put("lottie_ad", "{{\$r('lotties.fail')}}")
            cardInfo.extras = updateData
            showCard(cardInfo, updateData, true)
        }
    }

    /**
     * 卡片已创建时直接执行更新；卡片尚未创建时暂存更新，待卡片创建成功后执行
     */
    fun runOrDeferCardUpdate(methodName: String, taskId: String?, update: () -> Unit): Boolean {
        // An update runs now when the entry has a card, or when taskId is null. An entry with no
        // card and no type has no slot and is dropped along with the update. An entry with a type
        // but no card keeps one deferred update, which onCardCreated runs later. The return value
        // is true only when the update ran now.
        val cardInfo = getCardInfo(taskId)
        if (cardInfo?.card == null && taskId != null) {
            if (cardInfo?.cardType == null) {
                cardList.remove(cardInfo)
                SolleToLog.logDebug(TAG, "$methodName: no card task. taskId=$taskId")
            } else {
                SolleToLog.logDebug(TAG, "$methodName: card not created yet, defer update. taskId=$taskId")
                // Each task keeps one pending update, and a newer one replaces the older. Once a
                // terminal update from updateMethodNames is pending, later updates are dropped
                // instead. A pending percent update is replaced by a complete update, and a
                // percent update that arrives after that is ignored.
                if (updateMethodNames.contains(pendingUpdates[taskId]?.first)) {
                    SolleToLog.logDebug(
                        TAG,
                        "can not update to $methodName because ${pendingUpdates[taskId]?.first} has been updated"
                    )
                } else {
                    pendingUpdates[taskId] = Pair(methodName, update)
                }
            }
            return false
        }
        update.invoke()
        return true
    }

    private fun showCard(cardInfo: SeedlingTaskInfo?, updateData: JSONObject?, isFail: Boolean) {
        GlobalScope.launch(Dispatchers.IO) {
            // Failure states use panelOptions, which request the panel and set remindType 13;
            // success uses cardOptions without the panel. In both cases the card ends 3000 ms
            // later.
            pushCardDataWithOptions(cardInfo, updateData, if (isFail) panelOptions else cardOptions)
            sendEndIntent(cardInfo, 3000L)
        }
    }

    private fun endSeedlingSafely(cardType: SeedlingCardType?, taskId: String?) {
        if (taskId != null) {
            // Handler matches obj by reference, so only a message posted with this same String
            // instance is removed.
            handler.removeMessages(MSG_B0_TIMEOUT, taskId)
        } else {
            SolleToLog.logWarn(TAG, "endSeedlingSafely taskId is null")
        }
        stopSeedlingService(cardType)
    }

    private fun nextCardType(): SeedlingCardType? {
        // At most three slots exist. Entries without a type still count toward the size, so with
        // three entries any further task gets null.
        if (cardList.size >= 3) return null
        // 查找第一个没有使用的卡片类型
        val usedTypes = mutableListOf<SeedlingCardType>()
        for (carTask in cardList) {
            carTask?.cardType?.let { usedTypes.add(it) }
        }

        // Returns the first unused type in a fixed order. With PHONE and PHONE_THIRD in use, the
        // result is PHONE_SECOND.
        if (!usedTypes.contains(SeedlingCardType.PHONE)) return SeedlingCardType.PHONE
        if (!usedTypes.contains(SeedlingCardType.PHONE_SECOND)) return SeedlingCardType.PHONE_SECOND
        if (!usedTypes.contains(SeedlingCardType.PHONE_THIRD)) return SeedlingCardType.PHONE_THIRD
        return null
    }

    private fun sendEndIntent(cardInfo: SeedlingTaskInfo?, delayTime: Long) {
        SolleToLog.logDebug(TAG, "sendEndIntent cards:" + cardList.size)
        // More than three entries means some tasks are waiting without a card slot. In that case
        // this card is not ended; its slot is handed to a waiting entry.
        if (cardList.size > 3) {
            GlobalScope.launch(Dispatchers.IO) {
                // Re-checks the size under the lock after 500 ms, since entries may have been
                // removed in the meantime. If the surplus is gone, the card ends normally.
                delay(500)
                synchronized(cardList) {
                    if (cardList.size > 3) {
                        // Prefers an entry without a card whose task strategy is BLE_ACK_OK,
                        // otherwise the first entry without a card.
                        val stopCard = findReadyCard()
                        if (cardInfo != null) {
                            stopCard?.cardType = cardInfo.cardType
                            stopCard?.state = cardInfo.state
                            stopCard?.card = cardInfo.card
                            stopCard?.isUpk2 = cardInfo.isUpk2
                            stopCard?.isCancel = cardInfo.isCancel
                            stopCard?.isShowBtn = cardInfo.isShowBtn
                        }
                        // The finishing entry is removed even when no waiting entry was found, and
                        // no end message is posted for it on this path.
                        cardList.remove(cardInfo)
                        // The waiting entry now owns the slot and is redrawn with its own extras.
                        pushCardData(stopCard, stopCard?.extras)
                    } else {
                        sendEndMessage(cardInfo, delayTime)
                    }
                }
            }
        } else {
            sendEndMessage(cardInfo, delayTime)
        }
    }

    private fun stopSeedlingService(cardType: SeedlingCardType?) {
        // Every step is wrapped, so a failure is only logged. A null card type resets PHONE.
        runCatching {
            // 防止卡片未开始就结束
            val elapsed = System.currentTimeMillis() - foregroundStartTime
            // If the foreground service started less than 500 ms ago, the stop is postponed by 500
            // ms. With 200 ms elapsed, the service stops about 700 ms after it started.
            if (elapsed < 500) {
                TaskExecutor.scheduleDelayed(500) {
                    val stopIntent =
                        Intent(SolleToApplication.getContext(), KeepForeService::class.java)
                    SolleToApplication.getContext().stopService(stopIntent)
                }
            } else {
                val stopIntent = Intent(SolleToApplication.getContext(), KeepForeService::class.java)
                SolleToApplication.getContext().stopService(stopIntent)
            }
            // Cancels any pending delayed PHONE startSeedling, whatever card type is being
            // stopped.
            delayedTask?.cancel()
            delayedTask = null

            // close旧卡片的卡片类型重置
            SolleToSeedlingManager.endSeedling(
                SENDER_PROCESS, cardType ?: SeedlingCardType.PHONE
            )
        }.onFailure {
            SolleToLog.logError(TAG, it.toString())
        }

    }

    private fun findReadyCard(): SeedlingTaskInfo? {
        synchronized(cardList) {
            var firstCard: SeedlingTaskInfo? = null
            for (carTask in cardList) {
                SolleToLog.logDebug(TAG, " value " + carTask?.taskId)
                if (carTask != null && carTask.card == null) {
                    val taskInfo = carTask.taskId?.let { TaskManager.instance.getTaskById(it) }
                    if (taskInfo?.strategy == SapConnectionType.BLE_ACK_OK) {
                        return carTask
                    }
                    if (firstCard == null) {
                        firstCard = carTask
                    }
                }
            }
            return firstCard
        }
    }

    private fun findReplaceCard(): SeedlingTaskInfo? {
        SolleToLog.logDebug(TAG, "getReplaceCardInfo")
        for (seedlingTaskInfo in cardList) {
            if (seedlingTaskInfo?.isStop == true) {
                return seedlingTaskInfo
            }
        }
        return null
    }

    private fun sendEndMessage(cardInfo: SeedlingTaskInfo?, delayTime: Long) {
        // Marked stopped at once, so later pushes are skipped and startSeedling may reuse the
        // slot. The entry itself is removed when the message is handled.
        cardInfo?.isStop = true
        cardInfo?.isCancel = false
        val message = handler.obtainMessage(MSG_END_SEEDLING)
        message.obj = cardInfo?.taskId
        handler.sendMessageDelayed(message, delayTime)
        SolleToLog.logDebug(TAG, "sendEndIntent ${cardInfo?.taskId}  ${cardInfo?.cardType}")
    }

    private fun sendSeedling(contentJson: String, taskId: String?) {
        val taskInfo = getCardInfo(taskId)
        if (taskInfo == null) {
            SolleToLog.logWarn(TAG, "sendSeedling cardInfo is null, auto end")
            // With no entry, the default PHONE type is reset.
            endSeedlingSafely(null, taskId)
            return
        }
        val deviceState =
            if (taskInfo.task?.device != null) taskInfo.task?.device?.getState() else null
        val state = seedlingState
        val localState = DeviceManager.getInstance().getLocalDeviceState()
        SolleToLog.logDebug(TAG, "sendSeedling deviceState: $deviceState state =$state\u3000$localState")

        val isCarReady = OplusSolletoState.TRANSITING == deviceState
                && CarFileShareManager.isCarConnected()
        // A card starts only when the peer is READY or TRANSIT_WAIT, or TRANSITING while
        // CarFileShareManager reports a connection. Otherwise the entry and its deferred update
        // are discarded.
        if (OplusSolletoState.READY == deviceState
            || OplusSolletoState.TRANSIT_WAIT == deviceState || isCarReady
        ) {
            // Registered before the card starts, so screen events during the card's life are
            // received.
            registerScreenReceiver()
            taskInfo.state = SolleToSeedlingManager.SeedingState.START
            SolleToSeedlingManager.startSeedling(
                contentJson,
                SENDER_PROCESS,
                cardOptions,
                createCardCallback(taskId),
                taskInfo.cardType ?: SeedlingCardType.PHONE
            )
        } else {
            SolleToLog.logDebug(TAG, "$deviceState state need not start seedling")
            pendingUpdates.remove(taskId)
            cardList.remove(taskInfo)
        }
    }

    private fun registerScreenReceiver() {
        SolleToSeedlingManager.registerReceiver(screenReceiver, SENDER_PROCESS)
    }

    private val screenReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                SolleToLog.logDebug(TAG, "action = " + intent.action)
                val taskId = pendingTaskId.get()
                val cardInfo = if (taskId != null) getCardInfoByInstanceId(taskId) else null
                val current = cardInfo ?: getCardInfo("")
                // Screen off abandons a pending cancel; unlocking performs it only if isCancel is
                // still set.
                if (Intent.ACTION_SCREEN_OFF == intent.action) {
                    current?.isCancel = false
                } else if (Intent.ACTION_USER_PRESENT == intent.action) {
                    cancelCardIfNeeded(current)
                }
            }
        }

    private fun unregisterScreenReceiver() {
        SolleToSeedlingManager.unregisterReceiver(screenReceiver)
    }

    private val cardOptions = SeedlingCardOptions().apply {
        pageId = "pages/index"
        milestone = true
        grade = 4
        notificationIdList = listOf(111)
        requestShowPanel = false
        requestHideStatusBar = false
        lockScreenShowHostMap = mapOf(SeedlingHostEnum.StatusBar to false)
    }

    private val panelOptions = SeedlingCardOptions().apply {
        pageId = "pages/index"
        milestone = true
        grade = 4
        notificationIdList = listOf(111)
        requestShowPanel = true
        remindType = 13
        requestHideStatusBar = false
        lockScreenShowHostMap = mapOf(SeedlingHostEnum.StatusBar to false)
    }

    private fun buildPercentJson(
        carTask: SeedlingTaskInfo?, progress: Int, panelTitle: String, assistText: String
    ): JSONObject {
        val updateData = JSONObject()
        updateData.put("send_capsule_title", "")
        if (carTask?.isUpk2 == true) {
            updateData.put("isB0Show", true)
            updateData.put("isE4Show", false)
            updateData.put("isShowProcess", true)
            updateData.put("isShowLottie", false)
        } else {
            // Only the older layout carries the entry's isShowBtn flag; the upk2 layout uses the
            // B0/E4 keys instead.
            updateData.put("isShowBtn", carTask?.isShowBtn)
            updateData.put("isSending", true)
            updateData.put("isShowProgress", true)
        }
        updateData.put("send_panel_title", panelTitle)
        updateData.put("send_assist_text", assistText)
        updateData.put("progress", progress)
        updateData.put("icon_logo_a", "{{\$r('images.logo_a')}}")
        updateData.put("icon_logo_d", "{{\$r('images.logo_d')}}")
        updateData.put(
            "instanceId",
            SolleToSeedlingManager.instanceIdOf(
                carTask?.cardType ?: SeedlingCardType.PHONE
            )
        )
        return updateData
    }

    /**
     * Arguments map by position: title goes to send_capsule_title, assistText to send_panel_title,
     * and panelTitle to send_assist_text.
     */
    private fun buildCancelableJson(
        carTask: SeedlingTaskInfo?,
        title: String,
        assistText: String,
        panelTitle: String,
        cancel: String,
        progress: Int
    ): JSONObject {
        val updateData = JSONObject()
        updateData.put("send_capsule_title", title)
        updateData.put("send_panel_title", assistText)
        updateData.put("send_assist_text", panelTitle)
        updateData.put("progress", progress)
        updateData.put("isShowBtn", true)
        updateData.put("isSending", true)
        updateData.put("isShowProgress", false)
        updateData.put("isB0Show", true)
        updateData.put("isE4Show", true)
        updateData.put("isShowProcess", false)
        updateData.put("isShowLottie", false)
        updateData.put("cancel_text", cancel)
        updateData.put(
            "instanceId",
            SolleToSeedlingManager.instanceIdOf(
                carTask?.cardType ?: SeedlingCardType.PHONE
            )
        )
        return updateData
    }

    fun updateNfcGuideCard(context: Context) {
        val title = context.getString(StringResources.fluid_cloud_nfc_title)
        val assistText = context.getString(StringResources.fluid_cloud_nfc_des)
        SolleToLog.logDebug(TAG, "updateNfcGuideCardData title: $title, assist: $assistText")
        val cancel = context.getString(StringResources.detail)
        val tpl =
            """{"send_panel_title":"$title","send_assist_text":"$assistText","cancel_text":$cancel, "isShowBtn":true, "isB0Show":true, "isE4Show":true, "isShowProcess":false, "shape_type":"round-rectangle", "icon_logo_d1":"{{${'$'}r('images.super_guide')}}", "isShowLottie":false}"""
        // Set before the card exists, so onCardCreated skips pending updates and taps open the NFC
        // settings.
        nfcMode = true
        registerScreenReceiver()
        // A type is taken but no entry is added to cardList, so a task saved in the meantime can
        // receive the same type.
        val cardType = nextCardType()
        // 5s后自动重置cardType
        TaskExecutor.scheduleBlockDelayed(5000) { stopSeedlingService(cardType) }
        cardType?.let {
            SolleToSeedlingManager.startSeedling(
                tpl, SENDER_PROCESS, panelOptions, createCardCallback(""), it
            )
        }
    }

    private fun clearSendEndState() {
        appContext.sendBroadcast(Intent(SolleToUtilsin.Constant.ACTION_CLEAR_DATA_INFO))
    }

    /**
     * Equality and hash cover all seven mutable fields. Changing one after the object is stored as
     * a map key or set element changes its hash.
     */
    class DataInfo(
        var dataSize: String?, var receiverName: String?, var mimeType: String?,
        var dataName: String?, var bitmap: String?, var dataNum: Int, var device: SolletoDeviceHolder?
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DataInfo) return false

            if (dataSize != other.dataSize) return false
            if (receiverName != other.receiverName) return false
            if (mimeType != other.mimeType) return false
            if (dataName != other.dataName) return false
            if (bitmap != other.bitmap) return false
            if (dataNum != other.dataNum) return false
            if (device != other.device) return false

            return true
        }

        override fun hashCode(): Int {
            // Standard 31-based combination, with null fields contributing 0.
            var result = dataSize?.hashCode() ?: 0
            result = 31 * result + (receiverName?.hashCode() ?: 0)
            result = 31 * result + (mimeType?.hashCode() ?: 0)
            result = 31 * result + (dataName?.hashCode() ?: 0)
            result = 31 * result + (bitmap?.hashCode() ?: 0)
            result = 31 * result + dataNum.hashCode()
            result = 31 * result + (device?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "DataInfo(dataSize=$dataSize, receiverName=$receiverName, mimeType=$mimeType, " +
                    "dataName=$dataName, bitmap=$bitmap, dataNum=$dataNum, device=$device)"
        }
    }
}
