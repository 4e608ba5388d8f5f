package app.accessory

import app.bridge.ServerController
import kotlinx.coroutines.flow.MutableStateFlow
import sendtask.AccessoryType
import java.util.concurrent.ConcurrentHashMap

/**
 * One access point (the P2P group, the soft AP or the LAN) with the transfer servers of the tasks
 * that use it, keyed by task id.
 */
class TransferAccessoryManager(val type: AccessoryType) {
    val statusFlow = MutableStateFlow(AccessPointStatus.ACCESS_POINT_NOT_CREATE_STATUS)

    val accessoryStatus: MutableStateFlow<AccessPointStatus>
        get() = statusFlow

    val serverControllers = ConcurrentHashMap<String, ServerController>()

    /** The server that runs task name over accessoryType, or null. */
    fun getServerController(accessoryType: AccessoryType, name: String): ServerController? {
        val controller = serverControllers[name] ?: return null
        return if (controller.getTransfer() == accessoryType) controller else null
    }
}
