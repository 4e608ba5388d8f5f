package app.accessory

import app.memory.ConcurrentLogger
import app.share.P2PStatusManager
import kotlinx.coroutines.CompletableDeferred

class OccupiedStatusLogger(
    private val result: CompletableDeferred<Int?>
) : P2PStatusManager.ResultCallback {
    /**
     * Completes result with every status, after logging it.
     */
    override fun onResult(res: Int) {
        ConcurrentLogger.debugTagged(
            "TransferAccessoryManager",
            "The p2p occupied status is $res!"
        )
        // Status 2 also calls removeGroup before result completes.
        if (res == 2) {
            P2PStatusManager.getShared().removeGroup(null)
        }
        result.complete(res)
    }
}
