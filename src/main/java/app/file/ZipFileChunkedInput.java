package app.file;

import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;

import app.share.FileUtils;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import org.json.JSONObject;

/**
 * Desc:  websocket.写数据  FileChunkedInput
 *  1、单个文件打zip不会压缩, 通过CompressMethod来区分
 *
 */
public class ZipFileChunkedInput implements ChunkedInput, TransferRateControl.TrafficStateListener {
    /**
     * Each pass reads up to CHUNK_SIZE (2 MiB); readChunk stops filling once ZIP_BUFFER_SIZE (512
     * KiB) is pending, so a chunk can exceed it, e.g. 500 KiB pending plus a full 2 MiB read gives
     * about 2.5 MiB.
     */
    private static final int CHUNK_SIZE = 2 * 1024 * 1024;
    private static final int ZIP_BUFFER_SIZE = 512 * 1024;
    private static final String CLASS_NAME = "FileChunkedInput";

    public BufferedInputStream inputStream;  // 文件输入流,多个文件
    public ResizableBuffer zipBuffer;  // 每次发送给transferChunk的缓存
    public SafeZipOutputStream zipOutput; // 将需要发送的文件打包成 zip 格式
    public ZipEntry currentEntry;  // 当前文件入口（基本信息）
    public HashSet<String> usedNames; // 去重zip名称
    public ArrayList<FileData> fileList; // 文件列表
    public int fileIndex; // 当前传输文件索引
    public File currentFile;  // 当前传输文件
    public FileData currentFileInfo;  // 当前传输的文件信息
    public TransferListener listener;  // 传输状态监听字
    public boolean endOfInput;  // 输入中的数据是否完全读取
    public long progressBytes;  // 已经处理多少字节了
    public boolean hasMoreFiles;  // 是否还有文件要进行数据发送
    public boolean needNextFile;  // 是否需要读取下一个文件数据
    public boolean unused;
    public final Object thermalLock = new Object();  // 锁
    public boolean highThermal = false;  //是否处于发热状态
    public final Object bufferLock = new Object();  // zipBuffer 的锁

    public byte[] chunkBuffer; // 文件读取缓存

    /**
     * Takes exactly one file; afterwards fileIndex is 1 and currentFileInfo holds that file. The
     * TransferRateControl registration here is undone in close().
     */
    public ZipFileChunkedInput(TransferListener listener, FileData fileData) {
        chunkBuffer  = new byte[CHUNK_SIZE];
        zipBuffer = new ResizableBuffer(ZIP_BUFFER_SIZE);
        zipOutput = new SafeZipOutputStream(zipBuffer);
        currentEntry = null;
        usedNames = new HashSet<>();
        fileList = new ArrayList<>();
        fileIndex = 0;
        this.listener = null;
        inputStream = null;
        endOfInput = false;
        progressBytes = 0;
        hasMoreFiles = false;
        needNextFile = true;
        unused = false;

        Logger2.logDebug(CLASS_NAME, "new " + CLASS_NAME);

        // 注册速度变化的监听者
        TransferRateControl.getSharedInstance().addTrafficStateListener(fileData.getSize(), this);

        this.listener = listener;
        if (listener != null) {
            listener.onFinish();
        }

        usedNames.clear();
        fileList.add(fileData);

        Logger2.logDebug(CLASS_NAME, "mFileList = " + fileList.size());

        if (fileList.size() <= 0) {
            hasMoreFiles = false;
        } else {
            hasMoreFiles = true;
            currentFileInfo = fileList.get(fileIndex);
            fileIndex++;
        }

        progressBytes = 0;
    }


    @Override
    public void onThermalNormal(boolean isSlowSpeed) {  // 低温状态
        Logger2.logDebug(CLASS_NAME,
                "onNormalTemperature isSlowSpeed=" + isSlowSpeed);
        highThermal = false;
    }

    /**
     * Buffer size follows network speed only while not hot: slow sets 2 MiB, fast returns to 512
     * KiB. Swaps hold bufferLock so they never overlap the copy in readChunk.
     */
    @Override
    public void onNetworkSlow(boolean isHighThermal) {
        Logger2.logDebug(CLASS_NAME, "onSpeedSlow isHighThermal=" + isHighThermal);
        if (!isHighThermal) {
            synchronized (bufferLock) {
                zipBuffer.setCapacity(CHUNK_SIZE);
            }
        }
    }

