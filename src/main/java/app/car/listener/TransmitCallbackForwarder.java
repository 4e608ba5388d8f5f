package app.car.listener;

import com.torderen.fileshare.CarFileShareSdk;
import com.torderen.fileshare.bean.FailReason;
import com.torderen.fileshare.bean.TransmitStatus;
import transmit.TransmitListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bridges transport-layer transmit events into the SDK. Raw integer codes are turned into
 * FailReason and TransmitStatus values on the way through.
 */
public final class TransmitCallbackForwarder implements TransmitListener {
    @Override // transmit.TransmitListener
    public final void onTransmitInterrupt(boolean success, String taskId, int reasonCode, int sdkCode, int fallbackCode) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskId, "taskId");
        // Only reasonCode is converted. sdkCode and fallbackCode reach the SDK unchanged.
        CarFileShareSdk.INSTANCE.notifyTransmitInterrupt(success, taskId, FailReason.Companion.fromInt(reasonCode), sdkCode, fallbackCode);
    }

    @Override // transmit.TransmitListener
    public final void onTransmitStatusChange(int statusCode, String taskId, boolean success) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskId, "taskId");
        // The argument order differs from the listener's: success moves to the front, and the
        // status code becomes a TransmitStatus.
        CarFileShareSdk.INSTANCE.notifyTransmitStatusChange(success, taskId, TransmitStatus.Companion.fromInt(statusCode));
    }

    @Override // transmit.TransmitListener
    public final void onTransmitFinish(boolean success, String taskId, CopyOnWriteArrayList<String> paths) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskId, "taskId");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(paths, "paths");
        CarFileShareSdk.INSTANCE.notifyTransmitFinish(success, taskId, paths);
    }

    @Override // transmit.TransmitListener
    public final void onTransmitProgress(boolean success, String taskId, long transmitted, long total, int currentFile, int totalFiles) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(taskId, "taskId");
        CarFileShareSdk.INSTANCE.notifyTransmitProgress(success, taskId, transmitted, total, currentFile, totalFiles);
    }
}
