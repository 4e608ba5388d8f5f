package phase

import app.memory.PrefixedLogger
import app.share.ShareLog
import app.task.TaskManager
import app.task2.ChainPhase
import app.task2.PhaseResult
import app.task2.TaskEvent
import app.task2.TaskStateHolder
import app.task2.TransferTask
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import schedule.ScheduleStrategy
import schedule.TaskScheduler
import sendtask.TaskSuspension

/**
 * 责任：执行任务前置调度
 */
class TaskSchedulePhase(val taskId: String,
                        val context: CoroutineContext) : TaskStateHolder{

    private var callback: ((Result<PhaseResult>, ChainPhase) -> Unit)? = null
    override fun setEventHandler(callback: (Result<PhaseResult>, ChainPhase) -> Unit) {
        logger.debug("Init!")
        this.callback = callback
    }

    override fun notifyChange() {
        scope.launch {
            logger.debug("Enter onPhaseStart : TaskSchedulePhase !")
            // 重启接收channel
            this@TaskSchedulePhase.scheduleSuspendChannel = Channel()
            this@TaskSchedulePhase.completionJob = CompletableDeferred()
            this@TaskSchedulePhase.listenerReported = false
            // If the task is missing, the phase returns without reporting, so the callback is
            // never invoked.
            var task = TaskManager.getInstance().getTaskById(taskId) ?: return@launch
            task.session.setTaskState(96)
            // completionJob is created anew on every start, so each run waits for its own result.
            when (TaskScheduler.getInstance().startSchedule(task, taskId, completionJob)) {
                ScheduleStrategy.ENTER_TRANSFER -> {
                    logger.debug(" ScheduleStrategy.ENTER_TRANSFER")
                    // Accept only when the task is still in the suspending mode; for any other
                    // mode, success is reported without changing it.
                    if (task.suspendStage == TaskSuspension.Stage.SCHEDULE_SUSPENDING) {
                        task.accepts(TaskSuspension.Stage.SCHEDULE_SUSPENDING)
                    }
                    reportResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
                }
                ScheduleStrategy.ENTER_SUSPENDING -> {
                    logger.debug(" ScheduleStrategy.ENTER_SUSPENDING")
                    startScheduleListener(task)
                    try {
                        // A false result reports nothing. A cancel from the listener makes await
                        // throw, so the catch handles that path.
                        if(completionJob.await()) {
                            if (task.suspendStage == TaskSuspension.Stage.SCHEDULE_SUSPENDING) {
                                ShareLog.logDebug("TaskSchedulePhase", "set mTaskState = SendTaskState.TRANSFERRING")
                                task.accepts(TaskSuspension.Stage.SCHEDULE_SUSPENDING)
                                reportResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
                            }
                        }
                    } catch (e: CancellationException) {
                        // 处理被取消的情况
                        logger.debug("ScheduleDeferred was cancelled: ${e.message}")
                        if (!listenerReported) {
                            reportResult(PhaseResult.TASK_SCHEDULE_FAILED)
                        }
                    } finally {
                        // Stops the listener loop once the wait is over, whatever the outcome.
                        scheduleJob?.cancel()
                    }
                }
                ScheduleStrategy.UNKNOWN_ERROR -> {
                    logger.debug("ScheduleStrategy.UNKNOWN_ERROR!")
                    reportResult(PhaseResult.UNKNOWN_EXECUTE_ERROR)
                }
            }
        }
    }

    private var scheduleJob: Job? = null

    override fun getStatus(): ChainPhase = phase

    private val phase = ChainPhase.TASK_SCHEDULE_PHASE
    val logger = PrefixedLogger(taskId, "TaskSchedulePhase")


    /**
     * SupervisorJob keeps a failing child from cancelling the listener or other children.
     */
    val scope = CoroutineScope(context + SupervisorJob())

    private var completionJob = CompletableDeferred<Boolean>()
    @Volatile
    private var listenerReported = false
    private var scheduleSuspendChannel = Channel<String>()

    private fun startScheduleListener(task: TransferTask) {
        task.submit(TaskSuspension.Stage.SCHEDULE_SUSPENDING, scheduleSuspendChannel)
        scheduleJob = scope.launch {
            for (data in scheduleSuspendChannel) {
                logger.debug("Received data from scheduleSuspendChannel: $data")
                if (data == TaskEvent.FINISH_FAIL.value  ||
                    data == TaskEvent.FINISH_CANCEL.value) {
                    // Cancelling the deferred wakes the await in notifyChange with a
                    // CancellationException.
                    listenerReported = true
                    completionJob.cancel(TaskEvent.FINISH_CANCEL.value)
                    reportResult(PhaseResult.PHASE_EXECUTE_CANCEL)
                    return@launch
                }
            }
        }
    }

    /**
     * Results are dropped while no handler is set.
     */
    private fun reportResult(result: PhaseResult) {
        callback?.invoke(Result.success(result), getStatus())
    }
}
