package schedule

import app.memory.ConcurrentLogger
import app.memory.HeapMemoryChecker
import app.solleto.RomUpdateListManager
import app.share.DeviceFeatures
import app.share.SolleToLog
import app.task.TaskManager
import app.task2.TransferTask
import collision.CollisionProcessor
import com.oplus.solleto.SolleToApplication
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import sendtask.AccessoryType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.PriorityBlockingQueue

class TaskScheduler {
    val transferWaitQueue = PriorityBlockingQueue<TransferTask>()
    private val scheduledTaskMap = ConcurrentHashMap<String, String>()
    private val waitingListeners = ConcurrentHashMap<String, CompletableDeferred<Boolean>>()
    private val managerDispatcher = newSingleThreadContext("manager")
    private val scope = CoroutineScope(managerDispatcher + SupervisorJob())
    /**
     * True means not frozen. freezeScheduleQueue sets false and unfreezeScheduleQueue sets true,
     * so the queue starts out unfrozen.
     */
    private val frozenState = MutableStateFlow(true)

    /**
     * get single transferring task id only ios and ovm
     */
    fun getSingleTransferringTaskId(): String? {
        // Locking the map keeps size and the first entry consistent with tryStartTask and
        // removeScheduledTask. The result is null unless exactly one OVM or iOS task is scheduled.
        synchronized(scheduledTaskMap) {
            return scheduledTaskMap.entries.firstOrNull()
                ?.takeIf { scheduledTaskMap.size == 1 }
                ?.let { entry ->
                    TaskManager.getInstance().getTaskById(entry.key)?.takeIf { task ->
                        DeviceFeatures.isSupportedDevice(task.session.device) || task.session.isIos()
                    }?.let { entry.key }
                }
        }
    }

    /**
     * get single transferring task id only old oppo
     */
    fun getSingleNonConcurrentTaskId(): String? {
        // Null unless exactly one task is scheduled and its device passes isSupportedDevice.
        synchronized(scheduledTaskMap) {
            return scheduledTaskMap.entries.firstOrNull()
                ?.takeIf { scheduledTaskMap.size == 1 }
                ?.let { entry ->
                    TaskManager.getInstance().getTaskById(entry.key)?.takeIf { task ->
                        DeviceFeatures.isSupportedDevice(task.session.device)
                    }?.let { entry.key }
                }
        }
    }

    fun getTransferWaitQueueSize(): Int {
        return transferWaitQueue.size
    }

    fun getScheduledTaskCount(): Int {
        return scheduledTaskMap.size
    }

    fun isAnyP2pAccessoryActive(): Boolean {
        if (isP2pTaskScheduled()) {
            return true
        }
        val p2pTypes = setOf(AccessoryType.P2P, AccessoryType.HTTP_P2P, AccessoryType.NFC_P2P, AccessoryType.FREQ_24_P2P)
        // The collision processor's accessories count as active too.
        return CollisionProcessor.getInstance().getCollisionAccessoryTypes().any { it in p2pTypes }
    }

    fun isP2pTaskScheduled(): Boolean {
        val p2pTypes = setOf(AccessoryType.P2P, AccessoryType.HTTP_P2P, AccessoryType.NFC_P2P, AccessoryType.FREQ_24_P2P)
        // Counts waiting tasks as well as scheduled ones.
        return (transferWaitQueue.any { it.getRequest() in p2pTypes } ||
                scheduledTaskMap.entries.any { entry ->
                    val task = TaskManager.getInstance().getTaskById(entry.key)
                    task?.getRequest() in p2pTypes
                })
    }

    fun hasConflictingAccessory(task: TransferTask?): Boolean {
        if (task == null) return false
        // P2P and FREQ_24_P2P conflict with each other in either direction. Same-type pairs and a
        // null task never conflict.
        return (transferWaitQueue.any { it.getRequest() == AccessoryType.P2P && task.getRequest() == AccessoryType.FREQ_24_P2P ||
                it.getRequest() == AccessoryType.FREQ_24_P2P && task.getRequest() == AccessoryType.P2P } ||
                scheduledTaskMap.entries.any { entry ->
                    val t = TaskManager.getInstance().getTaskById(entry.key)
                    t?.getRequest() == AccessoryType.P2P && task.getRequest() == AccessoryType.FREQ_24_P2P ||
                            t?.getRequest() == AccessoryType.FREQ_24_P2P && task.getRequest() == AccessoryType.P2P
                })
    }

