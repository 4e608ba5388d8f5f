package app.share

import android.content.Context
import android.net.wifi.p2p.WifiP2pManager
import android.os.Looper
import com.oplus.solleto.SolleToApplication

object WifiP2pHelper {

    private val appContext: Context
        get() = SolleToApplication.getAppContext()

    @Volatile
    private var wifiP2pManager: WifiP2pManager? = null

    @Volatile
    private var channel: WifiP2pManager.Channel? = null

    /**
     * Synchronized so concurrent first callers create one channel; if either field is null, both
     * are recreated.
     */
    @Synchronized
    fun ensureInit() {
        if (wifiP2pManager != null && channel != null) return

        // The cast throws if the system has no Wi-Fi P2P service.
        wifiP2pManager = appContext.getSystemService(Context.WIFI_P2P_SERVICE) as WifiP2pManager
        // Channel callbacks run on the main looper; with a null listener, loss of the channel is
        // not reported.
        channel = wifiP2pManager?.initialize(appContext, Looper.getMainLooper(), null)
    }

    val p2pManager: WifiP2pManager
        get() {
            if (wifiP2pManager == null) {
                ensureInit()
            }
            // Throws IllegalArgumentException if initialization left the manager null.
            return requireNotNull(wifiP2pManager) { "WifiP2pManager is null after ensureInit()" }
        }

    val p2pChannel: WifiP2pManager.Channel
        get() {
            if (channel == null) {
                ensureInit()
            }
            return requireNotNull(channel) { "WifiP2pManager.Channel is null after ensureInit()" }
        }

}
