/*
 * Builds the send chain for tasks that are not on the new protocol, or whose device DeviceUtil
 * reports as supported. Its nine phases are added in the same order as in
 * DefaultShareChainBuilder.
 */
package share.chain;

import phase.AccessoryConnectPhase;
import phase.CreateTaskPhase;
import phase.CollisionWaitingPhase;
import phase.FileTransferPhase;
import phase.GattConnectProcPhase;
import phase.NewOldCompatProcessPhase;
import phase.OldVersionCompatPhase;
import phase.ServerStartupPhase;
import phase.TaskSchedulePhase;

import kotlin.jvm.functions.Function2;

import app.task.SendTaskChains;

import app.solleto.task.TransferTask;

import app.memory.ConcurrentLogger;

import app.share.DeviceUtil;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class OvmShareChainBuilder implements ShareChainBuilder {
    @Override
    public SendTaskChains buildChainFor(String taskId, TransferTask task, ExecutorCoroutineDispatcher executeContext, Function2 close) {
        ConcurrentLogger.debugTagged("OVM Device, OvmShareChainBuilder", "buildChain: " + taskId);
        // The order of the addPhase calls sets the phase sequence: OldVersionCompatPhase comes
        // before scheduling, and the GATT and accessory connection phases come after server
        // startup and collision waiting.
        SendTaskChains.Builder chainBuilder = new SendTaskChains.Builder(taskId)
                .addPhase(new CreateTaskPhase(task, taskId, executeContext))
                .addPhase(new NewOldCompatProcessPhase(taskId, executeContext))
                .addPhase(new OldVersionCompatPhase(taskId, executeContext))
                .addPhase(new TaskSchedulePhase(taskId, executeContext))
                .addPhase(new ServerStartupPhase(taskId, executeContext))
                .addPhase(new CollisionWaitingPhase(taskId, executeContext))
                .addPhase(new GattConnectProcPhase(taskId, executeContext))
                .addPhase(new AccessoryConnectPhase(taskId, executeContext))
                .addPhase(new FileTransferPhase(taskId, executeContext));
        chainBuilder.setOnClose(close);

        SendTaskChains chain = chainBuilder.build();

        return chain;
    }

    /**
     * Check if this builder can handle the task.
     *
     * <p>OVM builder accepts if task doesn't support resume, or if it's a supported device.</p>
     *
     * @param task the task to check
     * @return true if task can be handled
     */
    @Override
    public boolean canHandle(TransferTask task) {
        // Traced case by case: a task not on the new protocol gives true, and a new-protocol task
        // on a supported device gives true. A new-protocol task on an unsupported device gives
        // false, which is the case OplusShareChainBuilder accepts for non-iOS tasks.
        boolean resumeFromMultiTask = task.isNewProtocolDevice();
        return !resumeFromMultiTask || DeviceUtil.isSupportedDevice(task.getTask());
    }
}
