package share.chain;

import kotlin.jvm.functions.Function2;

import app.task.SendTaskChains;

import app.solleto.task.TransferTask;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Interface for building task execution chains for different device types.
 *
 * <p>This interface follows the Strategy pattern, allowing different chain
 * building strategies to be selected and applied based on the task. Each
 * builder is responsible for creating a sequence of phases that execute the
 * task in order.</p>
 *
 * <p>Implementations of this interface are:</p>
 * <ul>
 *   <li>{@link DefaultShareChainBuilder} - Default build class, complete chain including OldVersionCompatPhase</li>
 *   <li>{@link IosShareChainBuilder} - Chain for iOS devices, includes TaskPreparePhase</li>
 *   <li>{@link OvmShareChainBuilder} - OVM device specific chain, includes OldVersionCompatPhase</li>
 *   <li>{@link OplusShareChainBuilder} - OPlus-specific chain, includes PreCreateApPhase</li>
 * </ul>
 *
 * @see SendTaskChains
 * @see ShareChainSelector
 */
public interface ShareChainBuilder {
    /**
     * Build task execution chain for the given task.
     *
     * <p>Constructs a sequential chain of phases for the task. The specific
     * phases and their order vary between builders.</p>
     *
     * @param taskId  the unique identifier of the task
     * @param task    the TransferTask containing all task data
     * @param executeContext the executeContext passed to the phases
     * @param close   callback handed to the chain on close
     * @return a configured SendTaskChains ready for execution
     */
    SendTaskChains buildChainFor(String taskId, TransferTask task,
                                 ExecutorCoroutineDispatcher executeContext, Function2 close);

    /**
     * Check if this builder can handle the given task.
     *
     * @param task the task to check
     * @return true if this builder should handle the task, false otherwise
     */
    boolean canHandle(TransferTask task);
}
