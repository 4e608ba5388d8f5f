package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import app.share.Logger2;
import coroutine.l0_2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Coroutine body that runs every pending share operation once, then empties the queue.
 */
public final class OperationQueueFlusher extends wg.k_2 implements eh.p_2 {
    public OperationQueueFlusher(ug.d_2 continuation) {
        super(2, continuation);
    }

    @Override
    public final ug.d_2 create(Object value, ug.d_2 continuation) {
        return new OperationQueueFlusher(continuation);
    }

    @Override // eh.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((OperationQueueFlusher) create((l0_2) scope, (ug.d_2) continuation)).invokeSuspend(rg.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        vg.c_2.e();
        rg.l_2.b(result);
        for (ShareOperation shareOperation : (CopyOnWriteArrayList<ShareOperation>) CarFileShareSdk.pendingOperations) {
            // A failing operation is logged and does not stop the ones queued after it.
            try {
                shareOperation.execute();
            } catch (Exception e) {
                Logger2.warn("CarFileShareSdk", "operation execute exception: " + e);
            }
        }
        // The queue is emptied only after every operation in the loop has been tried.
        CarFileShareSdk.pendingOperations.clear();
        return rg.s_2.a;
    }
}
