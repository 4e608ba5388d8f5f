package app.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

public abstract class ActivityExtsKt {
  /**
   * Inline extension - try safely start Activity, avoid crash
   *
   * @param context Context
   * @param intent Intent
   */
  public static final void startActivitySafely(Context context, Intent intent) {
    Object result;
    Intrinsics.checkNotNullParameter(context, "<this>");
    Intrinsics.checkNotNullParameter(intent, "intent");
    try {
      // Any Throwable, such as ActivityNotFoundException or SecurityException, is caught and
      // logged as a warning. The caller gets no signal that nothing started.
      context.startActivity(intent);
      result = Unit.INSTANCE;
    } catch (Throwable th) {
      result = ResultKt.createFailure(th);
    }
    Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
    if (error != null) {
      SolleToLog.logWarn("ACTIVITY_EXTS", "startActivity :" + error.getMessage());
    }
  }

  /**
   * Inline extension - unregister BroadcastReceiver safely
   *
   * @param context Context
   * @param receiver BroadcastReceiver
   */
  public static final void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
    Object result;
    Intrinsics.checkNotNullParameter(context, "<this>");
    Intrinsics.checkNotNullParameter(receiver, "receiver");
    try {
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
      // Here that is only logged, so a second call just logs a warning.
      context.unregisterReceiver(receiver);
      result = Unit.INSTANCE;
    } catch (Throwable th) {
      result = ResultKt.createFailure(th);
    }
    Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
    if (error != null) {
      SolleToLog.logWarn("ACTIVITY_EXTS", "unregisterReceiver failed, error: " + error.getMessage());
    }
  }
}
