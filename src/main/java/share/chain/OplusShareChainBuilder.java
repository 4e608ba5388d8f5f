package share.chain;

import phase.AccessoryConnectPhase;
import phase.CreateTaskPhase;
import phase.CollisionWaitingPhase;
import phase.FileTransferPhase;
import phase.GattConnectProcPhase;
import phase.NewOldCompatProcessPhase;
import phase.PreCreateApPhase;
import phase.ServerStartupPhase;
import phase.TaskSchedulePhase;

import kotlin.jvm.functions.Function2;

import app.task.SendTaskChains;

import app.solleto.task.TransferTask;

import app.memory.ConcurrentLogger;

import app.share.DeviceUtil;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Task execution chain builder for OPlus devices.
 *
 * <p>This builder includes PreCreateApPhase.</p>
 *
 * <p>Phase sequence:</p>
 * <ol>
 *   <li>CreateTaskPhase</li>
 *   <li>NewOldCompatProcessPhase</li>
 *   <li>PreCreateApPhase</li>
 *   <li>GattConnectProcPhase</li>
 *   <li>ServerStartupPhase</li>
 *   <li>CollisionWaitingPhase</li>
 *   <li>AccessoryConnectPhase</li>
 *   <li>TaskSchedulePhase</li>
 *   <li>FileTransferPhase</li>
 * </ol>
 *
 * @see DefaultShareChainBuilder
 * @see ShareChainSelector
 */
public final class OplusShareChainBuilder implements ShareChainBuilder {

    /**
     * Build task execution chain for OPlus devices.
     *
     * @param taskId  the task identifier
     * @param task    the transfer task containing all task data
     * @param executeContext the executeContext passed to the phases
     * @param close   callback handed to the chain on close
     * @return a configured SendTaskChains with OPlus specific phases
     */
    @Override
    public SendTaskChains buildChainFor(String taskId, TransferTask task,
                                        ExecutorCoroutineDispatcher executeContext, Function2 close) {
        ConcurrentLogger.debugTagged("OPlus Device, OplusShareChainBuilder", "buildChain: " + taskId);
        SendTaskChains.Builder chainBuilder = new SendTaskChains.Builder(taskId)
                .addPhase(new CreateTaskPhase(task, taskId, executeContext))
                .addPhase(new NewOldCompatProcessPhase(taskId, executeContext))
                .addPhase(new PreCreateApPhase(taskId, executeContext))
                .addPhase(new GattConnectProcPhase(taskId, executeContext))
                .addPhase(new ServerStartupPhase(taskId, executeContext))
                .addPhase(new CollisionWaitingPhase(taskId, executeContext))
                .addPhase(new AccessoryConnectPhase(taskId, executeContext))
                .addPhase(new TaskSchedulePhase(taskId, executeContext))
                .addPhase(new FileTransferPhase(taskId, executeContext));
        chainBuilder.setOnClose(close);

        SendTaskChains chain = chainBuilder.build();

        return chain;
    }

    @Override
    public boolean canHandle(TransferTask task) {
        boolean resumeFromMultiTask = task.isIos();
        boolean resumeOnUnsupportedDevice = task.isNewProtocolDevice() && !DeviceUtil.isSupportedDevice(task.getTask());
        return (!resumeFromMultiTask && resumeOnUnsupportedDevice) || task.isAckEnabled();
    }
}
