package app.io;

import kotlin.ExceptionsKt;

import java.io.Closeable;

public abstract class CloseableUtils {
  /**
   * A null receiver does nothing. With no cause, a close failure propagates. With a cause, it goes
   * to ExceptionsKt.addSuppressed and is not thrown.
   */
  public static final void closeFinally(
      Closeable $this$closeFinally,
      Throwable cause
  ) {
    try {
      if ($this$closeFinally != null) {
        if (cause == null) {
          $this$closeFinally.close();
        } else {
          try {
            $this$closeFinally.close();
          } catch (Throwable closeException) {
            ExceptionsKt.addSuppressed(cause, closeException);
          }
        }
      }
    } catch (Throwable thrown) {
      // Anything thrown, checked or not, leaves unwrapped.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
