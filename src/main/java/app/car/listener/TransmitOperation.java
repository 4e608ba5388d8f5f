package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import app.share.Logger2;
import state.CarShareState;

import java.util.List;

/**
 * Queued transmit start. fallbackCode is never passed to startTransmit; it is used only when
 * reporting a failure.
 */
public final class TransmitOperation implements ShareOperation {
    public final String taskId;
    public final List files;
    public final List paths;
    public final String remark;
    public final boolean forceRetry;
    public final int fallbackCode;

    public TransmitOperation(String taskId, List files, List paths, String remark, boolean forceRetry, int fallbackCode) {
        this.taskId = taskId;
        this.files = files;
        this.paths = paths;
        this.remark = remark;
        this.forceRetry = forceRetry;
        this.fallbackCode = fallbackCode;
    }

    @Override
    public final void execute() {
        CarFileShareSdk.INSTANCE.startTransmitInternal(this.taskId, this.files, this.paths, this.remark, this.forceRetry);
    }

    @Override
    public final void onError() {
        Logger2.error("CarFileShareSdk", "startTransmit exception", null);
        int state = CarShareState.state;
        // A failure is reported as an interrupt with reason code 9 and sdk code 0, and it carries
        // this operation's fallbackCode.
        CarShareState.reportTransmitInterrupt(true, this.taskId, 9, 0, this.fallbackCode);
    }
}
