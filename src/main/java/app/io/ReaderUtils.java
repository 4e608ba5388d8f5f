package app.io;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public abstract class ReaderUtils {
  /**
   * Reads until read returns -1, returning total chars copied. An empty reader gives 0. Neither
   * side is closed.
   */
  public static final long copyTo(
      Reader reader,
      Writer out,
      int bufferSize
  ) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "<this>");
    Intrinsics.checkNotNullParameter(out, "out");
    char[] buffer = new char[bufferSize];
    int charsRead = reader.read(buffer);
    long charsCopied;

    // A read of 0 chars keeps looping. Only a negative result ends it.
    for (charsCopied = 0L; charsRead >= 0; charsRead = reader.read(buffer)) {
      out.write(buffer, 0, charsRead);
      charsCopied += charsRead;
    }

    return charsCopied;
  }

  // Bit 1 of the mask selects the default 8192-char buffer.
  public static long copyTo(
      Reader reader,
      Writer writer,
      int bufferSize,
      int defaultsMask,
      Object marker
  ) throws IOException {
    // The marker argument is never read. Without bit 1 the caller's size stands.
    if ((defaultsMask & 2) != 0)
      bufferSize = 8192;
    return copyTo(reader, writer, bufferSize);
  }

  public static final String readText(
      Reader reader
  ) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "<this>");
    StringWriter buffer = new StringWriter();
    // Size 0 with mask 2 selects the 8192-char buffer. StringWriter grows as needed.
    copyTo(reader, buffer, 0, 2, null);
    String text = buffer.toString();
    Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
    return text;
  }
}
