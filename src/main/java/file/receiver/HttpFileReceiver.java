/*
 * Downloads a task's files one at a time from a peer's HTTP server and saves them either through
 * content Uris or through plain file paths, depending on VersionUtils.isSupportedOnDevice(). start
 * queues downloadRunnable on a single-thread executor; each run picks the next file not yet
 * started and requests it asynchronously, and the response handler writes the body, raw or
 * unzipped, then calls continueRequest to queue the next run. The fields uri and file hold the
 * current output target, while uriList and pathList collect every created target for the final
 * onFilesReady. cancel clears running, which the copy loops poll, and shuts the executor down so
 * that no further run is queued.
 */
package file.receiver;

import app.file.FileSyncManager;

import app.share.FileUtils;
import app.share.SolleToLog;
import app.share.SandBoxFileUtils;
import app.share.VersionUtils;

import app.transfer3.FileData;
import app.transfer3.FileStatus;
import app.transfer3.TaskInfo2;
import app.transfer3.TransferProgress;

import download.HttpDownloadManager;

import http.message.UrlBuilder;

import app.util.FileHelpUtils;

import android.net.Uri;
import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.mac.file.request.RecentlyFileObserver;

import dalvik.system.ZipPathValidator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HttpFileReceiver {
    /**
     * One thread means runs never overlap; after shutdown, start and continueRequest queue
     * nothing.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final String taskId;
    public final TaskInfo2 taskInfo;
    public final TransferProgress progressListener;
    public final ReceiveCallback callback;
    public final int port;
    public long  contentLength;
    /**
     * Volatile because cancel may run on a different thread from the one polling this flag inside
     * a copy loop.
     */
    public volatile boolean running;
    public final int retries = 0;
    /**
     * Set in onResponse only in path mode, and it must be set before createFileForEntry builds a
     * target path from it.
     */
    public String storagePath;
    public Uri uri;
    public File file;
    public final ArrayList<Uri> uriList = new ArrayList<>();
    public final ArrayList<String> pathList = new ArrayList<>();

    public Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            if (taskInfo == null) {
                SolleToLog.logError("HttpFileReceiver", "mDownloadRunnable fail, taskInfo null");
                return;
            }
            long startTime = System.currentTimeMillis();
            int httpTimeout = calcTimeout(taskInfo.getTotalSize());
            String fileId = "";
            boolean isTaskComplete = true;
            // Example: with a TRANSFERRING file followed by a NOT_START file, the error is logged,
            // isTaskComplete becomes false and the NOT_START file is chosen; if only TRANSFERRING
            // files are left, fileId stays empty and the run returns without notifying.
            for (FileData fileData : (List<FileData>) taskInfo.getDataList()) {
                if (fileData.getTransferState() == FileStatus.NOT_START) {
                    fileId = fileData.getFileId();
                    isTaskComplete = false;
                    break;
                } else if (fileData.getTransferState() == FileStatus.TRANSFERRING) {
                    SolleToLog.logError("HttpFileReceiver", "state should not be TRANSFERRING, mTaskInfo: " + taskInfo);
                    isTaskComplete = false;
                }
            }
            // An empty fileId means there is nothing to fetch; onFilesReady fires only when no
            // file was found TRANSFERRING.
            if (TextUtils.isEmpty(fileId)) {
                SolleToLog.logWarn("HttpFileReceiver", "mDownloadRunnable, isTaskComplete: " + isTaskComplete + ", mTaskInfo: " + taskInfo);
                if (isTaskComplete) {
                    notifyFilesReady();
                }
                return;
            }
            final String currentId = fileId;
            String downloadUrl = UrlBuilder.downloadUrl(taskId, port, taskInfo.getTaskId(), fileId);
            HttpDownloadManager.getInstance().downloadFile(downloadUrl, httpTimeout,
                new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // A non-success status reports failure for this file, closes the body and
                        // re-queues the runnable.
                        if (!response.isSuccessful()) {
                            SolleToLog.logDebug("HttpFileReceiver","download error" + response.message());
                            callback.onFailure(currentId, "error: " + response.message());
                            response.close();
                            continueRequest();
                            return;
                        }
                        SolleToLog.logDebug("HttpFileReceiver", "Http download file getResponse! time = " + (System.currentTimeMillis() - startTime));
                        // contentLength starts as the task total from the constructor and is
                        // replaced by the body length only when that total was zero or negative.
                        if (contentLength <= 0) {
                            contentLength = response.body().contentLength();
                        }
                        if (!VersionUtils.isSupportedOnDevice()) {
                            storagePath = FileHelpUtils.initShareDirectories();
                        }
                        // "nd_zip: false" marks a single file sent without zip packing
                        if (Objects.equals(response.header("nd_zip"), "false")) {
                            handleRawResponse(response, currentId);
                        } else {
                            handleZipResponse(response, currentId);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        SolleToLog.logWarn("HttpFileReceiver","get file failure" + e.toString());
                        callback.onFailure(currentId, e.toString());
                    }
                }
            );
        }
    };

    public HttpFileReceiver(String taskId, int port, TaskInfo2 taskInfo, ReceiveCallback callback, TransferProgress listener) {
        this.taskId = taskId;
        this.port = port;
        this.taskInfo = taskInfo;
        contentLength = taskInfo.getTotalSize();
        progressListener = listener;
        this.callback = callback;
        running = true;
    }

    /**
     * After cancel's shutdownNow, isShutdown is true and nothing is queued; this also ends the
     * chain when a handler's finally block calls it after cancellation.
     */
    public final void continueRequest() {
        SolleToLog.logDebug("HttpFileReceiver", "continueFileRequest");
        if (!executor.isShutdown()) {
            executor.execute(downloadRunnable);
        }
    }

    /**
     * Deletes whatever the current uri or file points to, so it must run before those fields move
     * on to the next target.
     */
    public final void deletePartialFile() {
        if (VersionUtils.isSupportedOnDevice()) {
            SandBoxFileUtils.deleteFileByUri(SolleToApplication.getContext(), uri);
        } else {
            SandBoxFileUtils.deleteFileByPath(file.getPath());
        }
    }

    // 60 up to 5 GiB, plus 3 for every further full GiB
    public final int calcTimeout(long size) {
        if (size < 5368709120L) {
             return 60;
        } else {
            SolleToLog.logDebug("HttpFileReceiver", "httpTimeout is adjusted");
            long coefficient = 3L;
            // Example: for 7.5 GiB, (7.5 − 5) GiB divided by 1 GiB gives 2 by integer division,
            // times 3 is 6, plus 60 gives 66.
            return (int) ((size - 5368709120L) / 1073741824L *
                coefficient) + 60;
        }
    }

    /**
     * In Uri mode a temp Uri from FileSyncManager is preferred and an insert Uri built from the
     * entry's base name is the fallback; if both are null, uri stays null and false is returned.
     * In path mode the target sits under the category directory of storagePath, and createFile
     * returns the path actually created. Targets join uriList or pathList at creation, before any
     * bytes are written.
     */
    public final boolean createFileForEntry(String id, String entry) {
        if (VersionUtils.isSupportedOnDevice()) {
            Uri tempUri = FileSyncManager.getInstance().createCopyTempUri(taskInfo.getTaskId(), entry);
            if (tempUri != null) {
                uri = tempUri;
            } else {
                uri = SandBoxFileUtils
                    .getInsertUriForApi(new File(entry).getName(), taskInfo.getTaskId());
            }
            if (uri == null) {
                return false;
            }
            RecentlyFileObserver.getInstance().addEventTempImmunity(uri);
            callback.onUriCreated(id, uri);
            uriList.add(uri);
        } else {
            String path = FileUtils.getCategoryDirectory(storagePath, entry) + File.separator + new File(entry).getName();
            file = new File(FileHelpUtils.createFile(new File(path).getAbsolutePath()));
            callback.onFileCreated(id, file);
            pathList.add(file.getAbsolutePath());
        }
        return true;
    }

    /**
     * In Uri mode the collected list is first recorded with FileSyncManager for this task, then
     * reported.
     */
    public final void notifyFilesReady() {
        if (VersionUtils.isSupportedOnDevice()) {
            FileSyncManager.getInstance().updateSyncFile(taskInfo.getTaskId(), uriList);
            callback.onFilesReady(uriList);
        } else {
            callback.onFilesReady(pathList);
        }
    }

    /**
     * In path mode nothing is reported when file is null.
     */
    public final void onFileWritten(String id) {
        if (VersionUtils.isSupportedOnDevice()) {
            SolleToLog.logDebug("HttpFileReceiver", "write file ok : " + FileUtils.maskUri(uri));
            callback.onWriteSuccess(id, uri);
        } else if (file != null) {
            SolleToLog.logDebug("HttpFileReceiver", "write file ok : " + FileUtils.maskPath(file.getAbsolutePath()));
            callback.onWriteFileSuccess(id, file);
        }
    }

    /**
     * Clearing running first stops any copy loop at its next chunk; shutdownNow then prevents
     * further runs before the cancel is reported.
     */
    public void cancel() {
        SolleToLog.logDebug("HttpFileReceiver", "quit");
        running = false;
        executor.shutdownNow();
        callback.onCancel("user interrupt");
    }

    public final void handleZipResponse(Response response, String id) {
        // On Android 14 and later ZipInputStream checks entry names through ZipPathValidator;
        // clearing its callback removes that check.
        if (VersionUtils.isAndroid14OrLater()) {
            ZipPathValidator.clearCallback();
        }
        InputStream is = response.body().byteStream();
        OutputStream os = null;
        try (ZipInputStream nis = new ZipInputStream(is)) {
            ZipEntry nextEntry = nis.getNextEntry();
            // An empty archive reports failure; the loop is skipped, and the finally block still
            // queues the next run.
            if (nextEntry == null) {
                SolleToLog.logDebug("HttpFileReceiver", "nextEntry is null");
                callback.onFailure(id, "nextEntry is null");
            } else {
                SolleToLog.logDebug("HttpFileReceiver","nextEntry == " + FileUtils.maskPath(nextEntry.toString()));
            }
            while (nextEntry != null) {
                // Directory entries create nothing and are only closed.
                if (nextEntry.isDirectory()) {
                    SolleToLog.logDebug("HttpFileReceiver", "is directory");
                } else {
                    String zipEntryName = nextEntry.getName();
                    SolleToLog.logDebug("HttpFileReceiver", "create file: " + FileUtils.maskPath(zipEntryName) + " ,size = " + nextEntry.getSize());
                    createFileForEntry(id, zipEntryName);
                    if (uri != null) {
                        os = SandBoxFileUtils.openOutputStream(uri);
                    } else if (file != null) {
                        os = SandBoxFileUtils.openFileOutputStream(file.getAbsolutePath());
                    }
                    // When no output stream can be opened, the entry's bytes are skipped and the
                    // loop moves on without reporting failure.
                    if (os == null) {
                        nis.closeEntry();
                        nextEntry = nis.getNextEntry();
                        continue;
                    }
                    // running is checked both before and after copying so that a cancel leaves no
                    // partial file; the return still passes through the finally block.
                    if (!running) {
                        deletePartialFile();
                        return;
                    }
                    try (BufferedOutputStream bos = new BufferedOutputStream(os)) {
                        int read = 0;
                        final byte[] buffer = new byte[4096];
                        // Copies in 4096-byte chunks and reports each chunk's byte count as
                        // progress for this file id; read returns -1 at the end of the current
                        // entry, not at the end of the archive.
                        while (running && (read = nis.read(buffer)) != -1) {
                            bos.write(buffer, 0, read);
                            long increaseLen = (long) read;
                            if (progressListener != null) {
                                progressListener.increaseFileData(1, id, increaseLen);
                            }
                        }
                        if (!running) {
                            deletePartialFile();
                            return;
                        }
                        bos.flush();
                        os.close();
                        onFileWritten(id);
                    } catch (Exception e) {
                        SolleToLog.logDebug("HttpFileReceiver", e.toString());
                        deletePartialFile();
                        throw e;
                    }
                }
                SolleToLog.logDebug("HttpFileReceiver", "end Entry");
                nis.closeEntry();
                SolleToLog.logDebug("HttpFileReceiver", "end close");
                nextEntry = nis.getNextEntry();
                SolleToLog.logDebug("HttpFileReceiver", "next Entry");
            }
            //nis will auto close
        } catch (Exception e) {
            SolleToLog.logError("HttpFileReceiver", "saveFile exception", e);
            callback.onFailure(id, e.getMessage());
            uri = null;
            file = null;
        } finally {
            // Runs on success, failure and cancel alike: it closes any open stream and queues the
            // next run; the response body is closed when try-with-resources closes the
            // ZipInputStream wrapping it.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                //nothing to do
            }
            continueRequest();
        }
    }

    /**
     * Handles a single unzipped file: its name comes from the task's FileData for this id, or is
     * an empty string when no FileData is found.
     */
    public final void handleRawResponse(Response response, String id) {
        if (VersionUtils.isAndroid14OrLater()) {
            ZipPathValidator.clearCallback();
        }
        InputStream is = response.body().byteStream();
        String zipEntryName;
        OutputStream os = null;
        try {
            zipEntryName = "";
            FileData fileData = taskInfo.getFileById(id);
            if (fileData != null) {
                zipEntryName = fileData.getName();
            }
            SolleToLog.logDebug("HttpFileReceiver", "create file:" + FileUtils.maskPath(zipEntryName) + ",size=" + taskInfo.getTotalSize());
            createFileForEntry(id, zipEntryName);
            if (uri != null) {
                os = SandBoxFileUtils.openOutputStream(uri);
            } else if (file != null) {
                os = SandBoxFileUtils.openFileOutputStream(file.getAbsolutePath());
            }
            // With no stream this returns without calling onFailure; the finally block still
            // closes the response and queues the next run.
            if (os == null) {
                SolleToLog.logError("HttpFileReceiver", "get FileOutStream failed " + zipEntryName + ", fileId = " + id);
                return;
            }
            if (!running) {
                deletePartialFile();
                return;
            }
            try (BufferedOutputStream bos = new BufferedOutputStream(os)) {
                int read;
                final byte[] buffer = new byte[4096];
                while (running && (read = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, read);;
                    long increaseLen = read;
                    if (progressListener != null) {
                        progressListener.increaseFileData(1, id, increaseLen);
                    }
                }
                if (!running) {
                    deletePartialFile();
                    return;
                }
                bos.flush();
                os.close();
                onFileWritten(id);
            } catch (Exception e) {
                SolleToLog.logDebug("HttpFileReceiver", e.toString());
                deletePartialFile();
                throw e;
            }
        } catch (Exception e) {
            SolleToLog.logError("HttpFileReceiver", "saveNoZipFile exception", e);
            callback.onFailure(id, e.getMessage());
            uri = null;
            file = null;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                // nothing to do
            }
            // Closing the response releases the HTTP connection, which this path does not get from
            // a wrapping stream.
            response.close();
            continueRequest();
        }
    }

    /**
     * Does nothing after cancel; onStart is reported before the first run is queued.
     */
    public void start() {
        SolleToLog.logDebug("HttpFileReceiver", "start");
        if (!running) {
            return;
        }
        if (!executor.isShutdown()) {
            callback.onStart(taskInfo);
            executor.execute(downloadRunnable);
        }
    }
}
