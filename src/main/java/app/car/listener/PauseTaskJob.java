package app.car.listener;

import coroutine.l0_2;
import transfer2.TransferManager;

/**
 * Coroutine body that pauses a task. Pausing cancels the task's transmission, so resuming has to
 * start its download again.
 */
public final class PauseTaskJob extends wg.k_2 implements eh.p_2 {
    public final String taskId;

    public PauseTaskJob(String taskId, ug.d_2 continuation) {
        super(2, continuation);
        this.taskId = taskId;
    }

    @Override
    public final ug.d_2 create(Object value, ug.d_2 continuation) {
        // Each run gets a fresh instance that carries the same taskId.
        return new PauseTaskJob(this.taskId, continuation);
    }

    @Override // eh.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((PauseTaskJob) create((l0_2) scope, (ug.d_2) continuation)).invokeSuspend(rg.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        vg.c_2.e();
        rg.l_2.b(result);
        Runnable runnable = TransferManager.runnable;
        TransferManager.cancelTransmit(this.taskId);
        return rg.s_2.a;
    }
}
