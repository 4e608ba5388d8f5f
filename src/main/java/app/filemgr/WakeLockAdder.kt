package app.filemgr

import app.share.SolleToLog
import app.wakelock.PartialWakeLockManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WakeLockAdder {
    companion object {
        // APIs that run without holding a wake lock
        private val exemptApis = arrayListOf(
            "init.connected",
            "websocket.request",
            "file.recently.list"
        )
    }

    @Volatile
    private var finished = false
    private val scope = CoroutineScope(Dispatchers.Default)

    @Synchronized
    fun addWakeLock(api: String, sessionId: String) {
        if (needsLock(api)) {
            PartialWakeLockManager.getInstance().acquireWakeLock()
            // Release the lock if the API has not finished within the timeout
            scope.launch {
                delay(10000L)
                SolleToLog.e("WakeLockAdder", "Timeout to run api: ${api} sessionId: ${sessionId} !")
                releaseLock()
            }
        } else {
            SolleToLog.d("WakeLockAdder", "Not need to add lock for api: ${api}")
            // This stops a later releaseLock from releasing a lock this instance never acquired.
            finished = true
        }
    }

    fun needsLock(api: String) : Boolean {
        return !exemptApis.contains(api)
    }

    @Synchronized
    fun releaseLock() {
        // The timeout and the caller may both call this; the flag makes only the first release the
        // lock.
        if (!finished) {
            PartialWakeLockManager.getInstance().releaseWakeLock()
            // This stops the pending timeout, and the cancelled scope cannot launch again, so each
            // instance covers one call.
            scope.cancel()
            finished = true
        }
    }
}
