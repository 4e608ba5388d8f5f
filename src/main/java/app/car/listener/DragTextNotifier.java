package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.DragText;
import com.torderen.fileshare.listener.CarFileShareCallback;
import coroutine.l0_2;

import java.util.Iterator;

/**
 * Coroutine body that delivers a DragText to every registered CarFileShareCallback.
 */
public final class DragTextNotifier extends wg.k_2 implements eh.p_2 {
    public final DragText dragText;

    public DragTextNotifier(DragText dragText, ug.d_2 continuation) {
        super(2, continuation);
        this.dragText = dragText;
    }

    @Override
    public final ug.d_2 create(Object value, ug.d_2 continuation) {
        return new DragTextNotifier(this.dragText, continuation);
    }

    @Override // eh.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((DragTextNotifier) create((l0_2) scope, (ug.d_2) continuation)).invokeSuspend(rg.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        vg.c_2.e();
        rg.l_2.b(result);
        Iterable iterable = CarFileShareSdk.fileShareCallbacks;
        DragText dragText = this.dragText;
        Iterator it = iterable.iterator();
        // Every callback receives the same DragText instance. An exception from one callback skips
        // all that follow it.
        while (it.hasNext()) {
            ((CarFileShareCallback) it.next()).onDragText(dragText);
        }
        return rg.s_2.a;
    }
}
