package phase

import app.memory.PrefixedLogger
import app.task.TaskManager
import app.task2.ChainPhase
import app.task2.PhaseResult
import app.task2.TaskStateHolder
import collision.CollisionProcessor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import schedule.TaskScheduler

/**
 * Phase that queues the task for scheduling unless the collision processor already holds it. It
 * then reports success.
 */
class OldVersionCompatPhase(val taskId: String, val context: CoroutineContext)
    : TaskStateHolder {

    private var callback : ((Result<PhaseResult>, ChainPhase) -> Unit)? = null

    private val phaseType: ChainPhase = ChainPhase.OLD_VERSION_COMPAT_PHASE
    val logger = PrefixedLogger(taskId,"OldVersionCompatPhase")
    val scope = CoroutineScope(context + SupervisorJob())

    override fun setEventHandler(callback : (Result<PhaseResult>, ChainPhase) -> Unit){
        logger.debug("Init!")
        this.callback = callback
    }

    override fun notifyChange(){
        scope.launch {
            logger.debug("Enter onPhaseStart : OldVersionCompatPhase !")
            // If no task has this id, nothing is queued and nothing is reported.
            TaskManager.getInstance().getTaskById(taskId) ?: return@launch
            // 如果当前不在碰撞队列，则设定到调度等待队列中
            val foundTask = CollisionProcessor.getInstance().searchCollisionTaskById(taskId)
            if (foundTask == null) {
                TaskScheduler.getInstance().addScheduleWaitingTask(taskId)
            }
            // Success is reported whether or not the task was queued.
            callback?.invoke(Result.success(PhaseResult.PHASE_EXECUTE_SUCCESS), getStatus())
        }
    }

    override fun getStatus(): ChainPhase {
        return phaseType
    }

}
