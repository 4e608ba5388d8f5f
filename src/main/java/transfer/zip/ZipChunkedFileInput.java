package transfer.zip;

import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.task.Data;

import app.share.FileUtils;
import app.share.SolleToLog;

import app.timeout.DeviceManager;

import app.zipstream.ChunkedZipOutputStream;
import app.zipstream.ExposedByteStream;
import app.zipstream.FileChunkListener;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

/**
 * Streams the queued files or content URIs to Netty as one uncompressed zip archive, produced
 * chunk by chunk, so the total length is never known up front.
 */
public class ZipChunkedFileInput implements ChunkedInput {

    private static final String TAG = "FileChunkedInput";

    /**
     * The zip stream writes into this buffer; each readChunk drains it completely.
     */
    public final ExposedByteStream mChunkBuffer =
            new ExposedByteStream(1048576); // 1MB buffer
    public final ChunkedZipOutputStream mZipOutputStream = new ChunkedZipOutputStream(mChunkBuffer);
    /**
     * Used only for the CRC pass that runs before an entry is written.
     */
    public final byte[] mReadBuffer = new byte[524288];

    public ZipEntry mCurrentEntry = null;

    public ArrayList<Data> mFileArrayList = new ArrayList<>();
    public int mFileIndex = 0;
    public FileChunkListener mProgressListener = null;

    /**
     * Holds one read of the source, up to 1048576 bytes.
     */
    public byte[] mChunkDatas = new byte[1048576];
    public BufferedInputStream mBufferInput = null;
    public boolean mEndOfInput = false;
    public long mBytesRead = 0;
    public Data mCurrentData;
    public File mCurrentFile;
    public boolean mHasCurrentData = false;
    public boolean mIsNewEntry = true;

    public ZipChunkedFileInput(FileChunkListener fileListener, ConcurrentLinkedQueue<Data> paths) {
        SolleToLog.logDebug(TAG, "new FileChunkedInput");
        mProgressListener = fileListener;
        if (mProgressListener != null) {
            mProgressListener.onStart();
        }
        mFileNames.clear();
        mFileArrayList.addAll(paths);
        SolleToLog.logDebug(TAG, "mFileList = " + mFileArrayList.size());
        if (mFileArrayList.size() <= 0) {
            mHasCurrentData = false;
        } else {
            mHasCurrentData = true;
            // The first item is loaded here and mFileIndex moves past it, so mFileIndex always
            // names the next item to load, one past mCurrentData.
            mCurrentData = mFileArrayList.get(mFileIndex);
            mFileIndex++;
        }
        mBytesRead = 0;
    }

    public final boolean checkCurrentData() {
        SolleToLog.logDebug(TAG, "current Thread[1]" + Thread.currentThread().getName());
        // An item can be used only if it has a URI or a non-empty path.
        return mCurrentData != null &&
                (mCurrentData.getUri() != null || !TextUtils.isEmpty(mCurrentData.getPath()));
    }

    /**
     * Reads the whole source once before it is streamed, so every file is read twice. I/O errors
     * are only logged, and the CRC of the bytes read so far is returned. A null stream from the
     * resolver gives the CRC of no data. This also sets mCurrentFile.
     */
    public final long computeCrc(Data file) throws FileNotFoundException {
        CRC32 crc32 = new CRC32();
        InputStream in;
        if (!TextUtils.isEmpty(file.getPath())) {
            mCurrentFile = new File(file.getPath());
            try (BufferedInputStream bufferedInputStream = new BufferedInputStream(Files.newInputStream(mCurrentFile.toPath()))) {
                for (int nBytes; (nBytes = bufferedInputStream.read(mReadBuffer)) != -1;) {
                    crc32.update(mReadBuffer, 0, nBytes);
                }
            } catch (IOException e) {
                SolleToLog.logWarn(TAG, e.toString());
            }
        } else {
            in = SolleToApplication.getContext().getContentResolver().openInputStream(file.getUri());
            if (in != null) {
                try (BufferedInputStream bufferedInputStream = new BufferedInputStream(in)) {
                    for (int nBytes; (nBytes = bufferedInputStream.read(mReadBuffer)) != -1;) {
                        crc32.update(mReadBuffer, 0, nBytes);
                    }
                } catch (IOException e) {
                    SolleToLog.logWarn(TAG, e.toString());
                }
            }
        }
         return crc32.getValue();
    }