    @Override
    public void onThermalHigh(boolean isSlowSpeed) {
        Logger2.logDebug(CLASS_NAME,
                "onHighTemperature isSlowSpeed=" + isSlowSpeed);
        if (!highThermal) {
            // 处于发热高温状态
            highThermal = true;
        }
    }

    @Override
    public void close() {
        Logger2.logDebug(CLASS_NAME, "close");

        usedNames.clear();

        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e) {
                Logger2.logDebug("ChunkedCompressFiles", "close bufferInput failed", e);
            }
        }

        // The deflater is ended before the stream closes; zipOutput and zipBuffer are nulled so a
        // second close skips this block.
        if (this.zipOutput != null) {
            try {
                zipOutput.endDeflater();
                this.zipOutput.close();
                this.zipOutput = null;
                this.zipBuffer.close();
                this.zipBuffer = null;
            } catch (IOException e) {
                Logger2.logDebug("ChunkedCompressFiles", "close ChunkedZipOutputStream failed", e);
            }
        }
        // 退出时清空待发buffer
        this.chunkBuffer = null;
        if (this.listener != null) {
            this.listener.onPause();
        }
        // Without this the rate controller keeps calling back into a closed instance.
        TransferRateControl.getSharedInstance().removeTrafficStateListener(this);
    }

    @Override
    public void onNetworkFast(boolean isHighThermal) {
        Logger2.logDebug(CLASS_NAME, "onSpeedFast isHighThermal=" + isHighThermal);
        synchronized (bufferLock) {
            zipBuffer.setCapacity(ZIP_BUFFER_SIZE);
        }
    }

    /**
     * Reads the whole file once just for its CRC before streaming, so each file is read twice;
     * read errors are only logged.
     */
    public final long computeCrc(FileData fileData) throws FileNotFoundException {
        CRC32 crcFunction = new CRC32();
        InputStream targetStream;
        if (!TextUtils.isEmpty(fileData.getFilePath())) {
            currentFile = new File(fileData.getFilePath());

            try (BufferedInputStream inputStream = new BufferedInputStream(Files.newInputStream(currentFile.toPath()))) {
                byte[] buffer = new byte[CHUNK_SIZE];
                int read = 0;
                while ((read = inputStream.read(buffer)) != -1) {
                    // 将读取的数据更新到 crc 计算函数中
                    crcFunction.update(buffer, 0, read);
                }
            } catch (IOException e) {
                Logger2.logWarn(CLASS_NAME, e.toString());
            }

        } else {
            // 针对uri格式
            targetStream = SolleToApplication.getContext().getContentResolver().openInputStream(fileData.getUri());
            if (targetStream != null) {
                try (BufferedInputStream inputStream = new BufferedInputStream(targetStream)) {
                    byte[] buffer = new byte[CHUNK_SIZE];
                    int read = 0;
                    while ((read = inputStream.read(buffer)) != -1) {
                        // 将读取的数据更新到 crc 计算函数中
                        crcFunction.update(buffer, 0, read);
                    }
                } catch (IOException e) {
                    Logger2.logWarn(CLASS_NAME, e.toString());
                }
            }
        }
        return crcFunction.getValue();
    }

    /**
     * 重命名
     */
    public final String buildUniqueName(String fileName, int index) {
        // Inserts the index before the last extension: ("photo.jpg", 3) gives "photo (3).jpg". A
        // dot at position 0 counts as no extension, so ".bashrc" gives ".bashrc (3)".
        int suffixIndex = fileName.lastIndexOf(".");
        String suffix = suffixIndex > 0 ? fileName.substring(suffixIndex) : "";
        String filename = fileName.replace(suffix, "");
        return filename + " (" + index + ")" + suffix;
    }


    /**
     * 读取块数据
     */
    @Override
    public ByteBuf readChunk(ByteBufAllocator allocator) {
        try{
            // Fills the zip buffer until at least ZIP_BUFFER_SIZE bytes are pending or the input
            // ends, then hands them out as one ByteBuf.
            while (zipBuffer.size() < ZIP_BUFFER_SIZE) {
                if (this.hasCurrentFile()) {
                    if (needNextFile) {
                        Logger2.logDebug(CLASS_NAME, "read a new file");
                        // Fallback name when neither path nor name is set, e.g. "file1" for the
                        // first file.
                        String zipEntryFileName = "file" + this.fileIndex;
                        if (!TextUtils.isEmpty(currentFileInfo.getFilePath())) {
                            File tmpFile = new File(currentFileInfo.getFilePath());
                            zipEntryFileName = tmpFile.getName();
                        } else if (!TextUtils.isEmpty(currentFileInfo.getName())) {
                            zipEntryFileName = currentFileInfo.getName();
                        }

                        // 防止重命名操作: 因为压缩包会放到同一个目录
                        if (!usedNames.add(zipEntryFileName)) {
                            zipEntryFileName = buildUniqueName(zipEntryFileName, fileIndex);
                            usedNames.add(zipEntryFileName);
                        }

                        this.currentEntry = new ZipEntry(zipEntryFileName);
                        byte[] byteEx;
                        // The fileId is carried in the entry's extra field as UTF-8 JSON.
                        JSONObject extraData = new JSONObject();
                        extraData.put("fileId", currentFileInfo.getFileId());
                        byteEx = extraData.toString().getBytes(StandardCharsets.UTF_8);
                        currentEntry.setExtra(byteEx);
                        Logger2.logDebug(CLASS_NAME, "ZipEntry byteEx: " + Arrays.toString(byteEx));

                        long size = currentFileInfo.getSize();
                        // For STORED entries java.util.zip requires size, compressed size and CRC
                        // before putNextEntry; a mismatch with the bytes actually written fails at
                        // closeEntry.
                        currentEntry.setMethod(ZipEntry.STORED);
                        currentEntry.setCompressedSize(size);
                        currentEntry.setSize(size);
                        currentEntry.setCrc(computeCrc(currentFileInfo));

                        zipOutput.putNextEntry(currentEntry);

                        Logger2.logDebug(CLASS_NAME, "ZipEntry = " + FileUtils.maskPath(this.currentEntry.getName()) + " ,length = " + size);
                        try {
                            // 存在uri且路径文件不可读时，重置掉filePath，改用uri读取
                            if (currentFileInfo.getUri() != null && !TextUtils.isEmpty(currentFileInfo.getFilePath())) {
                                File tmpFile = new File(currentFileInfo.getFilePath());
                                if (!tmpFile.exists() || !tmpFile.canRead()) {
                                    currentFileInfo.setFilePath("");
                                }
                            }

                            if (!TextUtils.isEmpty(currentFileInfo.getFilePath())) {
                                this.currentFile = new File(currentFileInfo.getFilePath());
                                if (!this.currentFile.exists()) {
                                    if (fileIndex < this.fileList.size()) {
                                        currentFileInfo = fileList.get(fileIndex);
                                        fileIndex++;
                                    } else {
                                        currentFileInfo = null;
                                    }
                                    continue;
                                }

                                this.inputStream = new BufferedInputStream(new FileInputStream(currentFile));
                            } else {// 针对uri格式
                                InputStream bufferInput = SolleToApplication.getContext().getContentResolver().openInputStream(currentFileInfo.getUri());
                                if (bufferInput == null) {
                                    if (fileIndex < this.fileList.size()) {
                                        currentFileInfo = fileList.get(fileIndex);
                                        fileIndex++;
                                    } else {
                                        currentFileInfo = null;
                                    }
                                    continue;
                                }

                                this.inputStream = new BufferedInputStream(bufferInput);
                            }
                        } catch (Exception e) {
                            Logger2.logWarn(CLASS_NAME, "can not get file: " + e.toString());
                            if (null != this.listener) {
                                this.listener.onError(e.getMessage());
                            }
                            if (fileIndex < this.fileList.size()) {
                                currentFileInfo = fileList.get(fileIndex);
                                fileIndex++;
                            } else {
                                currentFileInfo = null;
                            }
                            continue;
                        }
                        if (this.listener != null) {
                            this.listener.onFileEnd(currentFileInfo.getFileId(), currentFileInfo.getUri());
                        }
                        this.needNextFile = false;
                    }

                    // 处于发热状态时，每次读取前等待100毫秒
                    if (highThermal) {
                        // At most ten reads per second while hot, so no more than 20 MiB/s of file
                        // data.
                        synchronized (thermalLock) {
                            Logger2.logDebug(CLASS_NAME, "doing high thermal mode.");
                            thermalLock.wait(100);
                        }
                    }

                    int read = this.inputStream.read(chunkBuffer);
                    // -1 ends the current file: its entry is closed and the next file, if any, is
                    // taken; otherwise hasMoreFiles drops to false.
                    if (read == -1) {
                        this.needNextFile = true;
                        this.inputStream.close();
                        this.inputStream = null;
                        this.zipOutput.closeEntry();

                        if (this.listener != null) {
                            this.listener.onStart();
                            this.listener.onFileStart(currentFileInfo.getFileId(), currentFileInfo.getUri());
                        }
                        if (fileIndex < this.fileList.size()) {
                            currentFileInfo = fileList.get(fileIndex);
                            fileIndex++;
                        } else {
                            this.hasMoreFiles = false;
                        }
                        Logger2.logDebug(CLASS_NAME, "read chunk: read = -1, next ");
                    } else {
                        // Progress counts raw file bytes, so zip headers and the central directory
                        // are not included.
                        this.zipOutput.write(chunkBuffer, 0, read);
                        this.progressBytes += read;
                        if (null != listener) {
                            listener.onProgress(read);
                        }
                    }
                } else {
                    if (needNextFile) {
                        this.needNextFile = true;
                        if (fileIndex < this.fileList.size()) {
                            currentFileInfo = fileList.get(fileIndex);
                            fileIndex++;
                        } else {
                            this.hasMoreFiles = false;
                        }
                        Logger2.logDebug(CLASS_NAME, "file invalid, next mFileIndex = " + fileIndex);
                    } else {
                        if (null != listener) {
                            listener.onPause();
                        }
                        this.hasMoreFiles = false;
                    }
                }

                // finish() writes the central directory; from here isEndOfInput reports true and
                // the loop stops with whatever is pending.
                if (!hasMoreFiles) {
                    try {
                        zipOutput.finish();
                        Logger2.logDebug(CLASS_NAME, "finish zip");
                    } catch (Exception e) {
                        Logger2.logError("Chunked CompressFiles", "no entry");
                    }
                    zipOutput.endDeflater();
                    endOfInput =  true;
                    zipOutput.flush();
                    break;
                }
            }
            DeviceManager.getInstance().setLocalDeviceRange(fileList.size(), fileIndex);
            zipOutput.flush();
            if (null != listener) {
                listener.onStart();
            }

            // The copy and reset hold bufferLock so a capacity swap from the rate listener cannot
            // replace the array mid-copy.
            synchronized (bufferLock) {
                // 不内存copy,直接通过getBuffer + getCount ->ByteBuf
                ByteBuf buf = allocator.buffer(zipBuffer.getCount());
                buf.writeBytes(zipBuffer.getBuffer(), 0, zipBuffer.getCount());
                zipBuffer.reset();
                return buf;
            }
        } catch(Exception e) {
            Logger2.logError(CLASS_NAME, "read chunk failed: ", e);
            if (null != listener) {
                listener.onError(e.getMessage());
            }
        }

        return null;
    }

    @Override
    public ByteBuf readChunk(ChannelHandlerContext channelHandlerContext) {
        return readChunk(channelHandlerContext.alloc());
    }

    /**
     * A file is usable when it has a uri or a non-empty path.
     */
    public final boolean hasCurrentFile() {
        return (this.currentFileInfo != null) &&
                ((this.currentFileInfo.getUri() != null) ||
                        (!TextUtils.isEmpty(this.currentFileInfo.getFilePath())));
    }

    @Override
    public boolean isEndOfInput() {
        return endOfInput;
    }

    /**
     * -1 tells Netty the total length is unknown; the zip output is longer than the file data.
     */
    @Override
    public long length() {
        return -1;
    }

    /**
     * Counts file bytes written into the zip, not bytes handed to Netty.
     */
    @Override
    public long progress() {
        return progressBytes;
    }

}
