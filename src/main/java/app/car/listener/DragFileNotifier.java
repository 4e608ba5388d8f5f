package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.DragFile;
import com.torderen.fileshare.listener.CarFileShareCallback;
import coroutine.l0_2;

import java.util.Iterator;

/**
 * Coroutine body that delivers a DragFile to every registered CarFileShareCallback.
 */
public final class DragFileNotifier extends wg.k_2 implements eh.p_2 {
    public final DragFile dragFile;

    public DragFileNotifier(DragFile dragFile, ug.d_2 continuation) {
        super(2, continuation);
        this.dragFile = dragFile;
    }

    @Override
    public final ug.d_2 create(Object value, ug.d_2 continuation) {
        return new DragFileNotifier(this.dragFile, continuation);
    }

    @Override // eh.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((DragFileNotifier) create((l0_2) scope, (ug.d_2) continuation)).invokeSuspend(rg.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        vg.c_2.e();
        rg.l_2.b(result);
        Iterable iterable = CarFileShareSdk.fileShareCallbacks;
        DragFile dragFile = this.dragFile;
        Iterator it = iterable.iterator();
        // Every callback receives the same DragFile instance. An exception from one callback skips
        // all that follow it.
        while (it.hasNext()) {
            ((CarFileShareCallback) it.next()).onDragFile(dragFile);
        }
        return rg.s_2.a;
    }
}
