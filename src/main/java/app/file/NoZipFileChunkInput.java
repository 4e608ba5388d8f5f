/*
 * Feeds file content to a Netty chunked writer without compressing it. Each readChunk reads the
 * current FileData, from its file path or otherwise through the content resolver from its Uri,
 * into a buffer until at least CHUNK_SIZE_MIN bytes are gathered or input ends, then returns those
 * bytes as one ByteBuf. The constructor registers with TransferRateControl, whose callbacks toggle
 * a high-temperature throttle and change the buffer capacity, and close unregisters. A
 * TransferListener, when present, gets progress, error and per-file callbacks. The constructor
 * queues one FileData, while the read loop walks fileList by fileIndex.
 */
package app.file;

import android.net.Uri;
import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;

import app.share.Logger2;

import app.timeout.DeviceManager;
import app.transfer3.FileData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.stream.ChunkedInput;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

public class NoZipFileChunkInput implements ChunkedInput, TransferRateControl.TrafficStateListener {
    public File currentFile;
    /**
     * Gathers read bytes between calls and is emptied after each chunk is copied out; the network
     * callbacks change its capacity.
     */
    public ResizableBuffer buffer;
    /**
     * Names already used in this stream; renameWithIndex gives a repeated name an index.
     */
    public HashSet fileNames;
    public ArrayList fileList;
    /**
     * Scratch array that each stream read fills, sized CHUNK_SIZE_MAX; close releases it.
     */
    public byte[] chunkBuffer;
    public boolean endOfInput;
    public long bytesRead;
    public BufferedInputStream inputStream; // 读取buffer
    /**
     * Index of the next item to take from fileList; the constructor already takes item 0, so it is
     * 1 afterwards.
     */
    public int fileIndex;
    public TransferListener callback; // 发送文件进度的接口
    /**
     * Becomes false once no item is left; readChunk then sets endOfInput and stops gathering.
     */
    public boolean hasMore;
    /**
     * True when a stream must be opened for currentItem before reading; cleared after opening and
     * set again at the end of each file.
     */
    public boolean needOpenFile;
    public FileData currentItem;
    public boolean paused;

    /**
     * One read can return up to CHUNK_SIZE_MAX bytes, so a chunk may exceed CHUNK_SIZE_MIN, which
     * is only the amount that ends gathering.
     */
    public static final int CHUNK_SIZE_MAX = 0x200000; // 2M
    public static final int CHUNK_SIZE_MIN = 0x80000; // 512k

    /**
     * lock only serves the timed wait in high-temperature mode; NetSpeedLock keeps capacity
     * changes apart from the copy-out in readChunk.
     */
    public final Object lock = new Object();
    public volatile boolean isHighTemperature = false;
    public final Object NetSpeedLock = new Object();

    public NoZipFileChunkInput(TransferListener callback, FileData fileData) {
        this.buffer = new ResizableBuffer(CHUNK_SIZE_MIN);
        this.fileNames = new HashSet();
        this.fileList = new ArrayList();
        this.chunkBuffer = null;
        this.inputStream = null;
        this.fileIndex = 0;
        this.callback = null;
        this.hasMore = false;
        this.endOfInput = false;
        this.needOpenFile = true;
        this.bytesRead = 0;
        this.paused = false;

        Logger2.logDebug("NoZipFileChunkInput", "new NoZipFileChunkInput");
        this.chunkBuffer = new byte[CHUNK_SIZE_MAX];

        // traffic
        TransferRateControl.getSharedInstance().addTrafficStateListener(fileData.getSize(), this);
        // Registers with the file size; close must run to remove this registration.
        this.callback = callback;
        if (callback != null) {
            callback.onFinish();
        }
        this.fileNames.clear();
        this.fileList.add(fileData);
        Logger2.logDebug("NoZipFileChunkInput", "mFileList = " + this.fileList.size());
        // fileData was just added, so the else branch runs: currentItem becomes that item and
        // fileIndex moves to 1.
        if (this.fileList.size() <= 0) {
            this.hasMore = false;
        } else {
            this.hasMore = true;
            this.currentItem = (FileData) this.fileList.get(this.fileIndex);
            ++this.fileIndex;
        }

        this.bytesRead = 0;
    }

    @Override
    public void onThermalNormal(boolean isTransferring) {
        Logger2.logDebug("NoZipFileChunkInput", "onNormalTemperature isSlowSpeed=" + isTransferring);
        this.isHighTemperature = false;
    }

    @Override
    public void onNetworkSlow(boolean isHighTemperature) {
        Logger2.logDebug("NoZipFileChunkInput", "onSpeedSlow isHighThermal=" + isHighTemperature);
        if (!isHighTemperature) {
            synchronized (NetSpeedLock) {
                this.buffer.setCapacity(CHUNK_SIZE_MAX);
            }
        }
    }

    @Override
    public void onThermalHigh(boolean isTransferring) {
        Logger2.logDebug("NoZipFileChunkInput", "onHighTemperature isSlowSpeed=" + isTransferring);
        if (!this.isHighTemperature) {
            this.isHighTemperature = true;
        }
    }

