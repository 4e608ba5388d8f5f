package eventbridge

import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.eventbridge.CrossFileSyncEventHandler
import app.share.SolleToLog
import com.oplus.solleto.SolleToApplication

/**
 * The settings a connected PC is told about. While registered, a change of the cross-file sync
 * setting answers the handler of event 212 that waits for the user's choice.
 */
object SettingsObservers {
    private const val TAG = "SettingsObservers"
    private const val CROSS_FILE_SYNC = "smart_connection_cross_file_sync"

    @JvmField
    val instance: SettingsObservers = this

    private var registered = false

    private val crossFileSyncObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            SolleToLog.logDebug(TAG, "cross file sync changed")
            EventBridgeController.getInstance().handleEvent(212)
        }
    }

    /** 1 when cross-file sync is on (also while unset), 0 when the user turned it off. */
    fun readCrossFileSyncState(): Int {
        return if (CrossFileSyncEventHandler.Companion.isCrossFileSyncEnabled()) 1 else 0
    }

    /**
     * The AI search switch comes from the DMP search service (the dorlelix search cluster), which
     * this build leaves out, so search is reported off.
     */
    fun queryDorleLixState(): Int = 0

    @Synchronized
    fun registerObservers() {
        if (registered) return
        SolleToApplication.getContext().contentResolver.registerContentObserver(
            Settings.System.getUriFor(CROSS_FILE_SYNC), false, crossFileSyncObserver)
        registered = true
    }

    @JvmStatic
    @Synchronized
    fun unregisterObservers() {
        if (!registered) return
        SolleToApplication.getContext().contentResolver.unregisterContentObserver(crossFileSyncObserver)
        registered = false
    }
}
