package app.accesspoint

import app.accessory.AccessPointStatus
import app.accessory.AccessoryManager
import app.hotspot.HttpHotspotServer
import app.memory.ConcurrentLogger
import com.oplus.solleto.connection.softap.SoftApController
import com.oplus.solleto.ios.nfc.NfcIosManager
import sendtask.AccessoryType

/**
 * The access points as the iOS servers and the P2P status see them. Their statuses are those that
 * AccessoryManager keeps per accessory type; the soft AP is given back to the user's own
 * configuration through SoftApController.
 */
class AccessPointManager private constructor() {

    /** Status of the P2P group. */
    fun getStatus(): AccessPointStatus = AccessoryManager.getInstance().getAccessPointStatus(AccessoryType.P2P)

    /**
     * Sets the access point of type created (true) or not created (false) and returns the status it
     * had before, so the caller knows whether there is one to restore.
     */
    fun updateAccessPoint(type: AccessoryType, created: Boolean): AccessPointStatus {
        val status = AccessoryManager.getInstance().getAccessory(type).statusFlow
        val next = if (created) AccessPointStatus.ACCESS_POINT_CREATED_STATUS else AccessPointStatus.ACCESS_POINT_NOT_CREATE_STATUS
        val previous = status.value
        status.value = next
        ConcurrentLogger.debugTagged(TAG, "updateAccessPoint $type: $previous -> $next")
        return previous
    }

    /** Gives the soft AP back: the user's hotspot configuration and state as they were. */
    fun restoreAccessPoint(type: AccessoryType) {
        ConcurrentLogger.debugTagged(TAG, "restoreAccessPoint $type")
        if (type == AccessoryType.SAP) {
            SoftApController.getInstance().restore(false)
        }
    }

    /** Keeps the iOS server of taskId for the next iOS task, which reuses it (NfcIosManager). */
    fun restoreIosServer(taskId: String?) {
        val server = taskId?.let { AccessoryManager.getInstance().getServerController(AccessoryType.SAP, it) }
        if (server is HttpHotspotServer) {
            NfcIosManager.getInstance().setSession(server)
        }
    }

    companion object {
        private const val TAG = "AccessPointManager"

        private val instance: AccessPointManager by lazy { AccessPointManager() }

        fun getInstance(): AccessPointManager = instance
    }

    /** Takes down the link of type (the empty P2P group P2PStatusManager removes), off the caller's thread. */
    fun disconnect(type: AccessoryType) = AccessoryManager.getInstance().disconnectAccessory(type)
}
