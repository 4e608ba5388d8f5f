package app.solleto.receive;

import android.net.Uri;

import com.oplus.solleto.SolleToApplication;

import dalvik.system.ZipPathValidator;

import app.share.SandBoxFileUtils;
import app.share.FileUtils;
import app.share.VersionUtils;
import app.share.SolleToLog;

import app.transfer2.DownloadUrls;
import app.transfer2.TaskInfo2;

import app.util.FileHelpUtils;

import app.fileserver.TransferDataPercent;

import net.zendezo.AsyncFileNamer;
import net.zendezo.FenroRexDownloadManager;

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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Downloads one task item as a zip stream and writes each entry either to a content Uri or to a
 * file under saveDir, depending on the platform check. The request is issued on a single-thread
 * executor, and the response is processed on the HTTP callback thread.
 */
public class ReceiveFileManager {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public int errorCount = 0;
    public String saveDir;
    public ArrayList<Uri> uris = new ArrayList<>();
    public ArrayList<String> filePaths = new ArrayList<>();
    public volatile boolean running;
    public TransferListener listener;
    public String url;
    public int sessionId;
    public TaskInfo2 fileItem;
    public Uri targetUri;
    public File targetFile;
    public long totalBytes;
    public TransferDataPercent progressListener;
    public final boolean resumable;
    public String taskId;
    public Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            final long startedAt = System.currentTimeMillis();
            // The timeout grows with the item size (see computeHttpTimeout).
            int timeout = httpTimeoutOf(ReceiveFileManager.this, fileItem.getTotalSize());
            taskId = DownloadUrls.httpsDownloadUrl(url, sessionId, fileItem.getId());
            // Non-resumable transfers replace the https URL with the http one.
            if (!resumable) {
                taskId = DownloadUrls.httpDownloadUrl(url, sessionId, fileItem.getId());
            }
            FenroRexDownloadManager
                    .getInstance()
                    .download(taskId, timeout, new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            Thread.currentThread().setName(AsyncFileNamer.nextWriteName());
                            // An unsuccessful response reports onError and is not processed
                            // further.
                            if (!response.isSuccessful()) {
                                SolleToLog.logDebug("iOSReceiveFileManager", "download error" + response.message());
                                listener.onError("error: " + response.message());
                                response.close();
                                return;
                            }
                            SolleToLog.logDebug("iOSReceiveFileManager", "Http download file getResponse! time = " + (System.currentTimeMillis() - startedAt));
                            // The item's own size takes precedence. The response length is used
                            // only when that size is zero or negative.
                            if (totalBytes <= 0) {
                                totalBytes = response.body().contentLength();
                            }
                            // On the older path, saveDir must be set before createTargetFile
                            // builds paths from it.
                            if (!VersionUtils.isSupportedOnDevice()) {
                                saveDir = FileHelpUtils.initShareDirectories();
                            }
                            processResponse(ReceiveFileManager.this, response);
                        }

