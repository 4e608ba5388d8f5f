package app.accessory

import app.task2.TransferTask
import listener.ClientListener

class TaskCancelCallback(
    private val manager: TransferAccessoryManager,
    private val task: TransferTask?
) : ClientListener {
    override fun onAccessoryConnected(status: Boolean, ip: String) {
    }

    /**
     * Resets the stored P2P frequency to Int.MIN_VALUE and counts one retry when a reporter
     * exists.
     */
    override fun onAccessoryConnectFailed() {
        manager.mConnectInfo.p2pFrequency = Int.MIN_VALUE
        task?.session?.statReporter?.increaseRetryCount()
    }
}
