package app.quanorex;

import app.share.Logger2;
import com.lorvalix.databus.proto.ShareProto;
import kotlin.jvm.internal.Intrinsics;
import callback.ResultCallback;

public final class SendTaskCallback implements ResultCallback {
    public final CarFileShareChannelManager this$0;
    /**
     * The sent task proto is kept so a failure can report its task id.
     */
    public final ShareProto.TaskInfo val$taskProto;

    public SendTaskCallback(CarFileShareChannelManager carFileShareChannelManager, ShareProto.TaskInfo taskInfo) {
        this.this$0 = carFileShareChannelManager;
        this.val$taskProto = taskInfo;
    }

    @Override
    public final void onSuccess(Boolean bl) {
        Logger2.debug("CarFileShareChannelManager", "send task succeeded");
    }

    @Override
    public final void onFailure(Exception cause) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Logger2.error("CarFileShareChannelManager", "failed to send task: " + cause.getMessage());
        CarFileShareChannelManager carFileShareChannelManager = this.this$0;
        // The id comes from the proto itself. The error report uses flag true, as the other
        // sender-side failures do.
        String taskId = this.val$taskProto.getTaskId();
        Intrinsics.checkNotNullExpressionValue(taskId, "taskProto.taskId");
        CarFileShareChannelManager.reportTaskError(carFileShareChannelManager, true, taskId, 0, 28);
    }
}
