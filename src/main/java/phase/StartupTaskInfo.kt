package phase

/** What the server startup phase starts its steps from: the task they run for. */
class StartupTaskInfo(val taskId: String)
