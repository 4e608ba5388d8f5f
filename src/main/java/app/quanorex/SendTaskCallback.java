package app.quanorex;

import app.share.Logger2;
import com.lorvalix.databus.proto.ShareProto;
import kotlin.jvm.internal.Intrinsics;
import callback.ResultCallback;

public final class SendTaskCallback implements ResultCallback {
    public final CarFileShareChannelManager channelManager;
    /**
     * The sent task proto is kept so a failure can report its task id.
     */
    public final ShareProto.TaskInfo taskProto;

    public SendTaskCallback(CarFileShareChannelManager channelManager, ShareProto.TaskInfo taskProto) {
        this.channelManager = channelManager;
        this.taskProto = taskProto;
    }

    @Override
    public final void onSuccess(Boolean result) {
        Logger2.debug("CarFileShareChannelManager", "send task succeeded");
    }

    @Override
    public final void onFailure(Exception cause) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Logger2.error("CarFileShareChannelManager", "failed to send task: " + cause.getMessage());
        // The id comes from the proto itself. The error report uses flag true, as the other
        // sender-side failures do.
        String taskId = this.taskProto.getTaskId();
        Intrinsics.checkNotNullExpressionValue(taskId, "taskProto.taskId");
        CarFileShareChannelManager.reportTaskError(this.channelManager, true, taskId, 0, 28);
    }
}
