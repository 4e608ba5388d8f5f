package com.oplus.solleto.connection.softap

import app.accessory.AccessoryManager
import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.OplusWifiManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import com.oplus.solleto.SolleToApplication
import com.oplus.pantaconnect.sdk.connectionservice.net.NetworkConfiguration
import app.fendarex.FendaRexManager
import app.fendarex.FendaRexManager2
import kotlinx.coroutines.CompletableDeferred
import listener.ApEventListener
import app.stats.TaskStatsCollector
import app.solleto.task.TransferTask
import app.share.DeviceUtil
import app.share.OSdkUtils
import app.share.SolleToLog
import app.share.StaticHandler
import app.share.VersionUtils
import app.wifi.ApCredentials
import app.wifi.LocalSoftApConfiguration
import app.wifi.SessionKeys
import app.wifi.TetheringListener
import java.util.concurrent.CopyOnWriteArrayList

class SoftApController private constructor(private val context: Context) : SessionKeys {
    private var needRestore = false
    private var closeFirst = false
    private var waitingEnable = false
    private var startingSoftAp = false
    private var restoreDelay = 0L
    private var backupConfig: LocalSoftApConfiguration? = null
    private var lastConfig: LocalSoftApConfiguration? = null
    private var clientConnected = false
    private var apStarted = false
    private var checkCount = 0
    private var interfaceName: String? = null
    private var restoreDeferred: CompletableDeferred<Boolean>? = null
    private val restoreLock = Object()
    private val enableLock = Object()
    private val disableLock = Object()
    private var currentConfig = LocalSoftApConfiguration()
    private val stateReceiver = WifiApStateReceiver()
    private val callbacks = CopyOnWriteArrayList<ApEventListener?>()
    private val networkConfiguration = NetworkConfiguration.create()
    /**
     * Read once per controller, on first use.
     */
    private val wifi6Support: String? by lazy {
        Settings.Global.getString(context.contentResolver, "soft_ap_wifi6_support")
    }
    private val wifi7Support: String? by lazy {
        Settings.Global.getString(context.contentResolver, "soft_ap_wifi7_support")
    }
    private val tetheringCallback = object : TetheringListener {
        override fun onStarted() {
            SolleToLog.logWarn("WifiAp_iPhone", "onTetheringStarted")
        }
        override fun onFailed() {
            SolleToLog.logWarn("WifiAp_iPhone", "onTetheringFailed")
            removeMessages(3)
            // A failed tethering start runs the state check at once instead of waiting the 10 s
            // set in enableAp.
            sendEmptyMessageAfter(3, 0)
        }
    }

    private var handler: Handler? = null

    init {
        SolleToLog.logDebug("WifiAp_iPhone", "init")
        val thread = HandlerThread("WifiAp_iPhone")
        thread.start()
        handler = ApHandler(this, thread.looper)
    }

    fun resetState() {
        checkCount = 0
        stateReceiver.register()
        stateReceiver.addListener(this)
        // Drops stale enable, restore and check messages so they cannot race the request posted
        // next.
        removeMessages(1, 2, 3, 6)
    }

    fun prepareRestore() {
        if (!VersionUtils.isSupportedOnDevice()) {
            return
        }

        try {
            needRestore = true
            // The first backup is kept. Later calls only set needRestore.
            if (backupConfig == null) {
                backupConfig = WifiApManager.getInstance().getCurrentApConfiguration()
                SolleToLog.logDebug("WifiAp_iPhone", "prepareHotspotRestore, backupApConfiguration: $backupConfig")
            }
        } catch (e: Throwable) {
            SolleToLog.logError("WifiAp_iPhone", "prepareHotspotRestore failed: ${e.message}")
        }
    }

    fun addCallback(callback: ApEventListener?) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeMessages(vararg args: Int) {
        for (m in args) {
            handler?.removeMessages(m)
        }
    }

    fun restore(hasOtherCallback: Boolean) {
        restoreSoftAp(hasOtherCallback, null)
    }

