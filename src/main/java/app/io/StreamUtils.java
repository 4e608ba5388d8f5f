package app.io;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {
  /**
   * Reads until read returns -1, then returns the total. An empty stream gives 0. Neither stream
   * is closed.
   */
  public static final long copyTo(
      InputStream input,
      OutputStream out,
      int bufferSize
  ) throws IOException {
    Intrinsics.checkNotNullParameter(input, "<this>");
    Intrinsics.checkNotNullParameter(out, "out");
    byte[] buffer = new byte[bufferSize];
    int bytesRead = input.read(buffer);
    long bytesCopied;

    // bytesRead may be 0 on a given pass. Only a negative value ends the loop.
    for (bytesCopied = 0L; bytesRead >= 0; bytesRead = input.read(buffer)) {
      out.write(buffer, 0, bytesRead);
      bytesCopied += bytesRead;
    }

    return bytesCopied;
  }

  // Bit 1 of the mask selects the default 8192-byte buffer.
  public static long copyTo(
      InputStream inputStream,
      OutputStream outputStream,
      int bufferSize,
      int defaultsMask,
      Object marker
  ) throws IOException {
    // Without bit 1 the given bufferSize is used unchanged. The marker argument is never read.
    if ((defaultsMask & 2) != 0) {
      bufferSize = 8192;
    }

    return copyTo(inputStream, outputStream, bufferSize);
  }

  public static final byte[] readBytes(
      InputStream input
  ) throws IOException {
    Intrinsics.checkNotNullParameter(input, "<this>");
    // available() is only a hint. Capacity starts at no less than 8192 and grows as needed.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(8192, input.available()));
    // Size 0 with mask 2 means the 8192-byte default buffer is used.
    copyTo(input, buffer, 0, 2, null);
    byte[] bytes = buffer.toByteArray();
    Intrinsics.checkNotNullExpressionValue(bytes, "toByteArray(...)");
    return bytes;
  }
}
