package app.car.listener;

import kotlinx.coroutines.CoroutineScope;
import transfer2.TransferManager;

/**
 * Coroutine body that pauses a task. Pausing cancels the task's transmission, so resuming has to
 * start its download again.
 */
public final class PauseTaskJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String taskId;

    public PauseTaskJob(String taskId, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.taskId = taskId;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // Each run gets a fresh instance that carries the same taskId.
        return new PauseTaskJob(this.taskId, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((PauseTaskJob) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        TransferManager.cancelTransmit(this.taskId);
        return kotlin.Unit.INSTANCE;
    }
}
