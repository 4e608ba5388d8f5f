/*
 * Sends queued file packets over one or more writable channels, each served by its own
 * TransferFileTask on a pool of five threads. Every task takes from the one shared pendingQueue,
 * so a packet goes out on whichever channel's worker takes it first. For each packet the worker
 * opens a source (a plain file, a content URI, or a converted HEIF stream), writes a header built
 * by FileInfoCodec, and then sends the body either block by block from the dataSource or through
 * FileChannel.transferTo. It reports chunk sizes to the progress listener and posts FILE_SENDED or
 * ERROR to the Handler. close sets the shared closed flag, clears the queue, closes the channels
 * and interrupts the workers, while TransferRateControl's thermal callbacks throttle transfers.
 */
package app.fileserver;

import android.os.Handler;

import com.oplus.solleto.SolleToApplication;

import app.file.TransferRateControl;
import app.file.TransferRateControl.TrafficStateListener;
import app.solleto.task.HeifConvertTask;
import app.share.DeviceUtil;
import app.share.ImageConvertUtils;
import app.share.SolleToLog;
import app.share.SandBoxFileUtils;
import app.task.TaskManager;
import app.task2.TransferTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * AsyncFileSender 功能：异步文件发送
 */
public class AsyncFileSender {
    private static final String TAG = "AsyncSendFileManager";

    /**
     * Category passed to progressListener.addData with the byte count of every chunk moved by
     * transferTo.
     */
    private static final int SEND_FILE = 1;

    /**
     * Posted to handler with no payload when a source cannot be opened or when writing a file
     * fails.
     */
    private static final int ERROR = 2;

    /**
     * Posted to handler with the FileInfo2 as its object once a file's header and body have been
     * written.
     */
    private static final int FILE_SENDED = 1048576;

    public final Handler handler;

    public TransferDataPercent progressListener;

    /**
     * Read once at the start of each packet, so a source set with setDataSource applies from the
     * next packet on; while null, the head and data flags are ignored.
     */
    public TransferHandler dataSource;

    /**
     * Queue shared by every worker; enqueue admits only packets whose body is a FileInfo2, and the
     * worker that takes a packet sends it on its own channel.
     */
    public final BlockingQueue pendingQueue;

    /**
     * Also serves as the lock that keeps addChannel and close from interleaving, so no worker is
     * started after close has run.
     */
    public final ArrayList channels;

    /**
     * Five threads: the task for a sixth channel waits in the pool's queue until a running worker
     * exits.
     */
    public final ExecutorService executor;

    /**
     * Written by close under the channels lock and read without a lock at the top of each worker
     * loop.
     */
    public volatile boolean closed;

    public final String sessionId;

    public AsyncFileSender(Handler handler, String sessionId, TransferDataPercent progressListener) {
        this.pendingQueue = new LinkedBlockingQueue();
        this.channels = new ArrayList();
        this.executor = Executors.newFixedThreadPool(5);
        this.handler = handler;
        this.progressListener = progressListener;
        this.closed = false;
        this.sessionId = sessionId;
    }

    /**
     * Ignores null channels and calls made after close has shut the executor down; otherwise
     * starts one worker bound to this channel.
     */
    public void addChannel(WritableByteChannel channel) {
        synchronized (this.channels) {
            if (channel != null && !this.executor.isShutdown()) {
                this.channels.add(channel);
                this.executor.execute(new TransferFileTask(channel));
            }
        }
    }

    /**
     * Packets with any other body type are dropped without notice; the queue's capacity is
     * Integer.MAX_VALUE, so put does not wait in practice.
     */
    public void enqueue(Packet packet) throws InterruptedException {
        Object value = packet.getBody();
        if (value instanceof app.fileserver.FileInfo2) {
            this.pendingQueue.put(packet);
        }
    }

