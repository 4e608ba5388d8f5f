package com.oplus.solleto.seeding

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.share.SolleToLog
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingIntent
import com.oplus.pantanal.seedling.bean.SeedlingIntentFlagEnum
import com.oplus.pantanal.seedling.update.SeedlingCardOptions
import com.oplus.pantanal.seedling.util.SeedlingTool
import com.oplus.solleto.SolleToApplication
import org.json.JSONObject
import seedling.SeedlingCardListener
import java.util.concurrent.ConcurrentHashMap

/**
 * The program's end of the card service: each card type (three sending cards, the Mac cards and
 * the receive card) has its own service instance id, listener and options. The cards start and end
 * through seedling intents; the card service answers through SolleToCardWidgetProvider, which hands
 * each card to the listener of its type.
 */
object SolleToSeedlingManager {
    private const val TAG = "SolleToSeedlingManager"

    enum class SeedingState { IDLE, START, SHOWING, END, FAIL }

    enum class SeedlingCardType { PHONE, PHONE_SECOND, PHONE_THIRD, MAC_RECEIVE, MAC_SENDING, RECEIVE }

    val serviceIds: MutableMap<SeedlingCardType, String> = ConcurrentHashMap()
    val listenerMap: MutableMap<SeedlingCardType, SeedlingCardListener> = ConcurrentHashMap()
    private val optionsMap: MutableMap<SeedlingCardType, SeedlingCardOptions> = ConcurrentHashMap()
    private val shownTypes: MutableSet<SeedlingCardType> = ConcurrentHashMap.newKeySet()
    private val receivers: MutableSet<BroadcastReceiver> = ConcurrentHashMap.newKeySet()

    @Volatile
    private var fluidCloudSupported = false

    @Volatile
    private var initialized = false

    @JvmField
    val support = SeedlingSupport

    @JvmField
    val seedlingSupport = SeedlingSupport

    /** The names the callers use for the support state and the card state. */
    object SeedlingSupport {
        @JvmStatic
        fun start() = refresh()

        fun init() = SolleToSeedlingManager.init()

        fun onScanStart() = refresh()

        fun isSupported() = SolleToSeedlingManager.isSupported()

        fun isCardShowing() = SolleToSeedlingManager.isCardShowing()

        fun isSeedlingShowing() = SolleToSeedlingManager.isCardShowing()
    }

    fun setFluidCloudSupported(supported: Boolean) {
        fluidCloudSupported = supported
    }

    fun setInitialized(done: Boolean) {
        initialized = done
    }

    fun init() {
        initServiceIds()
        initFluidCloudState()
    }

    /** Reads the support state again (receiving switched on, permissions granted, a scan). */
    fun refresh() = initFluidCloudState()

    fun notifyStateChanged() = refresh()

    fun isSupported(): Boolean {
        if (!initialized) {
            initFluidCloudState()
        }
        return fluidCloudSupported
    }

    fun isCardSupported() = isSupported()

    fun isSeedlingSupported() = isSupported()

    fun isSeedlingCardSupported() = isSupported()

    fun isSeedlingEnabled() = isSupported()

    fun isCardShowing(): Boolean = shownTypes.isNotEmpty()

    fun isSeedlingCardShowing() = isCardShowing()

    fun instanceIdOf(type: SeedlingCardType): String =
        serviceIds.getOrPut(type) { SeedlingTool.genServiceInstanceId() }

    fun cardTypeOf(instanceId: String?): SeedlingCardType? =
        serviceIds.entries.firstOrNull { it.value == instanceId }?.key

    fun startSeedling(
        json: String,
        action: String,
        options: SeedlingCardOptions,
        listener: SeedlingCardListener,
        type: SeedlingCardType
    ) {
        listenerMap[type] = listener
        optionsMap[type] = options
        val extra = JSONObject()
        extra.put("initData", json)
        extra.put("instanceId", instanceIdOf(type))
        SolleToLog.logDebug(TAG, "startSeedling $type ${extra.optString("instanceId")}")
        SeedlingTool.sendSeedling(
            SolleToApplication.getContext(),
            SeedlingIntent(action, SeedlingIntentFlagEnum.START, extra),
            IntentResultCallback(type)
        )
    }