    fun restoreSoftAp(hasOtherCallback: Boolean, deferred: CompletableDeferred<Boolean>?) {
        SolleToLog.logDebug("WifiAp_iPhone", "restore start")
        // A restore is refused while an AP start is in progress, and the caller's deferred
        // resolves to false.
        if (startingSoftAp) {
            SolleToLog.logDebug("WifiAp_iPhone", "startSoftAP is invoking")
            deferred?.complete(false)
        } else {
            synchronized(restoreLock) {
                // A restore still pending is superseded and resolves to false. The new deferred
                // resolves to true in destroy().
                restoreDeferred?.complete(false)
                restoreDeferred = deferred
            }
            backupConfig?.let {
                // Type 2 restarts tethering with the backup configuration, used when a hotspot was
                // running before. Type 1 only writes the configuration back.
                it.setRestoreType(if (needRestore) 2 else 1)
                if (hasOtherCallback) it.setRestoreType(1)
                enableConfig(2, it)
            } ?: SolleToLog.logWarn("WifiAp_iPhone", "backupApConfiguration is null")
            FendaRexManager2.getWifiHelper().disableP2p5G160M()
            networkConfiguration.unRegisterSoftApListener()
            SolleToLog.logDebug("WifiAp_iPhone", "restore end")
        }
    }

    /**
     * restore hotspot to old configuration
     * @param apConfig old configuration
     */
    fun restoreAp(apConfig: LocalSoftApConfiguration) {
        currentConfig.setRestoreType(apConfig.getRestoreType())
        SolleToLog.logDebug("WifiAp_iPhone", "restoreAp begin. restoreType: " + apConfig.getRestoreType())
        if (apConfig.getRestoreType() == 1) {
            if (SoftApHelper.getInstance().isWifiApEnabled()) {
                // Marks this disable as our own, so DISABLING does not start a restore and
                // DISABLED does not report the AP as stopped. The DISABLED branch clears it.
                closeFirst = true
                SoftApHelper.getInstance().updateWifiApState(false)
                synchronized(disableLock) { disableLock.wait(2000) }
            }

            val wifiConfiguration = WifiApManager.getInstance().buildRestoreConfiguration(apConfig)
            WifiApManager.getInstance().setSoftApConfiguration(wifiConfiguration)
        } else if (apConfig.getRestoreType() == 2) {
            if (SoftApHelper.getInstance().isWifiApEnabled()) {
                closeFirst = true
                SolleToLog.logDebug("WifiAp_iPhone", "current is enabled , close ap first")
                SoftApHelper.getInstance().updateWifiApState(false)
                synchronized(disableLock) { disableLock.wait(2000) }
            }

            // Set so that the ENABLED broadcast caused by restoring the old hotspot is not
            // reported to listeners as our own AP coming up. The ENABLED branch clears it.
            waitingEnable = true
            val wifiConfiguration = WifiApManager.getInstance().buildRestoreConfiguration(apConfig)
            SolleToLog.logDebug("WifiAp_iPhone", "restoreAp, result = " + WifiApManager.getInstance().startTethering(wifiConfiguration, true, tetheringCallback) + ". wait for enable...")
            synchronized(enableLock) {
                enableLock.wait(8000)
            }
        }

        // Every restore ends by tearing the controller down. getInstance() then builds a fresh
        // one.
        destroy()
        SolleToLog.logDebug("WifiAp_iPhone", "restoreAp end.")
    }

    fun sendEmptyMessageAfter(msg: Int, delay: Long) {
        if (delay <= 0) {
            handler?.sendEmptyMessage(msg)
        } else {
            handler?.sendEmptyMessageDelayed(msg, delay)
        }
    }

    fun sendMessageAfter(msg: Int, obj: Any?, delay: Long) {
        val message = handler?.obtainMessage(msg, obj)
        message?.let {
            if (delay <= 0) {
                handler?.sendMessage(it)
            } else {
                handler?.sendMessageDelayed(it, delay)
            }
        }
    }

    fun setClientConnected(isConnected: Boolean) {
        clientConnected = isConnected
    }

