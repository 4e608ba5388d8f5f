package transfer2;

import app.car.listener.TaskManager;
import app.share.Logger2;

import kotlinx.coroutines.CoroutineScope;

import state.CarShareState;

/**
 * Coroutine body that ends a received file whose end mark came before its announced size was
 * reached (the sender read fewer bytes than it announced): what arrived is kept as the file, and
 * the task moves on as after a complete file.
 */
public final class SaveFileEndJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final String path;
    public final int taskCount;
    public final String taskId;
    public final boolean autoReceive;
    public final long count;
    public final long size;

    public SaveFileEndJob(String path, int taskCount, String taskId, boolean autoReceive, long count, long size,
            kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.path = path;
        this.taskCount = taskCount;
        this.taskId = taskId;
        this.autoReceive = autoReceive;
        this.count = count;
        this.size = size;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new SaveFileEndJob(this.path, this.taskCount, this.taskId, this.autoReceive, this.count, this.size,
                continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveFileEndJob) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        // Runs under the same lock as saveFile, so it does not interleave with the next chunk.
        synchronized (FileTransferManager.INSTANCE) {
            Logger2.info("FileTransferManager", "saveFileEnd short file kept, path: " + this.path);
            // A file whose write failed is not recorded as received.
            if (!FileTransferManager.writeFailed) {
                TaskManager.addSuccessFile(this.path);
            }
            boolean allFileReceived = FileTransferManager.onReceiveFileEnd(this.taskCount, this.taskId,
                    this.autoReceive, true);
            if (!allFileReceived) {
                CarShareState.updateProgress(false, this.taskId, this.count, this.size,
                        FileTransferManager.receivedCount, this.taskCount);
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
