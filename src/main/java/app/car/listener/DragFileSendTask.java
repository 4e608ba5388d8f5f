package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.DragFile;
import com.torderen.fileshare.bean.TaskInfo;
import coroutine.l0_2;

import java.util.List;

/**
 * Coroutine body that registers the dragged files under a task and then sends the DragFile itself.
 */
public final class DragFileSendTask extends wg.k_2 implements eh.p_2 {
    public final List files;
    public final DragFile dragFile;
    public final String remark;

    public DragFileSendTask(DragFile dragFile, List files,  String remark, ug.d_2 continuation) {
        super(2, continuation);
        this.dragFile = dragFile;
        this.files = files;
        this.remark = remark;
    }

    @Override
    public final ug.d_2 create(Object value, ug.d_2 continuation) {
        return new DragFileSendTask(this.dragFile, this.files, this.remark, continuation);
    }

    @Override // eh.p_2
    public final Object invoke(Object scope, Object continuation) {
        return ((DragFileSendTask) create((l0_2) scope, (ug.d_2) continuation)).invokeSuspend(rg.s_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        vg.c_2.e();
        rg.l_2.b(result);
        // A DragFile without its own task id gets a newly created one. That id is used only for
        // registration and is not written back into dragFile.
        String taskId = this.dragFile.getTaskId();
        if (taskId == null) {
            taskId = TaskInfo.Companion.createTaskId();
        }

        // The files and remark are registered under the unique id and task id before sendDragFile
        // runs.
        CarFileShareSdk.fileShareService.registerTask(this.dragFile.getUniqueId(), taskId, this.files, this.remark);
        CarFileShareSdk.fileShareService.sendDragFile(this.dragFile);
        return rg.s_2.a;
    }
}
