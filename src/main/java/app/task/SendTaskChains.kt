package app.task

import app.memory.ConcurrentLogger
import app.task2.ChainPhase
import app.task2.PhaseResult
import app.task2.TaskStateHolder

/**
 * Runs the phases of one send task in order. Each phase reports on the callback it was handed;
 * success starts the next phase, any other result ends the chain, and the last success ends it
 * too. A request to change the accessory runs the chain again from the server startup phase.
 * onClose gets the task id and the result the chain ended with, once.
 */
class SendTaskChains private constructor(
    val taskId: String,
    private val phases: List<TaskStateHolder>,
    private val onClose: ((String, Result<Any>) -> Unit)?
) {
    private var current = -1
    private var closed = false

    fun start() {
        ConcurrentLogger.debugTagged(TAG, "Task($taskId) chain start, phases: ${phases.size}")
        for (phase in phases) {
            phase.setEventHandler { result, from -> onPhaseResult(result, from) }
        }
        startPhase(0)
    }

    /** Ends the chain as cancelled; the phase running now is no longer listened to. */
    fun interrupt() {
        ConcurrentLogger.debugTagged(TAG, "Task($taskId) chain interrupt")
        close(Result.success(PhaseResult.PHASE_EXECUTE_CANCEL))
    }

    private fun startPhase(index: Int) {
        val phase = synchronized(this) {
            if (closed) return
            current = index
            phases[index]
        }
        ConcurrentLogger.debugTagged(TAG, "Task($taskId) enter ${phase.getStatus()}")
        phase.notifyChange()
    }

    private fun onPhaseResult(result: Result<PhaseResult>, from: ChainPhase) {
        val next = synchronized(this) {
            // A result from a phase other than the running one comes too late and is dropped.
            if (closed || current < 0 || phases[current].getStatus() != from) return
            val value = result.getOrNull()
            ConcurrentLogger.debugTagged(TAG, "Task($taskId) $from result: ${value ?: result.exceptionOrNull()}")
            when (value) {
                PhaseResult.PHASE_EXECUTE_SUCCESS -> current + 1
                PhaseResult.TRANSFER_ACCESSORY_CHANGE_REQUEST ->
                    phases.indexOfFirst { it.getStatus() == ChainPhase.SERVER_STARTUP_PHASE }
                else -> -1
            }
        }
        when {
            next in phases.indices -> startPhase(next)
            next == phases.size -> close(Result.success(PhaseResult.PHASE_EXECUTE_SUCCESS))
            else -> close(result.map { it as Any })
        }
    }

    private fun close(result: Result<Any>) {
        synchronized(this) {
            if (closed) return
            closed = true
        }
        onClose?.invoke(taskId, result)
    }

    class Builder(private val taskId: String) {
        private val phases = ArrayList<TaskStateHolder>()
        private var onClose: ((String, Result<Any>) -> Unit)? = null

        fun addPhase(phase: TaskStateHolder): Builder {
            phases.add(phase)
            return this
        }

        fun setOnClose(onClose: ((String, Result<Any>) -> Unit)?) {
            this.onClose = onClose
        }

        fun build(): SendTaskChains = SendTaskChains(taskId, phases.toList(), onClose)
    }

    companion object {
        private const val TAG = "SendTaskChains"
    }
}
