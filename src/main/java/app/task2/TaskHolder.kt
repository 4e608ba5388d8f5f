package app.task2

/** A send task as the hotspot server sees it: the session it sends. */
interface TaskHolder {
    val session: app.solleto.task.TransferTask
}
