package app.quanorex;

import app.share.Logger2;
import kotlin.jvm.internal.Intrinsics;
import callback.ResultCallback;

public final class SendDragTextCallback implements ResultCallback {

  @Override
  public final void onSuccess(Boolean result) {
    Logger2.debug("CarFileShareChannelManager", "sendDragText succeeded");
  }

  @Override
  public final void onFailure(Exception cause) {
    Intrinsics.checkNotNullParameter(cause, "cause");
    Logger2.error("CarFileShareChannelManager", "failed to sendDragText: " + cause.getMessage());
  }
}
