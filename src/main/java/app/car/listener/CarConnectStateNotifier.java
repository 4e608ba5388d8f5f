package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.listener.CarDeviceCallback;
import kotlinx.coroutines.CoroutineScope;

import java.util.Iterator;

/**
 * Coroutine body that tells every registered CarDeviceCallback whether the car is now connected.
 */
public final class CarConnectStateNotifier extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final boolean connected;

    public CarConnectStateNotifier(boolean connected, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.connected = connected;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new CarConnectStateNotifier(this.connected, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((CarConnectStateNotifier) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        Iterable iterable = CarFileShareSdk.deviceCallbacks;
        boolean connected = this.connected;
        Iterator it = iterable.iterator();
        // Callbacks run in list order. An exception thrown by one of them stops the remaining ones
        // from being called.
        while (it.hasNext()) {
            ((CarDeviceCallback) it.next()).onCarConnectStateChanged(connected);
        }
        return kotlin.Unit.INSTANCE;
    }
}
