package app.quanorex;

import com.torderen.fileshare.bean.DragFile;
import com.torderen.fileshare.bean.DragText;

import java.util.List;

/**
 * What the car sends on the file share channel: a dragged file or text, and the drop of files
 * this phone offered (their task id, file list and the app they came from).
 */
public interface TaskEventListener {

    void onDragFile(DragFile dragFile);

    void onDragText(DragText dragText);

    void onSendDragInfoFileList(String taskId, List fileInfoList, String taskRemark);
}
