package runner

/** Told when the last send task has been released. */
fun interface TaskRunOverListener {
    fun onTaskRunOver()
}
