package app.device

import android.content.Context
import android.os.SystemClock
import app.share.FileUtils
import app.share.SolleToLog
import app.share.stripSeparators
import com.oplus.solleto.SolleToApplication
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SolleToHistoryManager {
    companion object {
        private fun createPrefs() = SolleToApplication.getAppContext().getSharedPreferences("shared_histories", Context.MODE_PRIVATE)
    }

    private val prefs by lazy { createPrefs() }
    private val shareCounts = ConcurrentHashMap<String, Int>()
    private val lastUpdateTimes = ConcurrentHashMap<String, Long>()

    fun hasHistory(bleMac: String) = shareCounts.containsKey(bleMac.stripSeparators())

    suspend fun initHistories(context: Context) {
        withContext(Dispatchers.Default) {
            // Clearing first makes a reload replace the maps rather than merge into them.
            shareCounts.clear()
            lastUpdateTimes.clear()
            context.getSharedPreferences("shared_histories", Context.MODE_PRIVATE).all.mapNotNull {
                // Only non-blank keys with Int values are loaded; other entries are ignored.
                if(!it.key.isBlank() && it.value is Int) {
                    shareCounts[it.key] = it.value as Int
                    SolleToLog.logDebug("SolleToHistoryManager", "init shareHistories[${it.value}] ${it.key}")
                }
            }
        }
    }

    suspend fun updateHistory(bleMac: String) {
        withContext(Dispatchers.Default) {
            if (bleMac.isBlank()) {
                SolleToLog.logError("SolleToHistoryManager", "updateHistory cancel, bleMac is blank")
                return@withContext
            }
            // A missing entry starts at 0, so the first update for an address goes through, while
            // repeats within 3000 ms of the last counted one are dropped.
            val bleMac = bleMac.stripSeparators()
            val startTime = lastUpdateTimes[bleMac] ?: 0L
            val elapsedRealtime = SystemClock.elapsedRealtime()
            if (elapsedRealtime - startTime < 3000) {
                return@withContext
            }
            lastUpdateTimes[bleMac] = elapsedRealtime
            if (shareCounts.containsKey(bleMac)) {
                val count = shareCounts[bleMac] ?: 0
                shareCounts[bleMac] = count + 1
                // apply() writes asynchronously; the in-memory count is updated first and serves
                // reads immediately.
                prefs.edit().putInt(bleMac, count + 1).apply()
                SolleToLog.logDebug("SolleToHistoryManager", "updateHistory append ${FileUtils.maskText(bleMac)}")
            } else {
                shareCounts[bleMac] = 1
                prefs.edit().putInt(bleMac, 1).apply()
                SolleToLog.logDebug("SolleToHistoryManager", "updateHistory add ${FileUtils.maskText(bleMac)}")
            }
        }
    }
}
