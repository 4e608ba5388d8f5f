package phase

import android.content.Context
import app.memory.PrefixedLogger
import app.solleto.task.TransferTask
import app.share.DeviceFeatures
import app.task.TaskManager
import app.task2.ChainPhase
import app.task2.TaskEvent
import app.task2.PhaseResult
import app.task2.TaskStateHolder
import app.ibeacon.IBeaconDevice
import app.ibeacon.IBeaconDeviceManager
import app.timeout.DeviceManager
import app.timeout.SolletoDevice
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.seeding.SolleToSeedlingManager
import com.oplus.solleto.seeding.SendingSeedlingCard
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import org.json.JSONObject

class TaskPreparePhase(val taskId: String, val context: CoroutineContext) : TaskStateHolder {

    private val phase = ChainPhase.TASK_PREPARE_PHASE
    val logger: PrefixedLogger = PrefixedLogger(taskId, "TaskPreparePhase")
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later notifyChange
     * calls.
     */
    val scope: CoroutineScope = CoroutineScope(context + SupervisorJob())

    private var callback: ((Result<PhaseResult>, ChainPhase) -> Unit)? = null
    private var resultDeferred: Channel<String>? = null

    override fun setEventHandler(callback: (Result<PhaseResult>, ChainPhase) -> Unit) {
        logger.debug("Init!")
        this.callback = callback
    }

    override fun notifyChange() {
        this.scope.launch {
            val task = TaskManager.getInstance().getTaskById(taskId)
            if (task == null) {
                this@TaskPreparePhase.invokeCallback(PhaseResult.PHASE_EXECUTE_CANCEL)
                return@launch
            }
            // Only tasks whose isCompleted() is true go through the beacon handshake. All others
            // pass straight through as success.
            val isIBeaconTask: Boolean = task.isCompleted()
            logger.debug("TaskPreparePhase isIBeaconTask: $isIBeaconTask")
            if (!isIBeaconTask) {
                logger.debug("currentTask is not iBeaconTask, bypass")
                this@TaskPreparePhase.invokeCallback(PhaseResult.PHASE_EXECUTE_SUCCESS)
                return@launch
            }
            val device = task.getDevice() as? SolletoDevice
            if (device == null) {
                this@TaskPreparePhase.invokeCallback(PhaseResult.PHASE_EXECUTE_CANCEL)
                return@launch
            }
            val result: PhaseResult = doPrepare(task.session, device)
            this@TaskPreparePhase.invokeCallback(result)
        }
    }

    override fun getStatus(): ChainPhase = this.phase

    private fun invokeCallback(result: PhaseResult) {
        // The callback always gets Result.success. The outcome is carried in the PhaseResult.
        this.callback?.invoke(Result.success(result), this.getStatus())
    }

    private fun buildResultJson(result: String): JSONObject = JSONObject().apply {
        put("result", result)
        put("did", DeviceFeatures.getDeviceId())
    }

    private fun buildRequestJson(session: TransferTask): JSONObject {
        val hostContext: Context? = SolleToApplication.getAppContext()
        return JSONObject().apply {
            put("dname", DeviceFeatures.getDeviceName(hostContext))
            put("did", DeviceFeatures.getDeviceId())
            put("vender", DeviceFeatures.getBrandName())
            put("dtype", if (DeviceFeatures.isTablet()) "tablet" else "phone")
            put("pv", 6)
            // Sends at most the last four characters of the task id. A null id leaves the key out,
            // because JSONObject.put removes it on null.
            put("taskId", session.getTaskId()?.takeLast(4))
        }
    }