    fun isAccessoryTypeScheduled(accessoryType: AccessoryType): Boolean {
        ConcurrentLogger.debugTagged(TAG, "isExistScheduledTaskByAccessoryType $accessoryType  ${scheduledTaskMap.size}")
        if (scheduledTaskMap.entries.any { entry ->
                val task = TaskManager.getInstance().getTaskById(entry.key)
                task?.getRequest() == accessoryType
            }) {
            ConcurrentLogger.debugTagged(TAG, "Hit the accessory type!")
            return true
        }
        return false
    }

    fun isAccessoryTypeSchedulingOrScheduled(accessoryType: AccessoryType): Boolean {
        ConcurrentLogger.debugTagged(TAG, "isExistSchedulingOrScheduledTask $accessoryType  ${transferWaitQueue.size}")

        if (transferWaitQueue.any { it.getRequest() == accessoryType }) {
            return true
        }
        return isAccessoryTypeScheduled(accessoryType)
    }


    fun isSingleTaskTransferring(): Boolean {
        if (scheduledTaskMap.size == 1) {
            val firstTaskId = scheduledTaskMap.entries.firstOrNull()?.key ?: return false
            return TaskManager.getInstance().getTaskById(firstTaskId)?.let { singleTransferringTask ->
                TaskManager.getInstance().isOvmOrOldOppo(singleTransferringTask)

            } ?: false
        }
        return false
    }

    private val maxConcurrentSize = 7

    suspend fun addScheduleWaitingTask(taskId: String):kotlin.Result<Boolean> {
        ConcurrentLogger.debugTagged(TAG, "add schedule waiting task: $taskId!")
        waitIfQueueFrozen()
        TaskManager.getInstance().getTaskById(taskId)?.let {
            val collisionTask =
                CollisionProcessor.getInstance().searchCollisionTaskById(taskId)
            // A task held by the collision queue is not queued for transfer.
            if (collisionTask != null) {
                ConcurrentLogger.debugTagged(TAG, "add task to transfer queue, but it has in collision queue!")
                return kotlin.Result.success(false)
            }
        }

        TaskManager.getInstance().getTaskById(taskId)?.let { curTask ->
            synchronized(transferWaitQueue) {
                curTask.reset()
                if (!transferWaitQueue.contains(curTask)) {
                    transferWaitQueue.add(curTask)
                    return kotlin.Result.success(true)
                }
            }

        }
        return kotlin.Result.success(false)
    }

    fun awakeTaskWaitingMemory(memory: List<TransferTask>) {
        scope.launch {
            memory.forEach { curr ->
                if (waitingListeners.containsKey(curr.taskId)) {
                    ConcurrentLogger.debugTagged(TAG, "awakeTaskWaitingMemory, curr is: ${curr.taskId}")
                    val isMemoryAvailable = HeapMemoryChecker.isHeapOk(curr.taskId)
                    // An empty scheduled map lets a task start even when memory is low, so at
                    // least one task can always make progress.
                    if (curr.isPaused() && (isMemoryAvailable || scheduledTaskMap.isEmpty())) {
                        ConcurrentLogger.debugTagged(TAG, "Awake the task that lack of memory!")
                        tryStartTask(curr.taskId)
                        // The listener is completed with true even when tryStartTask returned
                        // false.
                        waitingListeners.get(curr.taskId)?.complete(true)
                        waitingListeners.remove(curr.taskId)
                        // Spaces out consecutive wakes within one call by 2000 ms. The delay runs
                        // on the single "manager" thread.
                        delay(2000)
                    }
                }
            }
        }
    }

