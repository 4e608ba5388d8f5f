package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.DragText;
import coroutine.l0_2;

/**
 * Coroutine body that sends drag text straight through fileShareService. DragTextOperation, by
 * contrast, goes through the SDK entry point.
 */
public final class DragTextSendJob extends wg.k_2 implements eh.p_2 {
    public final DragText dragText;

    public DragTextSendJob(DragText dragText, ug.d_2 continuation) {
        super(2, continuation);
        this.dragText = dragText;
    }

    @Override
    public final ug.d_2 create(Object value, ug.d_2 continuation) {
        return new DragTextSendJob(this.dragText, continuation);
    }

    @Override // eh.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((DragTextSendJob) create((l0_2) scope, (ug.d_2) continuation)).invokeSuspend(rg.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        vg.c_2.e();
        rg.l_2.b(result);
        CarFileShareSdk.fileShareService.sendDragText(this.dragText);
        return rg.s_2.a;
    }
}
