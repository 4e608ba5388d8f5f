package app.task2

/**
 * One phase of a send chain. The chain hands it the callback it reports its result on, starts it
 * with notifyChange, and tells the phases apart by getStatus.
 */
interface TaskStateHolder {
    fun setEventHandler(callback: (Result<PhaseResult>, ChainPhase) -> Unit)

    fun notifyChange()

    fun getStatus(): ChainPhase
}
