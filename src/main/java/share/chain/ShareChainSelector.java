package share.chain;

import java.util.Iterator;
import java.util.List;

import app.solleto.task.TransferTask;

/**
 * Selector for choosing the appropriate task execution chain builder.
 *
 * <p>It delegates to registered builders based on their
 * {@link ShareChainBuilder#canHandle(TransferTask)} implementation.</p>
 *
 * <p>Builders are checked in the order they were registered. The first builder
 * that can handle the task is selected.</p>
 *
 * <p>Design considerations:</p>
 * <ul>
 *   <li>DefaultShareChainBuilder should be the last builder as it accepts all tasks</li>
 *   <li>Builders should be ordered from most specific to most general</li>
 * </ul>
 *
 * @see ShareChainBuilder
 * @see DefaultShareChainBuilder
 * @see IosShareChainBuilder
 * @see OvmShareChainBuilder
 * @see OplusShareChainBuilder
 */
public final class ShareChainSelector {
    public final List<ShareChainBuilder> builders;

    /**
     * Constructs a selector with the given list of builders.
     *
     * <p>The order of builders in the list determines the selection priority.</p>
     *
     * @param builders list of chain builders, ordered by priority
     */
    public ShareChainSelector(List<ShareChainBuilder> builders) {
        this.builders = builders;
    }

    /**
     * Finds the appropriate chain builder for the given task.
     *
     * <p>Iterates through the registered builders in order and returns the
     * first one whose {@link ShareChainBuilder#canHandle(TransferTask)} returns true.</p>
     *
     * @param task the task to find a builder for
     * @return the first builder that can handle the task
     * @throws IllegalStateException if no builder can handle the task
     */
    public final ShareChainBuilder findBuilder(TransferTask task) {
        for (ShareChainBuilder builder : builders) {
            if (builder.canHandle(task)) {
                return builder;
            }
        }

        throw new IllegalStateException("No suitable chain builder found for task: " + task.getTaskId());
    }
}
