package app.compat

import app.compat.ConnectionType.IOS_OR_NEW_OPPO
import app.compat.ConnectionType.NFC_SHARE_OPPO
import app.compat.ConnectionType.OVM_OR_OLD_OPPO
import app.memory.ConcurrentLogger
import app.solleto.RomUpdateListManager
import app.share.DeviceFeatures
import app.task2.TransferTask
import com.oplus.solleto.SolleToApplication
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 新旧版本兼容处理器
 * 功能：控制传输任务的启动顺序
 *     正在执行的任务与新任务类型不同时，新任务进入等待队列
 *     同为 IOS_OR_NEW_OPPO 类型时，按 BLE 连接数量控制同时执行的任务数
 *     其他同类型任务串行执行
 * 任务结束时需要调用 [onTaskFinished] 释放任务，并启动等待队列中可以执行的任务
 */
class CompatTaskScheduler private constructor() {

    //正在执行的队列
    private val runningQueue = ArrayDeque<TransferTask>()
    //等待队列
    private val readyQueue = ArrayDeque<TransferTask>()
    //已经对传输任务的监听
    private val callbacks = ConcurrentHashMap<String, CompletableDeferred<Boolean>>()

    /**
     * Guards both ArrayDeques, which are not thread-safe. Every read or change of them happens
     * under this lock.
     */
    private val mutex = Mutex()

    companion object {
        private const val LOG_TAG = "NewOldCompatProcessor"

        // The default lazy mode is synchronized, so concurrent first calls still create a single
        // instance.
        private val instanceHolder = lazy { createInstance() }

        private fun createInstance(): CompatTaskScheduler {
            return CompatTaskScheduler()
        }

        fun get(): CompatTaskScheduler = getInstance()

        fun getInstance(): CompatTaskScheduler = instanceHolder.value
    }

    /**
     * 加入任务，可能直接执行或等待
     */
    suspend fun startTask(taskId: String, task : TransferTask, callback: CompletableDeferred<Boolean>){
        mutex.withLock {
            ConcurrentLogger.debugTagged(LOG_TAG, "compatProcess taskId: ${taskId} mRunningTaskQueue.size: ${runningQueue.size}")
            val newTaskType = resolveTaskType(task)
            if (runningQueue.isEmpty()) {
                // 没有正在执行的任务，直接执行
                runningQueue.add(task)
                // A task that starts at once gets its callback completed here and is never stored
                // in callbacks. Only waiting tasks are kept there until started.
                callback.complete(true)
                ConcurrentLogger.debugTagged(LOG_TAG, "compatProcess: No running tasks, start immediately. taskType: $newTaskType")
            } else {
                // Tasks join the running queue only when it is empty or match the first entry's
                // type, so the first entry stands for the type of all running tasks.
                val runningTaskType = resolveTaskType(runningQueue.first())
                ConcurrentLogger.debugTagged(LOG_TAG, "compatProcess runningTaskType: ${runningTaskType}, taskType: ${newTaskType}, mReadyTaskQueue.size: ${readyQueue.size}")

                if (runningTaskType == newTaskType) {
                    if (newTaskType == IOS_OR_NEW_OPPO) {
                        // 如果是IOS或新型OPPO设备，且可能有多个蓝牙连接
                        val currentBleConnectionCount = countConnectionsOfType(IOS_OR_NEW_OPPO)
                        val maxBleConnectionCount = RomUpdateListManager.getMaxGattConnectionCount(SolleToApplication.getContext())
                        ConcurrentLogger.debugTagged(LOG_TAG, "compatProcess: IOS_OR_NEW_OPPO type, currentBleConnectionCount: ${currentBleConnectionCount}, maxCount: ${maxBleConnectionCount}")
                        // For example, with a limit of 3 and 2 IOS_OR_NEW_OPPO tasks running, this
                        // one starts as the third.
                        if (currentBleConnectionCount < maxBleConnectionCount) {
                            // BLE连接数未达最大值，直接执行
                            runningQueue.add(task)
                            callback.complete(true)
                            ConcurrentLogger.debugTagged(LOG_TAG, "compatProcess: BLE connection count OK, start task. count: $currentBleConnectionCount")
                        } else {
                            // BLE连接数达到最大值，等待
                            readyQueue.add(task)
                            // The callback stays pending until onTaskFinished moves this task into
                            // the running queue.
                            callbacks[taskId] = callback
                            ConcurrentLogger.debugTagged(LOG_TAG, "compatProcess: BLE connection count exceeded, queue task. count: $currentBleConnectionCount")
                        }
                    } else {
                        // 同类型但不是IOS或新型OPPO，等待顺序执行
                        readyQueue.add(task)
                        callbacks[taskId] = callback
                        ConcurrentLogger.debugTagged(LOG_TAG, "compatProcess: Same type (non-IOS), queue task for serial execution. taskType: $newTaskType")
                    }
                } else {
                    // 与当前执行的任务类型不同，等待
                    readyQueue.add(task)
                    callbacks[taskId] = callback
                    ConcurrentLogger.debugTagged(LOG_TAG, "compatProcess: Different type, queue task. runningType: $runningTaskType, newType: $newTaskType")
                }
            }
        }

    }

