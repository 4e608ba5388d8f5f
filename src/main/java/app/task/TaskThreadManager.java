package app.task;

import app.memory.ConcurrentLogger;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.SupervisorKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Gives each task id its own coroutine scope backed by a single-thread executor. acquire and
 * release are synchronized on this instance.
 */
public final class TaskThreadManager {
    public static final Companion companion = new Companion();

    public final ConcurrentHashMap<String, CoroutineScope> taskScopes;
    public final ConcurrentHashMap<String, CoroutineContext> taskConnections;
    /**
     * Shared instance, built by create() through the lazy holder on first getValue.
     */
    public static final Lazy instance = LazyKt.lazy(TaskThreadManager::create);

    public TaskThreadManager() {
        this.taskScopes = new ConcurrentHashMap<String, CoroutineScope>();
        this.taskConnections = new ConcurrentHashMap<String, CoroutineContext>();
    }

    public static TaskThreadManager getInstance() {
        return companion.getInstance();
    }

    private static TaskThreadManager create() {
        return new TaskThreadManager();
    }

    public final Pair<CoroutineScope, CoroutineContext> acquireThread(String taskId) {
        CoroutineScope coroutineScope;
        Intrinsics.checkNotNullParameter(taskId, "taskId");

        synchronized (this) {
            boolean result = this.taskScopes.containsKey(taskId);
            if (result) {
                ConcurrentLogger.debugTagged("TaskThreadManager", "The current task already has an activated thread!");
            } else {
                ConcurrentLogger.debugTagged("TaskThreadManager", "Start create the new thread!");
                if (!this.taskScopes.containsKey(taskId)) {
                    // one single-threaded dispatcher per task, threads named after the task id
                    AbstractCoroutineContextElement dispatcher = ExecutorsKt.from(Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, taskId)));
                    // The scope and dispatcher are stored under the same key, so for a task they
                    // are both present or both absent.
                    coroutineScope = CoroutineScopeKt.CoroutineScope(dispatcher.plus(SupervisorKt.SupervisorJob(null)));
                    this.taskConnections.put(taskId, dispatcher);
                    this.taskScopes.put(taskId, coroutineScope);
                } else {
                    ConcurrentLogger.warn("TaskThreadManager", "Existed the thread for this task!");
                }
            }
        }

        // These reads happen after the lock is released. A concurrent releaseThread can therefore
        // make the returned pair hold nulls.
        boolean isNull = this.taskScopes.get(taskId) == null;
        ConcurrentLogger.debugTagged("TaskThreadManager", "taskScopeMap[taskId] is null: " + isNull);

        // Returns (scope, dispatcher). Repeated calls for the same task id return the same
        // instances.
        return new Pair<>(this.taskScopes.get(taskId), this.taskConnections.get(taskId));
    }

    public final void releaseThread(String taskId) {
        Intrinsics.checkNotNullParameter(taskId, "taskId");

        ConcurrentLogger.debugTagged(
            "TaskThreadManager",
            "Task(" + taskId + ") release thread resource!"
        );

        synchronized (this) {
            CoroutineScope coroutineScope = this.taskScopes.get(taskId);
            if (coroutineScope != null) {
                CoroutineScopeKt.cancel(coroutineScope, null);
            }
            CoroutineContext connection = this.taskConnections.get(taskId);
            if (connection instanceof ExecutorCoroutineDispatcher) {
                ((ExecutorCoroutineDispatcher) connection).close();
            }
            // Removing an id that was never acquired is a no-op.
            this.taskScopes.remove(taskId);
            this.taskConnections.remove(taskId);
        }
    }

    public static final class Companion {

        public final TaskThreadManager getInstance() {
            return lazyInstance();
        }

        public final TaskThreadManager lazyInstance() {
            return (TaskThreadManager) TaskThreadManager.instance.getValue();
        }
    }
}
