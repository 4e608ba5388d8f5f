package app.accessory

import app.memory.ConcurrentLogger
import listener.ClientListener

/**
 * Listener that only logs. Either callback firing is logged as unexpected.
 */
class NeverInvokedCallback : ClientListener {
    override fun onAccessoryConnected(status: Boolean, ip: String) {
        ConcurrentLogger.debugTagged(
            "TransferAccessoryManager",
            "onAccessoryConnected, but never be invoked!"
        )
    }

    override fun onAccessoryConnectFailed() {
        ConcurrentLogger.debugTagged(
            "TransferAccessoryManager",
            "onAccessoryConnectFailed, but never be invoked!"
        )
    }
}
