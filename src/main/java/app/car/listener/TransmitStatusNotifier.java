package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.TransmitStatus;
import com.torderen.fileshare.listener.CarFileShareCallback;
import coroutine.l0_2;

import java.util.Iterator;

/**
 * Coroutine body that reports a transmit status change, already converted to TransmitStatus, to
 * every CarFileShareCallback.
 */
public final class TransmitStatusNotifier extends wg.k_2 implements eh.p_2 {
    public final boolean success;
    public final TransmitStatus status;
    public final String taskId;

    public TransmitStatusNotifier(boolean success, String taskId, TransmitStatus transmitStatus, ug.d_2 continuation) {
        super(2, continuation);
        this.success = success;
        this.taskId = taskId;
        this.status = transmitStatus;
    }

    @Override
    public final ug.d_2 create(Object value, ug.d_2 continuation) {
        return new TransmitStatusNotifier(this.success, this.taskId, this.status, continuation);
    }

    @Override // eh.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((TransmitStatusNotifier) create((l0_2) scope, (ug.d_2) continuation)).invokeSuspend(rg.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        vg.c_2.e();
        rg.l_2.b(result);
        Iterable iterable = CarFileShareSdk.fileShareCallbacks;
        boolean success = this.success;
        String taskId = this.taskId;
        TransmitStatus transmitStatus = this.status;
        Iterator it = iterable.iterator();
        // Every callback receives the same status value. An exception from one callback skips all
        // that follow it.
        while (it.hasNext()) {
            ((CarFileShareCallback) it.next()).onTransmitStatusChange(success, taskId, transmitStatus);
        }
        return rg.s_2.a;
    }
}