    fun setInterfaceName(interFaceName: String) {
        interfaceName = interFaceName
    }

    /**
     * enable hotspot with configuration
     * @param msgWhat current message type
     * @param apConfig hotspot configuration
     */
    fun enableConfig(msgWhat: Int, apConfig: LocalSoftApConfiguration?) {
        resetState()
        sendMessageAfter(msgWhat, apConfig, 0)
    }

    @SuppressLint("MissingPermission")
    fun startSoftAp(task: TransferTask?) {
        SolleToLog.logDebug("WifiAp_iPhone", "startSoftAP start")
        networkConfiguration.registerSoftApListener()
        startingSoftAp = true
        // Without an iOS task the size is Long.MAX_VALUE, so enableFendaRex is not limited by a
        // small transfer.
        val fileSize = if (task?.isIos == true) task.totalSize else Long.MAX_VALUE
        FendaRexManager2.getWifiHelper().enableFendaRex(fileSize) {
            buildAndStartSoftAp()
        }
    }

    private fun buildAndStartSoftAp() {
        val apConfig = LocalSoftApConfiguration()

        val softApHelper = SoftApHelper.getInstance()
        apConfig.setSsid(softApHelper.getDeviceName())
        apConfig.setPassword(softApHelper.getDeviceIdPrefix())

        val default5GSupported = try {
            OplusWifiManager(context).isSoftap5GSupported
        } catch (e: Throwable) {
            false
        }

        // 5G is used only if the device reports 5G soft AP support and the SAP/P2P concurrency
        // query does not return 1. Any exception counts as no 5G.
        if (default5GSupported && OSdkUtils.getSapP2pConcurrentSupported(SolleToApplication.getAppContext(), 102, 1, 1) != 1) {
            apConfig.setType(4)
            apConfig.setBand(mapBandType(apConfig.getType()))
            if (FendaRexManager2.getWifiHelper().is5G160MSupported()) {
                // On 160 MHz capable devices, type 6 is used in the exp build and type 5
                // otherwise.
                if (DeviceUtil.isExpVersion()) {
                    apConfig.setType(6)
                    apConfig.setBand(mapBandType(apConfig.getType()))
                } else {
                    apConfig.setType(5)
                    apConfig.setBand(mapBandType(apConfig.getType()))
                }
            }
        } else {
            SolleToLog.logDebug("WifiAp_iPhone", "current region don't support 5G SoftAp")
            apConfig.setType(3)
            apConfig.setBand(mapBandType(apConfig.getType()))
        }

        enableConfig(1, apConfig)
        SolleToLog.logDebug("WifiAp_iPhone", "startSoftAP end[" + apConfig.getType() + "]")

        TaskStatsCollector.getInstance().putTaskInfo("solleto_wifi_ap_band", apConfig.getType().toString())
    }

    fun removeCallback(callback: ApEventListener?) {
        callbacks.remove(callback)
    }

