package app.quanorex;

import app.share.Logger2;
import kotlin.jvm.internal.Intrinsics;
import callback.ResultCallback;
import transfer2.FileTransferManager;

public final class SendDownloadActionCallback implements ResultCallback {
    public final CarFileShareChannelManager channelManager;
    public final String taskId;

    public SendDownloadActionCallback(CarFileShareChannelManager channelManager, String taskId) {
        this.channelManager = channelManager;
        this.taskId = taskId;
    }

    @Override
    public final void onSuccess(Boolean result) {
        Logger2.debug("CarFileShareChannelManager", "send download action succeeded");
        // The download root is initialized only after the download action succeeds.
        FileTransferManager.initDownloadRootPath();
    }

    @Override
    public final void onFailure(Exception cause) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Logger2.error("CarFileShareChannelManager", "failed to send download action: " + cause.getMessage());
        // Flag false here, like the receiver-side report in onChannelDisconnect.
        CarFileShareChannelManager.reportTaskError(this.channelManager, false, this.taskId, 0, 28);
    }
}
