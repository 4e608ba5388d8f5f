package app.zipstream;

import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.task.Data;

import app.share.FileUtils;
import app.share.SolleToLog;
import app.timeout.DeviceManager;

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
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 分片输入流打包传输
 */
public class FileChunkedInput implements ChunkedInput<ByteBuf> {
    private static final String TAG = "FileChunkedInput";

    public File currentFile;
    /**
     * Target size of one emitted chunk. A chunk can exceed it by up to one chunkBuf read: 150 KB
     * already buffered plus a 400 KB read gives about 550 KB.
     */
    private static final int CHUNKSIZE = 160 * 1024;
    public final ExposedByteStream buffer = new ExposedByteStream(CHUNKSIZE);
    public final ChunkedZipOutputStream zipOut = new ChunkedZipOutputStream(buffer);
    public ZipEntry currentEntry = null;
    public HashSet usedNames;
    public ArrayList fileList;
    public Data currentData;
    /**
     * Index of the next list item to load. Once set, currentData is the item at fileIndex - 1.
     */
    public int fileIndex;
    public FileChunkListener listener = null;
    public byte[] chunkBuf = new byte[400 * 1024];
    public BufferedInputStream currentInput = null;
    public boolean finished = false;
    public long progressBytes = 0;
    public boolean hasMore = false;
    public boolean needOpen = true; // 标识当前文件是否需要重新打开
    public FileChunkedInput(FileChunkListener listener, ConcurrentLinkedQueue files) {
        usedNames  = new HashSet();
        fileList = new ArrayList();
        fileIndex = 0;
        SolleToLog.logDebug(TAG, "new FileChunkedInput");

        this.listener = listener;
        if (this.listener != null) {
            this.listener.onStart();
        }
        usedNames.clear();
        fileList.addAll(files);
        SolleToLog.logDebug(TAG, "mFileList = " + fileList.size());
        if (fileList.size() <= 0) {
            hasMore = false;
        } else {
            hasMore = true;
            currentData = (Data) fileList.get(fileIndex);
            fileIndex++;
        }
        progressBytes = 0;
        // The stream default is STORED, but each entry is DEFLATED with level 0 reapplied, so data
        // passes through the Deflater uncompressed.
        zipOut.setMethod(ZipOutputStream.STORED);
        zipOut.setLevel(Deflater.NO_COMPRESSION);
    }

    /**
     * Inserts the serial before the last extension, so ("photo.jpg", 2) gives "photo (2).jpg". A
     * leading dot, as in ".profile", is not treated as an extension, giving ".profile (2)".
     */
    public final String makeUniqueName(String name, int serial) {
        int dotPos = name.lastIndexOf(".");
        String suffix;
        if (dotPos > 0) {
            suffix = name.substring(dotPos);
        } else {
            suffix = "";
        }
        name = name.replace(suffix, "");
        return name + " (" + serial + ")" + suffix;
    }

    /**
     * An item is usable only if it has a URI or a non-empty path.
     */
    public final boolean hasCurrentData() {
        return currentData != null && (currentData.getUri() != null || !TextUtils.isEmpty(currentData.getPath()));
    }

