package transfer;

import android.net.Uri;

import com.oplus.solleto.SolleToApplication;

import dalvik.system.ZipPathValidator;

import app.fileserver.TransferDataPercent;
import http.HttpClientHolder;
import app.share.DeviceVersion;
import app.share.FileUtils;
import app.share.SolleToLog;
import app.share.SandBoxFileUtils;
import app.transfer2.DownloadUrls;
import app.transfer2.TaskInfo2;
import app.util.FileHelpUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 描述：接收文件管理器
 */
public class ReceiveFileManager {

    public ReceiveCallback callback;

    /**
     * One worker thread; once quit() shuts it down, start() no longer submits.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public String fileName;

    public int taskId;

    public TaskInfo2 taskInfo;

    public int pendingCount = 0;

    public long fileSize;

    public ArrayList<Uri> uriList = new ArrayList<>();

    public ArrayList<String> filePaths = new ArrayList<>();

    public TransferDataPercent progressListener;

    public File outputFile; // 输出文件
    public Uri outputUri;
    public String relativePath;

    /**
     * Cleared by quit() on one thread and read by the write loop on another, so it must stay
     * volatile.
     */
    public volatile boolean running;

    public Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            final long startTime = System.currentTimeMillis();
            // The request is asynchronous: onFailure and onResponse run on OkHttp's threads, not
            // on the executor, so shutdownNow() cannot stop a write in progress; only running can.
            HttpClientHolder.getInstance().enqueue(DownloadUrls.httpsDownloadUrl(fileName, taskId, taskInfo.getId()), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    SolleToLog.logWarn("ReceiveFileManager", "get file failure" + e.toString());
                    callback.onError(e.toString());

                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (!response.isSuccessful()) {
                            SolleToLog.logDebug("ReceiveFileManager", "download error" + response.message());
                            callback.onError("error: " + response.message());
                            response.close();
                            return;
                    }
                    SolleToLog.logDebug("ReceiveFileManager", "Http download file getResponse! time = " + (System.currentTimeMillis() - startTime));
                    // A total size of zero or less from taskInfo is replaced by a value taken from
                    // the response.
                    if (fileSize <= 0) {
                        fileSize = response.body().contentLength();
                    }
                    // On devices that fail the support check, createOutputFile builds paths from
                    // this directory, so it must be set before writeResponse.
                    if (!DeviceVersion.isSupportedOnDevice()) {
                        relativePath = FileHelpUtils.initShareDirectories();
                    }
                    writeResponse(response);
                }
            });
        }
    };

    public ReceiveFileManager(String fileName,
                              int taskId,
                              TaskInfo2 taskInfo,
                              ReceiveCallback callback,
                              TransferDataPercent progressListener){
        this.fileName = fileName;
        this.taskId = taskId;
        this.taskInfo = taskInfo;
        // Starts from the task's total size; onResponse may replace it.
        this.fileSize = taskInfo.getTotalSize();
        this.progressListener = progressListener;
        this.callback = callback;
        // Starts true so start() submits the download.
        this.running = true;
    }



    /**
     * Removes the current output by Uri on supported devices and by path otherwise.
     */
    public final void deleteOutput() {
        if (DeviceVersion.isSupportedOnDevice()) {
            SandBoxFileUtils.deleteFileByUri(SolleToApplication.getContext(), outputUri);
        } else {
            SandBoxFileUtils.deleteFileByPath(outputFile.getPath());
        }
    }


    /**
     * Keeps only the last path segment: "docs/../a.txt" gives "a.txt" and "dir/b.png" gives
     * "b.png". Null, empty, "." and ".." give null, and the entry is skipped.
     */
    private static String entryFileName(String entryName) {
        if (entryName == null) {
            return null;
        }
        String name = new File(entryName).getName();
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            return null;
        }
        return name;
    }

    /**
     * Returns false, with no callback, when the name is rejected or no Uri can be inserted. A
     * created file is reported and added to uriList or filePaths before any byte is written.
     */
    public final boolean createOutputFile(String entryName) {
        String name = entryFileName(entryName);
        if (name == null) {
            return false;
        }
        if (DeviceVersion.isSupportedOnDevice()) {
            outputUri = SandBoxFileUtils.getInsertUri(name);
            if (outputUri == null) {
                return false;
            }
            callback.onUriCreated(outputUri);
            uriList.add(outputUri);
        } else {
            String path = FileUtils.getCategoryDirectory(this.relativePath, name);
            File file = new File(path + File.separator + name);
            outputFile = new File(FileHelpUtils.createFile(file.getAbsolutePath()));
            callback.onFileCreated(outputFile);
            filePaths.add(outputFile.getAbsolutePath());
        }
        return true;
    }

    public final void reportFileList(){
        if (DeviceVersion.isSupportedOnDevice()) {
            callback.onFileList(uriList);;
        }else{
            callback.onFileList(filePaths);
        }
    }

    public final void reportFileWritten(){
        if (DeviceVersion.isSupportedOnDevice()) {
            SolleToLog.logDebug("ReceiveFileManager", "write file ok : " + FileUtils.maskUri(outputUri));
            callback.onUriWritten(outputUri);
        } else {
            if (outputFile != null){
                SolleToLog.logDebug("ReceiveFileManager", "write file ok : " + FileUtils.maskPath(outputFile.getAbsolutePath()));
                callback.onFileWritten(outputFile);
            }
        }
    }

    /**
     * The flag is cleared before shutdownNow so a loop already writing stops at its next file.
     * onError is reported even when the transfer has already finished.
     */
    public void quit(){
        SolleToLog.logDebug("ReceiveFileManager", "quit");
        this.running = false;
        this.executor.shutdownNow();
        callback.onError("user interrupt");
    }

    /**
     * Writes each non-directory zip entry of one response to its own file. Directory entries,
     * rejected names and outputs that cannot be opened skip only that entry. The file list is
     * reported only when the loop ends without interruption; an exception goes to onError instead.
     */
    public final void writeResponse(Response ret) {
        ZipInputStream zipInputStream = null;
        OutputStream bos = null;

        try {
            callback.onTaskStarted(taskInfo);
            // clear the platform zip path check before reading the zip
            if (DeviceVersion.isAndroid14OrLater()) {
                ZipPathValidator.clearCallback();
            }
            InputStream is = ret.body().byteStream();
            zipInputStream = new ZipInputStream(is);
            boolean status = true;
            ZipEntry ze = zipInputStream.getNextEntry();
            if (ze == null) {
                SolleToLog.logDebug("ReceiveFileManager", "nextEntry is null");
            } else {
                SolleToLog.logDebug("ReceiveFileManager", "nextEntry == " + FileUtils.maskPath(ze.toString()));
            }
            while (ze != null) {
                if (ze.isDirectory()) {
                    SolleToLog.logDebug("ReceiveFileManager", "is directory");
                } else {
                    // 获取文件名和大小
                    String entryName = ze.getName();
                    SolleToLog.logDebug("ReceiveFileManager", "create file: " + FileUtils.maskPath(entryName) + " ,size = " + ze.getSize());
                    // closeEntry before getNextEntry skips the rest of this entry's data.
                    if (!createOutputFile(entryName)) {
                        zipInputStream.closeEntry();
                        ze = zipInputStream.getNextEntry();
                        continue;
                    }
                    if (outputUri != null) {
                        bos = SandBoxFileUtils.openOutputStream(outputUri);
                    } else if (outputFile != null) {
                        bos = SandBoxFileUtils.openFileOutputStream(outputFile.getAbsolutePath());
                    }
                    if (bos == null) {
                        zipInputStream.closeEntry();
                        ze = zipInputStream.getNextEntry();
                        continue;
                    }
                    // The check comes after the file is created and opened, so the deleted file is
                    // this empty one; files already finished are kept.
                    if (!running) {
                        // interrupted: drop the current file and stop reading the zip
                        deleteOutput();
                        status = false;
                        break;
                    }
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(bos);
                    byte[] buffer = new byte[4096];
                    int len;
                    // A read may return fewer than 4096 bytes, so progress adds len, not the
                    // buffer size.
                    while ((len = zipInputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, len);
                        if (progressListener != null) {
                            progressListener.addData(1, len);
                        }
                    }
                    bufferedOutputStream.flush();
                    bos.close();
                    reportFileWritten();
                }
                zipInputStream.closeEntry();
                ze = zipInputStream.getNextEntry();
            }
            if (status) {
                reportFileList();
            }
        } catch (Exception e) {
            SolleToLog.logDebug("ReceiveFileManager", e.toString());
            callback.onError(e.getMessage());
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception e) {
                }
            }
            // Cleared so a later response starts without a target left over from this one.
            this.outputUri = null;
            this.outputFile = null;
        }
    }

    public void start() {
        SolleToLog.logDebug("ReceiveFileManager", "start");
        if (!running) {
            return;
        }
        // After quit() the executor is shut down, and execute would throw
        // RejectedExecutionException.
        if (!this.executor.isShutdown()){
            this.executor.execute(downloadRunnable);
        }
    }

}
