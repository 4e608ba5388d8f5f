package phase

import app.memory.ConcurrentLogger
import app.memory.PrefixedLogger
import app.task.TaskManager
import app.task2.ChainPhase
import app.task2.PhaseResult
import app.task2.TaskEvent
import app.task2.TaskStateHolder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * 责任：协商阶段任务执行
 */
class GattConnectProcPhase(val taskId: String,
                           val context: CoroutineContext) : TaskStateHolder {

    override fun getStatus(): ChainPhase = phase

    private val phase =  ChainPhase.USER_NEGOTIATION_PHASE
    val logger = PrefixedLogger(taskId, "GattConnectProcPhase")
    val scope = CoroutineScope(context + SupervisorJob())

    private var negotiationChannel = Channel<String>()

    private var callback: ((Result<PhaseResult>, ChainPhase) -> Unit)? = null
    override fun setEventHandler(callback: (Result<PhaseResult>, ChainPhase) -> Unit) {
        logger.debug("Init!")
        this.callback = callback
    }


    override fun notifyChange() {
        scope.launch {
            logger.debug("Enter onPhaseStart : GattConnectProcPhase !")
            // 重启接收channel
            this@GattConnectProcPhase.negotiationChannel = Channel()
            ConcurrentLogger.debugTagged("GattConnectProcPhase", "GattConnectProcPhase start")
            // A missing task ends the phase with no report.
            var task = TaskManager.getInstance().getTaskById(taskId) ?: return@launch
            task.setCompletionCallback(negotiationChannel)
            // The loop runs until a terminal event closes the channel. Values that match no event
            // are ignored.
            for (data in negotiationChannel) {
                // ACK_ALLOW does not end the phase. The loop keeps waiting for a finish event.
                if (data == TaskEvent.ACK_ALLOW.value) {
                    onUserAckAllow()
                } else if (data == TaskEvent.FINISH_SUCCESS.value) {
                    logger.debug(" Negotiation defer await is true!")
                    // Closing before reporting ends the loop, so each start reports at most one
                    // result.
                    negotiationChannel.close()
                    reportResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
                } else if (data == TaskEvent.ACK_TIMEOUT.value ||
                    data == TaskEvent.FINISH_CANCEL.value ||
                    data == TaskEvent.ACK_REJECT.value ||
                    data == TaskEvent.FINISH_FAIL.value
                ) {
                    logger.debug(" Negotiation defer await is false!")
                    negotiationChannel.close()
                    reportResult(PhaseResult.GATT_NEGOTIATION_FAILED)
                }
            }
        }
    }


    private suspend fun onUserAckAllow() {
        logger.debug("Negotiation phase user ack allow!")
    }

    private fun reportResult(result: PhaseResult) {
        callback?.invoke(Result.success(result), getStatus())
    }

}
