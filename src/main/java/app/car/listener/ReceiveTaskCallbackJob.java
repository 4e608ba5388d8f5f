package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.TaskInfo;
import com.torderen.fileshare.listener.CarFileShareCallback;
import kotlinx.coroutines.CoroutineScope;

import java.util.Iterator;

/**
 * Coroutine body that hands a received task and its bytes to every registered
 * CarFileShareCallback.
 */
public final class ReceiveTaskCallbackJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final byte[] bytes;
    public final TaskInfo taskInfo;

    public ReceiveTaskCallbackJob(TaskInfo taskInfo, byte[] bytes, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.taskInfo = taskInfo;
        this.bytes = bytes;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new ReceiveTaskCallbackJob(this.taskInfo, this.bytes, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((ReceiveTaskCallbackJob) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        Iterable iterable = CarFileShareSdk.fileShareCallbacks;
        TaskInfo taskInfo = this.taskInfo;
        byte[] bytes = this.bytes;
        Iterator it = iterable.iterator();
        // All callbacks share one byte array. A change made to it by one callback is seen by the
        // callbacks after it.
        while (it.hasNext()) {
            ((CarFileShareCallback) it.next()).onReceiveTask(taskInfo, bytes);
        }
        return kotlin.Unit.INSTANCE;
    }
}
