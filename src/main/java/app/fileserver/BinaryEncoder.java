/*
 * Turns outgoing Packets into the frames BinaryDecoder reads. Command and heartbeat packets become
 * a 16-byte header plus body in one IoBuffer. A file packet becomes a FileInfoCodec header
 * followed by a FilenameFileRegion, so that MINA sends the file contents from an open FileChannel,
 * which is also stored as a session attribute. Each message's writes happen under writeLock. When
 * a file is missing, cannot be opened or cannot be encoded, messageSent is fired directly, so the
 * rest of the chain sees the packet as finished.
 */
package app.fileserver;

import app.share.SolleToLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.Channel;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.file.FilenameFileRegion;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.DefaultWriteRequest;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class BinaryEncoder implements ProtocolEncoder {
    private static final String TAG = "BinaryEncoder";
    private static final int DATA_TYPE_COMMAND = 4096;
    private static final int DATA_TYPE_FILE = 8192;
    private static final int DATA_TYPE_HEARTBEAT_REP = 16384;

    /**
     * One encoder is shared by every session, so this lock orders writes across all of them and
     * keeps one message's buffers from interleaving with another's.
     */
    public final Object writeLock = new Object();

    @Override
    public void dispose(IoSession session) {
    }

    /**
     * The channel is stored under the FileInfo2 object itself as the attribute key.
     */
    public final FileChannel openFileChannel(IoSession session, FileInfo2 fi, File file) throws FileNotFoundException {
        FileInputStream fis = new FileInputStream(file);
        final FileChannel channel = fis.getChannel();
        session.setAttribute(fi, channel);
        return channel;
    }

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws IOException {
        /*encode messageType , messageId , body*/
        Packet p = (Packet) message;
        int code = p.getCode();
        int dataType = p.getType();

        switch (dataType) {
            case DATA_TYPE_FILE:
                FileInfo2 fi = (FileInfo2) p.getBody();
                final FileChannel channel;
                File file = fi.getFile();
                String path = file.getAbsolutePath();
                if (!file.exists()) {//文件不存在，就不发送了
                    SolleToLog.logWarn(TAG, "file not exist, ignore this file: " + path);
                    session.getFilterChain().fireMessageSent(new DefaultWriteRequest(message));
                    return;
                }

                try {
                    channel = openFileChannel(session, fi, file);
                } catch (Exception e) {
                    SolleToLog.logError(TAG, "encode file info get file channel failed", e);
                    session.getFilterChain().fireMessageSent(new DefaultWriteRequest(message));
                    return;
                }

                // The length comes from the open channel, so the declared size in the header
                // matches exactly what the region sends.
                long length = channel.size();
                IoBuffer bodybuffer = null;//内容部分数据
                FileInfo2 info = fi;
                try {
                    bodybuffer = FileInfoCodec.encodeFileInfo(code, dataType, info, length);
                } catch (Exception e) {
                    SolleToLog.logError(TAG, "encode file info failed", e);
                }
                if (bodybuffer == null) {
                    // No region will take over the channel, so it is closed here.
                    this.closeChannel(channel);
                    session.getFilterChain().fireMessageSent(new DefaultWriteRequest(message));
                    return;
                } else {
                    SolleToLog.logDebug(TAG, "encode file path : " + path + "file length " + length);
                    synchronized (writeLock) {//同步，防止交叉发送
                        out.write(bodybuffer);
                        // Header and region are written back to back under the lock, so the
                        // receiver sees each header directly before its file bytes.
                        out.write(new FilenameFileRegion(file, channel, 0, length));
                    }
                }
                break;
            case DATA_TYPE_COMMAND:
                IoBuffer commandBuffer;
                try {
                    commandBuffer = this.encodeCommand(p, dataType);
                } catch (Exception e) {
                    SolleToLog.logError(TAG, "encode command failed", e);
                    // Unlike in the file case, a failed command or heartbeat encode fires no
                    // messageSent.
                    return;
                }
                synchronized (writeLock) {//同步，防止交叉发送
                    out.write(commandBuffer);
                }
                break;
            case DATA_TYPE_HEARTBEAT_REP:
                IoBuffer heartBuffer;
                try {
                    heartBuffer = this.encodeHeartbeat(p, dataType);
                } catch (Exception e) {
                    SolleToLog.logError(TAG, "encode heartbeat failed", e);
                    return;
                }
                synchronized (writeLock) {//同步，防止交叉发送
                    out.write(heartBuffer);
                }
                break;
            default:
                SolleToLog.logWarn(TAG, "encode data type not support " + dataType);
        }
    }

    public final void closeChannel(Channel ch) {
        if (ch != null) {
            try {
                ch.close();
            } catch (IOException ioe) {
                SolleToLog.logError(TAG, "close channel failed", ioe);
            }
        }

    }

    /**
     * The frame is the 8-byte id and type, a body length of 4, then the int command: 20 bytes in
     * all.
     */
    public final IoBuffer encodeHeartbeat(Packet p, int dataType) {
        IoBuffer buffer = this.createHeader(p, dataType, 16);
        buffer.putLong(4);/*body length*/
        // The body must be an Integer; it is unboxed here.
        int cmd = (int) p.getBody();
        buffer.putInt(cmd);
        buffer.flip();
        return buffer;
    }

    /**
     * The body length is written as 0, then back-patched at offset 8 with everything past the
     * 16-byte header. With payload "ab" the body is 4 + (4 + 2) + 4 = 14 bytes, so the final
     * position is 30 and the stored length is 14.
     */
    public final IoBuffer encodeCommand(Packet p, int dataType) {
        IoBuffer buffer = this.createHeader(p, dataType, 1024);
        buffer.putLong(0);/*buffer put bodySize*/
        Request cmd = (Request) p.getBody();
        buffer.putInt(cmd.getCommand());
        this.putString(buffer, cmd.getPayload());
        buffer.putInt(cmd.getFlag());
        SolleToLog.logDebug(TAG, "encode cmd " + cmd);
        int finalPos = buffer.position();
        buffer.position(8);
        buffer.putLong(finalPos - 16);/*buffer put bodySize at last*/
        buffer.position(finalPos);
        buffer.flip();
        return buffer;
    }

    /**
     * Writes only the id and type; callers then add the 8-byte length, which lands at position 8.
     */
    public final IoBuffer createHeader(Packet p, int type, int bufferCapacity) {
        int messageType = p.getCode();/*messageType*/
        IoBuffer buffer = IoBuffer.allocate(bufferCapacity, false);
        buffer.setAutoExpand(true);
        buffer.putInt(messageType);/*buffer put messageType*/
        buffer.putInt(type);/*buffer put dataType*/
        return buffer;
    }

    /**
     * The length prefix counts UTF-8 bytes, so "é" is written with length 2; null and empty
     * strings both become length 0.
     */
    public final void putString(IoBuffer buffer, String value) {
        if (value != null && value.length() > 0) {
            try {
                byte[] content = value.getBytes(StandardCharsets.UTF_8);
                int length = content.length;
                buffer.putInt(length);
                buffer.put(content);
            } catch (Exception ex) {
                SolleToLog.logWarn(TAG, ex.toString());
            }
        } else {
            buffer.putInt(0);
        }
    }
}
