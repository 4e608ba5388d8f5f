package phase

import app.accessory.AccessoryManager
import app.memory.PrefixedLogger
import sendtask.AccessoryType
import app.task.TaskManager
import app.task2.ChainPhase
import app.task2.PhaseResult
import app.task2.TaskStateHolder
import kotlinx.coroutines.channels.Channel
import collision.CollisionProcessor
import collision.CollisionResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.CoroutineContext

/**
 * Phase that starts a P2P group early for a single P2P task. Any other case reports success
 * straight away.
 */
class PreCreateApPhase(val taskId: String, val context: CoroutineContext)
    : TaskStateHolder {

    private var callback : ((Result<PhaseResult>, ChainPhase) -> Unit)? = null

    private val phaseType: ChainPhase = ChainPhase.PRE_CREATE_AP_PHASE
    val logger = PrefixedLogger(taskId,"PreCreateApPhase")
    val scope = CoroutineScope(context + SupervisorJob())
    /**
     * Created once per instance and shared by every start of this phase.
     */
    private val channel = Channel<CollisionResult>()

    override fun setEventHandler(callback : (Result<PhaseResult>, ChainPhase) -> Unit){
        logger.debug("Init!")
        this.callback = callback
    }

    override fun notifyChange(){
        scope.launch {
            logger.debug("Enter onPhaseStart : PreCreateApPhase!")
            val task = TaskManager.getInstance().getTaskById(taskId)
            if (task != null) {
                // With more than one task present, no group is created early.
                val isMultipleTasks = TaskManager.getInstance().hasMultipleTasks()
                //P2P预创建GO
                if ((task.getRequest() == AccessoryType.P2P
                        || task.getRequest() == AccessoryType.FREQ_24_P2P) && !isMultipleTasks) {
                    logger.debug("Start create pre P2P GO!")
                    task.session
                        .setTaskState(91)
                    //当前任务创建P2P Group
                    CollisionProcessor.getInstance().startCollisionCheck(task.getRequest(), taskId, channel)
                    var createGroupCompletableDeferred : CompletableDeferred<Boolean>? = null
                    // Collision results other than NO_COLLISION are skipped. If the channel closes
                    // without one, no group is started and the phase reports success.
                    for (value in channel) {
                        if (value == CollisionResult.NO_COLLISION) {
                            createGroupCompletableDeferred = CompletableDeferred()
                            AccessoryManager.getInstance().startP2pGroup(task.getRequest(), taskId, null, createGroupCompletableDeferred)
                            break
                        }
                    }
                    if (createGroupCompletableDeferred != null) {
                        //P2P创建GO超时，Send/Receive Failed
                        val result = withTimeoutOrNull(20000) {
                            createGroupCompletableDeferred.await()
                        }
                        if (result != true) {
                            callback?.invoke(Result.success(PhaseResult.CREATE_GROUP_FAILED), getStatus())
                            return@launch
                        }
                    }
                }
            }
            callback?.invoke(Result.success(PhaseResult.PHASE_EXECUTE_SUCCESS), getStatus())
        }
    }

    override fun getStatus(): ChainPhase {
        return phaseType
    }



}