    override fun onApStateChanged(state: Int) {
        when (state) {
            10 -> {
                SolleToLog.logDebug("WifiAp_iPhone", "onReceive WIFI_AP_STATE_DISABLING. hasApStarted: $apStarted, type = ${currentConfig.getType()}")

                AccessoryManager.getInstance().wifiEvents.onApDisabling()

                // Only an external disable triggers a restore. Passing true forces restore type 1,
                // so the old configuration is written back without turning the hotspot on again.
                if (!closeFirst) restore(true)

                FendaRexManager2.getWifiHelper().scheduleDirectShareCheck()
            }

            11 -> {
                SolleToLog.logDebug("WifiAp_iPhone", "onReceive WIFI_AP_STATE_DISABLED. hasApStarted: $apStarted, type = ${currentConfig.getType()}")
                apStarted = false
                synchronized(disableLock) {
                    disableLock.notifyAll()
                }

                if (!closeFirst) {
                    notifyApStopped()
                } else {
                    closeFirst = false
                }
            }

            13 -> {
                SolleToLog.logDebug("WifiAp_iPhone", "onReceive WIFI_AP_STATE_ENABLED, type = ${currentConfig.getType()}")

                synchronized(enableLock) {
                    enableLock.notifyAll()
                }

                if (!waitingEnable) {
                    notifyApEnabled()
                } else {
                    waitingEnable = false
                }
            }

            100 -> {
                SolleToLog.logDebug("WifiAp_iPhone", "onReceive AP_CLIENT_0. hasClientDisConnected")

                // The restore runs only if a client had been counted as connected, so repeated
                // zero-client events act once.
                if (clientConnected) {
                    clientConnected = false
                    restore(false)
                    for (listener in callbacks) {
                        // While a start is in progress no listener hears of the disconnect.
                        if (startingSoftAp) continue
                        listener?.onClientDisconnected()
                    }
                    AccessoryManager.getInstance().wifiEvents.onClientDisconnected()
                }
            }

            101 -> {
                SolleToLog.logDebug("WifiAp_iPhone", "onReceive AP_CLIENT_1. hasClientConnected")

                // A connected client makes pending enable and state-check messages redundant, so
                // they are cancelled.
                removeMessages(1, 3, 6)
                if (isApEnabled()) {
                    clientConnected = true
                    for (listener in callbacks) {
                        listener?.onClientConnected()
                    }
                    AccessoryManager.getInstance().wifiEvents.onClientConnected()
                }
            }

            else -> {}
        }
    }

    private fun checkApState() {
        checkCount++
        SolleToLog.logDebug("WifiAp_iPhone", "check, $checkCount")

        // Counts up to 5 re-checks. The sixth call reports a timeout instead of retrying.
        if (checkCount > 5) {
            SolleToLog.logDebug("WifiAp_iPhone", "check timeout")
            for (listener in callbacks) {
                listener?.onCheckTimeout()
            }
            AccessoryManager.getInstance().wifiEvents.onCheckTimeout()
            return
        }

        if (!isApEnabled()) {
            // If our AP is not confirmed, enabling is re-queued and the check is re-armed by
            // enableAp.
            sendEmptyMessageAfter(1, 0)
        } else {
            notifyApEnabled()
        }
    }

    /**
     * The running AP counts as ours only if its SSID and password are non-empty and equal to the
     * ones we set. This excludes the user's own hotspot.
     */
    private fun isApEnabled(): Boolean {
        if (SoftApHelper.getInstance().isWifiApEnabled()) {
            val wifiConfig = WifiApManager.getInstance().getSoftApConfiguration()
            val config = WifiApManager.getInstance().toLocalConfiguration(wifiConfig)
            if (config != null && currentConfig.getType() >= 3
                && config.getSsid()?.isNotEmpty() == true
                && config.getSsid() == currentConfig.getSsid()
                && config.getPassword()?.isNotEmpty() == true
                && config.getPassword() == currentConfig.getPassword()
            ) {
                SolleToLog.logDebug("WifiAp_iPhone", "checkApEnabled true")
                return true
            }
        }

        SolleToLog.logDebug("WifiAp_iPhone", "checkApEnabled false")
        return false
    }

    fun clearCallbacks() {
        SolleToLog.logDebug("WifiAp_iPhone", "clear callBacks")
        callbacks.clear()
    }

    fun backupCurrentConfig() {
        if (SoftApHelper.getInstance().isWifiApEnabled()) {
            SolleToLog.logDebug("WifiAp_iPhone", "current is enabled , close ap first.")
            closeFirst = true
            SoftApHelper.getInstance().updateWifiApState(false)
            synchronized(disableLock) {
                // Waits up to 2 s for DISABLED to notify disableLock. needRestore records that the
                // user's hotspot was on.
                disableLock.wait(2000)
            }
            needRestore = true
        }
        backupConfig = WifiApManager.getInstance().getCurrentApConfiguration()
    }

