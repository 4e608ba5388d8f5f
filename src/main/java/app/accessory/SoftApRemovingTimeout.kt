package app.accessory

import app.memory.ConcurrentLogger
import kotlinx.coroutines.delay

class SoftApRemovingTimeout(
    private val manager: TransferAccessoryManager
) {
    /**
     * Waits 5 s, then refreshes state only if the access point is still removing.
     */
    suspend fun run() {
        try {
            delay(5_000L)
            if (manager.statusFlow.value == AccessPointStatus.ACCESS_POINT_REMOVING_STATUS) {
                ConcurrentLogger.warn("TransferAccessoryManager", "SoftAp removing timeout, refresh its state!")
                manager.refreshState()
            }
        } finally {
            // Runs on cancellation too, so timeoutJob never outlives this coroutine.
            manager.timeoutJob = null
        }
    }
}
