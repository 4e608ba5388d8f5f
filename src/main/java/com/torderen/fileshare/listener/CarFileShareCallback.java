package com.torderen.fileshare.listener;

import com.torderen.fileshare.bean.DragFile;
import com.torderen.fileshare.bean.DragText;
import com.torderen.fileshare.bean.FailReason;
import com.torderen.fileshare.bean.TaskInfo;
import com.torderen.fileshare.bean.TransmitStatus;

import java.util.List;

/**
 * Transfer events for one task; isSender tells which side reports, and taskId ties events
 * together.
 */
public interface CarFileShareCallback {
    void onTransmitStatusChange(boolean isSender, String taskId, TransmitStatus status);
    /**
     * previewPosition and filePosition are reported with the sizes so progress can be matched to a
     * file.
     */
    void onTransmitProgress(boolean isSender, String taskId, long currentSize, long totalSize, int previewPosition, int filePosition);
    void onTransmitFinish(boolean isSender, String taskId, List<String> completeFileNames);
    void onTransmitInterrupt(boolean isSender, String taskId, FailReason failReason, int previewPosition, int filePosition);
    void onReceiveTask(TaskInfo taskInfo, byte[] thumbnail);
    void onDragText(DragText text);
    void onDragFile(DragFile time);
}
