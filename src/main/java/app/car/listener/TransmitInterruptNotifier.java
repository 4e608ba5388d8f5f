package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.FailReason;
import com.torderen.fileshare.listener.CarFileShareCallback;
import kotlinx.coroutines.CoroutineScope;

import java.util.Iterator;

/**
 * Coroutine body that reports an interrupted transmission to every CarFileShareCallback. It passes
 * the FailReason along with two integer codes.
 */
public final class TransmitInterruptNotifier extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int code;
    public final FailReason reason;
    public final boolean success;
    public final String taskId;
    public final int subCode;

    public TransmitInterruptNotifier(boolean success, String taskId, FailReason failReason, int code, int subCode, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.success = success;
        this.taskId = taskId;
        this.reason = failReason;
        this.code = code;
        this.subCode = subCode;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // The code and subCode values are carried into the new instance unchanged, in the same
        // order.
        return new TransmitInterruptNotifier(this.success, this.taskId, this.reason, this.code, this.subCode, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((TransmitInterruptNotifier) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        Iterable iterable = CarFileShareSdk.fileShareCallbacks;
        boolean success = this.success;
        String taskId = this.taskId;
        FailReason failReason = this.reason;
        int code = this.code;
        int subCode = this.subCode;
        Iterator it = iterable.iterator();
        // Every callback gets identical arguments. An exception from one callback skips all that
        // follow it.
        while (it.hasNext()) {
            ((CarFileShareCallback) it.next()).onTransmitInterrupt(success, taskId, failReason, code, subCode);
        }
        return kotlin.Unit.INSTANCE;
    }
}
