package app.accessory

import app.memory.ConcurrentLogger
import kotlinx.coroutines.CompletableDeferred

class RestoreWaitCoroutine(
    private val deferred: CompletableDeferred<Unit>
) {
    /**
     * Suspends until deferred completes. Cancelling the caller ends the wait.
     */
    suspend fun run() {
        ConcurrentLogger.debugTagged("TransferAccessoryManager", "restore waitDeferred.await()!")
        return deferred.await()
    }
}
