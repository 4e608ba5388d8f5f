/*
 * Checks the ordering rules of a send chain using test phases that record each start and answer at
 * once through the chain's event handler. chain builds a chain for task id "7" from the phases in
 * the given order and records the closing result. The tests then compare the recorded phase order
 * in started and the single closing result in closed.
 */
package app.task

import app.task2.ChainPhase
import app.task2.PhaseResult
import app.task2.TaskStateHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A send chain runs its phases in order: success starts the next phase, any other result ends the
 * chain with it, and a request to change the accessory runs the chain again from the server
 * startup phase.
 */
@RunWith(RobolectricTestRunner::class)
class SendTaskChainsTest {
    /**
     * Phases in the order the chain started them, one entry per start, so a phase run twice
     * appears twice.
     */
    private val started = ArrayList<ChainPhase>()
    /**
     * Results the chain closed with; each test expects exactly one entry.
     */
    private val closed = ArrayList<Any?>()

    /** A phase that answers each start with the next of its results. */
    private inner class Phase(private val status: ChainPhase, private vararg val results: PhaseResult) : TaskStateHolder {
        // Count of starts. results[min(runs, size - 1)] picks the answer, so the last result
        // repeats once the list runs out. Example: with two results, starts 1 and 2 get them in
        // order and a third start gets the second again.
        private var runs = 0
        private var callback: ((Result<PhaseResult>, ChainPhase) -> Unit)? = null

        override fun setEventHandler(callback: (Result<PhaseResult>, ChainPhase) -> Unit) {
            this.callback = callback
        }

        override fun notifyChange() {
            started.add(status)
            // The answer is delivered inside notifyChange itself, and the tests read started and
            // closed right after start() without waiting.
            callback?.invoke(Result.success(results[minOf(runs++, results.size - 1)]), status)
        }

        override fun getStatus(): ChainPhase = status
    }

    private fun chain(vararg phases: Phase): SendTaskChains {
        val builder = SendTaskChains.Builder("7")
        phases.forEach { builder.addPhase(it) }
        // getOrNull stores null for a failed Result, so a failure would show as null in closed.
        builder.setOnClose { _, result -> closed.add(result.getOrNull()) }
        return builder.build()
    }

    @Test
    fun runsInOrderAndEndsAtTheFirstFailure() {
        chain(
            Phase(ChainPhase.CREATE_TASK_PHASE, PhaseResult.PHASE_EXECUTE_SUCCESS),
            Phase(ChainPhase.SERVER_STARTUP_PHASE, PhaseResult.CREATE_GROUP_FAILED),
            Phase(ChainPhase.FILE_TRANSFER_PHASE, PhaseResult.PHASE_EXECUTE_SUCCESS)
        ).start()

        assertEquals(listOf(ChainPhase.CREATE_TASK_PHASE, ChainPhase.SERVER_STARTUP_PHASE), started)
        assertEquals(listOf(PhaseResult.CREATE_GROUP_FAILED), closed)
    }

    @Test
    fun anAccessoryChangeRunsAgainFromTheServerStartup() {
        // The transfer phase first asks to change the accessory, then succeeds on its second run.
        // The expected order has task creation once and server startup and transfer twice each.
        chain(
            Phase(ChainPhase.CREATE_TASK_PHASE, PhaseResult.PHASE_EXECUTE_SUCCESS),
            Phase(ChainPhase.SERVER_STARTUP_PHASE, PhaseResult.PHASE_EXECUTE_SUCCESS),
            Phase(ChainPhase.FILE_TRANSFER_PHASE, PhaseResult.TRANSFER_ACCESSORY_CHANGE_REQUEST, PhaseResult.PHASE_EXECUTE_SUCCESS)
        ).start()

        assertEquals(
            listOf(
                ChainPhase.CREATE_TASK_PHASE, ChainPhase.SERVER_STARTUP_PHASE, ChainPhase.FILE_TRANSFER_PHASE,
                ChainPhase.SERVER_STARTUP_PHASE, ChainPhase.FILE_TRANSFER_PHASE
            ),
            started
        )
        assertEquals(listOf(PhaseResult.PHASE_EXECUTE_SUCCESS), closed)
    }
}
