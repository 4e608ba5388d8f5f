package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.listener.CarFileShareCallback;
import coroutine.l0_2;

import java.util.Iterator;
import java.util.List;

/**
 * Coroutine body that reports a finished transmission, with its result paths, to every
 * CarFileShareCallback.
 */
public final class TransmitFinishNotifier extends wg.k_2 implements eh.p_2 {
    public final boolean success;
    public final String taskId;
    public final List paths;

    public TransmitFinishNotifier(boolean success, String taskId, List list, ug.d_2 continuation) {
        super(2, continuation);
        this.success = success;
        this.taskId = taskId;
        this.paths = list;
    }

    @Override
    public final ug.d_2 create(Object value, ug.d_2 continuation) {
        return new TransmitFinishNotifier(this.success, this.taskId, this.paths, continuation);
    }

    @Override // eh.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((TransmitFinishNotifier) create((l0_2) scope, (ug.d_2) continuation)).invokeSuspend(rg.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        vg.c_2.e();
        rg.l_2.b(result);
        Iterable iterable = CarFileShareSdk.fileShareCallbacks;
        boolean success = this.success;
        String taskId = this.taskId;
        List list = this.paths;
        Iterator it = iterable.iterator();
        // Every callback receives the same paths list instance. An exception from one callback
        // skips all that follow it.
        while (it.hasNext()) {
            ((CarFileShareCallback) it.next()).onTransmitFinish(success, taskId, list);
        }
        return rg.s_2.a;
    }
}
