package chain

import sendtask.TaskSuspension

/** A send task as a chain phase sees it: a task that waits at a stage and is let go on. */
interface ChainTask {
    fun accepts(stage: TaskSuspension.Stage)
}
