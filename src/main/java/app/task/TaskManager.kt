package app.task

import android.bluetooth.BluetoothDevice
import app.accessory.AccessoryManager
import app.accessory.ErrorMapper
import app.compat.CompatTaskScheduler
import app.solleto.device.SolletoDeviceHolder
import app.task2.TaskEvent
import app.task2.TransferTask
import app.share.DeviceUtil
import app.share.EcdhCipherManager
import app.share.P2PStatusManager
import app.share.WifiUtils
import app.timeout.DeviceManager
import app.transfer2.TaskInfo2
import ble.advertise.BleAdvertiserScanner
import collision.CollisionProcessor
import com.oplus.solleto.SolleToApplication
import com.oplus.solleto.OplusSolletoState
import com.oplus.solleto.connection.softap.SoftApController
import com.oplus.solleto.ios.nfc.NfcIosManager
import com.oplus.solleto.seeding.SendingSeedlingCard
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.memory.ConcurrentLogger as DebugLog
import receive.ReceiveTask
import schedule.TaskScheduler
import sendtask.AccessoryType
import sendtask.SapConnectionType
import share.chain.DefaultShareChainBuilder
import share.chain.IosShareChainBuilder
import share.chain.OplusShareChainBuilder
import share.chain.OvmShareChainBuilder
import share.chain.ShareChainBuilder
import share.chain.ShareChainSelector
import tracking.ConcurrentTrackingManager
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class TaskManager {
    /** Set from the soft AP state (WifiUtils), read by the P2P state receiver. */
    var isReady: Boolean = false

    @Volatile
    private var taskInfo: TaskInfo2? = null

    private val tasks = ConcurrentHashMap<String, TransferTask>()

    private val receiveTask = AtomicReference<ReceiveTask?>(null)

    private val chains = ConcurrentHashMap<String, SendTaskChains>()

    private val handlers = listOf<ShareChainBuilder>(OplusShareChainBuilder(), IosShareChainBuilder(), OvmShareChainBuilder(), DefaultShareChainBuilder())

    private val clientCreated = AtomicBoolean(false)

    private val chainFactory = ShareChainSelector(handlers)

    /**
     * One thread runs every coroutine launched on scope, so the check-then-act steps in
     * putReceiveTask, putSendTask and releaseSendTask never run in parallel. They can still
     * interleave at suspension points such as awaitAccessoryStatus.
     */
    private val dispatcher =
        Executors.newSingleThreadExecutor { r -> Thread(r, "manager") }
            .asCoroutineDispatcher()

    private val nfcIosCountedTaskIds = ConcurrentHashMap.newKeySet<String>()

    /**
     * With SupervisorJob, a failure in one launched coroutine does not cancel the scope or the
     * coroutines beside it.
     */
    private val scope = CoroutineScope(dispatcher + SupervisorJob())

    private val accessoryNotifier = AdvScanManager()

    private val sessions = ArrayList<Channel<String>?>()

    /**
     * Returns a copy, so later changes to tasks don't show up in it.
     */
    val tasksSnapshot: Map<String, TransferTask>
        get() = tasks.toMap()

    val firstTask: TransferTask?
        get() = tasks.values.firstOrNull()

    val activeTasks: List<TransferTask>
        get() {
            val result = ArrayList<TransferTask>()
            // tasks is a ConcurrentHashMap, but iterations hold its monitor so they exclude
            // addSendTask and removeSendTask, which lock the same object.
            synchronized(tasks) {
                for ((_, task) in tasks) {
                    if (task.isOngoing()) {
                        result.add(task)
                    }
                }
            }
            return result
        }

    fun getTaskInfo(): TaskInfo2? = taskInfo

    fun findStoppedTaskByDeviceId(deviceId: String): TransferTask? {
        var found: TransferTask? = null
        for ((_, task) in tasks) {
            if (task.isStopped() && task.getDevice()?.getDeviceKey() == deviceId) {
                found = task
            }
        }
        return found
    }

    fun getTaskById(taskId: String?): TransferTask? {
        if (taskId == null) return null
        DebugLog.debugTagged(TAG, "task size: " + tasks.size + "   " + tasks[taskId]?.taskId)

        return tasks[taskId]
    }

    fun countIosTasks(): Int {
        val iosTasks = LinkedHashMap<String, TransferTask>()
        for ((key, value) in tasks) {
            if (value.session.isIos()) {
                iosTasks[key] = value
            }
        }
        return iosTasks.size
    }

    fun getNfcTask(): TransferTask? {
        val taskId = TaskScheduler.getInstance().getSingleTransferringTaskId()
        DebugLog.debugTagged(TAG, "current exist the nfc task: " + taskId + ".")
        return getTaskById(taskId)
    }

    fun isClientCreated(): Boolean {
        DebugLog.debugTagged(TAG, "getSolleToClientState, isCreate: " + clientCreated.get() + ".")
        return clientCreated.get()
    }

    fun getOvmTask(): TransferTask? {
        val taskId = TaskScheduler.getInstance().getSingleNonConcurrentTaskId()
        DebugLog.debugTagged(TAG, "current exist the ovm task: " + taskId + ".")
        return getTaskById(taskId)
    }

    fun findTaskByDevice(device: SolletoDeviceHolder?): TransferTask? {
        var matchingTask: TransferTask? = null
        synchronized(tasks) {
            for ((_, task) in tasks) {
                if (task.session.getTask() == device) {
                    matchingTask = task
                }
            }
        }
        return matchingTask
    }

    fun getTasksByType(accessoryType: AccessoryType): List<TransferTask> {
        val result = ArrayList<TransferTask>()
        synchronized(tasks) {
            for ((_, task) in tasks) {
                if (task.getRequest() === accessoryType) {
                    result.add(task)
                }
            }
        }
        return result
    }

    fun hasActiveHotspotTransferTask(): Boolean {
        // The receive side is checked first. A SAP send task counts until its mode reaches
        // EXECUTE_FINISHED.
        val currentReceiveTask = receiveTask.get()
        if (currentReceiveTask != null
            && currentReceiveTask.getAccessoryType() === AccessoryType.SAP
            && currentReceiveTask.isActive
        ) {
            DebugLog.debugTagged(TAG, "hasActiveHotspotTransferTask: found active SAP receive task")
            return true
        }
        val hasSendSap = tasks.values.any { task ->
            task.getRequest() === AccessoryType.SAP &&
                task.getMode() !== SapConnectionType.TransferState.EXECUTE_FINISHED
        }
        if (hasSendSap) {
            DebugLog.debugTagged(TAG, "hasActiveHotspotTransferTask: found active SAP send task")
            return true
        }
        DebugLog.debugTagged(TAG, "hasActiveHotspotTransferTask: no active SAP transfer task")
        return false
    }

    fun hasMultipleTasks(): Boolean {
        return tasks.size > 1
    }

    fun isReceiveTaskDifferent(taskId: String?): Boolean {
        val currentReceiveTask = receiveTask.get()
        if (currentReceiveTask != null) {
            return currentReceiveTask.getName() != taskId
        }
        return false
    }

    fun hasReceiveTask(): Boolean {
        return receiveTask.get() != null
    }

    fun hasTasks(): Boolean {
        return tasks.isNotEmpty()
    }

    fun hasTaskOfType(accessoryType: AccessoryType): Boolean {
        return tasks.values.any { task ->
            CollisionProcessor.isPairCompatible(accessoryType, task.getRequest())
        }
    }

    fun hasNfcIosSendTask(): Boolean {
        DebugLog.debugTagged(TAG, "isExistNfcIosSendTask: " + nfcIosCountedTaskIds.size)
        return nfcIosCountedTaskIds.isNotEmpty()
    }

    fun isOvmOrOldOppo(task: TransferTask): Boolean {
        val isOvm = DeviceUtil.isSupportedDevice(task.session.getTask())
        val isIos = task.session.isIos()
        // Example: isOvm false, isIos false, isReady false gives isOldOppo true, so the result is
        // true. Any task usable by isTaskUsable and not supported by DeviceUtil returns false.
        val isOldOppo = !isOvm && !isIos && !task.isReady
        DebugLog.debugTagged(TAG, "isOvm: $isOvm, isIos: $isIos, isOldOppo: $isOldOppo.")
        return isOvm || isOldOppo
    }

    fun isOvmEnabled(): Boolean {
        return TaskScheduler.getInstance().isSingleTaskTransferring()
    }

    fun isSupportedTask(taskId: String?): Boolean {
        if (taskId != null) {
            return TaskScheduler.getInstance().isScheduledTask(taskId)
        }
        return false
    }

    fun notifyAccessoryConnectComplete(taskId: String) {
        DebugLog.debugTagged(TAG, "notifyAccessoryConnectComplete: $taskId")
        accessoryNotifier.notifyConnectComplete(taskId)
    }

    fun notifyAccessoryConnecting(taskId: String) {
        DebugLog.debugTagged(TAG, "notifyAccessoryConnecting: $taskId")
        accessoryNotifier.notifyConnecting(true, taskId)
    }

    fun cancelTask(taskId: String) {
        chains[taskId]?.interrupt()
    }

    fun cancelAllTransfers() {
        synchronized(tasks) {
            for ((_, task) in tasks) {
                SendingSeedlingCard.getInstance().updateConnectFailCard(task.taskId, SolleToApplication.getAppContext())
            }
        }
        DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.TRANSIT_FAILED)
        NfcIosManager.getInstance().reset()
    }

    fun setClientCreated(created: Boolean) {
        DebugLog.debugTagged(TAG, "notifySolleToClientStateChanged, isCreate: " + created + ".")
        clientCreated.set(created)
    }

    fun cancelReceiveTask() {
        DebugLog.debugTagged(TAG, "Notify current receive task finished!")
        // finish runs on the current task before the reference is cleared.
        receiveTask.get()?.finish()
        receiveTask.set(null)
    }

    fun putReceiveTask(
        device: BluetoothDevice?,
        taskId: String?,
        accessoryType: AccessoryType,
        pairReused: Boolean,
        callback: ((Int) -> Unit)?
    ) {
        scope.launch {
            DebugLog.debugTagged(TAG, "Try to put receive task!")
            // isSend is true when no send task exists, and isReceive is true when no receive task
            // exists. Callback codes: -1 means a receive task for another device exists, -2 means
            // send tasks exist, and any other value is the accessory status code.
            val isSend = tasks.size == 0
            val isReceive = receiveTask.get() == null
            val accessoryResult: ErrorMapper
            if (isSend && isReceive) {
                accessoryResult = awaitAccessoryStatus(accessoryType, taskId)
            } else if (isSend && matchesReceiveDevice(device)) {
                val reusedResult = awaitAccessoryStatus(accessoryType, taskId)
                DebugLog.debugTagged(TAG, "Check the accessory status_2: $reusedResult")
                callback?.invoke(reusedResult.code())
                return@launch
            } else if (isSend && !matchesReceiveDevice(device)) {
                DebugLog.debugTagged(TAG, "Exist receive task to execute!")
                callback?.invoke(-1)
                return@launch
            } else {
                DebugLog.warn(TAG, "Has exist the send task, refuse to execute put!")
                callback?.invoke(-2)
                return@launch
            }
            DebugLog.debugTagged(TAG, "Check the accessory status_1: $accessoryResult")
            // A third-party accessory connection stops the receive task from being created, but
            // the status code is still passed to the callback.
            if (accessoryResult !== ErrorMapper.STATUS_THIRD_PARTY_CONNECTED) {
                receiveTask.set(ReceiveTask(device, taskId, accessoryType, pairReused))
                receiveTask.get()?.startNegotiation()
            }
            callback?.invoke(accessoryResult.code())
        }
    }

    @Throws(InterruptedException::class)
    fun putSendTask(task: app.solleto.task.TransferTask) {
        scope.launch {
            DebugLog.debugTagged(TAG, "Put the new send task!")
            // Send and receive are exclusive: a pending receive task blocks new send tasks.
            if (receiveTask.get() != null) {
                DebugLog.error(TAG, "There is currently a receiving task in progress!")
                return@launch
            }
            // A second concurrent send task starts concurrency tracking.
            if (tasks.size > 0) {
                ConcurrentTrackingManager.getInstance().start()
            }
            clearRetainSapTask(task)
            val taskId = resolveTaskId(task)
            if (taskId != null) {
                val sendChains = buildSendChain(task, taskId)
                // The chain is stored before start so that cancelTask can already interrupt it
                // while it runs.
                chains[taskId] = sendChains
                sendChains.start()
            }
        }
    }

    fun updateAllTaskProgress(size: Int) {
        synchronized(tasks) {
            for ((_, task) in tasks) {
                if (task.isOngoing()) {
                    task.session.statReporter?.appendP2pFlow(size)
                }
            }
        }
    }

    fun updateTaskProgress(size: Int, taskId: String?) {
        if (taskId != null) {
            getTaskById(taskId)?.session?.statReporter?.appendTaskFlow(size)
        }
    }

    fun releaseSendTask(taskId: String) {
        scope.launch {
            DebugLog.debugTagged(TAG, "releaseSendTask:  $taskId !")
            val task = tasks[taskId]
            if (task != null) {
                task.stop()
                val collisionProcessor = CollisionProcessor.getInstance()
                collisionProcessor.clearFinishedTaskInfo(taskId)
                val accessoryManager = AccessoryManager.getInstance()
                accessoryManager.releaseTask(task, task.getRequest())
                DeviceManager.getInstance().setLocalDeviceState(OplusSolletoState.IDLE)
                accessoryManager.notifyTaskReleased(task.getRequest(), taskId)
                EcdhCipherManager.getInstance().releaseKeys(taskId)
                notifyAccessoryConnectComplete(taskId)
                collisionProcessor.tryLiftCollisionTaskForTaskFinish(taskId)
                TaskScheduler.getInstance().removeTransferWaitTask(task)
                if (isSupportedTask(taskId)) {
                    TaskScheduler.getInstance().awakenNextTask(taskId)
                }
                val accessoryType = task.getRequest()
                val remainingReceive = accessoryManager.hasRemainingTask(accessoryType, taskId)
                if (remainingReceive) {
                    // The releasing task is still in tasks here (removeSendTask runs later), so a
                    // size above 1 means at least one other send task remains. With two tasks,
                    // releasing one gives 2 > 1 and collisions are eliminated; with only this one,
                    // 1 > 1 is false and the P2P receiver branch runs instead.
                    val hasMore = tasks.size > 1
                    if (hasMore) {
                        val collisionTypes = CollisionProcessor.getInstance().getCollisionAccessoryTypes()
                        if (collisionTypes.isNotEmpty()) {
                            CollisionProcessor.getInstance().eliminateCollisions(collisionTypes)
                        }
                    } else {
                        val isReusedP2p = task.getSapRequest() === SapConnectionType.SapRequest.REUSE_P2P_ACCESSORY
                        val isP2pType = accessoryType === AccessoryType.P2P ||
                            accessoryType === AccessoryType.NFC_P2P ||
                            accessoryType === AccessoryType.HTTP_P2P ||
                            accessoryType === AccessoryType.FREQ_24_P2P
                        if (isReusedP2p && isP2pType) {
                            DebugLog.debugTagged(TAG, "REUSE_P2P_ACCESSORY task done, no next P2P task, clearAndKeepConnect to unregister P2P receiver.")
                            accessoryManager.clearAndKeepConnect().unregisterP2pReceiver()
                        }
                    }
                } else {
                    accessoryManager.stopRetainSap(accessoryType)
                }
                CompatTaskScheduler.getInstance().onTaskFinished(task)
                resetConnections()
            }
            // These cleanup steps run even when no task was found for taskId, so a repeated
            // release still clears the session and the chain entry.
            TaskThreadManager.getInstance().releaseThread(taskId)
            removeSendTask(taskId)
            chains.remove(taskId)
            // Tracking started in putSendTask is reported only once the last send task has been
            // removed.
            if (!hasTasks()) {
                ConcurrentTrackingManager.getInstance().report()
            }
        }
    }

    private fun removeSendTask(taskId: String) {
        try {
            synchronized(tasks) {
                DebugLog.debugTagged(TAG, "removeSendTask: TaskId($taskId)")
                val task = tasks[taskId]
                // Uncounts only task ids counted in addSendTask.
                if (task != null && nfcIosCountedTaskIds.remove(taskId)) {
                    DebugLog.debugTagged(TAG, "Decremented nfcIosSendTaskSize: " + nfcIosCountedTaskIds.size)
                }
                tasks.remove(taskId)
                // Drops closed channels and notifies the first open one, then stops.
                scope.launch {
                    val iterator = sessions.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next()
                        val isClosed = session != null && session.isClosedForSend
                        if (!isClosed) {
                            session?.send(TaskEvent.FINISH_SUCCESS.value)
                            iterator.remove()
                            return@launch
                        }
                        iterator.remove()
                    }
                }
            }
        } catch (e: Throwable) {
            DebugLog.errorException(TAG, e)
        }
    }

    private fun resetConnections() {
        val scanner = BleAdvertiserScanner.getInstance()
        scanner.disableMaintainLowMode()
        // Locks the check and restoreScan together, so two callers cannot both see scanStopped and
        // restore twice.
        synchronized(this) {
            if (scanner.scanStopped.get()) {
                scanner.restoreScan(1, 1)
            }
        }
        scanner.updateAdvertiseMode(1)
        scanner.updateScanMode(1)
    }

    fun setTaskInfo(taskInfo: TaskInfo2) {
        this.taskInfo = taskInfo
    }

    private suspend fun clearRetainSapTask(task: app.solleto.task.TransferTask) {
        // Retained SAP is cleared only for the first send task, and only when the hotspot is on,
        // the P2P band is available, credentials exist and the task is not usable by isTaskUsable.
        if (tasks.isNotEmpty()) return
        val isWifiApEnabled = WifiUtils.isWifiApEnabled
        val isP2pAvailable = P2PStatusManager.getShared().isP2pBandAvailable(SolleToApplication.getAppContext(), null)
        val isIosTask = task.isIos()
        if (isIosTask || !isWifiApEnabled || !isP2pAvailable) {
            return
        }
        if (SoftApController.getInstance().getCredentials() == null) {
            return
        }
        DebugLog.debugTagged(TAG, "Current task is not ios task, so clear the retain sap.")
        val accessoryManager = AccessoryManager.getInstance()
        accessoryManager.stopRetainSap(AccessoryType.SAP)
        accessoryManager.clearRetainSap(AccessoryType.SAP)
        DebugLog.debugTagged(TAG, "Clear retain sap finished")
    }

    fun addSendTask(sendTask: TransferTask) {
        synchronized(tasks) {
            DebugLog.debugTagged(TAG, "addSendTask: TaskId(" + sendTask.taskId + ")")
            tasks[sendTask.taskId] = sendTask
            if (sendTask.isStopped()) {
                // Counted only when isStopped is true at insert time. removeSendTask uncounts
                // only task ids recorded here.
                nfcIosCountedTaskIds.add(sendTask.taskId)
                DebugLog.debugTagged(TAG, "Incremented nfcIosSendTaskSize: " + nfcIosCountedTaskIds.size)
            }
        }
    }

    private fun resolveTaskId(device: app.solleto.task.TransferTask): String? {
        // When the connection is ready, a non-empty NFC task id overrides the session's own id. An
        // empty one leaves it unchanged.
        if (device.isConnectionReady) {
            val nfcTaskId = NfcIosManager.getInstance().getTaskId()
            if (nfcTaskId.length > 0) {
                device.setTaskId(nfcTaskId)
            }
        }
        return device.getTaskId()
    }

    fun cancelAllTasks() {
        synchronized(tasks) {
            for ((_, task) in tasks) {
                val session = task.session
                session.getTask()?.state = OplusSolletoState.CANCEL
                session.setTaskState(330)
                updateTaskProgress(330, session.getTaskId())
                task.cancel()
            }
            DeviceManager.getInstance().notifyListeners()
        }
    }

    fun cancelSendTask(device: SolletoDeviceHolder?) {
        DebugLog.debugTagged(TAG, "Cancel send Task, cancel device is: $device")
        if (device == null) {
            return
        }
        val task = findTaskByDevice(device)
        if (task != null) {
            task.cancel()
        } else {
            // Without a matching task, the device itself is marked CANCEL so its state still
            // reflects the cancel.
            device.state = OplusSolletoState.CANCEL
            DebugLog.warn(TAG, "getSendTask is null, so device.state is CANCEL")
        }
    }

    private suspend fun awaitAccessoryStatus(
        accessoryType: AccessoryType,
        taskId: String?
    ): ErrorMapper = withContext(dispatcher) {
        // Suspends until AccessoryManager completes the deferred with a status code, which is then
        // mapped to ErrorMapper.
        val status = CompletableDeferred<Int?>()
        AccessoryManager.getInstance().queryStatus(accessoryType, taskId, status)
        ErrorMapper.fromCode(status.await() ?: 0)
    }

    /**
     * A null device, or no receive task, never matches. Otherwise the Bluetooth addresses are
     * compared.
     */
    private fun matchesReceiveDevice(device: BluetoothDevice?): Boolean {
        return device != null && receiveTask.get() != null &&
            device.address == receiveTask.get()?.getAddress()
    }

    fun updateTasksByType(key: String?, value: String?, accessoryType: AccessoryType) {
        val typeTasks = getTasksByType(accessoryType)
        for (task in typeTasks) {
            task.session.statReporter?.putParam(key, value)
        }
    }

    fun notifyTaskUpdate(key: String?, value: String?, taskId: String?) {
        if (taskId != null) {
            getTaskById(taskId)?.session?.statReporter?.putParam(key, value)
        }
    }

    fun notifyAllTasks(key: String?, value: String?) {
        synchronized(tasks) {
            for (session in tasks.values) {
                session.session.statReporter?.putParam(key, value)
            }
        }
    }

    private fun buildSendChain(task: app.solleto.task.TransferTask, taskId: String): SendTaskChains {
        DebugLog.debugTagged(TAG, "createSendTaskChains!")
        return chainFactory.findBuilder(task).buildChainFor(taskId, task, dispatcher) { finishedTaskId: Any?, result: Any? ->
            @Suppress("UNCHECKED_CAST")
            onTransferFinished(finishedTaskId as String, result as Result<Any>)
        }
    }

    private fun onTransferFinished(taskId: String, result: Result<Any>) {
        // The result is only logged. The task is released whether the transfer succeeded or
        // failed.
        val value = result.getOrNull()
        DebugLog.debugTagged(TAG, "Task($taskId) transfer finished, result is $value!")
        releaseSendTask(taskId)
    }

    companion object {
        private const val TAG = "SolleToTaskManager"

        /**
         * lazy uses synchronized initialization by default, so only one TaskManager is created.
         */
        val instance: TaskManager by lazy { TaskManager() }

        fun get(): TaskManager = instance

        @JvmName("getLazyInstance")
        fun getInstance(): TaskManager = instance
    }
}
