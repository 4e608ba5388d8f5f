package schedule

/** What the scheduler decided for a task: transfer now, wait for a turn, or it could not tell. */
enum class ScheduleResult {
    ENTER_TRANSFER,
    ENTER_SUSPENDING,
    UNKNOWN_ERROR
}

/** The schedule phase's name for the scheduler's decision. */
typealias ScheduleStrategy = ScheduleResult
