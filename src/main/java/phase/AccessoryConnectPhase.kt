/*
 * Runs the accessory-connect step of a task chain. When notifyChange is called, it looks up the
 * task by id, gives the task a fresh string channel, and turns each string received on that
 * channel into a PhaseResult. Each result goes to the callback stored by setEventHandler. If no
 * callback has been set by then, results are dropped.
 */
package phase

import app.task2.ChainPhase
import app.task2.TaskStateHolder
import app.task2.PhaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import app.memory.PrefixedLogger
import app.task.TaskManager
import kotlin.coroutines.CoroutineContext

class AccessoryConnectPhase(val taskId: String, val context: CoroutineContext)
    : TaskStateHolder {

    companion object {

    }

    /**
     * Stays null until setEventHandler runs. While it is null, notifyPhaseResult does nothing.
     */
    private var callback: ((Result<PhaseResult>, ChainPhase) -> Unit)? = null

    private val status = ChainPhase.ACCESSORY_CONNECT_PHASE

    val logger = PrefixedLogger(taskId, "AccessoryConnectPhase")

    /**
     * The SupervisorJob means a failed child coroutine does not cancel the other coroutines
     * launched in this scope.
     */
    val scope = CoroutineScope(context + SupervisorJob())

    /**
     * This is a var because each notifyChange replaces it with a new channel before handing it to
     * the task.
     */
    private var events = Channel<String>()

    override fun setEventHandler(callback: (Result<PhaseResult>, ChainPhase) -> Unit) {
        logger.debug("Init!")
        this.callback = callback
    }

    override fun getStatus(): ChainPhase = status

    override fun notifyChange() {
        scope.launch {
            logger.debug("Enter onPhaseStart : AccessoryConnectPhase !")
            events = Channel()
            val task = TaskManager.getInstance().getTaskById(taskId)

            if (task == null) {
                // If the task is gone, the coroutine ends without reporting any result.
                return@launch
            }

            logger.debug("Start connect file transfer accessory!")
            task.setCallback(events)
            // Suspends on each receive and ends only when the channel is closed, so one start can
            // report several results. For example, "finish_cancel" gives PHASE_EXECUTE_CANCEL, and
            // any unmatched string gives ACCESSORY_CONNECT_FAILED.
            for (value in events) {
                logger.debug("AccessoryChannel data is $value!")
                when (value) {
                    "finish_success" -> {
                        notifyPhaseResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
                    }

                    "finish_cancel" -> {
                        notifyPhaseResult(PhaseResult.PHASE_EXECUTE_CANCEL)
                    }

                    else -> {
                        notifyPhaseResult(PhaseResult.ACCESSORY_CONNECT_FAILED)
                    }
                }
            }
        }
    }

    /**
     * Always wraps the value in Result.success. Failures are carried as PhaseResult values.
     */
    private fun notifyPhaseResult(result: PhaseResult) {
        callback?.invoke(Result.success(result), status)
    }
}
