package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.listener.CarDeviceCallback;
import kotlinx.coroutines.CoroutineScope;

import java.util.Iterator;

/**
 * Coroutine body that tells every CarDeviceCallback whether file sharing is available.
 */
public final class FileShareAvailableNotifier extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final boolean available;

    public FileShareAvailableNotifier(boolean available, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.available = available;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new FileShareAvailableNotifier(this.available, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((FileShareAvailableNotifier) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        Iterable iterable = CarFileShareSdk.deviceCallbacks;
        boolean available = this.available;
        Iterator it = iterable.iterator();
        // Callbacks run in list order. An exception from one of them stops the remaining ones from
        // being told.
        while (it.hasNext()) {
            ((CarDeviceCallback) it.next()).onFileShareAvailable(available);
        }
        return kotlin.Unit.INSTANCE;
    }
}
