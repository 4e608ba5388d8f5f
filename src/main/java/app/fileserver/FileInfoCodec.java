/*
 * Encodes the header that opens a file frame through writeFileInfoFields, either into a fresh
 * auto-expanding IoBuffer for BinaryEncoder or into a caller-owned byte array for AsyncFileSender;
 * the layout is the one BinaryDecoder's file path reads.
 */
package app.fileserver;

import app.share.SolleToLog;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;

public abstract class FileInfoCodec {
    public static void putString(IoBuffer buffer, String value) {
        if (value != null && value.length() > 0) {
            try {
                byte[] content = value.getBytes(StandardCharsets.UTF_8);
                int length = content.length;
                buffer.putInt(length);
                buffer.put(content);
            } catch (Exception ex) {
                SolleToLog.logWarn("EncodeUtils", ex.toString());
            }
        } else {
            buffer.putInt(0);
        }
    }

    /**
     * Wraps the caller's array, so its earlier contents are overwritten from index 0 and the
     * returned ByteBuffer shares that array.
     */
    public static ByteBuffer encodeFileInfoToBytes(int code, int dataType, FileInfo2 fi, long length, byte[] bytes) {
        String destDir = fi.getName();
        int fileType = fi.getType();
        int flag = fi.getFlag();

        IoBuffer buffer = IoBuffer.wrap(bytes);
        writeFileInfoFields(code, dataType, length, destDir, fileType, flag, buffer);
        return buffer.buf();
    }

    public static IoBuffer encodeFileInfo(int code, int dataType, FileInfo2 fi, long length) {
        String destDir = fi.getName();
        int fileType = fi.getType();
        int flag = fi.getFlag();

        IoBuffer buffer = IoBuffer.allocate(256, false);
        buffer.setAutoExpand(true);
        writeFileInfoFields(code, dataType, length, destDir, fileType, flag, buffer);
        return buffer;
    }

    /**
     * Both length slots are written as 0 and back-patched. The head length counts from its own
     * field, so for name "a.txt" it is 8 + (4 + 5) + 4 + 8 + 4 = 33. The message-length slot gets
     * the final position, 49, which includes the 16 bytes before the head.
     */
    public static void writeFileInfoFields(int code, int dataType, long length, String destDir, int fileType, int flag, IoBuffer buffer) {
        buffer.putInt(code);/*buffer put messageType*/
        buffer.putInt(dataType);/*buffer put dataType*/

        // Head Message Length
        int length_position = buffer.position();
        buffer.putLong(0);
        // Head Length
        int head_start = buffer.position();
        buffer.putLong(0);

        // head (
        putString(buffer, destDir);/* buffer put destDir */
        buffer.putInt(fileType);/*buffer put fileType*/
        buffer.putLong(length);/*buffer put fileChannel length*/
        buffer.putInt(flag); /*buffer put flag*/
        // )

        int finalPos = buffer.position();

        //put Head Length
        buffer.position(head_start);
        buffer.putLong(finalPos - head_start);
        buffer.position(length_position);
        buffer.putLong(finalPos);
        buffer.position(finalPos);
        buffer.flip();
    }
}
