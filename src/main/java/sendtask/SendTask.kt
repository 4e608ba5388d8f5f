package sendtask

import app.task2.TaskEvent
import app.memory.ConcurrentLogger
import app.share.BleGlobalManager
import app.share.P2PStatusManager
import app.task.TaskManager
import app.timeout.DeviceManager
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.nfc.NfcTransferManager
import com.oplus.solleto.seeding.SendingSeedlingCard
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class SendTask {

    /**
     * Waits for the given time, cancels the task for the given reason and
     * updates the seedling card accordingly.
     */
    private inner class CancelWhenTimeout(
        private val durationMs: Long,
        private val isSeedlingAssist: FailureReason
    ) {
        suspend fun execute() {
            val tag = "SendTask"
            ConcurrentLogger.debugTagged(tag, "cancelWhenTimeout start $durationMs seedlingAssist=$isSeedlingAssist")
            // The delay is cancellable, so cancelling the coroutine before it ends skips both the
            // cancel and the card update.
            delay(durationMs)
            finishCancel(isSeedlingAssist)
            ConcurrentLogger.debugTagged(tag, "cancelWhenTimeout end $durationMs seedlingAssist=$isSeedlingAssist")
            // Any reason other than PEER_TIMEOUT or LINK_OR_LOCAL_FAIL leaves the card unchanged.
            when (isSeedlingAssist) {
                FailureReason.PEER_TIMEOUT -> SendingSeedlingCard.get().updateTimeoutCard(getCardInstanceId(), SolleToApplication.getContext())
                FailureReason.LINK_OR_LOCAL_FAIL -> SendingSeedlingCard.get().updateConnectFailCard(getCardInstanceId(), SolleToApplication.getContext())
            }
        }
    }

    private inner class AwaitChannel {
        suspend fun execute(): Any? {
            // Suspends until the BLE server deferred completes; an exceptional completion is
            // rethrown here.
            return BleGlobalManager.getInstance().serverDeferred.await()
        }
    }

    private inner class ResumeSendJob {
        suspend fun execute() {
            resumeSend()
        }
    }

    private inner class AccessoryBandCheck(private val accessoryId: String?) {
        suspend fun execute() {
            val state = concurrentState.state
            // Only acts while CHECKING_ACCESSORY_WORKABLE. A null id dispatches a refusal;
            // otherwise the id is bound before the accept is dispatched.
            if (state != SapConnectionType.TransferState.CHECKING_ACCESSORY_WORKABLE) {
                ConcurrentLogger.warn("SendTask", "Current task can not check accessory band!")
                return
            }
            if (accessoryId != null) {
                bindAccessoryId(accessoryId)
                dispatchEvent(TaskEvent.ACK_LAN_ACCEPT, synchronous = true)
            } else {
                dispatchEvent(TaskEvent.ACK_LAN_REFUSE, synchronous = true)
            }
        }
    }

    private inner class PrepareAccessory(private val accessoryType: AccessoryType) {
        suspend fun execute() {
            prepareAccessory(accessoryType)
        }
    }

    private inner class UserAckHandler(private val ack: String) {
        suspend fun execute() {
            val tag = "SendTask"
            ConcurrentLogger.debugTagged(tag, "onUserAckResult")
            handleUserAck(ack)
            // handleUserAck runs for every ack; only the listed strings also change state, and any
            // other value does nothing more.
            when (ack) {
                "cancel" -> transitTo(OplusSolletoState.CANCEL)
                "no" -> transitTo(OplusSolletoState.TRANSIT_REJECT)
                "off" -> disableAccessory()
                "time" -> transitTo(OplusSolletoState.TRANSIT_TIMEOUT)
                "hotspot_reject" -> rejectHotspot()
            }
        }
    }

    private inner class TaskFinishHandler {
        suspend fun execute() {
            val state = session.mDevice?.state
            // A task waiting in CANCEL_WAIT is not finished here.
            if (state == OplusSolletoState.CANCEL_WAIT) {
                ConcurrentLogger.debugTagged("SendTask", "current state = CANCEL_WAIT, skip onTaskFinished.")
            } else {
                onTaskFinished()
            }
        }
    }

    private inner class ConnectTimeoutHandler {
        suspend fun execute() {
            ConcurrentLogger.debugTagged("SendTask", "onConnectTimeOut")
            onConnectTimeout()
        }
    }

    private inner class FinishSuccessHandler {
        suspend fun execute() {
            val boolean = true
            dispatchEvent(TaskEvent.FINISH_SUCCESS, synchronous = boolean)
        }
    }

    private inner class LinkFailHandler {
        suspend fun execute() {
            failWith(FailureReason.LINK_OR_LOCAL_FAIL)
        }
    }

    private inner class AccessorySwitchHandler(private val json: JSONObject) {
        suspend fun execute() {
            val currentState = concurrentState.state
            // A state other than FILE_TRANSFERRING is only logged; SAP info is still applied and
            // the state still moves to ACCESSORY_SWITCHING.
            if (currentState != SapConnectionType.TransferState.FILE_TRANSFERRING) {
                ConcurrentLogger.error("SendTask", "Current state is $currentState, not allow to switch accessory.")
            }
            applySapInfo(json)
            concurrentState.state = SapConnectionType.TransferState.ACCESSORY_SWITCHING
            dispatchEvent(TaskEvent.WLAN_CHANGED_TO_SAP, synchronous = true)
        }
    }

    private inner class AccessoryConnectionHandler(val accessory: AccessoryType, val connected: Boolean) {
        suspend fun execute() {
            val tag = "SendTask"
            val currentState = concurrentState.state
            ConcurrentLogger.debugTagged(tag, "onAccessoryConnectionStateChanged, $accessory is connected: $connected.  mConcurrentState:$currentState")
            val isStateValid = concurrentState.isValidTransition(SapConnectionType.TransferState.ACCESSORY_CONNECTING)
            ConcurrentLogger.debugTagged(tag, "isStateValid: $isStateValid, isIOSTask is: ${session.isIosTask()}")
            // While ACCESSORY_CONNECTING is a valid transition, a connect only records status 150
            // and a disconnect is ignored. Otherwise a disconnect fails the task, but only during
            // a valid FILE_TRANSFERRING transition.
            if (isStateValid) {
                if (connected) {
                    ConcurrentLogger.debugTagged(tag, "On accessory connected, type: $accessory!")
                    session.statusCode = 150
                }
            } else {
                if (!connected && concurrentState.isValidTransition(SapConnectionType.TransferState.FILE_TRANSFERRING)) {
                    val device = session.mDevice
                    val state = device.state as OplusSolletoState
                    if (state != OplusSolletoState.CANCEL_WAIT && state != OplusSolletoState.CANCEL) {
                        device.state = OplusSolletoState.TRANSIT_FAILED
                        session.statusCode = 310
                        SendingSeedlingCard.get().updateConnectFailCard(getCardInstanceId(), SolleToApplication.getContext())
                        session.notifier.notifyStatus(310)
                        DeviceManager.getInstance().notifyListeners()
                        onTaskFinished()
                    }
                }
            }
        }
    }

    private inner class FileTransferFinishHandler(private val isSuccess: Boolean) {
        suspend fun execute() {
            val tag = "SendTask"
            ConcurrentLogger.debugTagged(tag, "File transfer finished, isSuccess: $isSuccess!")
            val isStateValid = concurrentState.isValidTransition(SapConnectionType.TransferState.FILE_TRANSFERRING)
            // A finish report outside a valid FILE_TRANSFERRING transition is only logged.
            if (!isStateValid) {
                ConcurrentLogger.debugTagged(tag, "File transfer finished, but state is $concurrentState!")
                return
            }
            if (!isSuccess) {
                val device = session.mDevice
                val state = device.state as OplusSolletoState
                // A device already in CANCEL_WAIT or CANCEL is left untouched, so a late transfer
                // failure never replaces a cancel with TRANSIT_FAILED.
                if (state != OplusSolletoState.CANCEL_WAIT && state != OplusSolletoState.CANCEL) {
                    // A status already at 340 is kept; any other status becomes 310.
                    if (session.statusCode != 340) {
                        session.statusCode = 310
                    }
                    device.state = OplusSolletoState.TRANSIT_FAILED
                    SendingSeedlingCard.get().updateConnectFailCard(getCardInstanceId(), SolleToApplication.getContext())
                    TaskManager.get().updateTaskProgress(310, getCardInstanceId())
                    DeviceManager.getInstance().notifyListeners()
                    onTaskFinished()
                }
            } else {
                onTaskFinished()
            }
        }
    }

    private inner class GattIdleHandler {
        suspend fun execute() {
            ConcurrentLogger.debugTagged("SendTask", "onGattConnectIdle, need to disconnect!")
            disconnect()
        }
    }

    private inner class AccessoryConnectFinishHandler(val connected: Boolean) {
        suspend fun execute() {
            val tag = "SendTask"
            val isStateValid = concurrentState.isValidTransition(SapConnectionType.TransferState.ACCESSORY_CONNECTING)
            ConcurrentLogger.debugTagged(tag, "isStateValid: $isStateValid,  isIOSTask is: ${session.isIosTask()}")
            if (!isStateValid) {
                return
            }
            if (!connected) {
                val device = session.mDevice
                val state = device.state as OplusSolletoState
                // Same cancel guard as the transfer path: a cancelled task is not marked failed,
                // and the accessory is disabled before the task finishes.
                if (state != OplusSolletoState.CANCEL_WAIT && state != OplusSolletoState.CANCEL) {
                    device.state = OplusSolletoState.TRANSIT_FAILED
                    session.statusCode = 310
                    SendingSeedlingCard.get().updateConnectFailCard(getCardInstanceId(), SolleToApplication.getContext())
                    session.notifier.notifyStatus(310)
                    DeviceManager.getInstance().notifyListeners()
                    disableAccessory()
                    onTaskFinished()
                }
                // Reached on every failed connect, whether or not the failure branch above ran, so
                // the concurrent state still ends in ACCESSORY_CONNECT_FINISHED.
                concurrentState.state = SapConnectionType.TransferState.ACCESSORY_CONNECT_FINISHED
                return
            }
            // On success the connect timer is stopped before each task kind releases its own link.
            stopConnectTimer()
            if (session.isHotspotTask()) {
                val bleServer = BleGlobalManager.getInstance().bleServer
                bleServer?.hotspotListener?.release()
                // Hotspot tasks still schedule a LINK_OR_LOCAL_FAIL failure after 30000 ms (30 s)
                // once the listener is released.
                failWithDelay(30000, FailureReason.LINK_OR_LOCAL_FAIL)
            } else if (session.isIosTask()) {
                val shareApi = this@SendTask.shareApi
                shareApi?.session?.release()
            } else {
                disconnect()
            }
            dispatchEvent(TaskEvent.FINISH_SUCCESS, synchronous = true)
            concurrentState.state = SapConnectionType.TransferState.ACCESSORY_CONNECT_FINISHED
        }
    }

    private inner class NfcCallback : P2PStatusManager.ResultCallback {
        override fun onResult(result: Int) {
            // The callback body runs in mScope, not on the caller's thread.
            mScope.launch {
                val companion = NfcTransferManager.get()
                if (companion.canTransferByNfc(session.mDevice.getBleMac())) {
                    // When NFC transfer is possible for this BLE address, any result other than 4
                    // reconnects over NFC, marking the link as disconnecting first for result 2.
                    // Result 4, or no NFC path, falls through to the checks below.
                    if (result != 4) {
                        if (result == 2) {
                            companion.markDisconnecting()
                        }
                        reconnectNfc()
                        return@launch
                    }
                }
                // Only results 0 and 2 reconnect; result 2 also marks disconnecting and removes
                // the P2P group first. Any other result resets both device and local state to IDLE
                // and finishes the task.
                if (result == 0 || result == 2) {
                    if (result == 2) {
                        companion.markDisconnecting()
                        P2PStatusManager.getManager().removeGroup(null)
                    }
                    reconnectNfc()
                } else {
                    val device = session.mDevice
                    device.state = OplusSolletoState.IDLE
                    DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE)
                    DeviceManager.getInstance().notifyListeners()
                    onTaskFinished()
                }
            }
        }
    }

}
