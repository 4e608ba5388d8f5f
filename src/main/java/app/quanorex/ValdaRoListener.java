package app.quanorex;

import app.channel.ChannelListenerAdapter;
import app.share.Logger2;
import app.car.listener.TaskManager;
import com.torderen.fileshare.bean.TaskInfo;
import app.protocol.ShareMessage;
import kotlin.jvm.internal.Intrinsics;
import state.CarShareState;
import transfer2.FileTransferManager;
import transfer2.TransferManager;

public final class ValdaRoListener extends ChannelListenerAdapter {

  public final CarFileShareChannelManager manager;

  public ValdaRoListener(CarFileShareChannelManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onMessage(ShareMessage message) {
    Intrinsics.checkNotNullParameter(message, "message");

    // Any handling exception is only logged, so it never reaches the channel caller.
    try {
      manager.handleMessage(message);
    } catch (Exception e) {
      Logger2.error("CarFileShareChannelManager", "onReceivedPhoneMessage exception", e);
    }
  }

  @Override
  public final void onDisconnect() {
    // Pending drag files and the receive timeout are reset on every disconnect, whatever the
    // state.
    CarFileShareChannelManager.clearPendingDragFiles(manager);
    TransferManager.setReceiveTimeout(false);

    // Only state 4 stops the transfer. Every other state just resets to 0.
    if (CarShareState.getState() == 4) {
      boolean isSender = CarShareState.isSender();
      TaskInfo taskInfo = TaskManager.getTaskInfo();
      String taskId = taskInfo != null ? taskInfo.getTaskId() : null;

      // A missing task keeps the log line and error report non-null.
      if (taskId == null) {
        taskId = "";
      }

      Logger2.info("CarFileShareChannelManager", "onChannelDisconnect isSender: " + isSender + ", taskId: " + taskId);

      FileTransferManager.stopTransfer(9);
      // Only the receiving side reports the error here.
      if (!isSender) {
        CarFileShareChannelManager.reportTaskError(manager, false, taskId, 0, 28);
      }
    } else {
      CarShareState.setState(0);
    }
  }

  @Override
  public final void onConnect() {
    CarShareState.setState(0);
  }
}