    fun awakenNextTask(finishTaskId: String) {
        synchronized(scheduledTaskMap) {
            removeScheduledTask(finishTaskId)
            // If the finished id is unknown to TaskManager, the task is only removed and nothing
            // is woken.
            TaskManager.getInstance().getTaskById(finishTaskId)?.let { currTask ->
                val isFinishTaskisOldOppo = TaskManager.getInstance().isOvmOrOldOppo(currTask)
                val head = transferWaitQueue.peek()

                // The task that finished was OVM or old and nothing is running now, so waiting new
                // tasks may start together.
                if (isFinishTaskisOldOppo && scheduledTaskMap.size==0) {
                    ConcurrentLogger.debugTagged(TAG, "Try to awaken the new oppo or ios task!")
                    var flag: Boolean = false
                    // If the first woken task is OVM or old, it runs alone and the loop ends. If
                    // it is new, only further new tasks are woken. A failed start returns from
                    // awakenNextTask, so the memory wake below is skipped.
                    transferWaitQueue.toList().forEach { curr ->
                        if(waitingListeners.containsKey(curr.taskId)){
                            val isFinishTaskNewOppo = !TaskManager.getInstance().isOvmOrOldOppo(curr)
                            if(!flag || isFinishTaskNewOppo){
                                if(!tryStartTask(curr.taskId))return
                                waitingListeners.get(curr.taskId)?.complete(true)
                                waitingListeners.remove(curr.taskId)
                                if(isFinishTaskNewOppo){
                                    flag=true
                                }else{
                                    return
                                }
                            }
                        }
                    }
                    ConcurrentLogger.debugTagged(TAG, "Try to awaken the task that lack of the memory!")
                    awakeTaskWaitingMemory(transferWaitQueue.toList())
                } else if (!isFinishTaskisOldOppo && scheduledTaskMap.size == 0) {
                    ConcurrentLogger.debugTagged(TAG, "Try to awaken the ovm or old task!")
                    // A new task finished and nothing is running, so an OVM or old task at the
                    // head of the queue can start alone.
                    if (head != null && TaskManager.getInstance().isOvmOrOldOppo(head!!)) {
                        tryStartTask(head!!.taskId)
                        waitingListeners.get(head!!.taskId)?.complete(true)
                        waitingListeners.remove(head!!.taskId)
                    } else {
                        ConcurrentLogger.debugTagged(TAG, "Try to awaken the task that lack of the memory!")
                        awakeTaskWaitingMemory(transferWaitQueue.toList())
                    }
                } else {
                    ConcurrentLogger.debugTagged(TAG, "Try to awaken the task that lack of the memory!")
                    awakeTaskWaitingMemory(transferWaitQueue.toList())
                }
            }
        }
    }

    suspend fun removeTransferWaitTask(task: TransferTask): kotlin.Result<Boolean> {
        SolleToLog.logDebug(TAG, "removeTransferWaitTask: taskId: ${task.taskId}, transferWaitQueue: ${transferWaitQueue.size}")
        // Removal waits while the queue is frozen.
        waitIfQueueFrozen()
        if (transferWaitQueue.contains(task)) {  // 使用 contains 方法检查元素是否存在
            transferWaitQueue.remove(task)
            return kotlin.Result.success(true)
        }
        return kotlin.Result.success(false)
    }

    fun tryStartTask(taskId: String): Boolean {
        synchronized(scheduledTaskMap) {
            ConcurrentLogger.debugTagged(TAG, "putScheduledTaskQueue: $taskId")
            val curTask = TaskManager.getInstance().getTaskById(taskId)
            if (curTask == null || !transferWaitQueue.contains(curTask)) {
                ConcurrentLogger.error(TAG, "current task: $taskId not in the transferWaitQueue!")
                return false
            }
            // At most 7 tasks are scheduled at once. The check and the put share the map lock with
            // removeScheduledTask.
            if (scheduledTaskMap.size < maxConcurrentSize) {
                transferWaitQueue.remove(curTask)
                scheduledTaskMap.put(taskId, taskId)
                return true
            } else {
                ConcurrentLogger.error(TAG, "Current transferring task has reached max concurrent task size: $maxConcurrentSize!")
            }
        }
        return false
    }

    fun isScheduledTask(taskId: String?): Boolean {
        taskId?.let {
            return scheduledTaskMap.containsKey(it)
        }
        return false
    }

