package app.accessory

import android.os.Handler
import android.os.Looper
import app.bridge.ServerController
import app.hotspot.HttpHotspotServer
import app.memory.ConcurrentLogger
import app.wlan.HttpWlanServer
import com.oplus.solleto.SolleToApplication
import p2p.P2pServer
import sendtask.AccessoryType
import solleto.http.HttpP2pServer
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps one TransferAccessoryManager per access point and starts the transfer server of each send
 * task on the accessory type it transfers over.
 */
class AccessoryManager private constructor() {
    private val accessories = ConcurrentHashMap<AccessoryType, TransferAccessoryManager>()

    /** The P2P types share one group; SAP and LAN each have their own access point. */
    fun getAccessory(type: AccessoryType): TransferAccessoryManager {
        val key = when (type) {
            AccessoryType.P2P, AccessoryType.FREQ_24_P2P, AccessoryType.NFC_P2P, AccessoryType.HTTP_P2P -> AccessoryType.P2P
            else -> type
        }
        return accessories.getOrPut(key) { TransferAccessoryManager(key) }
    }

    fun getAccessPointStatus(type: AccessoryType): AccessPointStatus {
        return getAccessory(type).accessoryStatus.value
    }

    fun getServerController(type: AccessoryType, taskId: String): ServerController? {
        return getAccessory(type).getServerController(type, taskId)
    }

    /**
     * Creates the server of taskId for accessoryType, registers it with its access point and starts
     * it. The result is false when the server could not be made.
     */
    fun startAccessoryServer(accessoryType: AccessoryType, taskId: String): Result<Boolean> {
        ConcurrentLogger.debugTagged(TAG, "startAccessoryServer $accessoryType $taskId")
        return runCatching {
            val controller = createServerController(accessoryType, taskId)
            controller.setTransfer(accessoryType)
            getAccessory(accessoryType).serverControllers[taskId] = controller
            controller.start()
            true
        }.onFailure {
            ConcurrentLogger.error(TAG, "start accessory server failed: $it")
        }
    }

    /** Stops and drops the server of taskId on accessoryType. */
    fun stopAccessoryServer(accessoryType: AccessoryType, taskId: String) {
        getAccessory(accessoryType).serverControllers.remove(taskId)?.stop()
    }

    private fun createServerController(type: AccessoryType, taskId: String): ServerController {
        val context = SolleToApplication.getAppContext()
        return when (type) {
            AccessoryType.P2P, AccessoryType.FREQ_24_P2P, AccessoryType.NFC_P2P -> P2pServer(context, taskId)
            AccessoryType.HTTP_P2P -> HttpP2pServer(context, taskId)
            AccessoryType.SAP -> HttpHotspotServer(context, taskId)
            AccessoryType.LAN -> HttpWlanServer(context, Handler(Looper.getMainLooper()), taskId)
        }
    }

    companion object {
        private const val TAG = "TransferAccessoryManager"

        private val holder: AccessoryManager by lazy { AccessoryManager() }

        @JvmStatic
        fun getInstance(): AccessoryManager = holder
    }
}
