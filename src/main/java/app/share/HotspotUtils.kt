package app.share

import com.oplus.solleto.connection.softap.SoftApController

/** The hotspot this device opened for a transfer (SoftApController), as the BLE reply names it. */
class HotspotUtils private constructor() {

    /** SSID of the hotspot that is up, or "" when none is. */
    fun getCreateSsid(): String = SoftApController.getInstance().getCredentials()?.ssid?.toString() ?: ""

    companion object {
        private val INSTANCE = HotspotUtils()

        @JvmStatic
        fun getInstance(): HotspotUtils = INSTANCE
    }
}
