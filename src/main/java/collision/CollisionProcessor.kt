package collision

import app.accessory.AccessoryManager
import app.accessory.ErrorMapper
import app.memory.ConcurrentLogger
import app.share.P2PStatusManager
import app.task.TaskManager
import com.oplus.solleto.SolleToApplication
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import sendtask.AccessoryType
import java.util.concurrent.ConcurrentHashMap

/**
 * The collision queue: send tasks whose link cannot be made while the link of another task (or of
 * a third party) is up wait here, in order, until a task finishes and lifts them.
 */
class CollisionProcessor {
    /** A task in the queue and the link it waits for. */
    class CollisionInfo(val taskId: String, val type: AccessoryType)

    private val collisionTasks = LinkedHashMap<String, CollisionInfo>()

    private val callbacks = ConcurrentHashMap<String, (String, Boolean) -> Unit>()

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /** Queues taskId behind the tasks already waiting. */
    fun addCollisionTask(taskId: String) {
        val type = TaskManager.getInstance().getTaskById(taskId)?.getRequest() ?: return
        synchronized(collisionTasks) {
            if (!collisionTasks.containsKey(taskId)) {
                ConcurrentLogger.debugTagged(TAG, "add collision task $taskId on $type")
                collisionTasks[taskId] = CollisionInfo(taskId, type)
            }
        }
    }

    /** taskId while it waits in the queue, else null. */
    fun searchCollisionTaskById(taskId: String): String? =
        synchronized(collisionTasks) { if (collisionTasks.containsKey(taskId)) taskId else null }

    fun getCollisionInfo(taskId: String): CollisionInfo? = synchronized(collisionTasks) { collisionTasks[taskId] }

    /** taskId no longer waits: it found another link. */
    fun resolveCollision(taskId: String) {
        synchronized(collisionTasks) { collisionTasks.remove(taskId) }
    }

    /** The waiting tasks that would share the access point of type. */
    fun getCollisionList(type: AccessoryType): List<String> = synchronized(collisionTasks) {
        collisionTasks.values.filter { isPairCompatible(it.type, type) }.map { it.taskId }
    }

    fun getCollisionAccessoryTypes(): Set<AccessoryType> = synchronized(collisionTasks) {
        collisionTasks.values.map { it.type }.toSet()
    }

    /** callback hears (taskId, true) when taskId is let go; a task let go already hears it at once. */
    fun registerCallback(taskId: String, callback: (String, Boolean) -> Unit) {
        callbacks[taskId] = callback
        if (searchCollisionTaskById(taskId) == null) {
            callbacks.remove(taskId)?.invoke(taskId, true)
        }
    }

    /** Lets go the first waiting task of each of types. */
    fun eliminateCollisions(types: Collection<AccessoryType>) {
        for (type in types) {
            val first = synchronized(collisionTasks) { collisionTasks.values.firstOrNull { it.type == type } } ?: continue
            lift(first.taskId)
        }
    }

    fun clearFinishedTaskInfo(taskId: String) {
        synchronized(collisionTasks) { collisionTasks.remove(taskId) }
        callbacks.remove(taskId)
    }

    /** finishedTaskId is over: the head of the queue goes on when no running task's link collides with its own. */
    fun tryLiftCollisionTaskForTaskFinish(finishedTaskId: String) {
        val head = synchronized(collisionTasks) { collisionTasks.values.firstOrNull() } ?: return
        val blocking = runningTypes(setOf(finishedTaskId, head.taskId)).any { collides(it, head.type) }
        if (!blocking) {
            lift(head.taskId)
        }
    }

    /** The group of type is up: the waiting tasks that share it go on. */
    fun onGroupCreated(type: AccessoryType) {
        for (taskId in getCollisionList(type)) {
            lift(taskId)
        }
    }

    /**
     * Checks whether taskId may create the group of groupType now and sends the outcome on
     * resultChannel: another task's link that cannot run beside it, a third party holding the link,
     * or none.
     */
    fun startCollisionCheck(groupType: AccessoryType, taskId: String, resultChannel: Channel<CollisionState>) {
        scope.launch {
            val state = when {
                runningTypes(setOf(taskId)).any { collides(it, groupType) } -> CollisionState.GROUP_COLLISION
                isThirdPartyHolding(groupType, taskId) -> CollisionState.THIRD_PARTY_COLLISION
                else -> CollisionState.NO_COLLISION
            }
            ConcurrentLogger.debugTagged(TAG, "Task($taskId) collision check on $groupType: $state")
            runCatching { resultChannel.send(state) }
        }
    }

    private fun lift(taskId: String) {
        ConcurrentLogger.debugTagged(TAG, "lift collision task $taskId")
        synchronized(collisionTasks) { collisionTasks.remove(taskId) }
        callbacks.remove(taskId)?.invoke(taskId, true)
    }

    /** The links of the running tasks other than excluded and the waiting ones. */
    private fun runningTypes(excluded: Set<String>): List<AccessoryType> {
        val waiting = synchronized(collisionTasks) { collisionTasks.keys.toSet() }
        return TaskManager.getInstance().tasksSnapshot.values
            .filter { it.taskId !in excluded && it.taskId !in waiting }
            .map { it.getRequest() }
    }

    private suspend fun isThirdPartyHolding(type: AccessoryType, taskId: String): Boolean {
        if (AccessoryManager.getInstance().getAccessPointStatus(type) == app.accessory.AccessPointStatus.ACCESS_POINT_CREATED_STATUS) {
            return false
        }
        val status = CompletableDeferred<Int?>()
        AccessoryManager.getInstance().queryStatus(type, taskId, status)
        return ErrorMapper.fromCode(status.await() ?: 0) == ErrorMapper.STATUS_THIRD_PARTY_CONNECTED
    }

    companion object {
        private const val TAG = "CollisionProcessor"

        private val P2P_GROUP = setOf(AccessoryType.P2P, AccessoryType.NFC_P2P, AccessoryType.HTTP_P2P)

        private val holder by lazy { CollisionProcessor() }

        @JvmStatic
        fun getInstance(): CollisionProcessor = holder

        /** Two links share one access point: the same type, or P2P links on the one P2P group. */
        @JvmStatic
        fun isPairCompatible(first: AccessoryType, second: AccessoryType): Boolean =
            first == second || (first in P2P_GROUP && second in P2P_GROUP)

        /**
         * Two links cannot run at once: two different P2P groups, or a soft AP beside a P2P group
         * where the chip has no band for both.
         */
        @JvmStatic
        fun collides(first: AccessoryType, second: AccessoryType): Boolean {
            if (isPairCompatible(first, second) || first == AccessoryType.LAN || second == AccessoryType.LAN) {
                return false
            }
            if (first == AccessoryType.SAP || second == AccessoryType.SAP) {
                return !P2PStatusManager.getShared().isP2pBandAvailable(SolleToApplication.getAppContext(), null)
            }
            return true
        }
    }
}