    /**
     * The flag is set first so that workers woken afterwards leave their loop; clearing the queue
     * drops unsent files, and shutdownNow interrupts workers blocked in take so they exit and
     * close their outputs.
     */
    public void close() {
        synchronized (this.channels) {
            this.closed = true;
            this.pendingQueue.clear();

            try {
                Iterator iterator = this.channels.iterator();

                while(iterator.hasNext()) {
                    WritableByteChannel ch = (WritableByteChannel)iterator.next();
                    ch.close();
                }
            } catch (IOException e) {
                //ignore this exception
            }

            this.channels.clear();
            this.executor.shutdownNow();
        }
    }

    public void setDataSource(TransferHandler dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Worker bound to one output channel; it registers itself with TransferRateControl when built
     * and unregisters when run returns.
     */
    public class TransferFileTask implements Runnable, TrafficStateListener {
        public final WritableByteChannel output;
        public final byte[] buffer;
        /**
         * Set and cleared by the thermal callbacks; while true, each transfer step first sleeps
         * 100 ms and then moves at most 3 MiB.
         */
        public boolean highTemperature = false;

        public TransferFileTask(WritableByteChannel output) {
            this.output = output;
            // 0x80000 bytes, reused for the header of every file this worker sends; FileInfoCodec
            // encodes directly into it, so a header must fit inside it.
            this.buffer = new byte[0x80000];
            long maxSpeed = 0;
            // If no task exists for the session, 0 is passed to addTrafficStateListener.
            TransferTask task = TaskManager.Companion.getInstance().getTaskById(AsyncFileSender.this.sessionId);
            if (task != null) {
                maxSpeed = task.getSession().getTotalSize();
            }
            TransferRateControl.getSharedInstance().addTrafficStateListener(maxSpeed, this);
        }

        @Override
        public void onThermalNormal(boolean isSlowSpeed) {
            SolleToLog.logDebug(TAG, "onNormalTemperature isSlowSpeed=" + isSlowSpeed);
            // Ends throttling from the next transfer step on.
            highTemperature = false;
        }

        @Override
        public void onNetworkSlow(boolean isSlowSpeed) {
            SolleToLog.logDebug(TAG, "onSpeedSlow");
        }

        @Override
        public void onThermalHigh(boolean isSlowSpeed) {
            SolleToLog.logDebug(TAG, "onHighTemperature isSlowSpeed=" + isSlowSpeed);
            if (!highTemperature) {
                highTemperature = true;
            }
        }

        @Override
        public void onNetworkFast(boolean isSlowSpeed) {
            SolleToLog.logDebug(TAG, "onSpeedFast");
        }
        /**
         * Flag bit 0x10: the body is pulled block by block from dataSource.onTimeout instead of
         * being read from a channel.
         */
        public final boolean hasHeadFlag(FileInfo2 info) {
            return (info.getFlag() & 0x10) == 0x10;
        }

        /**
         * Flag bit 0x20: the body is read from the FileInfo2's content URI.
         */
        public final boolean hasDataFlag(FileInfo2 info) {
            return (info.getFlag() & 0x20) == 0x20;
        }

        @Override
        public void run() {
            // The loop ends when closed is set, when take is interrupted, or after a failed send;
            // a file whose source cannot be opened is only skipped.
            while(!AsyncFileSender.this.closed) {
                Packet packet;
                try {
                    packet = (Packet) AsyncFileSender.this.pendingQueue.take();
                } catch (InterruptedException ie) {
                    SolleToLog.logDebug(TAG, "interrupt quit");
                    break;
                }

                // The cast holds because enqueue admits only FileInfo2 bodies.
                FileInfo2 info = (FileInfo2) packet.getBody();
                File file = info.getFile();
                long fileLength = 0;
                FileChannel channel = null;
                TransferHandler currentSource = AsyncFileSender.this.dataSource;
                // Both modes require a data source; without one, the packet is sent from its File.
                boolean readStream = hasHeadFlag(info) && currentSource != null;
                boolean readFromUri = hasDataFlag(info) && currentSource != null;

                // Length of the backing file; for stream and URI sends it is replaced further down
                // by the declared size.
                if (file != null) {
                    fileLength = file.length();
                }

                // Open the source channel; failures here skip the current file
                try {
                    // A data flag with a null URI falls through to the plain-file branch when the
                    // packet is not streamed.
                    if (readFromUri && info.getUri() != null) {
                        // Exceptions thrown here reach the catch below, which skips this file
                        // without posting ERROR; a missing task in the lookup that follows ends
                        // the same way.
                        if (AsyncFileSender.this.sessionId == null) {
                            throw new IOException("Send task is null, stop send file!");
                        }
                        boolean isLegacy = TaskManager.Companion.getInstance().getTaskById(
                                AsyncFileSender.this.sessionId).getSession().isAckReceived();
                        // When the session's ack flag is false, the URI is sent as it is; when it
                        // is true, HEIF images go through a converted stream.
                        if (!isLegacy) {
                            if (SandBoxFileUtils.canOpenUri(SolleToApplication.getContext(), info.getUri())) {
                                channel = SandBoxFileUtils.openFileChannel(
                                        SolleToApplication.getContext(), info.getUri());
                            } else {
                                SolleToLog.logDebug(TAG, "uri not exists");
                                if (AsyncFileSender.this.handler != null) {
                                    AsyncFileSender.this.handler.sendMessage(
                                            AsyncFileSender.this.handler.obtainMessage(ERROR));
                                }
                                // Nothing has been opened yet, so skipping needs no cleanup.
                                continue;
                            }
                        } else {
                            String fileName = HeifConvertTask.getInstance().getDisplayName(info.getUri());
                            if (!ImageConvertUtils.isHeifFile(fileName)) {
                                channel = SandBoxFileUtils.openFileChannel(
                                        SolleToApplication.getContext(), info.getUri());
                            } else {
                                // The converted stream replaces the original bytes, and the name
                                // is switched to its JPEG form and mapped with
                                // DeviceUtil.toAppPath so that the header announces the converted
                                // file.
                                FileInputStream inputStream = HeifConvertTask.getInstance()
                                        .openConvertedStream(info);
                                if (inputStream != null) {
                                    channel = inputStream.getChannel();
                                }
                                if (channel != null) {
                                    fileLength = info.getSize();
                                    String displayName = ImageConvertUtils.toJpegName(fileName);
                                    displayName = DeviceUtil.toAppPath(displayName, false);
                                    info.setName(displayName);

                                } else {
                                    // No converted stream is available, so the original URI data
                                    // is sent.
                                    channel = SandBoxFileUtils.openFileChannel(
                                            SolleToApplication.getContext(), info.getUri());
                                }
                            }
                        }
                    } else if (!readStream) {
                        // Missing files are skipped without an ERROR message.
                        if (!file.exists()) {
                            continue;
                        }
                        // When readStream is set, no channel is opened here because the body comes
                        // from the data source.
                        channel = (new FileInputStream(file)).getChannel();
                    }
                } catch (Exception e) {
                    // A channel opened before the failure is closed so that skipping the file does
                    // not leave it open.
                    if (channel != null) {
                        try {
                            channel.close();
                        } catch (IOException ex) {
                            SolleToLog.logDebug(TAG, "sendFile occurException, " + ex.getMessage());
                        }
                    }
                    continue;
                }
                // Reached when an open call returned null; streaming needs no channel.
                if (channel == null && !readStream) {
                    SolleToLog.logDebug(TAG, "uri can not be opened");
                    if (AsyncFileSender.this.handler != null) {
                        AsyncFileSender.this.handler.sendMessage(
                                AsyncFileSender.this.handler.obtainMessage(ERROR));
                    }
                    continue;
                }

                try {
                    SolleToLog.logDebug(TAG, "sendStream: " + readStream + " sendUri: " +
                            readFromUri + ", " + info.getSize() + "," + fileLength);
                    // Stream and URI bodies announce the FileInfo2 size, which the receiver takes
                    // as the exact number of body bytes to expect.
                    if (readStream || readFromUri) {
                        fileLength = info.getSize();
                    }

                    ByteBuffer headerBuffer = FileInfoCodec.encodeFileInfoToBytes(
                            packet.getCode(),
                            packet.getType(),
                            info,
                            fileLength,
                            buffer);
                    output.write(headerBuffer);
                    // Pulls blocks from the data source at the running offset, and block.start is
                    // the count added to alreadySend. For fileLength 10, blocks counting 4, 4 and
                    // 2 end the loop at 10, while 4, 4 and 4 reach 12 > 10 and throw, which posts
                    // ERROR and stops this worker. The do-while asks for at least one block even
                    // when fileLength is 0.
                    if (readStream && fileLength >= 0) {
                        SolleToLog.logDebug(TAG, "TransferFileTask send head");
                        OutputStream stream = Channels.newOutputStream(output);
                        long alreadySend = 0;
                        do {
                            FileInfo2.DataBlock block = currentSource.onTimeout(info, alreadySend);
                            if (block == null) {
                                throw new IOException("written stream data but data is null!");
                            }
                            stream.write(block.data, block.length, block.start);
                            alreadySend += block.start;
                            if (alreadySend > fileLength) {
                                throw new IOException("written file length large than actual file length.");
                            }
                        } while (alreadySend != fileLength);
                    } else {
                        SolleToLog.logDebug(TAG, "TransferFileTask send data");
                        if (channel != null) {
                            // transferTo starts at fileLength - left, so each step resumes where
                            // the last one stopped, and a step may move fewer bytes than asked.
                            // For a 5 MiB file while hot, the first step moves at most 3 MiB from
                            // offset 0 and the next one moves the remaining 2 MiB from offset 3
                            // MiB.
                            long left = fileLength;
                            while(left > 0L) {
                                if (highTemperature) {
                                    SolleToLog.logWarn(TAG, "doing high thermal mode.");
                                    try{
                                       Thread.sleep(100);
                                    } catch (Exception e) {
                                        SolleToLog.logError(TAG, e.toString());
                                    }
                                }
                                long transferred = channel.transferTo(fileLength - left, highTemperature ?
                                        Math.min(3*1024*1024, left) : left, output);
                                // A step that moves nothing once the offset has reached the
                                // source's size means the source holds less than the declared
                                // length; without this check the loop would repeat with nothing
                                // left to send.
                                if (transferred <= 0L && fileLength - left >= channel.size()) {
                                    throw new IOException("source data shorter than declared length.");
                                }
                                left -= transferred;

                                if (AsyncFileSender.this.progressListener != null) {
                                    AsyncFileSender.this.progressListener.addData(SEND_FILE, transferred);
                                }
                            }
                        }

                    }

                    // The FileInfo2 sent here carries the converted JPEG name when a HEIF file was
                    // converted.
                    if (AsyncFileSender.this.handler != null) {
                        AsyncFileSender.this.handler.sendMessage(
                                AsyncFileSender.this.handler.obtainMessage(
                                        FILE_SENDED, info));
                    }
                } catch (Exception e) {
                    SolleToLog.logWarn(TAG, "Exception: " + e);
                    if (AsyncFileSender.this.handler != null) {
                        AsyncFileSender.this.handler.sendMessage(
                                AsyncFileSender.this.handler.obtainMessage(ERROR));
                    }
                    break;
                } finally {
                    // The source channel is closed after success, failure and break alike.
                    if (channel != null) {
                        try {
                            channel.close();
                        } catch (IOException e) {
                            //ignore this exception
                        }
                    }
                }
            }

            try {
                // The output is closed however the loop ended, and the listener is removed so
                // TransferRateControl stops calling this task.
                this.output.close();
            } catch (IOException ex) {
                SolleToLog.logError(TAG, ex.toString());
            }

            TransferRateControl.getSharedInstance().removeTrafficStateListener(this);
        }
    }
}
