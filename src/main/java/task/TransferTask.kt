package task

/** The running send task under the name the NFC code imports. */
typealias TransferTask = app.task2.TransferTask