    /**
     * Loops while fewer than CHUNK_SIZE_MIN bytes are buffered and breaks once hasMore is false,
     * then returns whatever was gathered, possibly nothing. Open failures for one item are handled
     * inside the loop; any other exception ends the call with null.
     */
    @Override
    public ByteBuf readChunk(ByteBufAllocator allocator) {
        String fileName;
        try {
            while (this.buffer.size() < CHUNK_SIZE_MIN) {
                if (!hasValidSource()) {
                    // needOpenFile false here means a stream was opened for an item that is no
                    // longer a valid source, so reading stops with onPause; otherwise the loop
                    // moves to the next item or ends the input.
                    if (!this.needOpenFile) {
                        if (this.callback != null) {
                            this.callback.onPause();
                        }

                        this.hasMore = false;
                    } else {
                        this.needOpenFile = true;
                        if (this.fileIndex < this.fileList.size()) {
                            this.currentItem = (FileData) this.fileList.get(this.fileIndex);
                            ++this.fileIndex;
                        } else {
                            this.hasMore = false;
                        }

                        Logger2.logDebug("NoZipFileChunkInput", "file invalid, next mFileIndex = " + this.fileIndex);
                    }
                } else {
                    if (this.needOpenFile) {
                        Logger2.logDebug("NoZipFileChunkInput", "read a new file");
                        // 构造合适的文件名
                        if (!TextUtils.isEmpty(currentItem.getFilePath())) {
                            File file = new File(this.currentItem.getFilePath());
                            fileName = file.getName();
                        } else if (!TextUtils.isEmpty(currentItem.getName())) {
                            fileName = currentItem.getName();
                        } else {
                            fileName = "file" + this.fileIndex;
                        }

                        // A repeated name gets the index appended, e.g. a second "a.txt" at
                        // fileIndex 2 becomes "a (2).txt".
                        if (!this.fileNames.add(fileName)) {
                            fileName = this.renameWithIndex(fileName, this.fileIndex);
                            this.fileNames.add(fileName);
                        }

                        Logger2.logDebug("NoZipFileChunkInput", "File Name = " + fileName + ", File Size = " + this.currentItem.getSize());
                        try {
                            // When a Uri exists but the path is missing or unreadable, the path is
                            // cleared so the branch below opens the Uri instead.
                            if ((this.currentItem.getUri() != Uri.EMPTY) && !TextUtils.isEmpty(currentItem.getFilePath())) {
                                File file = new File(currentItem.getFilePath());
                                if (!file.exists() || !file.canRead()) {
                                    this.currentItem.setFilePath("");
                                }
                            }
                            if (!TextUtils.isEmpty(currentItem.getFilePath())) {
                                this.currentFile = new File(this.currentItem.getFilePath());
                                if (!this.currentFile.exists()) {
                                    // A missing file, a null stream or an open failure each skip
                                    // to the next item. With none left, currentItem becomes null,
                                    // so hasValidSource fails on the next pass while needOpenFile
                                    // is still true, and the input ends.
                                    if (this.fileIndex < this.fileList.size()) {
                                        this.currentItem = (FileData) this.fileList.get(this.fileIndex);
                                        ++this.fileIndex;
                                    } else {
                                        this.currentItem = null;
                                    }
                                    continue;
                                }
                                this.inputStream = new BufferedInputStream(new FileInputStream(this.currentFile));
                            } else {
                                InputStream input = SolleToApplication.getContext().getContentResolver().openInputStream(currentItem.getUri());
                                if (input == null) {
                                    if (this.fileIndex < this.fileList.size()) {
                                        this.currentItem = (FileData) this.fileList.get(this.fileIndex);
                                        ++this.fileIndex;
                                    } else {
                                        this.currentItem = null;
                                    }
                                    continue;
                                }
                                this.inputStream = new BufferedInputStream(input);
                            }
                        } catch (Exception e) {
                            Logger2.logWarn("NoZipFileChunkInput", "can not get file: " + e.toString());
                            if (this.callback != null) {
                                this.callback.onError(e.getMessage());
                            }

                            if (this.fileIndex < this.fileList.size()) {
                                this.currentItem = (FileData) this.fileList.get(this.fileIndex);
                                ++this.fileIndex;
                            } else {
                                this.currentItem = null;
                            }
                            continue;
                        }

                        if (this.callback != null) {
                            this.callback.onFileEnd(this.currentItem.getFileId(), this.currentItem.getUri());
                        }

                        this.needOpenFile = false;
                    }

                    // The flag is checked again under lock; while it stays set, each read waits up
                    // to 100 ms first, which lowers throughput without stopping it.
                    if (this.isHighTemperature) {
                        synchronized (this.lock) {
                            if (this.isHighTemperature) {
                                Logger2.logDebug("NoZipFileChunkInput", "doing high thermal mode.");
                                this.lock.wait(100);
                            }
                        }
                    }
                    int read = this.inputStream.read(this.chunkBuffer);
                    // End of the current file: the stream is closed and dropped, the callbacks
                    // run, then the next item is taken or input ends.
                    if (read == -1) { // 读完了，读下一个
                        this.needOpenFile = true;
                        this.inputStream.close();
                        this.inputStream = null;

                        this.buffer.close();
                        if (this.callback != null) {
                            this.callback.onStart();
                            this.callback.onFileStart(this.currentItem.getFileId(), this.currentItem.getUri());
                        }

                        if (this.fileIndex < this.fileList.size()) {
                            this.currentItem = (FileData) this.fileList.get(this.fileIndex);
                            ++this.fileIndex;
                        } else {
                            this.hasMore = false;
                        }

                        Logger2.logDebug("NoZipFileChunkInput", "read chunk: read = -1, next ");
                    } else {
                        // read is at most chunkBuffer.length, so one write adds no more than
                        // CHUNK_SIZE_MAX bytes.
                        this.buffer.write(this.chunkBuffer, 0, read); // 不超过2M
                        this.bytesRead += read;
                        if (this.callback != null) {
                            this.callback.onProgress((long) read);
                        }
                    }
                }

                if (!this.hasMore) {
                    this.endOfInput = true;

                    this.buffer.flush();
                    break;
                }
            }

            // Reports the total item count and how many items have been taken so far.
            DeviceManager.getInstance().setLocalDeviceRange(this.fileList.size(), this.fileIndex);
            this.buffer.flush();
            if (this.callback != null) {
                this.callback.onStart();
            }

            synchronized (NetSpeedLock) {
                // Copy-out and reset run under NetSpeedLock so a network callback cannot change
                // capacity midway; e.g. 600 KiB gathered gives a ByteBuf holding exactly those 600
                // KiB.
                ByteBuf chunkBuf = allocator.buffer(this.buffer.getCount());
                chunkBuf.writeBytes(this.buffer.getBuffer(), 0, this.buffer.getCount());
                this.buffer.reset(); // 重置清空
                return chunkBuf;
            }

        } catch (Exception e) {
            // Reports the error and returns null, which Netty's ChunkedInput contract reads as no
            // data available now.
            Logger2.logError("NoZipFileChunkInput", "read chunk failed: ", e);
            if (this.callback != null) {
                this.callback.onError(e.getMessage());
            }
            return null;
        }
    }


