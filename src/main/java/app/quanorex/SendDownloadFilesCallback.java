package app.quanorex;

import app.share.Logger2;
import com.lorvalix.databus.proto.ShareProto;
import kotlin.jvm.internal.Intrinsics;
import callback.ResultCallback;
import transfer2.FileTransferManager;

public final class SendDownloadFilesCallback implements ResultCallback {
    public final CarFileShareChannelManager this$0;
    public final ShareProto.DownloadFiles val$downloadFiles;
    public final boolean val$shouldNotify;

    public SendDownloadFilesCallback(CarFileShareChannelManager carFileShareChannelManager, ShareProto.DownloadFiles downloadFiles, boolean z) {
        this.this$0 = carFileShareChannelManager;
        this.val$downloadFiles = downloadFiles;
        this.val$shouldNotify = z;
    }

    @Override
    public final void onSuccess(Boolean bl) {
        Logger2.logResult("CarFileShareChannelManager", "sendFiles completed", true);
        // File content is sent only when the caller asked for it at construction.
        if (this.val$shouldNotify) {
            FileTransferManager.INSTANCE.sendSingleFileContent();
        }
    }

    @Override
    public final void onFailure(Exception cause) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Logger2.error("CarFileShareChannelManager", "sendFiles failed to send download files: " + cause.getMessage());
        CarFileShareChannelManager carFileShareChannelManager = this.this$0;
        // The task id is read from the message that was sent, so the error names that task.
        String taskId = this.val$downloadFiles.getTaskId();
        Intrinsics.checkNotNullExpressionValue(taskId, "downloadFiles.taskId");
        CarFileShareChannelManager.reportTaskError(carFileShareChannelManager, true, taskId, 0, 28);
    }
}