    @Override
    public ByteBuf readChunk(ByteBufAllocator channelHandlerContext) throws IOException {
        // Keeps pulling file data until at least CHUNKSIZE bytes of zip output are buffered or the
        // input runs out.
        while (buffer.size() < CHUNKSIZE) {
            if (hasCurrentData()) {
                if (needOpen) { // 新的一个文件需要重新打开输入流
                    SolleToLog.logDebug(TAG, "read a new file");
                    String filename;
                    if (!TextUtils.isEmpty(currentData.getPath())) {
                        filename = new File(currentData.getPath()).getName();
                    } else {
                        if (!TextUtils.isEmpty(currentData.getName())) {
                            filename = currentData.getName();
                        } else {
                            // fileIndex is already advanced here, so the fallback is 1-based and
                            // the first item becomes "file1".
                            filename = "file" + fileIndex;
                        }
                    }
                    // A duplicate name gets the item's 1-based position as a suffix.
                    if (!usedNames.add(filename)) {
                        filename = makeUniqueName(filename, fileIndex);
                        usedNames.add(filename);
                    }
                    currentEntry = new ZipEntry(filename);
                    long length = currentData.getSize();
                    currentEntry.setCompressedSize(length);
                    currentEntry.setSize(length);
                    currentEntry.setMethod(ZipEntry.DEFLATED);

                    zipOut.putNextEntry(currentEntry);
                    zipOut.setLevel(Deflater.NO_COMPRESSION);
                    SolleToLog.logDebug(TAG, "ZipEntry = "+ FileUtils.maskPath(currentEntry.getName()) + " ,length = "+length);
                    try {
                        // When both a URI and a path exist, an unreadable path is dropped so the
                        // URI is opened instead.
                        if (currentData.getUri() != null && !TextUtils.isEmpty(currentData.getPath())) {
                            File file = new File(currentData.getPath());
                            if (!file.exists() || !file.canRead()) {
                                currentData.setPath("");
                            }
                        }
                        if (!TextUtils.isEmpty(currentData.getPath())) {
                            currentFile = new File(currentData.getPath());
                            if (currentFile.exists()) {
                                currentInput = new BufferedInputStream(new FileInputStream(currentFile));
                            } else {
                                if (fileIndex < fileList.size()) {
                                    currentData = (Data) fileList.get(fileIndex);
                                    fileIndex++;
                                } else {
                                    currentData = null;
                                }
                                continue;
                            }
                        } else {
                            InputStream inputStream = SolleToApplication.getContext().getContentResolver().openInputStream(currentData.getUri());
                            if (inputStream != null) {
                                currentInput = new BufferedInputStream(inputStream);
                            } else {
                                if (fileIndex < fileList.size()) {
                                    currentData = (Data) fileList.get(fileIndex);
                                    fileIndex++;
                                } else {
                                    currentData = null;
                                }
                                continue;
                            }
                        }
                    } catch (Exception e) {
                        SolleToLog.logWarn(TAG, "can not get file: " + e.toString());
                        if (fileIndex < fileList.size()) {
                            currentData = (Data) fileList.get(fileIndex);
                            fileIndex++;
                        } else {
                            currentData = null;
                        }
                        continue;
                    }
                    needOpen = false;
                }
                int read = currentInput.read(chunkBuf);
                // End of the current source. Close its entry, then move to the next item or mark
                // the list as exhausted.
                if (read == -1) {
                    needOpen = true;
                    currentInput.close();
                    currentInput = null;
                    zipOut.closeEntry();
                    if (listener != null) {
                        listener.onFileFinished();
                    }
                    if (fileIndex < fileList.size()) {
                        currentData = (Data) fileList.get(fileIndex);
                        fileIndex++;
                    } else {
                        hasMore = false;
                    }
                    SolleToLog.logDebug(TAG, "read chunk: read = -1, next ");
                } else {
                    zipOut.write(chunkBuf, 0, read);
                    // Counts file payload only. Zip headers and descriptors are not included in
                    // progress.
                    progressBytes += read;
                    if (listener != null) {
                        listener.onBytesWritten(read);
                    }
                }
            } else {
                // needOpen means no item is being read, so an unusable item is simply skipped.
                if (needOpen) {
                    needOpen = true;
                    if (fileIndex < fileList.size()) {
                        currentData = (Data) fileList.get(fileIndex);
                        fileIndex++;
                    } else {
                        hasMore = false;
                    }
                    SolleToLog.logDebug(TAG, "file invalid, next mFileIndex = " + fileIndex);
                } else {
                    // The data became unusable partway through a file, so the whole transfer
                    // stops.
                    if (listener != null) {
                        listener.onStopped();
                    }
                    hasMore = false;
                }
            }
            // finish must run before endDeflater, because closing the open entry still uses the
            // Deflater. finish also writes the zip directory into buffer for this last chunk.
            if (!hasMore) {
                try{
                    zipOut.finish();
                    SolleToLog.logDebug(TAG, "finish zip");
                } catch (Exception e) {
                    SolleToLog.logError("Chunked CompressFiles", "no entry");
                }
                zipOut.endDeflater();
                // Makes isEndOfInput true once this final chunk is returned.
                finished = true;
                zipOut.flush();
                break;
            }
        }
        DeviceManager.getInstance().setLocalDeviceRange(fileList.size(), fileIndex);
        zipOut.flush();
        if (listener != null) {
            listener.onFileFinished();
        }

        // Copies exactly count bytes so the stream's array can be reset and reused for the next
        // chunk.
        ByteBuf responseContent = channelHandlerContext.buffer(buffer.getCount());
        responseContent.writeBytes(buffer.getBuffer(), 0, buffer.getCount());
        buffer.reset();
        SolleToLog.logDebug(TAG, "wirte buffer count = "+buffer.getCount());
        return responseContent;
    }

    @Override
    public void close() {
        SolleToLog.logDebug(TAG, "close");
        usedNames.clear();
        if (currentInput != null) {
            try {
                currentInput.close();
            } catch (IOException e) {
                SolleToLog.logDebug("ChunkedCompressFiles", "close bufferInput failed", e);
            }
        }
        if (zipOut != null) {
            try {
                zipOut.endDeflater();
                zipOut.close();
            } catch (IOException e) {
                SolleToLog.logDebug("ChunkedCompressFiles", "close ChunkedZipOutputStream failed", e);
            }
        }

        // Fires on every close, including after a completed transfer.
        if(listener != null){
            listener.onStopped();
        }
    }

    @Override
    public ByteBuf readChunk(ChannelHandlerContext context) throws IOException {
        return readChunk(context.alloc());
    }

    @Override
    public boolean isEndOfInput() {
        return finished;
    }

    @Override
    public long length() {
        // The total size is unknown because zip headers are added while streaming.
        return -1;
    }

    @Override
    public long progress() {
        return progressBytes;
    }


}
