package app.share

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import app.task.TaskManager
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.connection.softap.WifiApManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object WifiUtils {
    private val appContext: Context? = SolleToApplication.getContext()
    private val lock = Object()
    /**
     * Kotlin's lazy also caches a null result, so if appContext is null at init the manager stays
     * null for the whole process.
     */
    private val wifiManagerLazy: WifiManager? by lazy { loadWifiManager() }
    private val connectivityManagerLazy: ConnectivityManager? by lazy { loadConnectivityManager() }

    @JvmStatic
    fun checkWifiApState() {
        SolleToLog.logDebug("WifiUtils", "checkWifiApState")
        // Ready mirrors the AP state at the moment of this call only.
        TaskManager.instance.isReady = isWifiApEnabled
    }

    @JvmStatic
    private fun loadConnectivityManager(): ConnectivityManager? {
        return appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    @JvmStatic
    val wifiInfo: WifiInfo?
        get() {
            var result: WifiInfo? = null
            try {
                if (VersionUtils.isEnabledByDefault()) {
                    val activeNetwork = connectivityManager?.activeNetwork
                    val networkCapabilities = connectivityManager?.getNetworkCapabilities(activeNetwork)
                    // A transportInfo that is not a WifiInfo throws ClassCastException here; the
                    // catch below turns it and any other failure into a null result.
                    result = networkCapabilities?.transportInfo as WifiInfo?
                } else {
                    result = wifiManager?.getConnectionInfo()
                }
            } catch (th: Throwable) {
                SolleToLog.logError("WifiUtils", "getWifiInfo ${th.message}")
            }
            return result
        }

    @JvmStatic
    val isWifiApEnabled: Boolean
        get() {
            var isEnabled = false
            if (wifiManager != null) {
                val wifiApState = OSdkUtils.getWifiApState(wifiManager!!)
                // State 13 is the only value that counts as enabled.
                if (wifiApState == WifiManager.WIFI_AP_STATE_ENABLED) {
                    isEnabled = true
                }
                SolleToLog.logDebug(
                    "WifiUtils",
                    "isWifiApEnabled, result = $isEnabled, wifiApState = $wifiApState"
                )
            }
            return isEnabled
        }

    @JvmStatic
    fun isWifiApEnabledWithWait(): Boolean {
        var isEnabled = false
        if (wifiManager != null) {
            var wifiApState = OSdkUtils.getWifiApState(wifiManager!!)
            // Only states 10 and 12 get one wait; any other value is judged at once, so a state
            // still changing after the wait reports false.
            if (wifiApState == WifiManager.WIFI_AP_STATE_DISABLING || wifiApState == WifiManager.WIFI_AP_STATE_ENABLING) {
                SolleToLog.logDebug(
                    "WifiUtils",
                    "isWifiApEnabledWithWait, wifiApState is " + wifiApState + ", waiting for state change..."
                )
                wifiApState = waitForWifiApStateChange(wifiManager!!, wifiApState)
            }
            if (wifiApState == WifiManager.WIFI_AP_STATE_ENABLED) {
                isEnabled = true
            }
            SolleToLog.logDebug(
                "WifiUtils",
                "isWifiApEnabledWithWait, result = $isEnabled, wifiApState = $wifiApState"
            )
        }
        return isEnabled
    }

    @JvmStatic
    fun isWifiConnected(): Boolean {
        val networkCapabilities = connectivityManager?.getNetworkCapabilities(connectivityManager?.activeNetwork) ?: return false
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    @JvmStatic
    fun isWifiEnabled(): Boolean {
        var wifiState = 0
        if (wifiManager != null) {
            wifiState = try {
                wifiManager!!.wifiState
            } catch (th: Throwable) {
                SolleToLog.logError(
                    "WifiUtils",
                    "getWifiState " + th.message
                )
                0
            }
        }
        // ENABLING counts as enabled; a read failure yields 0, which matches neither state.
        return wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING
    }

    val isWifiOnly: Boolean
        get() {
            try {
                if (OSdkUtils.getSystemProperty(
                        "ro.carrier",
                        ""
                    ).contains("wifi-only")
                ) {
                    return true
                }
            } catch (th: Throwable) {
                SolleToLog.logError("WifiUtils", th.message.toString())
            }
            return false
        }

    @JvmStatic
    val isWifi6Supported: Boolean
        get() {
            var isSupported = false
            if (wifiManager != null) {
                try {
                    // Both the device check and the standard check must pass; any exception
                    // reports false.
                    if (VersionUtils.isSupportedOnDevice() && wifiManager!!.isWifiStandardSupported(ScanResult.WIFI_STANDARD_11AX)) {
                        isSupported = true
                    }
                } catch (th: Throwable) {
                    SolleToLog.logError(
                        "WifiUtils",
                        "isWifiStandardSupported " + th.message
                    )
                }
            }
            return isSupported
        }

    @JvmStatic
    fun notifyWifiStateChange() {
        // Wakes every thread parked in waitForWifiApStateChange.
        synchronized(lock) { lock.notifyAll() }
    }

    @JvmStatic
    fun setSoftApEnable(enabled: Boolean) {
        if (VersionUtils.isSupportedOnDevice()) {
            SolleToLog.logDebug("WifiUtils", "setSoftApEnable: $enabled")
            try {
                if (enabled) {
                    WifiApManager.getInstance().startTethering(null, false, null)
                } else {
                    OSdkUtils.stopTethering(ConnectivityManager.TETHERING_WIFI)
                }
            } catch (th: Throwable) {
                SolleToLog.logError(
                    "WifiUtils",
                    "setSoftApEnable: error $enabled"
                )
            }
        }
    }

    @JvmStatic
    fun setWifiEnabled(enabled: Boolean) {
        // A local copy gives the coroutine a stable non-null value for the smart cast instead of
        // re-reading the property.
        val wifiManager = wifiManager
        if (wifiManager != null) {
            // Runs asynchronously, so the Wi-Fi state has not changed yet when this returns.
            GlobalScope.launch(Dispatchers.Default) {
                SolleToLog.logDebug("WifiUtils", "setWifiEnabled: binding... $enabled")
                // With D2D supported the switch is never touched, whatever the value of enabled.
                if (!DeviceUtil.isD2dFeatureSupported()) {
                    wifiManager.setWifiEnabled(enabled)
                } else {
                    SolleToLog.logDebug(
                        "WifiUtils", "supported d2d ，not need open wifi switch"
                    )
                }
            }
        }
    }

    /**
     * Blocks the calling thread at most once for up to 1000 ms; notifyWifiStateChange wakes it
     * early. The state is read again whether the wait timed out, was notified or was interrupted.
     */
    private fun waitForWifiApStateChange(wifiManager: WifiManager, wifiApState: Int): Int {
        return try {
            synchronized(lock) {
                lock.wait(1000)
            }
            OSdkUtils.getWifiApState(wifiManager)
        } catch (e: InterruptedException) {
            SolleToLog.logError(
                "WifiUtils",
                "waitForWifiApStateChange, interrupted: " + e.message
            )
            OSdkUtils.getWifiApState(wifiManager)
        }
    }

    private fun loadWifiManager(): WifiManager? {
        return appContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    }

    private val connectivityManager: ConnectivityManager?
        get() {
            return connectivityManagerLazy
        }
    private val wifiManager: WifiManager?
        get() = wifiManagerLazy
}