    public HashSet<String> mFileNames = new HashSet<>();

    /**
     * Example: "report.pdf" with 3 gives "report (3).pdf". A name whose only dot is at index 0
     * keeps no extension.
     */
    public final String getUniqueName(String fileName, int sameNameIdx) {
        int dotIdx = fileName.lastIndexOf(".");
        String extName = dotIdx > 0 ? fileName.substring(dotIdx) : "";
        String pureFileName = fileName.replace(extName, "");
        return pureFileName + " (" + sameNameIdx + ")" + extName;
    }

    @Override
    public boolean isEndOfInput() {
        return mEndOfInput;
    }

    @Override
    public void close()  {
        SolleToLog.logDebug(TAG, "close");
        mFileNames.clear();
        if (mBufferInput != null) {
            try {
                mBufferInput.close();
            } catch (IOException e) {
                SolleToLog.logException("ChunkedCompressFiles", "close bufferInput failed", e);
            }
        }

        if (mZipOutputStream != null) {
            try {
                mZipOutputStream.endDeflater();
                mZipOutputStream.close();
            } catch (IOException e) {
                SolleToLog.logException("ChunkedCompressFiles", "close ChunkedZipOutputStream failed", e);
            }
        }

        if (mProgressListener != null) {
            mProgressListener.onStopped();
        }
    }

    @Override
    public ByteBuf readChunk(ChannelHandlerContext ctx) throws IOException {
        return readChunk(ctx.alloc());
    }

