package app.io2;

import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    public static final StreamUtils instance = new StreamUtils();

    // Reads up to length bytes starting at offset, then closes the stream.
    public static final byte[] readBytesRange(InputStream inputStream, long offset, int length) throws IOException {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        Throwable throwable = null;
        try {
            byte[] byteArray;
            long advance = 0;
            // skip may pass fewer bytes than asked for, so it is repeated until offset bytes are
            // passed.
            while (advance < offset) {
                long skipped = inputStream.skip(offset - advance);
                if (skipped <= 0) {
                    if (inputStream.read() == -1) break;
                    skipped = 1;
                }
                advance += skipped;
            }
            byte[] buffer = new byte[length];
            int bytesRead = 0;
            int remaining = length;
            // read may return fewer bytes than requested, so filling continues until length bytes
            // arrive or the stream ends.
            while (bytesRead < length) {
                int read = inputStream.read(buffer, bytesRead, remaining);
                if (read == -1) break;
                bytesRead += read;
                remaining -= read;
            }
            // Trimmed to what was read. For example, length 10 with the stream ending after 6
            // bytes gives a 6-byte array.
            byteArray = ArraysKt.copyOfRange(buffer, 0, bytesRead);
            return byteArray;
        } catch (Throwable e) {
            throwable = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(inputStream, throwable);
        }
    }

    // Copies length bytes starting at offset into outputStream, then closes both streams.
    public static final void copyRange(InputStream inputStream, long offset, long length, OutputStream outputStream) throws IOException {
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        Intrinsics.checkNotNullParameter(outputStream, "outputStream");
        Throwable throwable = null;
        try {
            long advance = 0;
            while (advance < offset) {
                long skipped = inputStream.skip(offset - advance);
                if (skipped <= 0) {
                    if (inputStream.read() == -1) break;
                    skipped = 1;
                }
                advance += skipped;
            }
            Throwable localThrowable = null;
            try {
                byte[] buffer = new byte[4096];
                long remainingBytes = length;
                // Stops after length bytes or at end of stream, whichever comes first.
                while (remainingBytes > 0) {
                    // Capping at Integer.MAX_VALUE keeps the int cast from wrapping. Chunks never
                    // exceed 4096, so 10000 bytes go as 4096, 4096 and 1808.
                    int bytesRead = inputStream.read(buffer, 0,
                            Math.min(4096, (int) Math.min(remainingBytes, Integer.MAX_VALUE)));
                    if (bytesRead == -1) break;
                    outputStream.write(buffer, 0, bytesRead);
                    remainingBytes -= bytesRead;
                }
            } catch (Throwable caught) {
                localThrowable = caught;
                throw caught;
            } finally {
                // The output stream is closed here, before the outer finally closes the input
                // stream.
                CloseableKt.closeFinally(outputStream, localThrowable);
            }
        } catch (Throwable caught) {
            throwable = caught;
            throw caught;
        } finally {
            CloseableKt.closeFinally(inputStream, throwable);
        }
    }
}
