/*
 * Gets a thread for a transfer task and registers the task with TaskManager. notifyChange sets the
 * task state and asks TaskThreadManager for a scope and context pair. If both are present, it
 * builds a TransferTask, registers it, counts data types, and reports success or SEND_DATA_INVALID
 * according to isValid. Otherwise it sets the inner task's state to idle, notifies device
 * listeners, and reports ALLOCATE_THREAD_FAILED.
 */
package phase

import app.task2.ChainPhase
import app.task2.PhaseResult
import app.task2.TaskStateHolder
import app.task2.TransferTask
import com.oplus.solleto.OplusSolletoState
import app.timeout.DeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.memory.PrefixedLogger
import app.task.TaskManager
import app.task.TaskThreadManager
import kotlin.coroutines.CoroutineContext

/**
 * The constructor's task is app.solleto.task.TransferTask, a different type from the
 * app.task2.TransferTask that createTaskInfo builds around it.
 */
class CreateTaskPhase(
    private val task: app.solleto.task.TransferTask, val taskId: String, val context: CoroutineContext
) : TaskStateHolder {

    companion object {

    }

    private var callback: ((Result<PhaseResult>, ChainPhase) -> Unit)? = null

    private val status = ChainPhase.CREATE_TASK_PHASE

    val logger = PrefixedLogger(taskId, "CreateTaskPhase")

    val scope = CoroutineScope(context + SupervisorJob())

    override fun setEventHandler(callback: (Result<PhaseResult>, ChainPhase) -> Unit) {
        logger.debug("Init!")
        this.callback = callback
    }

    override fun getStatus(): ChainPhase = status

    override fun notifyChange() {
        scope.launch {
            logger.debug("Enter onPhaseStart : CreateTaskPhase !")
            task.setTaskState(90)
            val info = createTaskInfo()
            if (info != null) {
                // Registration and data-type counting happen before the validity check, so a task
                // reported as SEND_DATA_INVALID is still added.
                TaskManager.getInstance().addSendTask(info)
                task.statReporter.countDataTypes(task.dataList)

                if (info.isValid()) {
                    notifyPhaseResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
                    return@launch
                }
                notifyPhaseResult(PhaseResult.SEND_DATA_INVALID)
                return@launch
            }
            // If task.task is null, the state reset is skipped, but listeners are still notified.
            task.task?.setState(OplusSolletoState.IDLE)
            DeviceManager.getInstance().notifyListeners()
            notifyPhaseResult(PhaseResult.ALLOCATE_THREAD_FAILED)
        }
    }

    private fun createTaskInfo(): TransferTask? {
        // Both halves of the pair are nullable. For example, a result of (scope, null) gives null
        // here, which leads to ALLOCATE_THREAD_FAILED.
        val pair = TaskThreadManager.getInstance().acquireThread(taskId)
        // These locals shadow the class's scope and context properties, so the new TransferTask
        // gets the acquired pair, not the phase's own.
        val scope = pair.first
        val context = pair.second
        if (scope != null && context != null) {
            return TransferTask(taskId, task, scope, context)
        }
        return null
    }

    private fun notifyPhaseResult(result: PhaseResult) {
        callback?.invoke(Result.success(result), status)
    }
}
