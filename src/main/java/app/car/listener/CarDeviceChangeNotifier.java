package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.CarDevice;
import com.torderen.fileshare.listener.CarDeviceCallback;
import coroutine.l0_2;

import java.util.Iterator;

/**
 * Coroutine body that hands the changed CarDevice to every registered CarDeviceCallback.
 */
public final class CarDeviceChangeNotifier extends wg.k_2 implements eh.p_2 {
    public final CarDevice device;

    public CarDeviceChangeNotifier(CarDevice carDevice, ug.d_2 continuation) {
        super(2, continuation);
        this.device = carDevice;
    }

    @Override
    public final ug.d_2 create(Object value, ug.d_2 continuation) {
        return new CarDeviceChangeNotifier(this.device, continuation);
    }

    @Override // eh.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((CarDeviceChangeNotifier) create((l0_2) scope, (ug.d_2) continuation)).invokeSuspend(rg.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        vg.c_2.e();
        rg.l_2.b(result);
        Iterable iterable = CarFileShareSdk.carDeviceCallbacks;
        CarDevice carDevice = this.device;
        Iterator it = iterable.iterator();
        // Every callback receives the same CarDevice instance. An exception from one callback
        // skips all that follow it.
        while (it.hasNext()) {
            ((CarDeviceCallback) it.next()).onCarDeviceChanged(carDevice);
        }
        return rg.s_2.a;
    }
}
