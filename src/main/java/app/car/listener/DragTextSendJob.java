package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.DragText;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that sends drag text straight through the channel manager. DragTextOperation, by
 * contrast, goes through the SDK entry point.
 */
public final class DragTextSendJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final DragText dragText;

    public DragTextSendJob(DragText dragText, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.dragText = dragText;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new DragTextSendJob(this.dragText, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((DragTextSendJob) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        CarFileShareSdk.fileShareChannelManager.sendDragText(this.dragText);
        return kotlin.Unit.INSTANCE;
    }
}
