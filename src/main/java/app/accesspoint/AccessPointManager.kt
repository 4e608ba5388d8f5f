package app.accesspoint

import app.accessory.AccessPointStatus
import app.accessory.AccessoryManager
import app.hotspot.HttpHotspotServer
import app.memory.ConcurrentLogger
import com.oplus.solleto.ios.nfc.NfcIosManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import sendtask.AccessoryType

/**
 * The access points as the iOS servers and the P2P status see them: the statuses and removals of
 * AccessoryManager, and the iOS server kept for the next iOS task.
 */
class AccessPointManager private constructor() {

    /** Status of the P2P group. */
    fun getStatus(): AccessPointStatus = AccessoryManager.getInstance().getAccessPointStatus(AccessoryType.P2P)

    /**
     * Tells whether an iOS server still uses the access point of type and returns its status, so a
     * caller that no longer uses it knows whether there is one up to restore.
     */
    fun updateAccessPoint(type: AccessoryType, inUse: Boolean): AccessPointStatus {
        val status = AccessoryManager.getInstance().getAccessPointStatus(type)
        ConcurrentLogger.debugTagged(TAG, "updateAccessPoint $type, in use: $inUse, status: $status")
        return status
    }

    /**
     * Removes the access point of type the way the send tasks do (for the soft AP: the user's
     * hotspot configuration and state are put back), off the caller's thread.
     */
    fun restoreAccessPoint(type: AccessoryType) {
        ConcurrentLogger.debugTagged(TAG, "restoreAccessPoint $type")
        scope.launch { AccessoryManager.getInstance().removeAccessPoint(type) }
    }

    /** Removes the access point of type under the access point lock, without waiting for it. */
    fun disconnect(type: AccessoryType) = AccessoryManager.getInstance().disconnectAccessory(type)

    /** Keeps the iOS server of taskId for the next iOS task, which reuses it (NfcIosManager). */
    fun restoreIosServer(taskId: String?) {
        val server = taskId?.let { AccessoryManager.getInstance().getServerController(AccessoryType.SAP, it) }
        if (server is HttpHotspotServer) {
            NfcIosManager.getInstance().setSession(server)
        }
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    companion object {
        private const val TAG = "AccessPointManager"

        @get:JvmName("lazyInstance") private val instance: AccessPointManager by lazy { AccessPointManager() }

        fun getInstance(): AccessPointManager = instance
    }
}
