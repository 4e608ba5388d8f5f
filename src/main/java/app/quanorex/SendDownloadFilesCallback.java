package app.quanorex;

import app.share.Logger2;
import com.lorvalix.databus.proto.ShareProto;
import kotlin.jvm.internal.Intrinsics;
import callback.ResultCallback;
import transfer2.FileTransferManager;

public final class SendDownloadFilesCallback implements ResultCallback {
    public final CarFileShareChannelManager channelManager;
    public final ShareProto.DownloadFiles downloadFiles;
    public final boolean shouldNotify;

    public SendDownloadFilesCallback(CarFileShareChannelManager channelManager, ShareProto.DownloadFiles downloadFiles, boolean shouldNotify) {
        this.channelManager = channelManager;
        this.downloadFiles = downloadFiles;
        this.shouldNotify = shouldNotify;
    }

    @Override
    public final void onSuccess(Boolean result) {
        Logger2.logResult("CarFileShareChannelManager", "sendFiles completed", true);
        // File content is sent only when the caller asked for it at construction.
        if (this.shouldNotify) {
            FileTransferManager.INSTANCE.sendSingleFileContent();
        }
    }

    @Override
    public final void onFailure(Exception cause) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Logger2.error("CarFileShareChannelManager", "sendFiles failed to send download files: " + cause.getMessage());
        // The task id is read from the message that was sent, so the error names that task.
        String taskId = this.downloadFiles.getTaskId();
        Intrinsics.checkNotNullExpressionValue(taskId, "downloadFiles.taskId");
        CarFileShareChannelManager.reportTaskError(this.channelManager, true, taskId, 0, 28);
    }
}
