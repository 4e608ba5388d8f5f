package app.car.listener

import app.share.Logger2
import com.torderen.fileshare.CarFileShareSdk
import kotlinx.coroutines.delay

object FileShareTimeoutTask {
    // Gives up on channel creation after five seconds and notifies every waiting listener
    suspend fun run() {
        delay(5 * 1000L)
        Logger2.info("CarFileShareSdk", "createFileShareChannel timeout")
        // Reset before callbacks, so each listener sees creation already stopped.
        CarFileShareSdk.fileShareChannelCreating.set(false)
        for (shareChannelListener in CarFileShareSdk.pendingOperations) {
            shareChannelListener.onError()
        }
        // Cleared afterwards, so each listener gets one timeout.
        CarFileShareSdk.pendingOperations.clear()
    }
}