    fun startSchedule(curTask: TransferTask, taskId: String, listener: CompletableDeferred<Boolean>): ScheduleResult {
        ConcurrentLogger.debugTagged(TAG, "startSchedule!  transferWaitQueue.size: ${transferWaitQueue.size}")
        // The task is expected to be queued already by addScheduleWaitingTask.
        if (transferWaitQueue.isEmpty()) {
            return ScheduleResult.UNKNOWN_ERROR
        }

        val isSupport = RomUpdateListManager.isParallelTransmitEnable(SolleToApplication.getContext())
        val isSupportedDevice = DeviceFeatures.isSupportedDevice(curTask.session.device)
        val isNonConcurrent = curTask.session.isIos()
        val needCheckForNonConcurrent =
            !isSupportedDevice && !isNonConcurrent && !curTask.isReady

        val isNonConcurrentTaskTransferring = isSingleTaskTransferring()

        // Reached only for unsupported devices that are non-concurrent or already ready.
        // Everything else falls through to the run-alone rule below.
        if (!isSupportedDevice && !needCheckForNonConcurrent) {
            ConcurrentLogger.debugTagged(TAG, "isSupportConcurrentFeature, isNonConcurrentTaskTransferring: $isSupport, $isNonConcurrentTaskTransferring.")
            if (Pair(isSupport, isNonConcurrentTaskTransferring) == Pair(true, false)) {
                // Low memory pauses the task only while others are running. An empty map always
                // lets it start.
                if (!HeapMemoryChecker.isHeapOk(taskId) && scheduledTaskMap.isNotEmpty()) {
                    ConcurrentLogger.debugTagged(TAG, "Insufficient memory to start file transfer! Aborting task.")
                    curTask.setPaused(true)
                    waitingListeners.put(taskId, listener)
                    return ScheduleResult.ENTER_SUSPENDING
                }
                if (!tryStartTask(taskId)) {
                    curTask.setPaused(true)
                    waitingListeners.put(taskId, listener)
                    return ScheduleResult.ENTER_SUSPENDING
                }
                return ScheduleResult.ENTER_TRANSFER
            }
            // Parallel transfer is disabled or a single OVM or old task is running. The listener
            // is completed later by awakenNextTask or awakeTaskWaitingMemory.
            waitingListeners.put(taskId, listener)
            return ScheduleResult.ENTER_SUSPENDING
        }


        val isFirstWaitingTask = transferWaitQueue.peek()?.taskId == taskId
        ConcurrentLogger.debugTagged(TAG, "scheduledTaskMap.size: ${scheduledTaskMap.size}, isFirstWaitingTask: $isFirstWaitingTask.")

        // Supported or not-ready tasks start only when they head the queue and nothing else is
        // scheduled.
        return if (isFirstWaitingTask && scheduledTaskMap.size == 0) {
            tryStartTask(taskId)
            ScheduleResult.ENTER_TRANSFER
        } else {
            waitingListeners.put(taskId, listener)
            ScheduleResult.ENTER_SUSPENDING
        }
    }

    fun removeScheduledTask(taskId: String) {
        synchronized(scheduledTaskMap) {
            ConcurrentLogger.debugTagged(TAG, "removeScheduledTaskQueue: $taskId")
            if (scheduledTaskMap.containsKey(taskId)) {
                scheduledTaskMap.remove(taskId)
            }
        }
    }

    fun unfreezeScheduleQueue() {
        ConcurrentLogger.debugTagged(TAG, "start unfreezeScheduleQueue!")
        frozenState.value = true
    }

    fun freezeScheduleQueue() {
        ConcurrentLogger.debugTagged(TAG, "start freezeScheduleQueue!")
        frozenState.value = false
    }

     private suspend fun waitIfQueueFrozen() {
        ConcurrentLogger.debugTagged(TAG, "waitIfQueueFreeze")
        if (frozenState.value) {
            return
        }
        // Suspends until unfreezeScheduleQueue sets the flag back to true. Callers that arrive
        // while unfrozen return at once.
        frozenState.filter { it== true }.first()
    }


    companion object{

        private val TAG = "TaskScheduler"
        /**
         * Lazy initialization is synchronized by default, so all callers share one instance.
         */
        private val sharedInstance by lazy { TaskScheduler() }
        fun getInstance(): TaskScheduler {
            return sharedInstance
        }
    }

}
