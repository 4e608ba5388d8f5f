package app.task2

/** A send task as its P2P server sees it. */
interface Task2 {
    val session: app.solleto.task.TransferTask

    /** The app whose files are sent, when the files are encrypted for it. */
    val appId: String?

    val isEncryptionEnabled: Boolean

    /** TRUE when this side runs the task's group, FALSE when it joined one, else null. */
    val optionalFlag: Boolean?
}
