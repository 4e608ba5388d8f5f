package phase

import app.accessory.AccessoryManager
import kotlinx.coroutines.channels.Channel
import app.memory.PrefixedLogger
import sendtask.AccessoryType
import app.share.BluetoothHelper
import app.task.TaskManager
import app.task2.ChainPhase
import app.task2.PhaseResult
import app.task2.TaskStateHolder
import app.task2.TaskEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import schedule.TaskScheduler

/**
 * Phase that forwards a task's transfer events to the chain callback. Events arrive as strings on
 * a channel handed to the task.
 */
class FileTransferPhase(val taskId: String, val context: CoroutineContext)
    : TaskStateHolder {

    private var callback : ((Result<PhaseResult>, ChainPhase) -> Unit)? = null

    private val phaseType: ChainPhase = ChainPhase.FILE_TRANSFER_PHASE
    val logger = PrefixedLogger(taskId,"FileTransferPhase")
    val scope = CoroutineScope(context + SupervisorJob())
    private var channel= Channel<String>()

    override fun setEventHandler(callback : (Result<PhaseResult>, ChainPhase) -> Unit){
        logger.debug("Init!")
        this.callback = callback
    }

    override fun notifyChange(){
        scope.launch {
            logger.debug("Enter onPhaseStart : FileTransferPhase !")
            // A new channel is made on every start, so each run gives the task its own channel to
            // report on.
            channel = Channel<String>()
            // If no task has this id, the phase reports nothing and the chain gets no callback.
            val task = TaskManager.getInstance().getTaskById(taskId) ?: return@launch
            task.setProgressCallback(channel)
            //监听进度channel，可用于更新进度，并在触发结束事件时触发结束回报。
            for (data in channel) {
                logger.debug("TransferChannel data is $data!")
                if(data == TaskEvent.FINISH_SUCCESS.value){
                    reportResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
                } else if (data == TaskEvent.FINISH_CANCEL.value) {
                    reportResult(PhaseResult.PHASE_EXECUTE_CANCEL)
                } else if (data == TaskEvent.WLAN_CHANGED_TO_SAP.value) {
                    // A switch to SAP is acted on only when the task's request is LAN. Otherwise
                    // the event is dropped and nothing is reported.
                    val currentTask = TaskManager.getInstance().getTaskById(taskId)
                    if (currentTask?.getRequest() == AccessoryType.LAN) {
                        handleAccessoryChange(AccessoryType.LAN, AccessoryType.SAP)
                    }
                } else {
                    // Any string not matched above counts as a transfer failure.
                    reportResult(PhaseResult.FILE_TRANSFER_FAILED)
                }
            }
        }

    }

    override fun getStatus(): ChainPhase {
        return phaseType
    }

    private fun reportResult(result:PhaseResult){
        callback?.invoke(Result.success(result), getStatus())
    }

    /**
     * The accessory switch is always LAN to SAP. actionFrom and actionTo are only passed on to the
     * task's execute.
     */
    private suspend fun handleAccessoryChange(actionFrom: AccessoryType, actionTo: AccessoryType) {
        logger.debug("handleAccessoryChangeAction")
        val currentTask = TaskManager.getInstance().getTaskById(taskId) ?: return
        logger.debug("Start to change accessory to $actionTo")
        switchAccessoryToSap()
        // The next task is woken before the Bluetooth check, so it runs even when Bluetooth is
        // off.
        TaskScheduler.getInstance().awakenNextTask(taskId)
        if (BluetoothHelper.getInstance().isBluetoothEnabled()) {
            val status = currentTask.execute(actionFrom, actionTo)
            // A null status means no accessory-change request is reported.
            if (status != null) {
                currentTask.setStatus(status)
                // Waits one second between setting the new status and reporting the change
                // request.
                delay(1000)
                reportResult(PhaseResult.TRANSFER_ACCESSORY_CHANGE_REQUEST)
            }
        }
    }

    private fun switchAccessoryToSap() {
        AccessoryManager.getInstance().changeAccessoryType(
            AccessoryType.LAN, AccessoryType.SAP, taskId
        )
    }
}
