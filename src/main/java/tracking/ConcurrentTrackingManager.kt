package tracking

import app.share.SolletoStatisticsHelper
import com.oplus.solleto.SolleToApplication
import java.util.concurrent.ConcurrentHashMap

/**
 * Statistics of concurrent sends: started when a second send task joins one that runs, it keeps
 * each task's transfer time and reports them once the last task is gone.
 */
class ConcurrentTrackingManager {
    @Volatile
    private var startTime = 0L

    private val durations = ConcurrentHashMap<String, String>()

    fun start() {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
    }

    fun recordTaskDuration(taskId: String?, duration: String?) {
        if (startTime == 0L || taskId == null || duration == null) return
        durations[taskId] = duration
    }

    /** Reports the tracked tasks, if tracking was started, and starts over. */
    fun report() {
        if (startTime == 0L) return
        val params = HashMap<String, String>()
        params["solleto_concurrent_task_count"] = durations.size.toString()
        params["solleto_concurrent_duration"] = (System.currentTimeMillis() - startTime).toString()
        params["solleto_concurrent_task_durations"] = durations.values.joinToString(",")
        SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getAppContext(), "solleto_concurrent_statistics", params)
        durations.clear()
        startTime = 0L
    }

    companion object {
        private val holder by lazy { ConcurrentTrackingManager() }

        @JvmStatic
        fun getInstance(): ConcurrentTrackingManager = holder
    }
}
