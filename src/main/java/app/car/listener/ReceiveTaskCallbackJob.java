package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.TaskInfo;
import com.torderen.fileshare.listener.CarFileShareCallback;
import coroutine.l0_2;

import java.util.Iterator;

/**
 * Coroutine body that hands a received task and its bytes to every registered
 * CarFileShareCallback.
 */
public final class ReceiveTaskCallbackJob extends wg.k_2 implements eh.p_2 {
    public final byte[] bytes;
    public final TaskInfo taskInfo;

    public ReceiveTaskCallbackJob(TaskInfo taskInfo, byte[] bytes, ug.d_2 continuation) {
        super(2, continuation);
        this.taskInfo = taskInfo;
        this.bytes = bytes;
    }

    @Override
    public final ug.d_2 create(Object value, ug.d_2 continuation) {
        return new ReceiveTaskCallbackJob(this.taskInfo, this.bytes, continuation);
    }

    @Override // eh.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((ReceiveTaskCallbackJob) create((l0_2) scope, (ug.d_2) continuation)).invokeSuspend(rg.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        vg.c_2.e();
        rg.l_2.b(result);
        Iterable iterable = CarFileShareSdk.fileShareCallbacks;
        TaskInfo taskInfo = this.taskInfo;
        byte[] bytes = this.bytes;
        Iterator it = iterable.iterator();
        // All callbacks share one byte array. A change made to it by one callback is seen by the
        // callbacks after it.
        while (it.hasNext()) {
            ((CarFileShareCallback) it.next()).onReceiveTask(taskInfo, bytes);
        }
        return rg.s_2.a;
    }
}