    /**
     * 获取正在执行的任务中某种类型的连接数量
     * @param type 连接类型
     * @return 连接数量
     */
    private fun countConnectionsOfType(type: ConnectionType): Int {
        var count = 0
        for (task in runningQueue) {
            if (resolveTaskType(task) == type) {
                count = count.inc()
            }
        }
        return count
    }

    /**
     * 解析连接类型
     * @param task 传输任务
     * @return 连接类型
     */
    private fun resolveTaskType(task: TransferTask): ConnectionType {
        // The result depends on task.isReady at call time, so the type is recomputed on every call
        // rather than stored per task.
        return if (task.session.isAckEnabled) {
            // NFC分享类型
            NFC_SHARE_OPPO
        } else if (task.session.isIos || (task.isReady && !DeviceFeatures.isSupportedDevice(task.session.device))) {
            // iOS设备或不支持的设备使用IOS_OR_NEW_OPPO连接类型
            IOS_OR_NEW_OPPO
        } else {
            // 其他情况使用OVM_OR_OLD_OPPO连接类型
            OVM_OR_OLD_OPPO
        }
    }


    /**
     * 正在执行的队列中是否有该任务
     * @param taskId 任务ID
     * @return 是否正在执行
     */
    suspend fun containsTask(taskId: String): Boolean {
        // The early return inside withLock also releases the lock.
        mutex.withLock {
            for (task in runningQueue) {
                if (task.taskId == taskId) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * 任务结束时的处理
     */
    suspend fun onTaskFinished(task: TransferTask) {
        mutex.withLock {
            ConcurrentLogger.debugTagged(LOG_TAG, "processWhenFinishTask taskId: ${task.taskId}")
            val finishedType = resolveTaskType(task)
            ConcurrentLogger.debugTagged(LOG_TAG, "processWhenFinishTask taskId: ${task.taskId}")
            // 从任务队列中移除完成的任务
            if (runningQueue.contains(task)) {
                runningQueue.remove(task)
            } else if (readyQueue.contains(task)) {
                readyQueue.remove(task)
            }
            if (readyQueue.isEmpty()) {
                ConcurrentLogger.debugTagged(LOG_TAG, "processWhenFinishTask: No queued tasks, return. taskType: $finishedType")
                // Returning inside withLock still releases the mutex.
                return
            }
            ConcurrentLogger.debugTagged(LOG_TAG, "processWhenFinishTask mRunningTaskQueue.size: ${runningQueue.size} mReadyTaskQueue.size: ${readyQueue.size}")
            val iterator = readyQueue.iterator()
            while (iterator.hasNext()) {
                val currentTask = iterator.next()
                val currentTaskType = resolveTaskType(currentTask)

                // Whatever type is at the head of the waiting queue starts here once nothing is
                // running. Later iterations then compare against that task, so only tasks
                // compatible with it can follow in the same pass.
                if (runningQueue.isEmpty()) {
                    iterator.remove()
                    runningQueue.add(currentTask)
                    // Complete first, then drop the entry, so each stored callback is completed at
                    // most once.
                    callbacks[currentTask.taskId]?.complete(true)
                    callbacks.remove(currentTask.taskId)
                    ConcurrentLogger.debugTagged(LOG_TAG, "processWhenFinishTask: No running tasks, start next queued task. taskType: $currentTaskType")
                    continue
                }

                val runningTaskType = resolveTaskType(runningQueue.first())
                if (runningTaskType == currentTaskType) {
                    if (currentTaskType == IOS_OR_NEW_OPPO) {
                        val currentBleConnectionCount = countConnectionsOfType(IOS_OR_NEW_OPPO)

                        // No break when the limit is hit. Later waiting tasks are still checked
                        // until a different-type task stops the loop.
                        if (currentBleConnectionCount < RomUpdateListManager.getMaxGattConnectionCount(SolleToApplication.getContext())) {
                            // IOS任务可以执行
                            iterator.remove()
                            runningQueue.add(currentTask)
                            callbacks[currentTask.taskId]?.complete(true)
                            callbacks.remove(currentTask.taskId)
                            ConcurrentLogger.debugTagged(LOG_TAG, "processWhenFinishTask: BLE connection count OK, start next task. count: $currentBleConnectionCount")
                        } else {
                            // BLE连接数达到最大值，继续等待
                            ConcurrentLogger.debugTagged(LOG_TAG, "processWhenFinishTask: BLE connection count exceeded, keep waiting. count: $currentBleConnectionCount")
                        }
                    } else {
                        // 同类型任务，按顺序执行，下面的继续等待
                        ConcurrentLogger.debugTagged(LOG_TAG, "processWhenFinishTask: Same type (non-IOS), keep waiting for serial execution. taskType: $currentTaskType")
                        // Same non-IOS_OR_NEW_OPPO type runs one at a time, so the first waiting
                        // one keeps the rest waiting until another finish call.
                        break // 不再处理后面的队列任务，直到当前任务完成
                    }
                } else {
                    // 不满足条件，继续等待
                    ConcurrentLogger.debugTagged(LOG_TAG, "processWhenFinishTask: Different type, keep waiting. runningType: $runningTaskType, nextType: $currentTaskType")
                    // A different-type task at the head blocks every task behind it, even
                    // compatible ones, so waiting tasks start strictly in arrival order across
                    // types.
                    break
                }
            }
        }

    }
}