    fun destroy(needRestore: Boolean = true, needRestoreAgain: Boolean = false) {
        // The receiver, callbacks and handler are released. Later send calls do nothing because
        // handler becomes null.
        SolleToLog.logDebug("WifiAp_iPhone", "destroy,needRestore:$needRestore needRestoreAgain:$needRestoreAgain callback size:${callbacks.size}")
        stateReceiver.unregister()
        stateReceiver.removeListener(this)
        callbacks.clear()
        handler?.removeCallbacksAndMessages(null)
        handler?.looper?.quitSafely()
        this.needRestore = false
        lastConfig = null
        backupConfig = null
        handler = null
        interfaceName = null
        // Clearing the singleton makes the next getInstance() create a new controller with a new
        // handler thread. The looper quit above is not restarted.
        instance = null
        synchronized(restoreLock) {
            restoreDeferred?.complete(true)
            SolleToLog.logDebug("WifiAp_iPhone", "mRestoreDeferred?.complete(true)!")
            restoreDeferred = null
        }
    }

    fun enableAp(apConfig: LocalSoftApConfiguration) {
        currentConfig = apConfig
        when (apConfig.getType()) {
            3 -> {
                // A channel of -1 is logged as AUTO. Types 5 (on Android 14 or later) and 6 are
                // fixed to channel 6.
                currentConfig.setChannel(-1)
                SolleToLog.logDebug("WifiAp_iPhone", "enableAp begin. type = 2.4G AUTO")
            }
            4 -> {
                currentConfig.setChannel(-1)
                SolleToLog.logDebug("WifiAp_iPhone", "enableAp begin. type = 5G AUTO")
            }
            5 -> {
                if (VersionUtils.isAndroid14OrLater()) {
                    currentConfig.setChannel(6)
                } else {
                    currentConfig.setChannel(-1)
                }
                SolleToLog.logDebug("WifiAp_iPhone", "enableAp begin. type = 5G 160M")
            }
            6 -> {
                currentConfig.setChannel(6)
                SolleToLog.logDebug("WifiAp_iPhone", "enableAp begin. type = 6G 160M")
            }
            else -> {}
        }

        // With a backup already taken, our AP up with the SSID of the last one started is kept.
        // Listeners are told it is enabled and tethering is not restarted. An AP not up (a
        // re-queued enable from checkApState) is started again.
        if (backupConfig != null) {
            if (isApEnabled() && (lastConfig?.getSsid()).equals(apConfig.getSsid())) {
                SolleToLog.logDebug("WifiAp_iPhone", "softAP for iPhone exist, enableAp end.")
                startingSoftAp = false
                for (listener in callbacks) {
                    listener?.onApEnabled()
                }
                return
            }
        } else {
            SolleToLog.logDebug("WifiAp_iPhone", "backupApConfiguration is null, closeSoftAp directly")
            // The first start in a session saves the user's hotspot configuration, switching it
            // off first if it is running.
            backupCurrentConfig()
        }

        SolleToLog.logDebug("WifiAp_iPhone", "current channel:${currentConfig.getChannel()}")

        // String?.toBoolean() is true only for "true" in any case. A missing setting reads as
        // false.
        currentConfig.setWifi6Support(wifi6Support.toBoolean())
        if (!DeviceUtil.isExpVersion() && FendaRexManager2.getWifiHelper().isPeerWifi7Supported()) {
            currentConfig.setWifi7Support(wifi7Support.toBoolean())
            FendaRexManager2.getWifiHelper().setEnabledState(wifi7Support.toBoolean())
            SolleToLog.logDebug("WifiAp_iPhone", "enableAP, isWifi7Support= $wifi7Support")
        }
        SolleToLog.logDebug("WifiAp_iPhone", "enableAP, isWifi6Support : $wifi6Support")
        val wifiConfig = WifiApManager.getInstance().buildSoftApConfiguration(currentConfig)
        SolleToLog.logDebug("WifiAp_iPhone", "enableAp, result = " + WifiApManager.getInstance().startTethering(wifiConfig, true, tetheringCallback) + ". wait for enable...")
        removeMessages(3)
        sendEmptyMessageAfter(3, 10000)
        synchronized(enableLock) {
            // Blocks the handler thread for up to 8 s until the ENABLED state (13) notifies
            // enableLock. The state check posted just above cannot run before this wait ends,
            // because it is queued on the same thread.
            enableLock.wait(8000)
        }
        startingSoftAp = false
        lastConfig = apConfig
        SolleToLog.logDebug("WifiAp_iPhone", "enableAp end.")
    }

