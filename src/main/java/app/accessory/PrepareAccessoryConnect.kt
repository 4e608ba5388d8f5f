package app.accessory

import app.memory.ConcurrentLogger
import app.share.SettingUtils
import app.task.TaskManager
import app.timeout.DeviceManager
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.seeding.SendingSeedlingCard
import kotlinx.coroutines.CompletableDeferred
import sendtask.AccessoryType

/**
 * Readies the link for taskId by accessory type. Completes resultCallback with connect info, or
 * with null when group setup fails.
 */
class PrepareAccessoryConnect(
    private val taskId: String,
    private val manager: TransferAccessoryManager,
    private val type: AccessoryType,
    private val resultCallback: CompletableDeferred<AccessoryConnectInfo?>
) {
    suspend fun run() {
        ConcurrentLogger.debugTagged("TransferAccessoryManager", "prepareAccessoryConnect $taskId")
        // Pending state is cleared before the task lookup, so it is cleared even when no task is
        // found.
        manager.clearPendingState()
        val task = TaskManager.getInstance().getTaskById(taskId)
        if (task == null) {
            logTaskNotFound()
            resultCallback.complete(null)
            return
        }
        when (type) {
            AccessoryType.P2P, AccessoryType.FREQ_24_P2P, AccessoryType.HTTP_P2P, AccessoryType.NFC_P2P -> {
                // ensureP2pGroup runs here only when P2P is disabled in settings. If it fails, the
                // device is also marked TRANSIT_FAILED and the failure card is shown.
                if (!SettingUtils.isP2pEnabled(SolleToApplication.getAppContext()) && !manager.ensureP2pGroup()) {
                    ConcurrentLogger.debugTagged("TransferAccessoryManager", "prepare to connect, but p2p group create timeout!")
                    resultCallback.complete(null)
                    task.getDevice()?.setState(OplusSolletoState.TRANSIT_FAILED)
                    DeviceManager.getInstance().notifyListeners()
                    SendingSeedlingCard.getInstance().updateConnectFailCardFor(
                        SolleToApplication.getAppContext(),
                        taskId
                    )
                    return
                }
                // A second group attempt is made whenever the access point is not created yet; one
                // still being created is waited for.
                if (manager.accessoryStatus.value != AccessPointStatus.ACCESS_POINT_CREATED_STATUS &&
                    !manager.ensureP2pGroup()
                ) {
                    ConcurrentLogger.debugTagged("TransferAccessoryManager", "p2p group create failed, stop the send task.")
                    resultCallback.complete(null)
                    return
                }
            }
            // SAP and LAN return inside this block, so only the P2P types reach the steps below.
            AccessoryType.SAP -> {
                if (!manager.ensureSapGroup()) {
                    ConcurrentLogger.debugTagged("TransferAccessoryManager", "prepare to connect, but sap group create failed!")
                    resultCallback.complete(null)
                    return
                }
                ConcurrentLogger.debugTagged("TransferAccessoryManager", "Wait sap enable finished!")
                resultCallback.complete(AccessoryConnectInfo(type, true, Int.MIN_VALUE, "", "", "", true, false, ""))
                return
            }
            AccessoryType.LAN -> {
                resultCallback.complete(AccessoryConnectInfo(type, false, Int.MIN_VALUE, "", "", "", true, false, ""))
                return
            }
        }
        ConcurrentLogger.debugTagged("TransferAccessoryManager", "mP2pGroupInfo ${manager.mConnectInfo.isGo}")
        // As group owner, starts this task's server controller. Otherwise it reports the stored IP
        // only while a soft AP is pending.
        if (manager.mConnectInfo.isGo) {
            manager.serverControllers[taskId]?.start()
        } else if (manager.pendingSoftApFlag.get()) {
            manager.updateAccessoryState(false, manager.mConnectInfo.ipAddress)
        }
        resultCallback.complete(manager.mConnectInfo)
    }

    private fun logTaskNotFound() {
        ConcurrentLogger.error("TransferAccessoryManager", "can not find task")
    }
}
