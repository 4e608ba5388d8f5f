package phase

import app.share.WifiUtils
import app.task.TaskManager
import app.task2.ChainPhase
import app.task2.TaskEvent
import app.task2.PhaseResult
import app.task2.TaskStateHolder
import app.task2.TransferTask
import collision.CollisionProcessor
import collision.CollisionState
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import schedule.TaskScheduler
import sendtask.AccessoryType
import sendtask.SapConnectionType.SapRequest
import app.accessory.AccessoryManager
import app.accessory.AccessPointStatus
import app.memory.PrefixedLogger
import app.wlan.LinkListener

class ServerStartupPhase (val taskId: String,
                         val context: CoroutineContext)
    : TaskStateHolder {

    /**
     * Job() starts a new root job, so cancelling this scope leaves the job of the passed context
     * alone, and cancelling that job does not reach this scope.
     */
    val scope = CoroutineScope(context + Job())
    private val phase = ChainPhase.SERVER_STARTUP_PHASE
    private var callback: ((Result<PhaseResult>, ChainPhase) -> Unit)? = null
    /**
     * Set in notifyChange before any phase runs. Reading it earlier throws.
     */
    private lateinit var sendTask: TransferTask
    private var resultChannel = Channel<CollisionState>()
    val logger: PrefixedLogger = PrefixedLogger(taskId, "ServerStartupPhase")

    /**
     * Only the first complete() sets the value. Later calls, such as a second ACK message or a
     * link callback, leave it unchanged.
     */
    private val wlanStatusSink = CompletableDeferred<String>()

    // 开启接收消息
    private val ackChannel = Channel<String>()

    // Waits for a pending AP operation to finish and decides whether a new group must be created.
    private val preparePhase: suspend (StartupTaskInfo)
        -> AccessoryGroupPolicy = {
        val sendAccessoryType = sendTask.getRequest()

        val accessoryStatus = run {
            var status = AccessoryManager.getInstance()
                .getAccessPointStatus(sendAccessoryType)
            // A pending remove or create is waited out, so the decision below sees the state that
            // follows it.
            if (status == AccessPointStatus.ACCESS_POINT_REMOVING_STATUS) {
                status = AccessoryManager.getInstance().waitForRemoved(sendAccessoryType)
                logger.debug("current is in REMOVING status, wait for remove done: $status")
            } else if (status == AccessPointStatus.ACCESS_POINT_CREATING_STATUS) {
                status = AccessoryManager.getInstance().waitForCreated(sendAccessoryType)
                logger.debug("current is in CREATING status, wait for create done: $status")
            }
            status
        }

        var isApCreatedOrCreating =
            accessoryStatus == AccessPointStatus.ACCESS_POINT_CREATED_STATUS
                    || accessoryStatus == AccessPointStatus.ACCESS_POINT_CREATING_STATUS

        if (isApCreatedOrCreating
                && sendAccessoryType == AccessoryType.SAP
                && AccessoryManager.getInstance().isThirdPartySapRunning()
        ) {
            // A SAP held by a third party is removed so this task builds its own, unless the task
            // asked to reuse it. Clearing the flag forces group creation below.
            if (sendTask.getSapRequest() != SapRequest.REUSE_SAP_ACCESSORY) {
                logger.debug("third party sap is running, so need create sap again!")
                AccessoryManager.getInstance().prepareSapRemoval()
                val apOperateResult = AccessoryManager.getInstance().removeAccessPoint(sendAccessoryType)
                logger.debug("third party sap removing result: $apOperateResult!")
                isApCreatedOrCreating = false
            }
        }

        val collisionListForThisType = CollisionProcessor.getInstance().
        getCollisionList(sendAccessoryType)

        logger.debug("isApCreatedOrCreating: $isApCreatedOrCreating, collisionListForThisType.size: ${collisionListForThisType.size}")

        if (collisionListForThisType.isNotEmpty()
                || TaskScheduler.getInstance().isAccessoryTypeSchedulingOrScheduled(AccessoryType.NFC_P2P)) {
            // The task joins the collision queue when this type already has collisions or an
            // NFC_P2P task is scheduled.
            CollisionProcessor.getInstance().addCollisionTask(taskId)
        }

        if (isApCreatedOrCreating) {
            // The AP is already up, so the task is scheduled without a collision check.
            TaskScheduler.getInstance().addScheduleWaitingTask(taskId)
        }

        AccessoryGroupPolicy(
            !isApCreatedOrCreating && sendTask.getGroupReused() != true,
            PhaseResult.PHASE_EXECUTE_SUCCESS
        )
    }

    // Checks for collisions when the previous phase decided to create a new group.
    private val collisionPhase: suspend (AccessoryGroupPolicy)
        -> CollisionCheckInfo =
        {
            if (!it.executeResult.equals(PhaseResult.PHASE_EXECUTE_SUCCESS)
                || !it.isNeedCreateGroup
            ) {
                CollisionCheckInfo(
                    it.isNeedCreateGroup,
                    it.executeResult,
                    CollisionState.NO_COLLISION
                )
            } else {
                val isNeedCreateGroup = it.isNeedCreateGroup
                sendTask.session.setTaskState(92)
                applyTaskTypeInstance(sendTask.getRequest())
                // This stays the result if the channel closes before any state is sent.
                var result = CollisionCheckInfo(
                    isNeedCreateGroup,
                    PhaseResult.UNKNOWN_EXECUTE_ERROR,
                    CollisionState.NO_COLLISION
                )
                // This suspends until CollisionProcessor sends a state. Only the first state is
                // handled, because the channel is cancelled right after it.
                for (collisionState in resultChannel) {
                    logger.debug("Check collision state: $collisionState.")
                    resultChannel.cancel()
                    if (collisionState == CollisionState.NO_COLLISION) {
                        sendTask.setCollision(false)
                        TaskScheduler.getInstance().addScheduleWaitingTask(taskId)
                        result = CollisionCheckInfo(
                            isNeedCreateGroup,
                            PhaseResult.PHASE_EXECUTE_SUCCESS,
                            CollisionState.NO_COLLISION
                        )
                        break
                    } else if (collisionState == CollisionState.THIRD_PARTY_COLLISION) {
                        sendTask.setCollision(true)
                        result = CollisionCheckInfo(
                            isNeedCreateGroup,
                            PhaseResult.THIRD_PARTY_GROUP_COLLISION,
                            CollisionState.NO_COLLISION
                        )
                        break
                    } else {
                        if (sendTask.canCreateGroup()) {
                            val taskScheduler = TaskScheduler.getInstance()
                            // The group is created here only when the scheduler is idle. Otherwise
                            // the task falls through and is queued as a collision.
                            if (taskScheduler.getScheduledTaskCount() == 0
                                && taskScheduler.getTransferWaitQueueSize() == 0
                            ) {
                                // The creating mark is cleared on both the failure and the success
                                // path.
                                taskScheduler.freezeScheduleQueue()
                                val isCreated = AccessoryManager.getInstance().createGroup(
                                    groupType = AccessoryType.P2P,
                                    secondType = AccessoryType.SAP,
                                    taskId = taskId
                                )

                                if (!isCreated) {
                                    TaskScheduler.getInstance().unfreezeScheduleQueue()
                                    result = CollisionCheckInfo(
                                        isNeedCreateGroup,
                                        PhaseResult.CREATE_GROUP_FAILED,
                                        CollisionState.NO_COLLISION
                                    )
                                    break
                                }
                                CollisionProcessor.getInstance()
                                    .onGroupCreated(AccessoryType.P2P)
                                sendTask.setCollision(false)
                                TaskScheduler.getInstance().unfreezeScheduleQueue()
                                TaskScheduler.getInstance().addScheduleWaitingTask(taskId)

                                // The group already exists, so accessoryPhase must not create it
                                // again.
                                result = CollisionCheckInfo(
                                    false,
                                    PhaseResult.PHASE_EXECUTE_SUCCESS,
                                    CollisionState.NO_COLLISION
                                )
                                break

                            }
                        }

                        // Success with isNeedCreateGroup false lets the chain finish without
                        // building a group while the task waits in the collision queue.
                        sendTask.setCollision(true)

                        CollisionProcessor.getInstance()
                            .addCollisionTask(taskId)

                        result = CollisionCheckInfo(
                            false,
                            PhaseResult.PHASE_EXECUTE_SUCCESS,
                            CollisionState.NO_COLLISION
                        )

                        break
                    }
                }
                result
            }
        }

    // Reuses an existing accessory or switches to LAN, depending on the task's request.
    private val wlanPhase: suspend (CollisionCheckInfo)
            -> AdvancedAccessorySelectInfo = {
        val sapRequest = sendTask.getSapRequest()
        val isUseLan = sapRequest == SapRequest.USE_LAN_NEED_CHECK
                || sapRequest == SapRequest.REUSE_LAN_ACCESSORY

        if (it.executeResult != PhaseResult.PHASE_EXECUTE_SUCCESS
            || !(it.isNeedCreateGroup || isUseLan)
            || sendTask.isAccessorySelected()
        ) {
            AdvancedAccessorySelectInfo(
                it.isNeedCreateGroup,
                it.executeResult
            )
        } else {
            var isAccessoryReused = false
            var executeResult = PhaseResult.PHASE_EXECUTE_SUCCESS
            when (sapRequest) {
                SapRequest.REUSE_SAP_ACCESSORY -> {
                    val reuseInfo = AccessoryManager.getInstance()
                        .reuseAccessory(taskId, AccessoryType.SAP)
                    // reuseAccessory returns -1 on failure. As setupLanServerInstance reads it, 1
                    // means the socket is reused too and 0 means it is not. One retry follows
                    // after 100 ms.
                    if (reuseInfo == -1) {
                        delay(100)
                        val retryInfo = AccessoryManager.getInstance().retryReuseSap(taskId)
                        val isSuccess = retryInfo != -1
                        if (!isSuccess) {
                            logger.debug("reuse sap failed!")
                        }
                        sendTask.setReuseSocket(retryInfo == 1)
                        isAccessoryReused = isSuccess
                    } else {
                        logger.debug("reuse sap success, reuseInfo is: $reuseInfo")
                        sendTask.setReuseSocket(reuseInfo == 1)
                        isAccessoryReused = true
                    }
                }
                SapRequest.REUSE_P2P_ACCESSORY -> {
                    // The return value is not read, so isAccessoryReused stays false on this path.
                    AccessoryManager.getInstance().reuseAccessory(taskId, AccessoryType.P2P)
                }
                SapRequest.USE_LAN_NEED_CHECK -> {
                    if (!sendTask.isLanSupported()) {
                        logger.warn("Current task not support switch to type: LAN!")
                    } else {
                        setupLanServerInstance()
                        // This runs only after setupLanServerInstance returns. On the
                        // startLanServer paths, that is once the ack loop has ended.
                        val wlanStatus = wlanStatusSink.await()
                        if (wlanStatus == "wlan_accessory_reuse") {
                            logger.debug("Decide to reuse LAN to transfer file finally!")
                            sendTask.setAccessoryType(AccessoryType.LAN)
                            isAccessoryReused = true
                        } else if (wlanStatus == "check_wlan_success") {
                            logger.debug("Decide to use LAN to transfer file finally!")
                            sendTask.setAccessoryType(AccessoryType.LAN)
                            // The transfer moves to LAN, so any collision recorded for this task
                            // is resolved.
                            if (CollisionProcessor.getInstance().getCollisionInfo(taskId) != null) {
                                CollisionProcessor.getInstance().resolveCollision(taskId)
                            }
                        } else {
                            logger.warn("Use wlan type failed, info is: $wlanStatus!")
                            AccessoryManager.getInstance().releaseLanAccessory(taskId)
                            delay(100)
                            // A cancelled task builds no group: the later phases pass the cancel on.
                            if (wlanStatus == "finish_cancel") executeResult = PhaseResult.PHASE_EXECUTE_CANCEL
                        }
                    }
                }
                else -> logger.debug("Create a transmission accessory server normally!")
            }

            AdvancedAccessorySelectInfo(
                !isAccessoryReused && sendTask.getGroupReused() != true,
                executeResult
            )
        }
    }

    // Creates the group for the task's accessory type when one is needed.
    private val accessoryPhase: suspend (AdvancedAccessorySelectInfo)
            -> GroupCreateInfo = {
        logger.debug("AdvancedAccessorySelectInfo is: $it")

        if (it.executeResult != PhaseResult.PHASE_EXECUTE_SUCCESS
            || !it.isNeedCreateGroup
        ) {
            GroupCreateInfo(
                it.executeResult
            )
        } else {

            // Only reached when a group is needed and every earlier phase succeeded.
            val isCreated =
                AccessoryManager.getInstance().createAccessory(
                    type = sendTask.getRequest(),
                    taskId = sendTask.taskId,
                    runnableScope = null)

            if (!isCreated) {
                GroupCreateInfo(
                    PhaseResult.CREATE_GROUP_FAILED
                )
            } else {
                GroupCreateInfo(
                    PhaseResult.PHASE_EXECUTE_SUCCESS
                )
            }
        }
    }

    // Starts the accessory server unless the task transfers over LAN.
    private val finishPhase: suspend (GroupCreateInfo)
            -> ServerStartInfo = {
        if (it.executeResult != PhaseResult.PHASE_EXECUTE_SUCCESS) {
            ServerStartInfo(
                it.executeResult
            )
        } else {
            val type = sendTask.getRequest()
            // A LAN server is started in setupLanServerInstance instead.
            if (type != AccessoryType.LAN) {
                AccessoryManager.getInstance().startAccessoryServer(
                    accessoryType = sendTask.getRequest(),
                    taskId = taskId
                )
            }

            ServerStartInfo(
                PhaseResult.PHASE_EXECUTE_SUCCESS,
            )
        }
    }

    override fun setEventHandler(phaseChangeListener:
                                         (Result<PhaseResult>, ChainPhase)
                                         -> Unit
    ) {
        logger.debug("Init!")
        callback = phaseChangeListener
    }

    override fun notifyChange() {
        scope.launch {
            logger.debug("Enter onPhaseStart : ServerStartupPhase !")

            val currentTask = TaskManager.getInstance()
                .getTaskById(taskId)
            // With no task there is nothing to run: the error is reported and the lock is never
            // taken.
            if (currentTask == null) {
                logger.error("Can not get the current task!")
                notifyPhaseResultInstance(PhaseResult.UNKNOWN_EXECUTE_ERROR)
                return@launch
            }
            sendTask = currentTask

            // Waits before taking the lock, so the lock is not held while the manager gets ready.
            AccessoryManager.getInstance()
                .awaitReady()

            // The AP lock is held across every phase so that no other task changes AP state in
            // between. The finally block frees it when a phase throws.
            val apOperateLock = AccessoryManager.getInstance()
                .getApOperateLock()
            apOperateLock.lock(null)
            try {
                logger.debug("No AP, so need get withLock")
                runPhases()
            } finally {
                apOperateLock.unlock(null)
            }
        }
    }

    override fun getStatus(): ChainPhase {
        return phase
    }

    private fun applyTaskTypeInstance(type: AccessoryType) {
        if (resultChannel.isClosedForSend ||
            resultChannel.isClosedForReceive
        ) {
            // A cancelled channel cannot be reused, so each collision check gets a fresh one.
            resultChannel = Channel()
        }
        CollisionProcessor.getInstance()
            .startCollisionCheck(
                groupType =  type,
                taskId =  taskId,
                resultChannel =  resultChannel
            )

    }

    private suspend fun setupLanServerInstance() {
        val wifiInfo = WifiUtils.wifiInfo
        // A zero IP address is treated the same as having no Wi-Fi info, meaning there is no LAN
        // connection.
        if (wifiInfo == null
            || wifiInfo.ipAddress == 0) {
            wlanStatusSink.complete("not_exist_lan_connection")
            return
        }

        var lanAccessoryReuseInfo = AccessoryManager.getInstance()
            .reuseAccessory(taskId, AccessoryType.LAN)
        // -1 means the LAN accessory could not be reused, and a new server is started instead.
        if (lanAccessoryReuseInfo != -1) {
            logger.debug("Reuse wlan server!")
            if (lanAccessoryReuseInfo == 0) {
                logger.debug("reuse lan success, but not reuse socket!")
                sendTask.setReuseSocket(false)
                startLanServer()
            } else if (lanAccessoryReuseInfo == 1) {
                logger.debug("reuse lan success, reuse socket!")
                sendTask.setReuseSocket(true)
                sendTask.notifySocketReused()
                wlanStatusSink.complete("wlan_accessory_reuse")
            } else {
                logger.debug("reuse info invalid, lanAccessoryReuseInfo is: $lanAccessoryReuseInfo")
                wlanStatusSink.complete("unknown_error")
            }
        } else {
            val createWlanResult = AccessoryManager.getInstance().startAccessoryServer(
                accessoryType = AccessoryType.LAN,
                taskId = taskId
            )

            // Both a failed Result and false count as failure.
            if (createWlanResult.getOrNull() == true) {
                startLanServer()
            } else {
                wlanStatusSink.complete("create_lan_server_failed")
            }
        }
    }

    private fun notifyPhaseResultInstance(phaseResult: PhaseResult) {
        // This does nothing until setEventHandler has been called.
        callback?.invoke(Result.success(phaseResult), getStatus())
    }

    private suspend fun runPhases() {
        // 初始数据结构，在各个阶段之间进行数据的传递。
        var startInfo = StartupTaskInfo(taskId)
        // Each phase passes a failed executeResult through unchanged. The first failure therefore
        // reaches the callback, and the later phases skip their work.
        invokeStep(startInfo, preparePhase).let {
            invokeStep(it, collisionPhase)
        }.let {
            invokeStep(it, wlanPhase)
        }.let {
            invokeStep(it, accessoryPhase)
        }.let {
            invokeStep(it, finishPhase)
        }.let {
            notifyPhaseResultInstance(it.executeResult)
        }
    }

    private suspend fun <I, O> invokeStep(input: I, step: suspend (I) -> O): O {
        return step(input)
    }

    companion object {

    }

    private suspend fun startLanServer() {
        sendTask.setAckChannel(ackChannel)
        // The loop ends at the first outcome, which closes ackChannel: a refusal, a cancel or the
        // band check's result (in its callback). A band check that cannot start returns at once.
        for (input in ackChannel) {
            if (input == TaskEvent.ACK_LAN_ACCEPT.value) {
                // The band check result arrives later through wlanCheckCallback, not here.
                val isSuccess = AccessoryManager.getInstance()
                    .startWlanBandCheck(taskId, sendTask.getBandInfo(), wlanCheckCallback)
                if (!isSuccess) {
                    wlanStatusSink.complete("start_check_band_failed")
                    return
                }
            } else if (input == TaskEvent.ACK_LAN_REFUSE.value) {
                wlanStatusSink.complete("start_check_connectivity_failed")
                ackChannel.close()
            } else if (input == TaskEvent.ACK_TIMEOUT.value
                || input == TaskEvent.FINISH_CANCEL.value
            ) {
                logger.debug("startLanServer channel finish_cancel")
                wlanStatusSink.complete("finish_cancel")
                // The callback gets a cancel result here. wlanPhase passes the cancel on, and
                // runPhases reports it again when the chain ends.
                notifyPhaseResultInstance(PhaseResult.PHASE_EXECUTE_CANCEL)
                ackChannel.close()
            } else {
                logger.debug("Invalid channel info: $input")
            }
        }
    }

    private val wlanCheckCallback = object: LinkListener {
        override fun onConnected() {
            wlanStatusSink.complete("check_wlan_band_failed")
            ackChannel.close()
        }

        override fun onDisconnected() {
            wlanStatusSink.complete("check_wlan_success")
            ackChannel.close()
        }
    }
}
