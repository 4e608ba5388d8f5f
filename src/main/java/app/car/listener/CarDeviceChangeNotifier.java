package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.CarDevice;
import com.torderen.fileshare.listener.CarDeviceCallback;
import kotlinx.coroutines.CoroutineScope;

import java.util.Iterator;

/**
 * Coroutine body that hands the changed CarDevice to every registered CarDeviceCallback.
 */
public final class CarDeviceChangeNotifier extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final CarDevice device;

    public CarDeviceChangeNotifier(CarDevice carDevice, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.device = carDevice;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new CarDeviceChangeNotifier(this.device, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((CarDeviceChangeNotifier) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        Iterable iterable = CarFileShareSdk.deviceCallbacks;
        CarDevice carDevice = this.device;
        Iterator it = iterable.iterator();
        // Every callback receives the same CarDevice instance. An exception from one callback
        // skips all that follow it.
        while (it.hasNext()) {
            ((CarDeviceCallback) it.next()).onCarDeviceChanged(carDevice);
        }
        return kotlin.Unit.INSTANCE;
    }
}