    /** Ends the card of the type; the next card of that type gets a new instance id. */
    fun endSeedling(action: String, type: SeedlingCardType) {
        val extra = JSONObject()
        extra.put("instanceId", instanceIdOf(type))
        SolleToLog.logDebug(TAG, "endSeedling $type ${extra.optString("instanceId")}")
        shownTypes.remove(type)
        listenerMap.remove(type)
        serviceIds[type] = SeedlingTool.genServiceInstanceId()
        SeedlingTool.sendSeedling(
            SolleToApplication.getContext(),
            SeedlingIntent(action, SeedlingIntentFlagEnum.END, extra)
        )
    }

    fun updateCard(card: SeedlingCard?, data: JSONObject?, options: SeedlingCardOptions) {
        if (card == null || data == null) {
            SolleToLog.logWarn(TAG, "updateCard without card or data")
            return
        }
        SeedlingTool.updateAllCardData(card, data, options)
    }

    fun setReceiveResult(type: SeedlingCardType, shown: Boolean) {
        if (shown) shownTypes.add(type) else shownTypes.remove(type)
    }

    /** The card service shows the card: its type's listener takes it. */
    fun onCardShow(card: SeedlingCard) {
        val type = cardTypeOf(card.serviceInstanceId) ?: return
        shownTypes.add(type)
        listenerMap[type]?.onCardUpdate(card)
    }

    /** The card service asks for the data of a card it draws again. */
    fun refreshCard(card: SeedlingCard) {
        val type = cardTypeOf(card.serviceInstanceId) ?: return
        val options = optionsMap[type] ?: return
        SeedlingTool.updateData(card, listenerMap[type]?.getCardJson(), options)
    }

    fun onCardDestroy(card: SeedlingCard) {
        cardTypeOf(card.serviceInstanceId)?.let { shownTypes.remove(it) }
    }

    /** A button of a card was tapped: "accept" or the card's other button (cancel, reject). */
    fun onCardEvent(card: SeedlingCard, event: String?) {
        val type = cardTypeOf(card.serviceInstanceId) ?: return
        SolleToLog.logDebug(TAG, "onCardEvent $type $event")
        val accept = "accept" == event
        when (type) {
            SeedlingCardType.PHONE, SeedlingCardType.PHONE_SECOND, SeedlingCardType.PHONE_THIRD ->
                SendingSeedlingCard.getInstance().handleSendTap(card.serviceInstanceId)
            SeedlingCardType.MAC_SENDING -> MacSendingSeedlingCard.getInstance().requestCancel()
            SeedlingCardType.MAC_RECEIVE ->
                if (accept) MacReceivingSeedlingCard.getInstance().acceptReceive()
                else MacReceivingSeedlingCard.getInstance().rejectReceive()
            SeedlingCardType.RECEIVE ->
                if (accept) ConfirmSeedlingCard.getInstance().acceptReceive()
                else ConfirmSeedlingCard.getInstance().rejectReceive()
        }
    }

    /**
     * Screen off and unlock reach the receiver while a card shows: a tap made on the lock screen
     * is carried out once the user unlocks. The card service also answers the intents of the
     * action.
     */
    fun registerReceiver(receiver: BroadcastReceiver, action: String) {
        if (!receivers.add(receiver)) return
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_USER_PRESENT)
        filter.priority = 1000
        try {
            val context = SolleToApplication.getContext()
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
            SeedlingTool.registerResultCallBack(context, arrayOf(action))
        } catch (e: Throwable) {
            receivers.remove(receiver)
            SolleToLog.logError(TAG, e.toString())
        }
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        if (!receivers.remove(receiver)) return
        try {
            val context = SolleToApplication.getContext()
            context.unregisterReceiver(receiver)
            if (receivers.isEmpty()) SeedlingTool.unRegisterResultCallBack(context)
        } catch (e: Throwable) {
            SolleToLog.logError(TAG, e.toString())
        }
    }

    fun isKeyguardLocked(): Boolean {
        val keyguard = SolleToApplication.getContext().getSystemService(KeyguardManager::class.java)
        return keyguard?.isKeyguardLocked == true
    }

    /** The tap waits for ACTION_USER_PRESENT, which the card's screen receiver takes. */
    fun waitForUnlock() {
        SolleToLog.logDebug(TAG, "card tapped on the lock screen, wait for unlock")
    }
}