    private suspend fun doPrepare(session: TransferTask, device: SolletoDevice): PhaseResult {
        // A cancelled device exits before the local state is changed or a card is shown.
        if (device.getState() == OplusSolletoState.CANCEL || device.getState() == OplusSolletoState.CANCEL_WAIT) {
            logger.error("task already cancelled before prepare")
            return PhaseResult.PHASE_EXECUTE_CANCEL
        }
        // The beacon is looked up by Bluetooth address. If none is found the phase cancels before
        // the local state becomes BUSUY.
        val iDevice: IBeaconDevice = IBeaconDeviceManager.getDevice(device.getBluetoothDevice().address) ?: run {
            logger.error("beacon not found for mac = ${device.getBleMac()}, cancel")
            return PhaseResult.PHASE_EXECUTE_CANCEL
        }
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.BUSUY)
        this.showSeedingCard(session)
        val deferred = Channel<String>()
        this.resultDeferred = deferred
        // The channel is attached before the request is sent, so state updates for this task can
        // reach waitConfirm. If the task is gone it is not attached, and only the ack or the
        // timeout can end the wait.
        TaskManager.getInstance().getTaskById(taskId)?.addListener(deferred)
        val taskCallback: CompletableDeferred<Boolean> = iDevice.notifySendMessage(buildRequestJson(session))
        // This figure must match the onTimeout value in waitConfirm, which is a separate literal.
        logger.debug("wait confirm ${20000L} ms")
        // On cancellation the peer and the card are not notified. The exception is rethrown and
        // the channel is still closed in finally.
        return try {
            val result: PhaseResult = waitConfirm(taskCallback, deferred)
            notifyPhaseResult(iDevice, result)
            result
        } catch (e: CancellationException) {
            logger.warn("CancellationException, taskId = $taskId", e)
            throw e
        } finally {
            deferred.close()
        }
    }

    private fun notifyPhaseResult(device: IBeaconDevice, result: PhaseResult) {
        // Each handler rethrows CancellationException so coroutine cancellation is not swallowed
        // by runCatching. Other failures are only logged.
        fun onCancelError(e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            logger.error("notifyCancel error $e")
        }

        fun onTimeoutError(e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            logger.error("notifyTimeout error $e")
        }

        fun onRefuseError(e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            logger.error("updateRefuse error $e")
        }

        fun onConnectError(e: Throwable) {
            if (e is CancellationException) {
                throw e
            }
            logger.error("updateWlanConnecting error $e")
        }

        // Only cancel and timeout send a payload to the peer. Reject and success only update the
        // card, and PHASE_PREPARE_ERROR is just logged.
        when (result) {
            PhaseResult.PHASE_EXECUTE_CANCEL -> {
                runCatching {
                    device.sendPayload("iBeacon_cancel_by_oppo", buildResultJson("cancel"), "notifyCancel")
                    SendingSeedlingCard.getInstance().updateCanceledCard(this.taskId, SolleToApplication.getAppContext())
                }.onFailure(::onCancelError)
            }

            PhaseResult.PHASE_PREPARE_TIMEOUT -> {
                runCatching {
                    device.sendPayload("iBeacon_timeout", buildResultJson("timeout"), "notifyTimeout")
                    SendingSeedlingCard.getInstance().updateTimeoutCard(this.taskId, SolleToApplication.getAppContext())
                }.onFailure(::onTimeoutError)
            }

            PhaseResult.PHASE_PREPARE_REJECT -> {
                runCatching {
                    SendingSeedlingCard.getInstance().updateRefuseCard(this.taskId, SolleToApplication.getAppContext())
                }.onFailure(::onRefuseError)
            }

            PhaseResult.PHASE_EXECUTE_SUCCESS -> {
                runCatching {
                    SendingSeedlingCard.getInstance().updateWlanConnectingCard(SolleToApplication.getAppContext(), this.taskId)
                }.onFailure(::onConnectError)
            }

            else -> {
                logger.debug("prepare phase result = $result")
            }
        }
    }

    private fun showSeedingCard(session: TransferTask) {
        // Skips when a card for this task is already showing, so no second card is started.
        if (SolleToSeedlingManager.isSeedlingSupported() && !SendingSeedlingCard.getInstance().isCardShowing(this.taskId)) {
            val dataList: CopyOnWriteArrayList<*>? = session.getDataList()
            // A null data list counts as zero items.
            val itemCount: Int = dataList?.size ?: 0
            val sendingSeedlingCard: SendingSeedlingCard = SendingSeedlingCard.getInstance()
            sendingSeedlingCard.saveDataInfo(this.taskId, SendingSeedlingCard.DataInfo("", session.getTask().getName(), "", "", "", itemCount, session.getTask()))
            SendingSeedlingCard.getInstance().startSeedling(SolleToApplication.getAppContext(), session.isAckEnabled(), this.taskId)
        }
    }

    // Whichever comes first wins: a state from the task channel, the peer's ack, or the 20 s timeout.
    private suspend fun waitConfirm(taskCallback: Deferred<Boolean>, deferred: Channel<String>): PhaseResult {
        // select is biased to clause order, so if several are ready at once, the task channel
        // beats the ack, which beats the timeout.
        val result: PhaseResult = select<PhaseResult> {
            // A closed channel yields null here, which maps to PHASE_PREPARE_ERROR, as does any
            // unrecognised state string.
            deferred.onReceiveCatching { received ->
                val confirmState: String? = received.getOrNull()
                when (confirmState) {
                    TaskEvent.FINISH_SUCCESS.value -> PhaseResult.PHASE_EXECUTE_SUCCESS
                    TaskEvent.FINISH_CANCEL.value -> PhaseResult.PHASE_EXECUTE_CANCEL
                    TaskEvent.ACK_REJECT.value -> PhaseResult.PHASE_PREPARE_REJECT
                    TaskEvent.ACK_TIMEOUT.value -> PhaseResult.PHASE_PREPARE_TIMEOUT
                    else -> PhaseResult.PHASE_PREPARE_ERROR
                }
            }
            taskCallback.onAwait {
                // A false ack is treated as a rejection.
                if (it) PhaseResult.PHASE_EXECUTE_SUCCESS else PhaseResult.PHASE_PREPARE_REJECT
            }
            onTimeout(20000L) {
                PhaseResult.PHASE_PREPARE_TIMEOUT
            }
        }
        logger.debug("waitConfirm result = $result")
        return result
    }

    companion object
}