    @Override
    public ByteBuf readChunk(ChannelHandlerContext ctx) {
        return this.readChunk(ctx.alloc());
    }

    @Override
    public boolean isEndOfInput() {
        return this.endOfInput;
    }

    @Override
    public long length() {
        // -1 tells Netty the total length is unknown; progress() reports bytes read so far
        // instead.
        return -1L;
    }

    @Override
    public long progress() {
        return this.bytesRead;
    }

    @Override
    public void close() throws IOException {
        // Closes any open stream and only logs a failure to close it, releases both buffers,
        // signals onPause and unregisters from TransferRateControl.
        Logger2.logDebug("NoZipFileChunkInput", "close");
        this.fileNames.clear();
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e) {
                Logger2.logDebug("ChunkedCompressFiles", "close bufferInput failed", e);
            }
        }
        this.buffer.close();
        this.chunkBuffer = null;
        if (this.callback != null) {
            this.callback.onPause();
        }
        TransferRateControl.getSharedInstance().removeTrafficStateListener(this);

    }

    /**
     * Puts " (fileId)" before the last extension: "a.txt" with 2 gives "a (2).txt", "README" gives
     * "README (2)", and ".hidden" (dot at index 0) gives ".hidden (2)".
     */
    public final String renameWithIndex(String fileName, int fileId) {
        int p = fileName.lastIndexOf(".");
        String suffix = "";
        if (p > 0) {
            suffix = fileName.substring(p);
        }

        // replace removes every occurrence of the suffix, not only the final one.
        fileName = fileName.replace(suffix, "");
        fileName = fileName + " (" + fileId + ")";
        fileName = fileName + suffix;
        return fileName;
    }

    /**
     * A source is valid when the item exists and either its Uri is not the Uri.EMPTY instance
     * (compared by reference) or its path is non-empty.
     */
    public final boolean hasValidSource() {
        if (currentItem == null) {
            return false;
        }
        if (currentItem.getUri() != Uri.EMPTY) {
            return true;
        }
        if (!TextUtils.isEmpty(currentItem.getFilePath())) {
            return true;
        }
        return false;
    }

    @Override
    public void onNetworkFast(boolean isHighTemperature) {
        Logger2.logDebug("NoZipFileChunkInput", "onSpeedFast isHighThermal=" + isHighTemperature);
        // Shrinks capacity back to CHUNK_SIZE_MIN whatever the temperature, whereas onNetworkSlow
        // grows it to CHUNK_SIZE_MAX only when not hot.
        synchronized (this.NetSpeedLock) {
            this.buffer.setCapacity(CHUNK_SIZE_MIN);
        }
    }

}
