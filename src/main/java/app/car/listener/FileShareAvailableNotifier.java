package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.listener.CarDeviceCallback;
import coroutine.l0_2;

import java.util.Iterator;

/**
 * Coroutine body that tells every CarDeviceCallback whether file sharing is available.
 */
public final class FileShareAvailableNotifier extends wg.k_2 implements eh.p_2 {
    public final boolean available;

    public FileShareAvailableNotifier(boolean available, ug.d_2 continuation) {
        super(2, continuation);
        this.available = available;
    }

    @Override
    public final ug.d_2 create(Object value, ug.d_2 continuation) {
        return new FileShareAvailableNotifier(this.available, continuation);
    }

    @Override // eh.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((FileShareAvailableNotifier) create((l0_2) scope, (ug.d_2) continuation)).invokeSuspend(rg.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        vg.c_2.e();
        rg.l_2.b(result);
        Iterable iterable = CarFileShareSdk.carDeviceCallbacks;
        boolean available = this.available;
        Iterator it = iterable.iterator();
        // Callbacks run in list order. An exception from one of them stops the remaining ones from
        // being told.
        while (it.hasNext()) {
            ((CarDeviceCallback) it.next()).onFileShareAvailable(available);
        }
        return rg.s_2.a;
    }
}
