/*
 * Converts a HEIF image behind a content URI into JPEG bytes held in memory, using one shared
 * instance that keeps running totals of conversion count, input bytes, output bytes and time.
 * convert reads the source, runs the platform converter into a byte buffer, updates the totals and
 * writes the JPEG length into the FileInfo2 size. openConvertedStream reuses convert and moves the
 * bytes into an unlinked cache file. getDisplayName separately turns a URI into a real path or a
 * provider display name.
 */
package app.solleto.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.oplus.media.OplusHeifConverter;
import com.oplus.solleto.SolleToApplication;

import app.fileserver.FileInfo2;
import app.share.ContentUtils;
import app.share.Logger2;
import app.share.SandBoxFileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class HeifConvertTask {
    /**
     * Built lazily by getInstance with double-checked locking; after resetInstance the next call
     * starts from zeroed totals.
     */
    public static volatile HeifConvertTask instance;

    // 累计统计数据
    public AtomicInteger convertCount = new AtomicInteger(0);
    public AtomicLong totalInputBytes = new AtomicLong(0);
    public AtomicLong totalOutputBytes = new AtomicLong(0);
    public AtomicLong totalCostTime = new AtomicLong(0);

    /**
     * 重置单例实例
     */
    public static void resetInstance() {
        instance = null;
    }

    public static HeifConvertTask getInstance() {
        if (instance == null) {
            synchronized (HeifConvertTask.class) {
                if (instance == null) {
                    instance = new HeifConvertTask();
                }
            }
        }

        return instance;
    }

    public InputStream convert(FileInfo2 fileInfo2) {
        if (fileInfo2 == null || fileInfo2.getUri() == null) return null;
        Uri uri = fileInfo2.getUri();
        Logger2.logDebug("HeifConvertTask", "convert start");
        Context context = SolleToApplication.getContext();

        // 尝试获取源文件大小（字节）
        long fileSize = SandBoxFileUtils.getFileSize(context, uri);
        // A provider stream that is not a FileInputStream fails the cast, and the catch turns that
        // into null; both streams close when the block ends.
        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
             FileInputStream inputStream = (FileInputStream) context.getContentResolver().openInputStream(uri)) {
            long startTime = System.currentTimeMillis();

            // A null stream or a false converter result gives null without touching the totals or
            // the size.
            if (inputStream == null
                    || !OplusHeifConverter.convertHeifToJpegFromStream(inputStream, 95, outputStream)) {
                Logger2.logDebug("HeifConvertTask", "convert return false");
                return null;
            }
            long endTime = System.currentTimeMillis();

            byte[] data = outputStream.toByteArray();
            // An empty buffer is treated as a failure in the same way.
            if (data.length > 0) {
                long outputSize = data.length;
                // The size becomes the JPEG length: a 3,000,000-byte source converted to 1,200,000
                // bytes leaves size 1,200,000, while totalInputBytes grows by the source size.
                fileInfo2.setSize(outputSize);

                // 累计输入与输出统计
                totalInputBytes.addAndGet(fileSize);
                convertCount.incrementAndGet();
                totalOutputBytes.addAndGet(outputSize);

                // 累计转换耗时
                totalCostTime.addAndGet(endTime - startTime);
                Logger2.logDebug("HeifConvertTask",
                        "convert cost time: " + (endTime - startTime));
                return new ByteArrayInputStream(data);
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger2.logDebug("HeifConvertTask", "convert failed:" + e.getMessage());
        }

        return null;
    }

    /**
     * The converted JPEG as a file stream, so the sender can read it through a FileChannel. The
     * temporary file is unlinked at once; the open stream keeps its data until closed.
     */
    public FileInputStream openConvertedStream(FileInfo2 fileInfo2) {
        InputStream converted = convert(fileInfo2);
        if (converted == null) return null;
        try {
            // createTempFile picks a new unique name in the cache directory, so concurrent calls
            // never write the same file.
            File file = File.createTempFile("heif", ".jpg", SolleToApplication.getContext().getCacheDir());
            try (OutputStream outputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = converted.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            }
            FileInputStream inputStream = new FileInputStream(file);
            file.delete();
            return inputStream;
        } catch (Exception e) {
            Logger2.logDebug("HeifConvertTask", "openConvertedStream failed:" + e.getMessage());
            return null;
        }
    }

    /**
     * 获取累计输出字节数
     */
    public long getTotalOutputBytes() {
        return totalOutputBytes.get();
    }

    /**
     * 获取累计转换耗时（毫秒）
     */
    public long getTotalCostTime() {
        return totalCostTime.get();
    }

    /**
     * 获取累计转换次数
     */
    public int getConvertCount() {
        return convertCount.get();
    }

    /**
     * 获取累计输入字节数
     */
    public long getTotalInputBytes() {
        return totalInputBytes.get();
    }

    public String getDisplayName(Uri uri) {
        if (uri == null) return null;
        Context context = SolleToApplication.getContext();
        String path = ContentUtils.getRealPathFromUri(context, uri);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        String displayName = null;
        Cursor cursor = null;
        try {
            if (uri.toString().startsWith("content://")) {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws if the provider has no such column; the catch
                    // logs it and null is returned.
                    displayName = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                }
            }
        } catch (Exception e) {
            Logger2.logError("HeifConvertTask", "query " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }
}
