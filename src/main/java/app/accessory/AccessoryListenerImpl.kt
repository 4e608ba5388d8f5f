package app.accessory

import app.share.SenderTaskInfoCollector
import app.bridge.MessageListener
import app.memory.ConcurrentLogger
import sendtask.AccessoryType

/**
 * Routes messages for one accessory type to the manager. name picks the server controller checked
 * in canHandle.
 */
class AccessoryListenerImpl(
    private val accessoryType: AccessoryType,
    private val manager: TransferAccessoryManager,
    private val name: String
) : MessageListener {
    override fun onMessage(
        type: AccessoryType,
        message: String?,
        collector: SenderTaskInfoCollector
    ) {
        // Null messages are ignored. Only P2P and FREQ_24_P2P messages reach the manager, and any
        // other type is logged as an error.
        if (message != null) {
            when (type) {
                AccessoryType.P2P, AccessoryType.FREQ_24_P2P -> manager.handleP2pMessage(
                    message,
                    collector
                )
                else -> ConcurrentLogger.error(
                    "TransferAccessoryManager",
                    "Not support the accessory type: $type!"
                )
            }
        }
    }

    override fun onClosed() {
        ConcurrentLogger.debugTagged(
            "TransferAccessoryManager",
            "Set trigger to accessory: $accessoryType."
        )
        manager.triggerAccessory()
    }

    override fun canHandle(taskId: String): Boolean {
        ConcurrentLogger.debugTagged(
            "TransferAccessoryManager",
            "Send cancel command to accessory: $accessoryType."
        )
        val controller = manager.getServerController(accessoryType, name)
        // Returns false when no controller exists for this type and name.
        return controller?.isAllowed(taskId) ?: false
    }
}
