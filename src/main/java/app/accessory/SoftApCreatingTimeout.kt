package app.accessory

import app.memory.ConcurrentLogger
import kotlinx.coroutines.delay

class SoftApCreatingTimeout(
    private val manager: TransferAccessoryManager
) {
    /**
     * Waits 5 s, then refreshes state only if the access point is still creating.
     */
    suspend fun run() {
        try {
            delay(5_000L)
            if (manager.statusFlow.value == AccessPointStatus.ACCESS_POINT_CREATING_STATUS) {
                ConcurrentLogger.warn("TransferAccessoryManager", "SoftAp creating timeout, refresh its state!")
                manager.refreshState()
            }
        } finally {
            // Runs on cancellation too, so creatingTimeoutJob never outlives this coroutine.
            manager.creatingTimeoutJob = null
        }
    }
}