                        @Override
                        public void onFailure(Call call, IOException ex) {
                            SolleToLog.logWarn("iOSReceiveFileManager", "get file failure" + ex.toString());
                            listener.onError(ex.toString());
                        }
                    });
        }
    };

    private static int httpTimeoutOf(ReceiveFileManager self, long totalSize) {
        return self.computeHttpTimeout(totalSize);
    }

    private static void processResponse(ReceiveFileManager self, Response response) {
        self.unzipResponse(response);
    }

    /**
     * Removes the current target, which is the Uri on the platform path and the file path
     * otherwise.
     */
    public final void deleteTargetFile() {
        if (VersionUtils.isSupportedOnDevice()) {
            SandBoxFileUtils.deleteFileByUri(SolleToApplication.getContext(), targetUri);
        } else {
            SandBoxFileUtils.deleteFileByPath(targetFile.getPath());
        }
    }

    // 20 by default, plus 3 for every full GB above 5 GB
    public final int computeHttpTimeout(long totalSize) {
        int defaultTimeout = 20;
        final long GB = 1024L * 1024L * 1024L;
        final long FIVE_GB = 5L * GB;
        if (totalSize < FIVE_GB) {
            return defaultTimeout;
        }
        SolleToLog.logDebug("iOSReceiveFileManager", "httpTimeout is adjusted");
        // For example, 7.5 GB leaves 2 full GB above 5 GB, giving 2 * 3 + 20 = 26. Exactly 5 GB
        // gives 20.
        return (int) (((totalSize - FIVE_GB) / GB) * 3L) + defaultTimeout;
    }

    /**
     * On the platform path, inserts a Uri named after the entry's last path element, records it in
     * uris, and returns false if the insert fails. On the other path, creates the file in the
     * category directory under saveDir, records it in filePaths and always returns true.
     */
    public final boolean createTargetFile(String filepath) {
        if (VersionUtils.isSupportedOnDevice()) {
            File file = new File(filepath);
            targetUri = SandBoxFileUtils.getInsertUri(file.getName());
            if (targetUri == null) {
                return false;
            }
            listener.onUriCreated(targetUri);
            uris.add(targetUri);
        } else {
            File file = new File(FileUtils.getCategoryDirectory(saveDir, filepath)
                    + File.separator + new File(filepath).getName());
            targetFile = new File(FileHelpUtils.createFile(file.getAbsolutePath()));
            listener.onFileCreated(targetFile);
            filePaths.add(targetFile.getAbsolutePath());
        }
        return true;
    }

    public final void unzipResponse(Response response) {
        SolleToLog.logDebug("iOSReceiveFileManager", "current Thread[2]" + Thread.currentThread().getName());
        listener.onTaskStarted(fileItem);
        if (VersionUtils.isAndroid14OrLater()) {
            ZipPathValidator.clearCallback();
        }
        InputStream inputStream = response.body().byteStream();
        OutputStream os = null;
        try (ZipInputStream zis = new ZipInputStream(inputStream)) {
            ZipEntry zipEntry = zis.getNextEntry();
            if (zipEntry == null) {
                SolleToLog.logDebug("iOSReceiveFileManager", "nextEntry is null");
            } else {
                SolleToLog.logDebug("iOSReceiveFileManager", "nextEntry == " + FileUtils.maskPath(zipEntry.toString()));
            }
            // This turns false only when a cancel breaks the loop. A copy error leaves through
            // the outer catch, so onFilesReady is withheld then too.
            boolean bl_isFinish = true;
            while (zipEntry != null) {
                if (zipEntry.isDirectory()) {
                    SolleToLog.logDebug("iOSReceiveFileManager", "is directory");
                } else {
                    String fileName = zipEntry.getName();
                    SolleToLog.logDebug("iOSReceiveFileManager", "create file: " +
                            FileUtils.maskPath(fileName) + " ,size = " + zipEntry.getSize());
                    // This sets targetUri or targetFile, which notifyFileWritten and
                    // deleteTargetFile later read.
                    createTargetFile(fileName);
                    os = null;
                    if (targetUri != null) {
                        os = SandBoxFileUtils.openOutputStream(targetUri);
                    } else if (targetFile != null) {
                        os = SandBoxFileUtils.openFileOutputStream(targetFile.getAbsolutePath());
                    }
                    // An entry with no output stream is skipped without writing.
                    if (os == null) {
                        zis.closeEntry();
                        zipEntry = zis.getNextEntry();
                        continue;
                    }
                    // running is checked once per entry, before copying. A cancel that arrives
                    // during an entry's copy does not stop that copy.
                    if (!running) {
                        // cancelled: remove the partly created target and stop
                        deleteTargetFile();
                        bl_isFinish = false;
                        break;
                    }
                    try (BufferedOutputStream bos = new BufferedOutputStream(os)) {
                        // 4 * 512 * 1024 = 2,097,152 bytes (2 MiB) per read.
                        byte[] buffer = new byte[4 * 512 * 1024];
                        int count;
                        while ((count = zis.read(buffer)) != -1) {
                            bos.write(buffer, 0, count);
                            if (progressListener != null) {
                                // Progress is reported once per chunk with its byte count.
                                progressListener.addData(1, count);
                            }
                        }
                        bos.flush();
                        os.close();

                        notifyFileWritten();
                    } catch (Exception ex) {
                        SolleToLog.logDebug("iOSReceiveFileManager", ex.toString());
                        deleteTargetFile();
                        throw ex;
                    }
                }
                zis.closeEntry();
                zipEntry = zis.getNextEntry();
            }
            if (bl_isFinish) {
                notifyFilesReady();
            }
        } catch (Exception ex) {
            SolleToLog.logDebug("iOSReceiveFileManager", ex.toString());
            listener.onError(ex.getMessage());
            targetUri = null;
            targetFile = null;
        } finally {
            // Closes the last opened stream if an exception left it open.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public final void notifyFilesReady() {
        if (VersionUtils.isSupportedOnDevice()) {
            listener.onFilesReady(uris);
        } else {
            listener.onFilesReady(filePaths);
        }
    }

    public final void notifyFileWritten() {
        if (VersionUtils.isSupportedOnDevice()) {
            SolleToLog.logDebug("iOSReceiveFileManager", "write file ok : " + FileUtils.maskUri(targetUri));
            listener.onUriWritten(targetUri);
        } else if (targetFile != null) {
            SolleToLog.logDebug("iOSReceiveFileManager", "write file ok : " + FileUtils.maskPath(targetFile.getAbsolutePath()));
            listener.onFileWritten(targetFile);
        }
    }

    /**
     * Stops further entries, cancels the HTTP task by taskId, interrupts the executor, and always
     * reports "user interrupt" to the listener.
     */
    public void cancel() {
        SolleToLog.logDebug("iOSReceiveFileManager", "quit");
        running = false;
        FenroRexDownloadManager.getInstance().cancel(taskId);
        executor.shutdownNow();
        listener.onError("user interrupt");
    }

    public ReceiveFileManager(String baseUrl,
                              int sessionId,
                              TaskInfo2 item,
                              TransferListener listener,
                              boolean isResumable,
                              TransferDataPercent progressCallback) {
        this.url = baseUrl;
        this.sessionId = sessionId;
        this.fileItem = item;
        this.totalBytes = item.getTotalSize();
        this.progressListener = progressCallback;
        this.listener = listener;
        this.resumable = isResumable;
        // Only cancel clears this flag.
        this.running = true;
    }

    public void start() {
        SolleToLog.logDebug("iOSReceiveFileManager", "start");
        // Once cancelled, start does nothing.
        if (!running) return;
        if (!executor.isShutdown()) {
            executor.execute(downloadTask);
        }
    }

    public void setFileItem(TaskInfo2 fileItem) { this.fileItem = fileItem; }
}
