package app.accessory

import app.memory.ConcurrentLogger
import kotlinx.coroutines.delay
import listener.ApEventListener

class ApClosedHandler(
    private val manager: TransferAccessoryManager
) {
    /**
     * Listeners are told of the close before the 50 ms pause, and the state is reset after it.
     */
    suspend fun run() {
        ConcurrentLogger.debugTagged("TransferAccessoryManager", "onAPClosed")
        manager.pathListener?.cancel()
        manager.timeoutJob = null
        manager.forEachApListener { notifyFailure(it) }
        delay(50L)
        val stateFlow = manager.statusFlow
        while (true) {
            val current = stateFlow.value
            // Retries until the swap succeeds, so the state always ends as not-created whatever it
            // held before.
            if (stateFlow.compareAndSet(current, AccessPointStatus.ACCESS_POINT_NOT_CREATE_STATUS)) {
                break
            }
        }
    }

    fun notifyFailure(e: ApEventListener) {
        e.onApClosed()
    }
}
