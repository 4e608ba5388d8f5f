package app.quanorex;

import app.share.Logger2;
import kotlin.jvm.internal.Intrinsics;
import callback.ResultCallback;

/**
 * The task id is captured at construction so that a failure can name the task.
 */
public final class CheckStatusCallback implements ResultCallback {
    public final String taskId;
    public final CarFileShareChannelManager channelManager;

    public CheckStatusCallback(CarFileShareChannelManager channelManager, String taskId) {
        this.channelManager = channelManager;
        this.taskId = taskId;
    }

    @Override // callback.ResultCallback
    public final void onSuccess(Boolean result) {
        Logger2.debug("CarFileShareChannelManager", "check status succeeded");
    }

    @Override // callback.ResultCallback
    public final void onFailure(Exception cause) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Logger2.error("CarFileShareChannelManager", "failed check status: " + cause.getMessage());
        // A status-check failure reports a task error with flag true, as the task and
        // download-files callbacks do.
        CarFileShareChannelManager.reportTaskError(this.channelManager, true, this.taskId, 0, 28);
    }
}