    /**
     * Band for a type. For example, 4 or 5 (5G) gives 1, 6 gives 2, and 3 or any other value gives
     * 0.
     */
    fun mapBandType(type: Int): Int {
        return when (type) {
            4, 5 -> 1
            6 -> 2
            else -> 0
        }
    }

    fun getInterfaceName(): String? = interfaceName

    /**
     * Null until a type of 3 or more has been set with a non-empty SSID and password.
     */
    fun getCredentials(): ApCredentials? = if (!TextUtils.isEmpty(currentConfig.getSsid()) && !TextUtils.isEmpty(currentConfig.getPassword()) && currentConfig.getType() >= 3) {
        ApCredentials(currentConfig.getSsid(), currentConfig.getPassword())
    } else {
        null
    }

    /**
     * Notifies the listeners that the hotspot has been turned off
     */
    fun notifyApStopped() {
        // Listeners hear about a stop only if the AP never reached ENABLED.
        if (!apStarted) {
            for (listener in callbacks) {
                listener?.onApDisabled()
            }
            AccessoryManager.getInstance().wifiEvents.onApDisabling()
        }
    }

    /**
     * Notifies the listeners that the hotspot has been turned on
     */
    fun notifyApEnabled() {
        // apStarted makes this run once per start, however many ENABLED broadcasts or checks
        // arrive.
        if (!apStarted) {
            apStarted = true

            removeMessages(3, 1, 6)
            for (listener in callbacks) {
                listener?.onApEnabled()
            }
            AccessoryManager.getInstance().wifiEvents.onApEnabled()

            checkCount = 0
            // Work is done on a copy so the scheduled downgrade does not change currentConfig,
            // except for type 5 below.
            val config = currentConfig.copyConfig()
            when (config.getType()) {
                // After 5G is up, a downgrade to 2.4G (type 3) is scheduled after restoreDelay,
                // otherwise after 60 s.
                4 -> {
                    config.setType(3)
                    config.setBand(mapBandType(config.getType()))
                    if (restoreDelay > 0) {
                        sendMessageAfter(1, config, restoreDelay)
                    } else {
                        sendMessageAfter(6, config, 60000)
                    }
                }
                5 -> {
                    // currentConfig also drops to type 4, so later re-enables and credential reads
                    // use plain 5G.
                    currentConfig.setType(4)
                    config.setType(4)
                    sendMessageAfter(6, config, 90000)
                }
                6 -> {
                    config.setType(4)
                    config.setBand(mapBandType(config.getType()))
                    sendMessageAfter(6, config, 60000)
                }
            }
        }
    }

    fun handleMessage(msg: Message) {
        when (msg.what) {
            1 -> {
                if (msg.obj != null) {
                    enableAp(msg.obj as LocalSoftApConfiguration)
                } else {
                    enableAp(currentConfig.copyConfig())
                }
            }
            2 -> {
                msg.obj?.apply {
                    restoreAp(this as LocalSoftApConfiguration)
                }
            }
            3 -> {
                checkApState()
            }
            5 -> {
                backupCurrentConfig()
            }
            else -> {
            }
        }
    }

    fun hasCallback(callback: ApEventListener?): Boolean = callbacks.contains(callback)

    fun isClientConnected(): Boolean = clientConnected

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: SoftApController? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SoftApController {
            if (instance == null) {
                instance = SoftApController(SolleToApplication.getAppContext())
            }
            return instance!!
        }
    }

    class ApHandler(controller: SoftApController, looper: Looper) : StaticHandler(controller, looper) {
        override fun onMessage(msg: Message, owner: Any) {
            // Every message runs on the controller's own HandlerThread, so enable and restore
            // steps are serialised.
            (owner as SoftApController).handleMessage(msg)
        }
    }
}
