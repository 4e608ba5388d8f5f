package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.DragFile;
import com.torderen.fileshare.bean.TaskInfo;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;

/**
 * Coroutine body that registers the dragged files under a task and then sends the DragFile itself.
 */
public final class DragFileSendTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final List files;
    public final DragFile dragFile;
    public final String remark;

    public DragFileSendTask(DragFile dragFile, List files,  String remark, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.dragFile = dragFile;
        this.files = files;
        this.remark = remark;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new DragFileSendTask(this.dragFile, this.files, this.remark, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        return ((DragFileSendTask) create((CoroutineScope) scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(result);
        // A DragFile without its own task id gets a newly created one. That id is used only for
        // registration and is not written back into dragFile.
        String taskId = this.dragFile.getTaskId();
        if (taskId == null) {
            taskId = TaskInfo.Companion.createTaskId();
        }

        // The files and remark are registered under the unique id and task id before sendDragFile
        // runs.
        CarFileShareSdk.fileShareChannelManager.putPendingDragFiles(this.dragFile.getUniqueId(), taskId, this.files, this.remark);
        CarFileShareSdk.fileShareChannelManager.sendDragFile(this.dragFile);
        return kotlin.Unit.INSTANCE;
    }
}
