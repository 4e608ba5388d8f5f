package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.listener.CarFileShareCallback;
import kotlinx.coroutines.CoroutineScope;

import java.util.Iterator;
import java.util.List;

/**
 * Coroutine body that reports a finished transmission, with its result paths, to every
 * CarFileShareCallback.
 */
public final class TransmitFinishNotifier extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final boolean success;
    public final String taskId;
    public final List paths;

    public TransmitFinishNotifier(boolean success, String taskId, List list, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.success = success;
        this.taskId = taskId;
        this.paths = list;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new TransmitFinishNotifier(this.success, this.taskId, this.paths, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((TransmitFinishNotifier) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        Iterable iterable = CarFileShareSdk.fileShareCallbacks;
        boolean success = this.success;
        String taskId = this.taskId;
        List list = this.paths;
        Iterator it = iterable.iterator();
        // Every callback receives the same paths list instance. An exception from one callback
        // skips all that follow it.
        while (it.hasNext()) {
            ((CarFileShareCallback) it.next()).onTransmitFinish(success, taskId, list);
        }
        return kotlin.Unit.INSTANCE;
    }
}
