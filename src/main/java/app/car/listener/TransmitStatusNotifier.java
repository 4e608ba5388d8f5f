package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.TransmitStatus;
import com.torderen.fileshare.listener.CarFileShareCallback;
import kotlinx.coroutines.CoroutineScope;

import java.util.Iterator;

/**
 * Coroutine body that reports a transmit status change, already converted to TransmitStatus, to
 * every CarFileShareCallback.
 */
public final class TransmitStatusNotifier extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final boolean success;
    public final TransmitStatus status;
    public final String taskId;

    public TransmitStatusNotifier(boolean success, String taskId, TransmitStatus transmitStatus, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.success = success;
        this.taskId = taskId;
        this.status = transmitStatus;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new TransmitStatusNotifier(this.success, this.taskId, this.status, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((TransmitStatusNotifier) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        Iterable iterable = CarFileShareSdk.fileShareCallbacks;
        boolean success = this.success;
        String taskId = this.taskId;
        TransmitStatus transmitStatus = this.status;
        Iterator it = iterable.iterator();
        // Every callback receives the same status value. An exception from one callback skips all
        // that follow it.
        while (it.hasNext()) {
            ((CarFileShareCallback) it.next()).onTransmitStatusChange(success, taskId, transmitStatus);
        }
        return kotlin.Unit.INSTANCE;
    }
}