    @Override
    public ByteBuf readChunk(ByteBufAllocator allocator) throws IOException {
        // The size is checked only before each step, so one chunk can pass 1048576 bytes by up to
        // one read plus entry headers.
        while (mChunkBuffer.size() < 1048576) {
            if (!checkCurrentData()) {
                if (mIsNewEntry) {
                    mIsNewEntry = true;
                    if (mFileIndex < mFileArrayList.size()) {
                        mCurrentData = mFileArrayList.get(mFileIndex);
                        mFileIndex++;
                    } else {
                        mHasCurrentData = false;
                    }
                    SolleToLog.logDebug(TAG, "file invalid, next mFileIndex = " + mFileIndex);
                } else {
                    if (mProgressListener != null) {
                        mProgressListener.onStopped();
                    }
                    mHasCurrentData = false;
                }
            } else {
                if (mIsNewEntry) {
                    SolleToLog.logDebug(TAG, "read a new file");
                    String ZipFileName;
                    if (!TextUtils.isEmpty(mCurrentData.getPath())) {
                        ZipFileName = new File(mCurrentData.getPath()).getName();
                    } else if (!TextUtils.isEmpty(mCurrentData.getName())) {
                        ZipFileName = mCurrentData.getName();
                    } else {
                        ZipFileName = "file" + mFileIndex;
                    }

                    // The first use of a name keeps it. Later duplicates get mFileIndex as the
                    // suffix, which is one past this item's position. For example, a repeated
                    // "a.txt" as the third item becomes "a (3).txt".
                    if (!mFileNames.add(ZipFileName)) {
                        ZipFileName = getUniqueName(ZipFileName, mFileIndex);
                        mFileNames.add(ZipFileName);
                    }
                    mCurrentEntry = new ZipEntry(ZipFileName);
                    long fileLen = mCurrentData.getSize();
                    // STORED entries carry size and CRC in their local header, so all three are
                    // set before putNextEntry. The size comes from Data, not from the bytes that
                    // are read.
                    mCurrentEntry.setMethod(ZipEntry.STORED);
                    mCurrentEntry.setCompressedSize(fileLen);
                    mCurrentEntry.setSize(fileLen);
                    // If an item has both a URI and an unreadable path, the path is cleared so
                    // the URI is used.
                    if (mCurrentData.getUri() != null && !TextUtils.isEmpty(mCurrentData.getPath())) {
                        File temp = new File(mCurrentData.getPath());
                        if (!temp.exists() || !temp.canRead()) {
                            mCurrentData.setPath("");
                        }
                    }
                    mCurrentEntry.setCrc(computeCrc(mCurrentData));

                    try {
                        if (!TextUtils.isEmpty(mCurrentData.getPath())) {
                            mCurrentFile = new File(mCurrentData.getPath());
                            if (!mCurrentFile.exists()) {
                                if (mFileIndex < mFileArrayList.size()) {
                                    mCurrentData = mFileArrayList.get(mFileIndex);
                                    mFileIndex++;
                                } else {
                                    mCurrentData = null;
                                }
                                continue;
                            }
                            FileInputStream fisTarget = new FileInputStream(mCurrentFile);
                            mBufferInput = new BufferedInputStream(fisTarget);
                        } else {
                            InputStream in = SolleToApplication.getContext().getContentResolver().openInputStream(mCurrentData.getUri());
                            if (in == null) {
                                if (mFileIndex < mFileArrayList.size()) {
                                    mCurrentData = mFileArrayList.get(mFileIndex);
                                    mFileIndex++;
                                } else {
                                    mCurrentData = null;
                                }
                                continue;
                            }
                            mBufferInput = new BufferedInputStream(in);
                        }
                    } catch (Exception e) {
                        SolleToLog.logWarn(TAG, "can not get file: " + e.toString());
                        // Moves to the next item and retries within the same call. mIsNewEntry
                        // stays true, so that item starts a fresh entry.
                        if (mFileIndex < mFileArrayList.size()) {
                            mCurrentData = mFileArrayList.get(mFileIndex);
                            mFileIndex++;
                        } else {
                            mCurrentData = null;
                        }
                        continue;
                    }
                    mZipOutputStream.putNextEntry(mCurrentEntry);
                    SolleToLog.logDebug(TAG, "ZipEntry = " + FileUtils.maskPath(mCurrentEntry.getName()) + " ,length = " + fileLen);
                    mIsNewEntry = false;
                }

                int read = mBufferInput.read(mChunkDatas);
                // End of source: the entry is closed and the next item is loaded for a new entry.
                if (read == -1) {
                    mIsNewEntry = true;
                    mBufferInput.close();
                    mBufferInput = null;
                    mZipOutputStream.closeEntry();
                    // 刷新进度
                    if (mProgressListener != null) {
                        mProgressListener.onFileFinished();
                    }
                    if (mFileIndex < mFileArrayList.size()) {
                        mCurrentData = mFileArrayList.get(mFileIndex);
                        mFileIndex++;
                    } else {
                        mHasCurrentData = false;
                    }
                    SolleToLog.logDebug(TAG, "read chunk: read = " + read + ", next ");
                } else {
                    mZipOutputStream.write(mChunkDatas, 0, read);
                    // Counts source bytes only, not zip headers.
                    mBytesRead += read;
                    // 刷新进度
                    if (mProgressListener != null) {
                        mProgressListener.onBytesWritten(read);
                    }
                }
            }

            // Once every item is used, finish writes the archive trailer. The loop then stops, so
            // the last chunk may be under 1048576 bytes.
            if (!mHasCurrentData) {
                try {
                    mZipOutputStream.finish();
                    SolleToLog.logDebug(TAG, "finish zip");
                } catch (Exception e) {
                    SolleToLog.logError("Chunked CompressFiles", "no entry");
                }
                mZipOutputStream.endDeflater();
                mEndOfInput = true;
                mZipOutputStream.flush();
                break;
            }
        }

        DeviceManager.getInstance().setLocalDeviceRange(mFileArrayList.size(), mFileIndex);
        mZipOutputStream.flush();
        // 刷新进度
        if (mProgressListener != null) {
            mProgressListener.onFileFinished();
        }
        // Copies exactly the bytes written, then resets the buffer so the next call starts empty.
        // The returned buffer belongs to Netty.
        ByteBuf buf = allocator.buffer(mChunkBuffer.getCount());
        buf.writeBytes(mChunkBuffer.getBuffer(),0, mChunkBuffer.getCount());
        mChunkBuffer.reset();
        return buf;
    }

    @Override
    public long length() {
        // -1 tells Netty the total length is unknown.
        return -1;
    }

    @Override
    public long progress() {
        return mBytesRead;
    }
}
