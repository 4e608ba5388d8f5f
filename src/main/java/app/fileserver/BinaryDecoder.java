/*
 * Decodes, on a MINA session, the frames written by BinaryEncoder and FileInfoCodec. Every frame
 * starts with a 16-byte header: an int message id, an int data type and a long body length.
 * Command and heartbeat bodies become Packets, while file frames carry a length-prefixed file
 * header followed by raw bytes, which are written to a file under SessionKeys.rootDir. A
 * DecodeState stored as a session attribute carries progress across doDecode calls, since
 * CumulativeProtocolDecoder calls again while bytes remain after true and waits for more data
 * after false. closeFile flushes the file and drops the state so that the next frame starts fresh.
 */
package app.fileserver;

import android.text.TextUtils;

import app.share.SolleToLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.AttributeKey;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class BinaryDecoder extends CumulativeProtocolDecoder {
    private static final String TAG = "BinaryDecoder";
    private static final int DATA_TYPE_COMMAND = 4096;
    private static final int DATA_TYPE_FILE = 8192;
    /**
     * Never read from the wire; processFileBody emits it as the packet marking a received file
     * complete.
     */
    private static final int DATA_FILE_COMPLETE = 12288;
    private static final int DATA_TYPE_HEARTBEAT_REP = 16384;

    /**
     * The key is tied to this decoder instance; because the factory hands out a single decoder,
     * every session uses the same key on its own attributes.
     */
    public final AttributeKey stateKey = new AttributeKey(this.getClass(), "CACHEPKG");

    /**
     * force(true) flushes data and metadata before the close, and removing the state makes the
     * next doDecode start from a new header. It is also called after command and heartbeat frames,
     * where no channel exists.
     */
    public void closeFile(IoSession session) throws IOException {
        DecodeState ds = (DecodeState) session.getAttribute(stateKey);
        if (ds != null && ds.fileChannel != null) {
            ds.fileChannel.force(true);
            ds.fileChannel.close();
            SolleToLog.logDebug(TAG, "channel closed");
        }
        session.removeAttribute(stateKey);
    }

    public final DecodeState getDecodeState(IoSession session) {
        if (session.getAttribute(stateKey) != null) {
            return (DecodeState) session.getAttribute(stateKey);
        } else {
            DecodeState ds = new DecodeState();
            session.setAttribute(stateKey, ds);
            return ds;
        }
    }

    public class DecodeState {
        public boolean awaitingHeader;
        public int messageId;
        public int dataType;
        public long bodyLength;
        public boolean fileRegionRead;
        /**
         * Length of the file header including its own 8-byte length field; 0 means it has not been
         * read yet.
         */
        public long fileHeaderLength;
        public long writtenLength;
        public long fileLength;
        public FileChannel fileChannel;

        public DecodeState() {
            this.awaitingHeader = true;
            this.fileRegionRead = false;
        }
    }

    public final int readInt(IoBuffer buffer, DecodeState ds) {
        return buffer.getInt();
    }

    public final long readLong(IoBuffer buffer, DecodeState ds) {
        return buffer.getLong();
    }

    /**
     * A length of 0 or below yields null, matching putString, which writes 0 for both null and
     * empty strings.
     */
    public final String readString(IoBuffer buffer, DecodeState ds) {
        String res = null;
        int length = buffer.getInt();
        if (length > 0) {
            byte[] content = new byte[length];
            buffer.get(content);
            res = new String(content, StandardCharsets.UTF_8);
        }
        return res;
    }

    @Override
    public boolean doDecode(IoSession session, IoBuffer buffer, ProtocolDecoderOutput out) throws IOException {
        DecodeState ds = getDecodeState(session);

        if (!ds.awaitingHeader) {
            return processPayload(session, buffer, out, ds);
        } else {
            return processHeader(session, buffer, out, ds);
        }
    }

    public final boolean processHeader(IoSession session, IoBuffer buffer, ProtocolDecoderOutput out, DecodeState ds) throws IOException {
        boolean result = false;
        int code;
        int dataType;
        long length;
        if (buffer.remaining() >= 16) {//只有传输完消息头时才解码
            SolleToLog.logDebug(TAG, "watingForHeader buffer " + buffer.toString());
            code = buffer.getInt();//消息唯一标识
            dataType = buffer.getInt();//消息类型
            length = buffer.getLong();//消息长度
            ds.messageId = code;
            ds.dataType = dataType;
            ds.bodyLength = length;
            // The header is consumed only once, so if the body is incomplete, later calls go
            // straight to processPayload.
            ds.awaitingHeader = false;
            return processPayload(session, buffer, out, ds);
        } else {
            return result;
        }
    }

    public final boolean processPayload(IoSession session, IoBuffer buffer, ProtocolDecoderOutput out, DecodeState ds) throws IOException {
        int code;
        int dataType;
        long length;

        code = ds.messageId;
        dataType = ds.dataType;

        switch (dataType) {
            case DATA_TYPE_FILE:/*文件消息*/
                SolleToLog.logDebug(TAG, "processBody: DATA_TYPE_FILE");
                if (!ds.fileRegionRead) {//HeadLength如果还未读取，则先读取HeadLength
                    // The 8-byte value counts itself, which is why processFileHeader waits for 8
                    // fewer bytes than it states.
                    if (ds.fileHeaderLength == 0) {
                        if (buffer.remaining() >= 8) {
                            length = readLong(buffer, ds);
                            ds.fileHeaderLength = length;
                            return processFileHeader(session, buffer, out, ds);
                        }
                        return false;
                    }
                    return processFileHeader(session, buffer, out, ds);
                } else {
                    return processFileBody(session, buffer, out, ds);
                }
            case DATA_TYPE_COMMAND:/*命令消息*/
                // Waits for the whole body: an int command, a length-prefixed UTF-8 payload and an
                // int flag.
                if (buffer.remaining() >= ds.bodyLength) {
                    int cmd = readInt(buffer, ds);
                    String payload = readString(buffer, ds);
                    int flag = readInt(buffer, ds);
                    SolleToLog.logDebug(TAG, "processBody: DATA_TYPE_COMMAND, cmd = " + cmd + ", flag = " + flag);
                    Packet p = new Packet(code, dataType, new Request(cmd, payload, flag));
                    out.write(p);
                    // Resets the state so that the next bytes are read as a new header.
                    this.closeFile(session);
                    return true;
                }
                return false;
            case DATA_TYPE_HEARTBEAT_REP:/*心跳反馈*/
                // A heartbeat body is a single int.
                if (buffer.remaining() >= ds.bodyLength) {
                    int cmd = buffer.getInt();
                    Packet p = new Packet(code, dataType, cmd);
                    out.write(p);
                    this.closeFile(session);
                    return true;
                }
                return false;
            // Unknown types consume nothing and return false, so the decoder waits for more input.
            default:
                SolleToLog.logWarn(TAG, "no this data type, type : " + dataType);
                return false;
        }
    }

    /**
     * Waits until the rest of the header is present, then emits a FileInfo2 packet before any body
     * bytes, so the handler learns name, size, type and flag first.
     */
    public final boolean processFileHeader(IoSession session, IoBuffer buffer, ProtocolDecoderOutput out, DecodeState ds) throws IOException {
        int code = ds.messageId;
        if (buffer.remaining() >= ds.fileHeaderLength - 8) {//上面已经读掉8个字节
            String destDir = readString(buffer, ds);
            int fileType = readInt(buffer, ds);
            long fileLength = readLong(buffer, ds);
            int flag = readInt(buffer, ds);

            // When flag bits 2 and 4 are both set, the received name is relative to
            // SessionKeys.rootDir.
            if (((flag & 2) == 2) && ((flag & 0x4) == 4)) {
                destDir = SessionKeys.rootDir + destDir;
            }
            // The canonical-path check rejects names that resolve outside rootDir, such as ones
            // with a ../ prefix; the IOException propagates out of doDecode.
            if (!TextUtils.isEmpty(destDir) && !isInsideDir(SessionKeys.rootDir, destDir)) {
                throw new IOException("File path outside of root dir: " + destDir);
            }
            SolleToLog.logInfo(TAG, "processFileRegion: " + destDir + " file length: " + fileLength);
            FileInfo2 fi = new FileInfo2(destDir);
            fi.setSize(fileLength);
            fi.setType(fileType);
            fi.setFlag(flag);
            Packet p = new Packet(code, DATA_TYPE_FILE, fi);
            out.write(p);
            ds.fileRegionRead = true;
            ds.fileLength = fileLength;
            // Zero-length files get no channel; processFileBody then completes them at once
            // because written and declared lengths are both 0.
            if (!TextUtils.isEmpty(destDir)) {
                FileUtils.createUniqueFileLocked(destDir);
                if (fileLength > 0) {
                    ds.fileChannel = FileUtils.openChannelAt(destDir);
                }
                return processFileBody(session, buffer, out, ds);
            }
        }
        return false;
    }

    /**
     * Canonical paths resolve .. and symbolic links, and the trailing separator keeps a sibling
     * such as /base2 from matching /base.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    public final boolean processFileBody(IoSession session, IoBuffer buffer, ProtocolDecoderOutput out, DecodeState ds) throws IOException {
        int code = ds.messageId;
        long remaining = buffer.remaining();
        long willWriteLength = 0;
        try {
            // Takes only the bytes still owed to this file, and any surplus stays in the buffer
            // for the next frame. For fileLength 100 with 90 written and 30 remaining, 10 bytes
            // are written and 20 are left.
            willWriteLength = Math.min(remaining, ds.fileLength - ds.writtenLength);
            if (willWriteLength > 0) {
                byte[] fileBytes = new byte[(int) willWriteLength];
                buffer.get(fileBytes);
                ds.writtenLength += willWriteLength;
                ds.fileChannel.write(ByteBuffer.wrap(fileBytes));
            } else if(remaining == 0) {
                return false;
            }
        } finally {
            // Runs even if writing throws; reaching exactly fileLength closes the file, resets the
            // state and emits DATA_FILE_COMPLETE.
            if (ds.writtenLength == ds.fileLength) {
                this.closeFile(session);
                out.write(new Packet(code, DATA_FILE_COMPLETE, null));
            } else if (ds.writtenLength > ds.fileLength) {
                SolleToLog.logError(TAG, "Written file length great than file length.");
            }
        }
        return true;
    }
}
