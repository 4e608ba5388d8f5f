package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.listener.CarDeviceCallback;
import coroutine.l0_2;

import java.util.Iterator;

/**
 * Coroutine body that tells every registered CarDeviceCallback whether the car is now connected.
 */
public final class CarConnectStateNotifier extends wg.k_2 implements eh.p_2 {
    public final boolean connected;

    public CarConnectStateNotifier(boolean connected, ug.d_2 continuation) {
        super(2, continuation);
        this.connected = connected;
    }

    @Override
    public final ug.d_2 create(Object value, ug.d_2 continuation) {
        return new CarConnectStateNotifier(this.connected, continuation);
    }

    @Override // eh.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((CarConnectStateNotifier) create((l0_2) scope, (ug.d_2) continuation)).invokeSuspend(rg.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        vg.c_2.e();
        rg.l_2.b(result);
        Iterable iterable = CarFileShareSdk.carDeviceCallbacks;
        boolean connected = this.connected;
        Iterator it = iterable.iterator();
        // Callbacks run in list order. An exception thrown by one of them stops the remaining ones
        // from being called.
        while (it.hasNext()) {
            ((CarDeviceCallback) it.next()).onCarConnectStateChanged(connected);
        }
        return rg.s_2.a;
    }
}
