package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.listener.CarFileShareCallback;
import kotlinx.coroutines.CoroutineScope;

import java.util.Iterator;

/**
 * Coroutine body that reports transmit progress to every CarFileShareCallback. It carries byte
 * counts as longs and file position as ints.
 */
public final class TransmitProgressNotifier extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final long bytesDone;
    public final long bytesTotal;
    public final int fileIndex;
    public final int fileCount;
    public final boolean success;
    public final String taskId;

    public TransmitProgressNotifier(boolean success, String taskId, long bytesDone, long bytesTotal, int fileIndex, int fileCount, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.success = success;
        this.taskId = taskId;
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
        this.fileIndex = fileIndex;
        this.fileCount = fileCount;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        // Byte and file counts are copied as they are. No range check is made, so fileIndex is not
        // checked against fileCount.
        return new TransmitProgressNotifier(this.success, this.taskId, this.bytesDone, this.bytesTotal, this.fileIndex, this.fileCount, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((TransmitProgressNotifier) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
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
        return kotlin.Unit.INSTANCE;
    }
}
