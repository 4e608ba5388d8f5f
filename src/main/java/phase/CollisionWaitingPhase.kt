/*
 * Makes sure the access point the task requested exists before the chain moves on, waiting out a
 * collision with another task first if there is one. notifyChange reads the task's request and
 * asks CollisionProcessor for a colliding task. With no collision, it reuses an access point that
 * is created or being created, or waits for a removal to finish and then creates one. With a
 * collision, awaitCollisionEvents suspends the task on the events channel and registers a
 * callback. That callback, startCollisionCallback, later finishes the access-point check and
 * creation. Every outcome reaches the chain through the handler set by setEventHandler.
 */
package phase

import app.accessory.AccessPointStatus
import app.accessory.AccessoryManager
import app.task2.ChainPhase
import chain.ChainTask
import app.task2.TaskStateHolder
import app.task2.PhaseResult
import collision.CollisionProcessor
import collision.CollisionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import app.memory.PrefixedLogger
import sendtask.AccessoryType
import sendtask.TaskSuspension.Stage
import app.task.TaskManager
import kotlin.coroutines.CoroutineContext

class CollisionWaitingPhase(val taskId: String, val context: CoroutineContext)
    : TaskStateHolder {

    companion object {

    }

    private var callback: ((Result<PhaseResult>, ChainPhase) -> Unit)? = null

    private val status = ChainPhase.COLLISION_WAITING_PHASE

    val logger = PrefixedLogger(taskId, "CollisionWaitingPhase")

    val scope = CoroutineScope(context + SupervisorJob())

    /**
     * One channel serves the whole lifetime of this phase. It is handed to the task at the
     * COLLISION_SUSPENDING stage and is never recreated.
     */
    private val events: Channel<String> = Channel()

    override fun setEventHandler(callback: (Result<PhaseResult>, ChainPhase) -> Unit) {
        logger.debug("Init!")
        this.callback = callback
    }

    override fun getStatus(): ChainPhase = status

    override fun notifyChange() {
        scope.launch {
            logger.debug(" Enter onPhaseStart : CollisionWaitingPhase !")
            val task = TaskManager.getInstance().getTaskById(taskId)
            // A null here covers both a missing task and a task that has no request. Both report
            // UNKNOWN_EXECUTE_ERROR.
            val expectAccessory = task?.getRequest()

            if (expectAccessory == null) {
                logger.debug("expect accessory is null or task error!")
                notifyPhaseResult(PhaseResult.UNKNOWN_EXECUTE_ERROR)
                return@launch
            }

            val accessoryStatus = AccessoryManager.getInstance().getAccessPointStatus(expectAccessory)
            val collisionTaskId = CollisionProcessor.getInstance().searchCollisionTaskById(taskId)
            if (collisionTaskId != null) {
                logger.debug("Exist the accessory group collision!")
                val collisionTask = TaskManager.getInstance().getTaskById(taskId)
                // If this lookup returns null, the coroutine ends without reporting any result.
                if (collisionTask != null) {
                    collisionTask.getRequest().let {
                        // The coroutine stays inside awaitCollisionEvents until the events channel
                        // is closed.
                        awaitCollisionEvents(toCollisionType(it))
                    }
                    return@launch
                }
            } else {
                logger.debug("No group collision!")
                // Created and creating statuses return early. Removing and not-created statuses
                // fall through to createAccessPoint below.
                when (accessoryStatus) {
                    AccessPointStatus.ACCESS_POINT_CREATED_STATUS
                    , AccessPointStatus.ACCESS_POINT_CREATING_STATUS -> {
                        logger.debug("No need to collision waiting!")
                        if (accessoryStatus == AccessPointStatus.ACCESS_POINT_CREATING_STATUS) {
                            val createAccessPoint = AccessoryManager.getInstance()
                                .awaitAccessPointCreated(expectAccessory)
                            // A false from the wait means the pending creation failed, so
                            // CREATE_GROUP_FAILED is reported instead of success.
                            if (!createAccessPoint) {
                                logger.debug("create accessory ap: $expectAccessory failed!")
                                notifyPhaseResult(PhaseResult.CREATE_GROUP_FAILED)
                                return@launch
                            }

                            notifyPhaseResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
                            return@launch
                        }

                        notifyPhaseResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
                        return@launch
                    }

                    AccessPointStatus.ACCESS_POINT_REMOVING_STATUS
                    , AccessPointStatus.ACCESS_POINT_NOT_CREATE_STATUS -> {
                        logger.debug("Try to create group currently!")
                        if (accessoryStatus == AccessPointStatus.ACCESS_POINT_REMOVING_STATUS) {
                            // Waits for the removal to finish so that creation starts only after
                            // it.
                            AccessoryManager.getInstance().awaitAccessPointRemoved(expectAccessory)
                        }
                    }
                }

                val created = AccessoryManager.getInstance()
                    .createAccessPoint(expectAccessory, taskId, null)
                if (!created) {
                    notifyPhaseResult(PhaseResult.CREATE_GROUP_FAILED)
                    return@launch
                }

                notifyPhaseResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
            }
        }
    }

    /**
     * Maps the requested accessory type to a collision type. P2P and FREQ_24_P2P both give
     * P2P_COLLISION, and LAN gives STA_COLLISION.
     */
    private fun toCollisionType(accessoryType: AccessoryType): CollisionType {
        return when (accessoryType) {
            AccessoryType.P2P,
            AccessoryType.FREQ_24_P2P -> {
                CollisionType.P2P_COLLISION
            }

            AccessoryType.HTTP_P2P -> {
                CollisionType.HTTP_P2P_COLLISION
            }

            AccessoryType.NFC_P2P -> {
                CollisionType.NFC_P2P_COLLISION
            }

            AccessoryType.SAP -> {
                CollisionType.SAP_COLLISION
            }

            AccessoryType.LAN -> {
                CollisionType.STA_COLLISION
            }
        }
    }

    private fun notifyPhaseResult(result: PhaseResult) {
        callback?.invoke(Result.success(result), status)
    }

    private suspend fun awaitCollisionEvents(type: CollisionType) {
        // Returns at once without reporting any result.
        if (type == CollisionType.NO_COLLISION) {
            return
        }

        logger.debug("Task($taskId) exist collision: $type!")
        val task = TaskManager.getInstance().getTaskById(taskId)
        task?.let {
            // Await Until Collision Eliminated.
            it.submit(Stage.COLLISION_SUSPENDING, events)
            CollisionProcessor.getInstance().registerCallback(taskId)
            { id: String, isEliminate: Boolean ->
                startCollisionCallback(it, id, isEliminate)
            }
        }

        // Runs until the channel is closed. The finish strings map as in the accessory phase, but
        // any other string is reported as COLLISION_WAITING_TIMEOUT.
        for (value in events) {
            logger.debug("CollisionWaitingPhase data is $value!")
            when (value) {
                "finish_success" -> {
                    notifyPhaseResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
                }

                "finish_cancel" -> {
                    notifyPhaseResult(PhaseResult.PHASE_EXECUTE_CANCEL)
                }

                else -> {
                    notifyPhaseResult(PhaseResult.COLLISION_WAITING_TIMEOUT)
                }
            }
        }
    }

    /**
     * Work is launched on the phase scope, so the processor's callback returns as soon as the
     * coroutine is started.
     */
    private fun startCollisionCallback(task: ChainTask, id: String, isEliminate: Boolean) {
        scope.launch {
            logger.debug("Collision callback, taskId: $id, isEliminate: $isEliminate!")
            // If the id does not match or the collision is not eliminated, this reports
            // UNKNOWN_EXECUTE_ERROR and skips the accepts call below.
            if (taskId != id || !isEliminate) {
                logger.debug("Invalid state!")
                notifyPhaseResult(PhaseResult.UNKNOWN_EXECUTE_ERROR)
                return@launch
            }

            task.accepts(Stage.COLLISION_SUSPENDING)
            val tmp = TaskManager.getInstance().getTaskById(taskId)
            // A missing task or request counts as success here, whereas notifyChange reports
            // UNKNOWN_EXECUTE_ERROR for the same case.
            if (tmp == null) {
                notifyPhaseResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
                return@launch
            }

            val expectAccessory = tmp.getRequest()
            if (expectAccessory == null) {
                notifyPhaseResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
                return@launch
            }

            val state = AccessoryManager.getInstance().getAccessPointStatus(expectAccessory)
            // Unlike notifyChange, the creating status is accepted here without waiting for
            // creation to finish.
            if (state == AccessPointStatus.ACCESS_POINT_CREATED_STATUS
                || state == AccessPointStatus.ACCESS_POINT_CREATING_STATUS
            ) {
                notifyPhaseResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
                return@launch
            }

            val created = AccessoryManager.getInstance()
                .createAccessPoint(expectAccessory, taskId, null)
            if (!created) {
                notifyPhaseResult(PhaseResult.CREATE_GROUP_FAILED)
                return@launch
            }

            notifyPhaseResult(PhaseResult.PHASE_EXECUTE_SUCCESS)
        }
    }
}
