package app.io;

import kotlin.ExceptionsKt;

import java.io.Closeable;

public abstract class CloseableUtils {
  /**
   * A null receiver does nothing. With no cause, a close failure propagates. With a cause, it goes
   * to ExceptionsKt.addSuppressed and is not thrown.
   */
  public static final void closeFinally(
      Closeable closeable,
      Throwable cause
  ) {
    try {
      if (closeable != null) {
        if (cause == null) {
          closeable.close();
        } else {
          try {
            closeable.close();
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
