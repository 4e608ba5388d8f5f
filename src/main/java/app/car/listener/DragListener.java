package app.car.listener;

import android.net.Uri;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.DragFile;
import com.torderen.fileshare.bean.DragText;
import com.torderen.fileshare.bean.TaskInfo;
import com.oplus.synergy.api.FileInfo;
import app.quanorex.TaskEventListener;
import app.share.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns task events into SDK notifications. For drag file lists, it also starts the transmit of
 * the listed files.
 */
public final class DragListener implements TaskEventListener {

    @Override // app.quanorex.TaskEventListener
    public final void onDragFile(DragFile dragFile) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dragFile, "dragFile");
        TaskInfo taskInfo = TaskManager.currentTaskInfo;
        // The drag's task id is stored in TaskManager before notifyDragFile is called.
        TaskManager.dragTaskId = dragFile.getTaskId();
        CarFileShareSdk.INSTANCE.notifyDragFile(dragFile);
    }

    @Override // app.quanorex.TaskEventListener
    public final void onDragText(DragText dragText) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dragText, "dragText");
        CarFileShareSdk.INSTANCE.notifyDragText(dragText);
    }

    @Override // app.quanorex.TaskEventListener
    public final void onSendDragInfoFileList(String taskId, List fileInfoList, String taskRemark) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskId, "taskId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fileInfoList, "fileList");
        Logger2.debug("CarFileShareSdk", "onSendDragInfoFileList fileList size: " + fileInfoList.size());
        // An empty file list starts no transmit.
        if (!fileInfoList.isEmpty()) {
            ArrayList<Uri> uris = new ArrayList<Uri>();
            Iterator iterator = fileInfoList.iterator();
            while (iterator.hasNext()) {
                Uri uri = ((FileInfo) iterator.next()).getFileUri();
                // Files without a URI are skipped. The URI list can therefore be shorter than
                // fileInfoList, or even empty.
                if (uri != null) {
                    uris.add(uri);
                }
            }
            // mask 2 leaves the second argument at its default value
            CarFileShareSdk.startTransmitWithDefaults(CarFileShareSdk.INSTANCE, taskId, null, uris, taskRemark, true, 2);
        }
    }
}
