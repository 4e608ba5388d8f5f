package app.device

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.core.graphics.drawable.IconCompat
import app.solleto.device.DeviceCallbackDispatcher
import app.solleto.device.SolletoDeviceHolder
import app.share.DeviceIcons
import app.share.IntentUtils
import app.share.SolleToLog
import app.share.SolletoStatisticsHelper
import app.share.SecurityUtils
import app.share.bleMac
import app.share.maskString
import app.timeout.DeviceManager
import app.timeout.SolletoDevice
import app.track.DirectShareTracker
import app.transfer.MacTransferManager
import app.fendarex.FendaRexManager
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.R
import com.oplus.solleto.utils.AccountManger
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class DirectShareServer private constructor() {

    private val scope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }

    private val repository: SolleToHistoryManager by lazy { SolleToHistoryManager() }

    private val serverFlag: AtomicBoolean by lazy { AtomicBoolean(true) }

    private val handler = Handler(Looper.getMainLooper())

    private val listeners: ConcurrentHashMap<Int, Int> by lazy { ConcurrentHashMap() }

    private val pushedCache: CopyOnWriteArrayList<DevicePushedRecord> by lazy { CopyOnWriteArrayList() }

    private val transitingFlag: AtomicBoolean by lazy { AtomicBoolean(false) }

    @Volatile
    private var bindSource: Int = -1

    private var receivedDeviceId: String = ""

    private val switchOn = AtomicBoolean(false)

    private var lastDeviceChangeTime: Long = 0

    private var pendingRunnable: Runnable? = null

    private var pendingDevices: List<SolletoDeviceHolder> = emptyList()

    private var restorable = true

    private class BleMacComparator : Comparator<SolletoDeviceHolder> {
        /**
         * Blank bleMac values are filtered out before this comparator runs, so only non-null
         * values are compared.
         */
        override fun compare(first: SolletoDeviceHolder, second: SolletoDeviceHolder): Int = compareValues(first.bleMac, second.bleMac)
    }

    // ---- Instance Methods ----

    fun onDeviceListChanged(
        listenerRegistry: SparseArray<DeviceCallbackDispatcher>,
        devices: List<SolletoDeviceHolder>
    ) {
        // With no direct-share listener or when inactive, everyone gets the raw list. Calls within
        // 100 ms of the last delivery share a single posted runnable, which delivers the list from
        // the latest of those calls.
        if (listeners.isEmpty() || !isDirectShareActive()) {
            val now = System.currentTimeMillis()
            //短时间内多次变化时延迟通知
            if ((now - lastDeviceChangeTime) < 100L) {
                pendingDevices = devices
                if (pendingRunnable == null) {
                    pendingRunnable = Runnable {
                        notifyListenersOfDevices(listenerRegistry, pendingDevices)
                        pendingRunnable = null
                    }
                    handler.postDelayed(pendingRunnable!!, 100L)
                }
                SolleToLog.logDebug(TAG, "delay call onDeviceChanged")
            } else {
                notifyListenersOfDevices(listenerRegistry, devices)
            }
        } else {
            // Registered tags receive the filtered and sorted list, and all other tags receive the
            // raw list.
            handleDeviceData(0, devices) { data ->
                DirectShareTracker.companion.getInstance().collectDevices(data)
                SolleToLog.logInfo(TAG, "handleDeviceList start ${listenerRegistry.size()}")
                for ((tagId, callback) in listenerRegistry.toPairList()) {
                    try {
                        if (listeners.containsKey(tagId)) {
                            SolleToLog.logDebug(TAG, "handleDeviceList response[$tagId] device=$data")
                            callback.notifyDeviceChanged(data)
                        } else {
                            callback.notifyDeviceChanged(devices)
                        }
                    } catch (e: Throwable) {
                        SolleToLog.logError(TAG, "onDeviceChanged $e")
                    }
                }
            }
        }
    }

    fun notifyListenersOfDevices(
        listenerRegistry: SparseArray<DeviceCallbackDispatcher>,
        devices: List<SolletoDeviceHolder>
    ) {
        // The 100 ms debounce window in onDeviceListChanged is measured from this timestamp.
        lastDeviceChangeTime = System.currentTimeMillis()
        for ((tagId, callback) in listenerRegistry.toPairList()) {
            // Registered tags are skipped while direct share is active because handleDeviceData
            // sends them the filtered list.
            if (listeners.containsKey(tagId) && isDirectShareActive()) {
                SolleToLog.logDebug(TAG, "handleDeviceList skip $tagId")
                continue
            }
            try {
                callback.notifyDeviceChanged(devices)
            } catch (e: Throwable) {
                SolleToLog.logError(TAG, "onDeviceChanged $e")
            }
        }
    }

    /**
     * 切换开关打开后触发
     */
    fun onSwitchStateOn() {
        SolleToLog.logDebug(TAG, "changedSwitchStateOn")
        switchOn.set(true)
    }

    /**
     * All three must hold: a bind source of 0 or more, the server enabled, and the switch on.
     */
    fun isDirectShareActive(): Boolean = bindSource > -1 && serverFlag.get() && switchOn.get()

    private fun restoreDeviceStateLater(bleMac: String) {
        scope.launch {
            withContext(Dispatchers.Default) {
                //5秒后将传输成功状态重置为空闲
                delay(5000L)
                // Once the server is disabled, the 5 s reset is skipped. Otherwise listeners are
                // notified even when the device is gone or no longer in TRANSIT_SUCCESS.
                if (serverFlag.get()) {
                    val device = DeviceManager.getInstance().getDevice(bleMac)
                    if (device != null && device.state == OplusSolletoState.TRANSIT_SUCCESS) {
                        SolleToLog.logDebug(TAG, "delayRestoreDeviceState $bleMac")
                        device.state = OplusSolletoState.IDLE
                    }
                    DeviceManager.getInstance().notifyListeners()
                }
            }
        }
    }

    @Synchronized
    fun registerListener(
        listener: DeviceCallbackDispatcher?,
        tagId: Int,
        devices: List<SolletoDeviceHolder>
    ) {
        // A new tag empties pushedCache, so the next non-empty list differs in size and triggers a
        // full shortcut push.
        if (!listeners.containsKey(tagId)) {
            // This stores the bind source current at registration. It is not updated if the bind
            // source changes later.
            listeners[tagId] = bindSource
            pushedCache.clear()
        }
        if (isDirectShareActive()) {
            handleDeviceData(tagId, devices) { filteredDevices ->
                listener?.notifyDeviceChanged(filteredDevices)
            }
        }
    }

    fun unregisterListener(tagId: Int) {
        SolleToLog.logDebug(TAG, "unregisterListener $tagId")
        listeners.remove(tagId)
        if (listeners.isEmpty()) {
            clearPushedCache()
        }
        DirectShareTracker.companion.getInstance().reportDirectShow(bindSource)
        // Resetting to -1 makes isDirectShareActive false until checkBindFrom binds again.
        bindSource = -1
    }

    fun handleDeviceData(
        tagId: Int,
        devices: List<SolletoDeviceHolder>,
        block: (devices: List<SolletoDeviceHolder>) -> Unit
    ) {
        val list = filterAndSortDevices(devices)
        SolleToLog.logDebug(TAG, "handleDirectShareDeviceData key:$tagId device=$list, keys=$listeners")
        // An empty result notifies once, with an empty list, only while shortcuts are cached.
        // Repeated empty lists do nothing.
        if (list.isEmpty()) {
            if (pushedCache.isNotEmpty()) {
                SolleToLog.logInfo(TAG, "handleDeviceList-$tagId clear[${pushedCache.size}]")
                clearPushedCache()
                block(emptyList())
            }
        } else {
            pushShortcutsIfChanged(list, block)
        }
    }

    private fun pushShortcutsIfChanged(
        list: List<SolletoDeviceHolder>,
        block: (devices: List<SolletoDeviceHolder>) -> Unit
    ) {
        try {
            val pushedList = pushedCache
            checkPushedCacheChanged(list, pushedList) { hasChangedState, orderUnchanged ->
                if (!hasChangedState && !orderUnchanged) {
                    return@checkPushedCacheChanged
                }
                if (hasChangedState && orderUnchanged) {
                    val context = SolleToApplication.context
                    val shortcuts = ArrayList<ShortcutInfoCompat>()
                    val pushedDevices = ArrayList<SolletoDeviceHolder>()
                    // The push waits until every device has reported an icon. A failed build
                    // lowers pushCount instead. Example: 3 devices with one failing gives
                    // pushCount 2, so the push fires when the second shortcut is added, whatever
                    // the callback order.
                    var pushCount = list.size
                    // Same-account avatars arrive through an asynchronous download, so this
                    // callback may run after loadUserIcons returns.
                    loadUserIcons(context, list) { device, icon ->
                        val shortcut = buildShortcutItem(context, device, icon)
                        if (shortcut != null) {
                            shortcuts.add(shortcut)
                            pushedDevices.add(device)
                        } else {
                            pushCount--
                        }
                        SolleToLog.logDebug(TAG, "pushAllShortcut[${shortcuts.size}/${list.size}] pushCount = $pushCount , device = $device")
                        //所有图标加载完成后再推送
                        if (shortcuts.size == pushCount) {
                            cacheDevices(list)
                            ShortcutManagerCompat.removeAllDynamicShortcuts(context)
                            val success = ShortcutManagerCompat.addDynamicShortcuts(context, shortcuts)
                            // block runs on scope's Default dispatcher 50 ms later, not on the
                            // caller's thread.
                            scope.launch {
                                SolleToLog.logInfo(TAG, "pushAllShortcut success, onDeviceChanged $success")
                                delay(50L)
                                block(pushedDevices)
                            }
                        }
                    }
                } else if (orderUnchanged) {
                    cacheDevices(list)
                    block(list)
                }
            }
        } catch (e: Throwable) {
            SolleToLog.logDebug(TAG, "pushAllShortcut error = $e")
        }
    }

    /**
     * The callback gets (true, true) to rebuild and push shortcuts, (false, true) to only re-cache
     * and forward the list, or (false, false) when nothing changed. It runs at most once per call
     * and not at all if an exception is caught.
     */
    private fun checkPushedCacheChanged(
        list: List<SolletoDeviceHolder>,
        pushedList: List<DevicePushedRecord>,
        block: (hasChangedState: Boolean, orderUnchanged: Boolean) -> Unit
    ) {
        try {
            // Equal sizes must be checked first so that pushedCache[index] below stays in range.
            if (list.size != pushedList.size) {
                SolleToLog.logDebug(TAG, "checkPushedCacheHasNeedUpdate size[${pushedList.size}->${list.size}] changes.")
                block(true, true)
                return
            }

            for ((index, device) in list.withIndex()) {
                val pushedIndexRecord = pushedCache[index]
                if (device.bleMac != pushedIndexRecord.deviceId) { //会触发设备重新分组排序,需要更新
                    SolleToLog.logDebug(TAG, "checkPushedCacheHasNeedUpdate sort changes.")
                    block(true, true)
                    return
                }
                // The first transiting device ends the scan whether or not it reports. Progress
                // updates are throttled to one per 900 ms, except that progress 100 always
                // reports.
                if (device.state == OplusSolletoState.TRANSITING) {
                    if (!transitingFlag.get() || device.progress == 100) { //传输状态有变化
                        SolleToLog.logDebug(TAG, "checkPushedCacheHasNeedUpdate progress[${device.progress}] changes.")
                        transitingFlag.set(true)
                        block(false, true)
                        scope.launch {
                            delay(900)
                            transitingFlag.set(false)
                        }
                    }
                    return
                } else if (device.state != pushedIndexRecord.lastState) {
                    if (device.state != OplusSolletoState.TRANSITING && device.progress > 0) {
                        device.progress = 0
                    }
                    if (device.state == OplusSolletoState.TRANSIT_SUCCESS) {
                        restoreDeviceStateLater(device.bleMac)
                    }
                    SolleToLog.logDebug(TAG, "checkPushedCacheHasNeedUpdate state[${pushedIndexRecord.lastState}->${device.state}] changes.")
                    block(false, true)
                    return
                } else if (device.isSameAccountOf() != pushedIndexRecord.isSameAccount) { //我的设备用户的设备发生变化,需要更新title
                    SolleToLog.logDebug(TAG, "checkPushedCacheHasNeedUpdate isSameAccount[${device.isSameAccountOf()}] changes.")
                    block(true, true)
                    return
                } else if (device.name != pushedIndexRecord.lastName) { //设备昵称发生变化,需要更新
                    SolleToLog.logDebug(TAG, "checkPushedCacheHasNeedUpdate name[${device.name}] changes.")
                    block(true, true)
                    return
                } else if (device is SolletoDevice && device.secondaryName != pushedIndexRecord.lastSecondaryName) { //副昵称发生变化,需要更新
                    SolleToLog.logDebug(TAG, "checkPushedCacheHasNeedUpdate secondaryName[${device.secondaryName}] changes.")
                    block(true, true)
                    return
                }
            }
            //无变化
            block(false, false)
        } catch (e: Throwable) {
            SolleToLog.logWarn(TAG, "checkPushedCacheHasNeedUpdate error $e")
        }
    }

    fun updateDeviceRecord(deviceId: String) {
        SolleToLog.logDebug(TAG, "updateDeviceRecord ${deviceId.maskString()}")
        scope.launch {
            // The history is keyed by the bleMac derived from the id, not by the raw id.
            repository.updateHistory(deviceId.bleMac())
        }
    }

    fun updateReceivedDevice() {
        SolleToLog.logDebug(TAG, "updateReceivedDevice $receivedDeviceId")
        if (receivedDeviceId.isNotBlank()) {
            scope.launch {
                repository.updateHistory(receivedDeviceId.bleMac())
                // receivedDeviceId is cleared only after the history update, so a call made
                // meanwhile updates the same device again.
                receivedDeviceId = ""
            }
        }
    }

    fun recordReceivedDevice(targetDeviceId: String) {
        SolleToLog.logDebug(TAG, "recordReceivedDevice $targetDeviceId")
        receivedDeviceId = targetDeviceId.bleMac()
    }

    fun checkBindFrom(tagId: Int) {
        // This only binds when nothing is bound yet, and then always with source 0.
        if (bindSource != -1) return
        SolleToLog.logWarn(TAG, "checkBindFrom tagId = $tagId")
        bindFromHere(0)
    }

    fun clearPushedCache() {
        val context = SolleToApplication.context
        pushedCache.clear()
        ShortcutManagerCompat.removeAllDynamicShortcuts(context)
    }

    fun setServerEnabled(enable: Boolean) {
        serverFlag.set(enable)
        if (!enable) {
            // Nothing here sets restorable back to true, so a single disable is permanent for this
            // instance.
            restorable = false
        }
    }

    private fun filterAndSortDevices(devices: List<SolletoDeviceHolder>): List<SolletoDeviceHolder> {
        // Sorts are stable, so the last sortedByDescending is the primary key: screen-on, then
        // same account, shared, priority, and bleMac ascending last. Example: a screen-on history
        // device ranks above a screen-off same-account device. Only the first 3 survive.
        return devices
            .filter { !it.bleMac.isNullOrBlank() }
            .filter { it.isSameAccountOf() || it.isSharedDeviceFlag() || repository.hasHistory(it.bleMac) || it.isPriorityDevice() }
            .sortedWith(BleMacComparator())
            .sortedByDescending { it.isPriorityDevice() }
            .sortedByDescending { it.isSharedDeviceFlag() }
            .sortedByDescending { it.isSameAccountOf() }
            .sortedByDescending { it.isScreenOnOf() }
            .take(3)
    }

    private fun SolletoDeviceHolder.isSharedDeviceFlag(): Boolean = this is SolletoDevice && this.isSharedDevice

    fun fillTriggerData(intent: Intent, deviceHolder: SolletoDeviceHolder) {
        if (serverFlag.get()) {
            val isMac = deviceHolder.isPcDevice()
            intent.putExtra("isMacDevice", isMac)
            intent.putExtra("isCarDevice", deviceHolder.bleMac == "car_device_ble")
            if (isMac) {
                MacTransferManager.setShareUris(IntentUtils.getShareUris(intent, SolleToApplication.context))
            }
            // Only bind sources 1 and 0 record trigger_type. An unbound server leaves the cached
            // value untouched.
            val type = when (bindSource) {
                1 -> "3"
                0 -> "2"
                else -> {
                    null
                }
            }
            if (type != null) {
                SolletoStatisticsHelper.getCache().put("trigger_type", type)
            }
            SolleToLog.logDebug(TAG, "checkDirectShare fillData: ${deviceHolder.bleMac} isPc=$isMac")
        }
    }

    private fun buildShortcutItem(
        context: Context,
        deviceHolder: SolletoDeviceHolder,
        iconCompat: IconCompat
    ): ShortcutInfoCompat? {
        try {
            val shortcutIntent = Intent(Intent.ACTION_VIEW)
            var secondName = ""
            // The secondary name is shown only when it differs from the name. A blank one becomes
            // a single space.
            if (deviceHolder is SolletoDevice && deviceHolder.name != deviceHolder.secondaryName) {
                secondName = deviceHolder.secondaryName
            }
            return ShortcutInfoCompat.Builder(context, deviceHolder.bleMac)
                .setShortLabel(secondName.ifBlank { " " })
                .setLongLabel(deviceHolder.name)
                .setLongLived(true)
                .setCategories(setOf("com.oplus.solleto.ui.category.TEXT_SHARE_TARGET"))
                .addCapabilityBinding("actions.intent.SEND_MESSAGE")
                .setIcon(iconCompat)
                .setIntent(shortcutIntent)
                .build()
        } catch (e: Throwable) {
            SolleToLog.logWarn(TAG, "buildShortcutItem $e")
            return null
        }
    }

    private fun SolletoDeviceHolder.isPriorityDevice(): Boolean = this.isPcDevice() || this.bleMac == "car_device_ble" || this.isSameAccountOf()

    private fun SolletoDeviceHolder.isPcDevice(): Boolean = this.bleMac == "mac_device_mac" || this.bleMac == "pc_device_mac"

    private fun SolletoDeviceHolder.isSameAccountOf(): Boolean = this is SolletoDevice && this.isSameAccount

    private fun SolletoDeviceHolder.isScreenOnOf(): Boolean = this is SolletoDevice && this.isScreenOn

    private fun loadUserIcons(context: Context, list: List<SolletoDeviceHolder>, block: (Device: SolletoDeviceHolder, icon: IconCompat) -> Unit) {
        try {
            list.forEach {
                if (it is SolletoDevice) {
                    // car_device_ble is excluded from the avatar download even when it is same
                    // account.
                    if (it.isSameAccount && it.bleMac != "car_device_ble") {
                        SolleToLog.logDebug(TAG, "loadUserIcon same account ${it.isSameAccount}")
                        AccountManger.getInstance().downloadAvatar(UserIconCallback(context, block, it))
                    } else if (it.avatar != null) {
                        block(it, IconCompat.createWithBitmap(it.avatar!!))
                    } else {
                        block(it, IconCompat.createWithResource(context, DeviceIcons.getIconResId(it.sourceType, it.getDeviceType() == 2)))
                    }
                } else {
                    block(it, IconCompat.createWithResource(context, R.drawable.solleto_icon_default))
                }
            }
        } catch (e: Throwable) {
            SolleToLog.logDebug(TAG, "loadUserIcon error: $e")
        }
    }

    private class UserIconCallback(private val context: Context, private val callback: (Device: SolletoDeviceHolder, icon: IconCompat) -> Unit, private val device: SolletoDeviceHolder) : AccountManger.AvatarCallback {

        override fun onAvatarLoaded(bitmap: Bitmap?) {
            // A null bitmap still reports, with the default icon, so the pending count in
            // pushShortcutsIfChanged can still be reached.
            if (bitmap == null) {
                val iconCompat = IconCompat.createWithResource(context, R.drawable.solleto_icon_default)
                callback(device, iconCompat)
            } else {
                val roundBitmap = bitmap
                val iconCompat = IconCompat.createWithBitmap(roundBitmap)
                callback(device, iconCompat)
            }
        }
    }

    fun bindFromHere(type: Int) {
        SolleToLog.logDebug(TAG, "bindFromHere: $type")
        AccountManger.getInstance().resetDownloadErrorCount()
        // bindSource is set before the permission check, so it stays bound even when the method
        // returns early without turning the switch on.
        bindSource = type
        var needsPrompt = SecurityUtils.needsPermissionPrompt(SolleToApplication.context, true, true)
        if (needsPrompt) return
        switchOn.set(true)
        val manager = DirectShareTracker.companion.getInstance()
        manager.clearDeviceCache()
        scope.launch {
            val appContext = SolleToApplication.context
            repository.initHistories(appContext)
            val accountManager = AccountManger.getInstance()
            accountManager.initSdk(appContext)
            // bindSource is read again after the async init because unregisterListener may have
            // reset it meanwhile.
            if (bindSource > -1) {
                val fendaRexManager = FendaRexManager.get()
                fendaRexManager.checkDirectShareSupport()
            }
        }
    }

    /**
     * This snapshot of mac, names, state and account flag is what checkPushedCacheChanged compares
     * against, index by index.
     */
    private fun cacheDevices(devices: List<SolletoDeviceHolder>) {
        val mapDevices = devices.map { deviceHolder ->
            val secondName = if (deviceHolder is SolletoDevice) deviceHolder.secondaryName else ""
            DevicePushedRecord(deviceHolder.bleMac, deviceHolder.name, secondName, deviceHolder.state, deviceHolder.isSameAccountOf())
        }
        pushedCache.clear()
        pushedCache.addAll(mapDevices)
    }

    private fun SparseArray<DeviceCallbackDispatcher>.toPairList(): List<Pair<Int, DeviceCallbackDispatcher>> {
        // The pairs are copied under the array's lock so that callbacks run without holding it.
        return synchronized(this) {
            val size = this.size()
            if (size > 0) {
                List(size) { index ->
                    Pair(this.keyAt(index), this.valueAt(index))
                }
            } else {
                emptyList()
            }
        }
    }

    companion object {
        private const val TAG = "DirectShareServer"

        @Volatile
        private var instance: DirectShareServer? = null

        @JvmStatic
        fun getInstance(): DirectShareServer = instance ?: synchronized(DirectShareServer::class) {
            instance ?: DirectShareServer().also { instance = it }
        }

        @JvmStatic
        fun isActive(): Boolean = getInstance().isDirectShareActive()

        @JvmStatic
        fun isRestorable(): Boolean = getInstance().restorable
    }
}
