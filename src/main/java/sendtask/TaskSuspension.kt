package sendtask

/** Where a send task waits before it may go on. */
object TaskSuspension {
    enum class Stage {
        SCHEDULE_SUSPENDING,
        COLLISION_SUSPENDING
    }
}
