package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.DragText;
import com.torderen.fileshare.listener.CarFileShareCallback;
import kotlinx.coroutines.CoroutineScope;

import java.util.Iterator;

/**
 * Coroutine body that delivers a DragText to every registered CarFileShareCallback.
 */
public final class DragTextNotifier extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final DragText dragText;

    public DragTextNotifier(DragText dragText, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.dragText = dragText;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new DragTextNotifier(this.dragText, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((DragTextNotifier) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        Iterable iterable = CarFileShareSdk.fileShareCallbacks;
        DragText dragText = this.dragText;
        Iterator it = iterable.iterator();
        // Every callback receives the same DragText instance. An exception from one callback skips
        // all that follow it.
        while (it.hasNext()) {
            ((CarFileShareCallback) it.next()).onDragText(dragText);
        }
        return kotlin.Unit.INSTANCE;
    }
}
