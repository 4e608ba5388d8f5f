package app.share

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * 任务执行器，在协程作用域中执行任务，并通过定时器延迟调度
 */
object TaskExecutor : CoroutineScope {

    /**
     * SupervisorJob keeps one failed child from cancelling the scope or its other children.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private val executor by lazy {
        Executors
            .newFixedThreadPool(1) { newThread(it) }
            .asCoroutineDispatcher()
    }

    override val coroutineContext get() = scope.coroutineContext

    private val timer by lazy { createTimer() }

    private fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, "TaskExecutorManager Single Task")
    }

    private fun createTimer(): Timer {
        return Timer("TaskExecutorManager-Timer")
    }

    // 代码块以 TaskExecutor 自身作为接收者执行
    @JvmStatic
    fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        // The block's receiver is TaskExecutor, not the new coroutine, so coroutines it launches
        // belong to the shared scope. Cancelling the returned Job does not cancel them.
        return scope.launch { block(this@TaskExecutor) }
    }

    @JvmStatic
    fun post(runnable: Runnable) {
        scope.launch {
            runnable.run()
        }
    }

    @JvmStatic
    fun scheduleBlockDelayed(delay: Long, block: suspend CoroutineScope.() -> Unit): TimerTask {
        val timerTask = object : TimerTask() {
            override fun run() {
                // The timer thread only hands the work to the scope, so a slow block never holds
                // back later timer tasks.
                scope.launch { block(this@TaskExecutor) }
            }
        }
        // Delay is in milliseconds. A negative delay makes Timer.schedule throw. Cancelling the
        // returned task before it fires skips the launch.
        timer.schedule(timerTask, delay)
        return timerTask
    }

    @JvmStatic
    fun scheduleDelayed(delay: Long, runnable: Runnable): TimerTask {
        val timerTask = object : TimerTask() {
            override fun run() {
                scope.launch {
                    runnable.run()
                }
            }
        }
        timer.schedule(timerTask, delay)
        return timerTask
    }

    @JvmStatic
    fun launchMain(block: suspend CoroutineScope.() -> Unit): Job {
        // Needs a main dispatcher, such as the Android main looper.
        return scope.launch(Dispatchers.Main) { block(this@TaskExecutor) }
    }

    @JvmStatic
    fun postMain(runnable: Runnable) {
        scope.launch(Dispatchers.Main) {
            runnable.run()
        }
    }

    @JvmStatic
    fun scheduleMainDelayed(delay: Long, runnable: Runnable): TimerTask {
        val timerTask = object : TimerTask() {
            override fun run() {
                scope.launch(Dispatchers.Main) {
                    runnable.run()
                }
            }
        }
        timer.schedule(timerTask, delay)
        return timerTask
    }
}
