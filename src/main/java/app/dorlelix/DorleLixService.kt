package app.dorlelix

import android.content.Context
import app.share.SolleToLog

/**
 * The AI search session of a connected PC: started when a PC or Mac connects, released when it
 * leaves. The search itself runs in the DMP search service, outside this app.
 */
class DorleLixService private constructor(val context: Context) {

    @Volatile
    var released = false
        private set

    fun release() {
        SolleToLog.logDebug(TAG, "release")
        released = true
        synchronized(DorleLixService::class.java) {
            if (current === this) {
                current = null
            }
        }
    }

    companion object {
        private const val TAG = "DorleLixService"

        @Volatile
        private var current: DorleLixService? = null

        fun init(context: Context) {
            synchronized(DorleLixService::class.java) {
                if (current == null) {
                    SolleToLog.logDebug(TAG, "init")
                    current = DorleLixService(context.applicationContext ?: context)
                }
            }
        }

        val instance: DorleLixService
            get() = current ?: synchronized(DorleLixService::class.java) {
                current ?: DorleLixService(com.oplus.solleto.SolleToApplication.getContext()).also { current = it }
            }
    }
}
