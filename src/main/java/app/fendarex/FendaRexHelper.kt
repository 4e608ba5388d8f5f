package app.fendarex

import app.share.Logger2
import java.util.concurrent.Executors

/**
 * The sending side's part of the 5G 160M P2P link: asks the Wi-Fi service whether this phone can
 * use it, and runs its channel availability check (CAC, the radar check of a DFS channel). The
 * service reports the check through a callback; [probe] waits for that report.
 */
class FendaRexHelper(private val wifiInvokeManager: WifiInvokeManager) {

    companion object {
        private const val TAG = "FendaRexHelper"
        private val status = ProbeStatus()
        private val executor = Executors.newSingleThreadExecutor()

        /** Whether a CAC probe is waiting for the Wi-Fi service's report. */
        @JvmStatic
        fun probeStatus(): ProbeStatus = status
    }

    class ProbeStatus {
        @Volatile
        private var running = false

        fun isRunning() = running

        internal fun setRunning(running: Boolean) {
            this.running = running
        }
    }

    /** The last CAC report: -1 before any, 0 when the channel is clear, above 0 when it is busy. */
    class CacState {
        @Volatile
        private var code = -1

        fun isCacPassed() = code == 0

        fun isCacSignalFull() = code > 0

        internal fun report(code: Int) {
            this.code = code
        }
    }

    private val cacState = CacState()

    /** The Wi-Fi service offers the shared (soft AP) variant of the 160M link. */
    val isExVersion: Boolean by lazy {
        (wifiInvokeManager.checkSupportShare5G160m(null, false, null).getOrNull() as? Int ?: 0) > 0
    }

    fun getWifiHelper(): CacState = cacState

    fun isSupported(): Boolean =
        wifiInvokeManager.checkSupportP2p5G160M(null, false, null).getOrNull() == true

    /**
     * Starts the CAC check of the variant in use. While the link is already up ([pending]) the
     * channel is in use, so it counts as clear.
     */
    fun checkSupport(isExVersion: Boolean, pending: Boolean) {
        if (pending) {
            cacState.report(0)
            return
        }
        val onReport: (Int) -> Unit = { code ->
            Logger2.logDebug(TAG, "CAC report $code")
            cacState.report(code)
            status.setRunning(false)
        }
        val started = if (isExVersion) {
            (wifiInvokeManager.checkSupportShare5G160m(executor, true, onReport).getOrNull() as? Int ?: 0) > 0
        } else {
            wifiInvokeManager.checkSupportP2p5G160M(executor, true, onReport).getOrNull() == true
        }
        // Without a started check no report will come.
        if (!started) {
            status.setRunning(false)
        }
    }

    /** Runs the shared variant's CAC check and waits for its report. */
    suspend fun probe() {
        status.setRunning(true)
        checkSupport(true, false)
        pollingCoroutine()
    }
}
