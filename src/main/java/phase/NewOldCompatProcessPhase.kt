package phase

import app.compat.CompatTaskScheduler
import app.memory.PrefixedLogger
import app.task.TaskManager
import app.task2.ChainPhase
import app.task2.PhaseResult
import app.task2.TaskStateHolder
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Phase that hands the task to the compat scheduler and waits for that scheduler to complete the
 * deferred.
 */
class NewOldCompatProcessPhase(val taskId: String, val context: CoroutineContext)
    : TaskStateHolder {

    private var callback : ((Result<PhaseResult>, ChainPhase) -> Unit)? = null

    private val phaseType: ChainPhase = ChainPhase.TASK_NEW_OLD_COMPAT_PHASE
    val logger = PrefixedLogger(taskId,"NewOldCompatProcessPhase")
    val scope = CoroutineScope(context + SupervisorJob())
    /**
     * Created once per instance, so a second start awaits the value that is already set.
     */
    private val result = CompletableDeferred<Boolean>()

    override fun setEventHandler(callback : (Result<PhaseResult>, ChainPhase) -> Unit){
        logger.debug("Init!")
        this.callback = callback
    }

    override fun notifyChange(){
        scope.launch {
            logger.debug("Enter onPhaseStart : NewOldCompatProcessPhase !")
            // If no task has this id, the phase reports nothing.
            val task = TaskManager.getInstance().getTaskById(taskId) ?: return@launch
            CompatTaskScheduler.getInstance().startTask(taskId, task, result)

            // A false result is reported to the callback as a failure.
            if (result.await()) {
                logger.debug("NewOldCompatProcessPhase compatProcess success")
                reportResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
            } else {
                logger.debug("NewOldCompatProcessPhase compatProcess failed")
                callback?.invoke(Result.failure(IllegalStateException("Compat process failed")), getStatus())
            }
        }
    }

    override fun getStatus(): ChainPhase {
        return phaseType
    }

    private fun reportResult(result:PhaseResult){
        callback?.invoke(Result.success(result), getStatus())
    }


}
