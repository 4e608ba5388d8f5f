package app.quanorex;

import app.share.Logger2;
import kotlin.jvm.internal.Intrinsics;
import callback.ResultCallback;

public final class SendThumbRequestCallback implements ResultCallback {

  @Override
  public final void onSuccess(Boolean result) {
    // result is unboxed here, so a null result throws NullPointerException.
    this.logCompletion(result);
  }

  @Override
  public final void onFailure(Exception cause) {
    Intrinsics.checkNotNullParameter(cause, "cause");
    // Logged at info level with the whole exception, not just its message.
    Logger2.info("CarFileShareChannelManager", "sendThumbRequest failed: " + cause);
  }

  public final void logCompletion(boolean result) {
    Logger2.info("CarFileShareChannelManager", "sendThumbRequest completed: " + result);
  }
}
