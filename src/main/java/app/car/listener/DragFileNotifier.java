package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.DragFile;
import com.torderen.fileshare.listener.CarFileShareCallback;
import kotlinx.coroutines.CoroutineScope;

import java.util.Iterator;

/**
 * Coroutine body that delivers a DragFile to every registered CarFileShareCallback.
 */
public final class DragFileNotifier extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final DragFile dragFile;

    public DragFileNotifier(DragFile dragFile, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.dragFile = dragFile;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new DragFileNotifier(this.dragFile, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((DragFileNotifier) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        Iterable iterable = CarFileShareSdk.fileShareCallbacks;
        DragFile dragFile = this.dragFile;
        Iterator it = iterable.iterator();
        // Every callback receives the same DragFile instance. An exception from one callback skips
        // all that follow it.
        while (it.hasNext()) {
            ((CarFileShareCallback) it.next()).onDragFile(dragFile);
        }
        return kotlin.Unit.INSTANCE;
    }
}
