package app.record

/** A send task as the iPhone server sees it: the session it sends. */
interface TaskRecord {
    val session: app.solleto.task.TransferTask
}
