package app.memory

import android.util.Log
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * Checks the current process heap against two limits. Between failed attempts it requests a GC and
 * waits, and it gives up after maxRetries attempts.
 */
class HeapMemoryChecker private constructor(
    private val minAvailableMB: Long,
    private val maxUsagePercent: Int,
    private val maxRetries: Int,
    private val retryDelayMs: Long,
    private val logger: PrefixedLogger?
) {
    data class HeapMemoryInfo(
        val maxHeapMB: Long,
        val totalHeapMB: Long,
        val usedHeapMB: Long,
        val freeHeapMB: Long,
        val availableHeapMB: Long,
        val heapUsagePercent: Int
    ) {
        fun meetsThreshold(minAvailableMB: Long, maxUsagePercent: Int): Boolean {
            Log.d("HeapMemoryChecker","minAvailableMB: $minAvailableMB, maxUsagePercent: $maxUsagePercent"
                +", availableHeapMB: $availableHeapMB, heapUsagePercent: $heapUsagePercent"
            )
            return availableHeapMB >= minAvailableMB && heapUsagePercent <= maxUsagePercent
        }

        fun describe(): String {
            return "Max: ${maxHeapMB}MB, Used: ${usedHeapMB}MB, Available: ${availableHeapMB}MB, Usage: ${heapUsagePercent}%"
        }
    }

    companion object {
        suspend fun checkTask(taskId: String): Boolean {
            val checker = create(
                minAvailableMB = 50,
                maxUsagePercent = 70,
                maxRetries = 2,
                retryDelayMs = 2000,
                logger = PrefixedLogger(taskId, "HeapMemoryChecker")
            )
            return checker.checkWithRetry()
        }

        /**
         * Blocks the calling thread for the whole check, including any retry delay.
         */
        fun isHeapOk(taskId: String): Boolean = runBlocking { checkTask(taskId) }

        fun create(
            minAvailableMB: Long,
            maxUsagePercent: Int,
            maxRetries: Int,
            retryDelayMs: Long,
            logger: PrefixedLogger?
        ): HeapMemoryChecker {
            return HeapMemoryChecker(minAvailableMB, maxUsagePercent, maxRetries, retryDelayMs, logger)
        }
    }

    suspend fun checkWithRetry(): Boolean {
        // maxRetries counts all attempts. With 2 the heap is read twice, with one GC and one 2000
        // ms delay in between. If maxRetries is 0 or less, no check runs and the result is false.
        repeat(maxRetries) { attempt ->
            val heapInfo = captureHeapInfo()
            logAttempt(heapInfo, attempt)

            if (isHealthy(heapInfo)) {
                logPassed(heapInfo)
                return true
            }

            // The last attempt reports failure straight away and skips the GC and the delay.
            if (attempt == maxRetries - 1) {
                reportFailure(heapInfo)
                return false
            }

            logLowMemory(heapInfo, attempt)
            recoverMemory()
            delay(retryDelayMs)
        }
        return false
    }

    private fun captureHeapInfo(): HeapMemoryInfo {
        val rt = Runtime.getRuntime()
        val maxMemory = rt.maxMemory()
        val totalHeap = rt.totalMemory()
        val freeHeap = rt.freeMemory()
        val usedHeap = totalHeap - freeHeap
        val mb = 1024 * 1024
        val maxHeapMB = maxMemory / mb
        val totalHeapMB = totalHeap / mb
        val usedHeapMB = usedHeap / mb
        val freeHeapMB = freeHeap / mb
        // Heap not yet grown up to maxMemory counts as available. Example: max 256MB, total 128MB,
        // free 32MB gives used 96MB, available 160MB and usage 37%, since 9600/256 truncates.
        val availableHeapMB = (maxMemory - usedHeap) / mb
        // A zero maxMemory is treated as 100% usage, so the check fails instead of dividing by
        // zero.
        val heapUsagePercent = if (maxMemory > 0) (usedHeap * 100 / maxMemory).toInt() else 100

        return HeapMemoryInfo(
            maxHeapMB = maxHeapMB,
            totalHeapMB = totalHeapMB,
            usedHeapMB = usedHeapMB,
            freeHeapMB = freeHeapMB,
            availableHeapMB = availableHeapMB,
            heapUsagePercent = heapUsagePercent
        )
    }

    private fun isHealthy(info: HeapMemoryInfo) = info.meetsThreshold(minAvailableMB, maxUsagePercent)

    private fun reportFailure(info: HeapMemoryInfo) {
        logger?.error("Heap memory check failed after $maxRetries retries! ${info.describe()}")
    }

    private fun logLowMemory(info: HeapMemoryInfo, attempt: Int) {
        logger?.warn(
            "Low heap memory detected! Available: ${info.availableHeapMB}MB (need ${minAvailableMB}MB), " +
            "Usage: ${info.heapUsagePercent}% (max ${maxUsagePercent}%). " +
            "Retry ${attempt + 1}/$maxRetries"
        )
    }

    private fun logAttempt(info: HeapMemoryInfo, attempt: Int) {
        val prefix = if (attempt == 0) "###### debug ######," else ""
        logger?.debug("$prefix Heap Memory Check [Attempt ${attempt + 1}] - ${info.describe()}")
    }

    private fun logPassed(info: HeapMemoryInfo) {
        logger?.debug("Heap memory check passed. ${info.describe()}")
    }

    private fun recoverMemory() {
        logger?.debug("Performing memory recovery...")
        // A GC request is only a hint, so the next reading may show no change.
        System.gc()
        logger?.debug("Memory recovery completed.")
    }
}
