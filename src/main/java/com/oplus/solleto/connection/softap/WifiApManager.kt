package com.oplus.solleto.connection.softap

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import app.share.SolleToLog
import app.wifi.LocalSoftApConfiguration
import app.wifi.SessionKeys
import app.wifi.SoftApConfigurationBuilder
import app.wifi.TetheringListener
import com.oplus.solleto.SolleToApplication

/**
 * The phone's soft AP as the platform runs it: its state (kept from the AP broadcasts while the
 * share service monitors them), its configuration in both forms, and tethering on and off.
 */
class WifiApManager private constructor(private val context: Context) {
    private val stateReceiver = WifiApStateReceiver()

    @Volatile
    private var apState = WifiManager.WIFI_AP_STATE_DISABLED

    private val stateListener = object : SessionKeys {
        override fun onApStateChanged(state: Int) {
            // Only the AP states (10 to 14) are kept; Wi-Fi and client events pass by.
            if (state in WifiManager.WIFI_AP_STATE_DISABLING..WifiManager.WIFI_AP_STATE_FAILED) {
                apState = state
            }
        }
    }

    private val wifiManager: WifiManager?
        get() = context.getSystemService(Context.WIFI_SERVICE) as? WifiManager

    fun registerStateListener() {
        stateReceiver.addListener(stateListener)
    }

    fun startMonitoring() {
        stateReceiver.register()
    }

    fun stopMonitoring() {
        stateReceiver.removeListener(stateListener)
    }

    /** Puts the user's hotspot back when the share service ends. */
    fun releaseWifiAp() {
        SoftApController.getInstance().restore(false)
    }

    /**
     * fromSystem asks the platform; otherwise the last state broadcast counts. The broadcast state
     * also answers when the platform cannot be asked.
     */
    fun isApEnabled(fromSystem: Boolean): Boolean {
        if (fromSystem) {
            try {
                return com.oplus.wrapper.net.wifi.WifiManager(wifiManager).wifiApState == WifiManager.WIFI_AP_STATE_ENABLED
            } catch (e: Throwable) {
                SolleToLog.logWarn(TAG, "getWifiApState: ${e.message}")
            }
        }
        return apState == WifiManager.WIFI_AP_STATE_ENABLED
    }

    fun setApEnabled(config: SoftApConfiguration?, enable: Boolean, listener: TetheringListener?) {
        if (enable) {
            startTethering(config, false, listener)
        } else {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            com.oplus.wrapper.net.ConnectivityManager(manager).stopTethering(ConnectivityManager.TETHERING_WIFI)
        }
    }

    /** Writes config (when given) as the hotspot configuration, then starts Wi-Fi tethering. */
    fun startTethering(config: SoftApConfiguration?, showUi: Boolean, listener: TetheringListener?): Boolean {
        if (config != null && !setSoftApConfiguration(config)) {
            return false
        }
        return try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            com.oplus.wrapper.net.ConnectivityManager(manager).startTethering(
                ConnectivityManager.TETHERING_WIFI, showUi, TetheringCallback(listener), Handler(Looper.getMainLooper())
            )
            true
        } catch (e: Throwable) {
            SolleToLog.logError(TAG, "startTethering: ${e.message}")
            listener?.onFailed()
            false
        }
    }

    fun getSoftApConfiguration(): SoftApConfiguration? = wifiManager?.softApConfiguration

    fun setSoftApConfiguration(config: SoftApConfiguration?): Boolean {
        return config != null && wifiManager?.setSoftApConfiguration(config) == true
    }

    /** The hotspot configuration as it is now, to restore later; restore type 1 by default. */
    fun getCurrentApConfiguration(): LocalSoftApConfiguration? {
        return toLocalConfiguration(getSoftApConfiguration())?.apply { restoreType = 1 }
    }

    fun toLocalConfiguration(config: SoftApConfiguration?): LocalSoftApConfiguration? {
        if (config == null) {
            return null
        }
        val local = LocalSoftApConfiguration()
        @Suppress("DEPRECATION")
        local.ssid = config.ssid
        local.password = config.passphrase
        local.band = toLocalBand(config.band)
        // The types of this app's own AP (3 and up) follow its band; 0 marks another AP.
        local.type = 0
        return local
    }

    /** Our AP: the configuration now in place with our name, password, band and Wi-Fi 6/7. */
    fun buildSoftApConfiguration(config: LocalSoftApConfiguration): SoftApConfiguration? {
        val base = getSoftApConfiguration() ?: SoftApConfiguration.Builder().build()
        return SoftApConfigurationBuilder(base)
            .setSsid(config.ssid)
            .setPassphrase(config.password, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
            .setBand(toPlatformBand(config.band))
            .setWifi6Enabled(config.isWifi6Support)
            .setWifi7Enabled(config.isWifi7Support)
            .build()
    }

    /** The user's AP from its backup: name, password and band as they were. */
    fun buildRestoreConfiguration(config: LocalSoftApConfiguration): SoftApConfiguration? {
        val base = getSoftApConfiguration() ?: SoftApConfiguration.Builder().build()
        return SoftApConfigurationBuilder(base)
            .setSsid(config.ssid)
            .setPassphrase(config.password, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK)
            .setBand(toPlatformBand(config.band))
            .build()
    }

    /** 0: 2.4 GHz, 1: 5 GHz, 2: 6 GHz (SoftApController.mapBandType) to the platform's bits. */
    private fun toPlatformBand(band: Int): Int = when (band) {
        1 -> SoftApConfiguration.BAND_5GHZ
        2 -> SoftApConfiguration.BAND_6GHZ
        else -> SoftApConfiguration.BAND_2GHZ
    }

    private fun toLocalBand(band: Int): Int = when {
        band and SoftApConfiguration.BAND_6GHZ != 0 -> 2
        band and SoftApConfiguration.BAND_5GHZ != 0 -> 1
        else -> 0
    }

    companion object {
        private const val TAG = "WifiApManager_iPhone"

        @get:JvmName("lazyInstance") private val instance: WifiApManager by lazy { WifiApManager(SolleToApplication.getAppContext()) }

        @JvmStatic
        fun getInstance(): WifiApManager = instance
    }
}
