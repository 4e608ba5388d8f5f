package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.listener.CarFileShareCallback;
import coroutine.l0_2;

import java.util.Iterator;

/**
 * Coroutine body that reports transmit progress to every CarFileShareCallback. It carries byte
 * counts as longs and file position as ints.
 */
public final class TransmitProgressNotifier extends wg.k_2 implements eh.p_2 {
    public final long bytesDone;
    public final long bytesTotal;
    public final int fileIndex;
    public final int fileCount;
    public final boolean success;
    public final String taskId;

    public TransmitProgressNotifier(boolean success, String taskId, long bytesDone, long bytesTotal, int fileIndex, int fileCount, ug.d_2 continuation) {
        super(2, continuation);
        this.success = success;
        this.taskId = taskId;
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
        this.fileIndex = fileIndex;
        this.fileCount = fileCount;
    }

    @Override
    public final ug.d_2 create(Object value, ug.d_2 continuation) {
        // Byte and file counts are copied as they are. No range check is made, so fileIndex is not
        // checked against fileCount.
        return new TransmitProgressNotifier(this.success, this.taskId, this.bytesDone, this.bytesTotal, this.fileIndex, this.fileCount, continuation);
    }

    @Override // eh.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((TransmitProgressNotifier) create((l0_2) scope, (ug.d_2) continuation)).invokeSuspend(rg.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        vg.c_2.e();
        rg.l_2.b(result);
        Iterable iterable = CarFileShareSdk.fileShareCallbacks;
        boolean success = this.success;
        String taskId = this.taskId;
        long bytesDone = this.bytesDone;
        long bytesTotal = this.bytesTotal;
        int fileIndex = this.fileIndex;
        int fileCount = this.fileCount;
        Iterator it = iterable.iterator();
        // Every callback gets identical values. For example, 5242880 of 10485760 bytes is reported
        // as those two raw numbers and not as a percentage.
        while (it.hasNext()) {
            ((CarFileShareCallback) it.next()).onTransmitProgress(success, taskId, bytesDone, bytesTotal, fileIndex, fileCount);
        }
        return rg.s_2.a;
    }
}
