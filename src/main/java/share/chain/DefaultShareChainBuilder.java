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

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Default task execution chain builder.
 *
 * <p>This builder includes OldVersionCompatPhase. It serves as the default
 * strategy and can handle any task.</p>
 *
 * <p>Phase sequence:</p>
 * <ol>
 *   <li>CreateTaskPhase</li>
 *   <li>NewOldCompatProcessPhase</li>
 *   <li>OldVersionCompatPhase</li>
 *   <li>TaskSchedulePhase</li>
 *   <li>ServerStartupPhase</li>
 *   <li>CollisionWaitingPhase</li>
 *   <li>GattConnectProcPhase</li>
 *   <li>AccessoryConnectPhase</li>
 *   <li>FileTransferPhase</li>
 * </ol>
 *
 * @see ShareChainSelector
 */
public final class DefaultShareChainBuilder implements ShareChainBuilder {

    /**
     * Build default task execution chain.
     *
     * @param taskId  the task identifier
     * @param task    the transfer task containing all task data
     * @param executeContext the executeContext passed to the phases
     * @param close   callback handed to the chain on close
     * @return a configured SendTaskChains with standard phases
     */
    @Override
    public SendTaskChains buildChainFor(String taskId, TransferTask task,
                                        ExecutorCoroutineDispatcher executeContext, Function2 close) {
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
     * <p>Default strategy accepts any task.</p>
     *
     * @param task the task to check
     * @return always true for default builder
     */
    @Override
    public boolean canHandle(TransferTask task) {
        return true;
    }
}
