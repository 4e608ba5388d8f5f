package app.car.listener;

import kotlinx.coroutines.CoroutineScope;
import transfer2.TransferManager;

/**
 * Coroutine body that resumes a task by restarting its download by taskId. It is the counterpart
 * of PauseTaskJob's cancelTransmit.
 */
public final class ResumeTaskJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String taskId;

    public ResumeTaskJob(String taskId, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.taskId = taskId;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // Each run gets a fresh instance that carries the same taskId.
        return new ResumeTaskJob(this.taskId, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((ResumeTaskJob) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        TransferManager.downloadTask(this.taskId);
        return kotlin.Unit.INSTANCE;
    }
}
