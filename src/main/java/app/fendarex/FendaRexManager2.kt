package app.fendarex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.widget.Toast
import app.solleto.RomUpdateListManager
import app.share.DeviceUtil
import app.share.SolleToLog
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.StringResources
import com.oplus.uah.UAHResClient
import com.oplus.uah.info.UAHEventRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class FendaRexManager2(
    private val shareEntity: FendaRexState,
    private val wifiInvokeManager: WifiInvokeManager,
) {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others on this scope.
     */
    val coroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
    val isExVersion: Boolean by lazy {
        DeviceUtil.isExpVersion()
    }

    /**
     * Read once per instance; later configuration changes are not seen.
     */
    val capabilityFlags: Int by lazy {
        RomUpdateListManager.getFendaRexEnable(SolleToApplication.getContext())
    }
    private var uahEventId = 0
    private var stateReceiver: WifiStateReceiver? = null

    open val logTag: String = "P2p5G160MSupport"

    companion object {
        /**
         * Shared by every instance. It is set to 1 or 0 when the receiver is registered, then
         * overwritten by each broadcast, which gives -1 when the extra is missing. Only values
         * above 0 count for isWifiConnected.
         */
        private var sCurrentWifiConnectState = 0

        /** The result of the last enable, for those who ask whether the fast link is on. */
        private val enableState = EnableStateHolder()

        fun isWifiConnected() = sCurrentWifiConnectState > 0

        @JvmStatic
        fun enableStateHolder() = enableState

        @JvmStatic
        fun getFendaRexHelper() = FendaRexReceiver.Companion.getOrCreate()

        @JvmStatic
        fun getWifiHelper() = FendaRexManager.get()
    }

    // -1 means no capability restriction is configured
    fun isCapabilityEnabled(flag: Int): Boolean {
        // With -1 every flag passes. Otherwise every bit of flag must be set: flags 0b0110 passes
        // flag 0b0010 but fails flag 0b0011.
        if (capabilityFlags == -1) {
            return true
        }
        return (capabilityFlags and flag) == flag
    }

    fun increaseUahFrequency() {
        if (!isUahAvailable()) {
            SolleToLog.logDebug(logTag, "increaseUAHFrequency [RUS] UAH unable.")
            return
        }
        coroutineScope.launch {
            val uahClient = UAHResClient.get(this::class.java)
            val packageName = SolleToApplication.getContext().packageName
            uahClient?.run {
                val request = UAHEventRequest(226, packageName, -1, null)
                // Kept so releaseUahFrequency can release this event. A value of 0 or less means
                // nothing was acquired.
                uahEventId = acquireEvent(request)
                if (uahEventId > 0) {
                    SolleToLog.logInfo(logTag, "eventAcquire success")
                }
            }
        }
    }

    fun invokeEnableFendaRex(peerType: Int): Boolean {
        val resultSDK = wifiInvokeManager.enableP2p5G160M(peerType, isExVersion)
        resultSDK.onSuccess {
            shareEntity.isFendaRexUsing =it as Boolean
            enableState.updateState(it)
            shareEntity.startEnable(it, peerType)
            SolleToLog.logDebug(logTag, "invokeEnableFendaRex isFendaRexUsing=$it")
            if (it) {
                increaseUahFrequency()
            }
            // onSuccess is inline, so this returns from invokeEnableFendaRex itself. Only a
            // failed result reaches the false below.
            return it
        }
        resultSDK.onFailure {
            SolleToLog.logDebug(logTag, "invokeEnableFendaRex :${it}")
        }
        return false
    }

    open fun disableP2p5G160M(): Boolean {
        // True only means the release was scheduled. It completes later on the coroutine scope.
        if (!shareEntity.isFendaRexUsing) {
            return false
        }
        coroutineScope.launch {
            // runCatching ensures releaseFendaRex still runs when the UAH release or the disable
            // call throws. UAH is released before the disable call.
            val result = runCatching {
                releaseUahFrequency()
                wifiInvokeManager.disableP2p5G160M(shareEntity.peerType, isExVersion)
            }

            result.exceptionOrNull()?.run {
                SolleToLog.logError(logTag, "disableP2p5G160M $this")
            }
            enableState.updateState(false)
            releaseFendaRex()
        }
        return true
    }

    open fun isSupportFendaRex() = shareEntity.isSupport

    fun isFendaRexSupported(peerType: Int, role: Int) : Boolean{
        SolleToLog.logDebug(
            logTag,
            "isFendaRexSupported isExVersion=${isExVersion} peerType:$peerType, role=$role"
        )
        var isFendaRexSupported = false
        try {
            val resultSDK =
                wifiInvokeManager.checkFendaRexSupported(isExVersion, peerType, role)
            resultSDK.onSuccess {
                isFendaRexSupported = it as Boolean
                shareEntity.isSupport = isFendaRexSupported
            }
            resultSDK.onFailure {
                SolleToLog.logDebug(logTag, "isFendaRexSupported ${it}")
            }
        } catch (t: Throwable) {
            // treated as not supported
        }
        return isFendaRexSupported
    }

    fun isUahAvailable() =
        RomUpdateListManager.isP2p5g160MUahEnable(SolleToApplication.getContext())

    fun isNeedDisconnectWifi(peerType: Int): Boolean {
        val reflectResult = wifiInvokeManager.hasSupportDisconnectWifi(isExVersion, peerType)
        SolleToLog.logDebug(
            logTag,
            "isNeedDisconnectWifi peerType=${peerType}, result=${reflectResult}"
        )
        if (reflectResult.isFailure) {
            return false
        }
        // A failed check reports false.
        return reflectResult.getOrNull() as Boolean
    }

    /**
     * Serializes releases, since disableP2p5G160M runs this on a Default-dispatcher coroutine.
     */
    @Synchronized
    open fun releaseFendaRex() {
        SolleToLog.logDebug(logTag, "fendaRex release")
        wifiInvokeManager.resetWifiManager()
        unregisterWifiStateBroadcast()
    }

    suspend fun releaseUahFrequency() = withContext(Dispatchers.Default) {
        SolleToLog.logDebug(logTag, "releaseUAHFrequency $uahEventId")
        // Resetting to 0 makes a second release a no-op.
        if (uahEventId > 0) {
            UAHResClient.get(this::class.java).release(uahEventId)
            uahEventId = 0
        }
    }

    open fun setPeerSupportFendaRex(peerType: Int, support: Boolean) {
        // In this mode, peer type 0 leaves peer support and peer type unchanged.
        if (shareEntity.isPeerOnlyWifi && peerType == 0) {
            SolleToLog.logDebug(logTag, "use ios receiver mode. not support changed.")
            return
        }

        SolleToLog.logDebug(logTag, "setPeerSupportFendaRex[$peerType] $support")
        shareEntity.isPeerSupport = support
        shareEntity.peerType = peerType
    }

    open fun setTransferFinished(isFinished: Boolean) {
        SolleToLog.logDebug(logTag, "isTransferFinished = $isFinished")
        shareEntity.isTransferred = isFinished
    }

    fun registerWifiStateBroadcast() {
        // Registers at most once; repeated calls only log.
        if (stateReceiver == null) {
            val context = SolleToApplication.getContext()
            val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
            val networkCapabilities = connectivityManager?.run {
                this.getNetworkCapabilities(activeNetwork)
            }

            // Seeds the state before any broadcast arrives: 1 when the active network uses Wi‑Fi,
            // otherwise 0, including when there is no active network.
            sCurrentWifiConnectState =
                if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) 1 else 0
            SolleToLog.logDebug(logTag, "sCurrentWifiConnectState = $sCurrentWifiConnectState")
            val receiver = WifiStateReceiver(logTag)
            // Not exported, so other apps cannot deliver to this receiver.
            context.registerReceiver(
                receiver,
                IntentFilter("oplus.intent.action.STA_CONNECT_STATE_CHANGED"),
                Context.RECEIVER_NOT_EXPORTED
            )
            stateReceiver = receiver
        } else {
            SolleToLog.logDebug(logTag, "registerNetworkStateReceiver already register")
        }
    }

    fun unregisterWifiStateBroadcast() {
        SolleToLog.logDebug(logTag, "unregisterWifiStateBroadcast")
        // unregisterReceiver throws for a receiver that is not registered. That error is logged
        // rather than propagated.
        try {
            stateReceiver?.run {
                val context = SolleToApplication.getContext()
                context.unregisterReceiver(this)
                stateReceiver = null
            }
        } catch (e: Throwable) {
            SolleToLog.logDebug(logTag, "unregisterWifiStateBroadcast $e")
        }
    }

    fun hasCellularNetwork() : Boolean{
        var hasCellular = false
        try {
            val context = SolleToApplication.getContext()
            val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
            val cellularNetwork = connectivityManager?.run {
                val cellularCondition: (Network) -> Boolean = {
                    val networkCapabilities = this.getNetworkCapabilities(it)
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
                }
                // True if any network has cellular transport, not just the active one. Any error
                // counts as no cellular.
                allNetworks?.firstOrNull(cellularCondition)
            }
            hasCellular =  cellularNetwork != null
        } catch (e : Throwable){
            SolleToLog.logError(logTag, "currentCellularState $e")
        }
        return hasCellular
    }

    fun checkNetworkState(context: Context) {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val result = wifiManager.disconnect()
        SolleToLog.logDebug(logTag, "checkNetworkState wifiManager.disconnect()=$result")
        // The toast is shown only when disconnect reports success. It is posted to Main because a
        // Toast must be shown from a Looper thread.
        if (result) {
            coroutineScope.launch {
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        SolleToApplication.getContext(),
                        StringResources.hint_transfer_big_file_wlan_disconnect,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    class WifiStateReceiver(private val tag: String) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            if (intent.action == "oplus.intent.action.STA_CONNECT_STATE_CHANGED") {
                val sta = intent.getIntExtra("oplus.extra.STA_CONNECT_STATE", -1)
                SolleToLog.logDebug(tag, "wifiDisconnectBroadcast sta = $sta")
                sCurrentWifiConnectState = sta
            }
        }
    }

    /** Whether the last enable of the fast link succeeded. */
    class EnableStateHolder {
        @Volatile
        private var enabled = false

        fun updateState(enabled: Boolean) {
            this.enabled = enabled
        }

        fun isEnabled() = enabled
    }
}
