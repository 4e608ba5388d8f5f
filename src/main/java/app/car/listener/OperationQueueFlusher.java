package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import app.share.Logger2;
import kotlinx.coroutines.CoroutineScope;


/**
 * Coroutine body that runs every pending share operation once, then empties the queue.
 */
public final class OperationQueueFlusher extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public OperationQueueFlusher(kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new OperationQueueFlusher(continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((OperationQueueFlusher) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        for (ShareOperation shareOperation : CarFileShareSdk.pendingOperations) {
            // A failing operation is logged and does not stop the ones queued after it.
            try {
                shareOperation.execute();
            } catch (Exception e) {
                Logger2.warn("CarFileShareSdk", "operation execute exception: " + e);
            }
        }
        // The queue is emptied only after every operation in the loop has been tried.
        CarFileShareSdk.pendingOperations.clear();
        return kotlin.Unit.INSTANCE;
    }
}
