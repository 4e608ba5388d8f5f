package transfer2;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.ArrayMap;

import app.quanorex.CarFileShareChannelManager;

import channel.FileShareChannel;

import com.google.protobuf.ByteString;
import com.torderen.fileshare.bean.TaskInfo;
import com.lorvalix.databus.proto.ShareProto;

import app.files.AppContextHolder;
import app.files.FileUtils;
import app.share.Logger2;
import app.files.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.Reference;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import app.share3.CustomFile;
import app.share3.ShareFileManager;

import state.CarShareState;
import sharestate.ProtocolListener;

import app.car.listener.TaskManager;

/**
 * 文件传输
 */
public final class FileTransferManager implements ProtocolListener {

    private static final String TAG = "FileTransferManager";

    // 用于读写文件的缓冲区大小:300KB（2,457,600位）
    private static final int fileBufferSize = 300 * 1024;

    /**
     * At most one job is kept here. Every place that replaces it first passes the old one to
     * Job.cancel and then sets the field to null.
     */
    public static Job currentJob;

    /**
     * receivedCount counts every ended incoming file, including ones the sender reported as
     * missing. sentFileCount counts every entry taken from the iterator.
     */
    public static int receivedCount;
    public static int sentFileCount;

    // 接收文件的路径
    public static String recFilePath;

    // 是否需要停止传输
    public static boolean needStop;
    // 传输失败原因
    public static int stopReason;

    public static long totalFilesRead;
    // 文件总大小
    public static long totalSize;
    public static long fileOffset;
    public static String currentFileName;
    /**
     * Both directions share this field. When sending it is the size of the file being sent; when
     * receiving it is the size announced in the -3 header.
     */
    public static long fileSize;
    public static long sentTotalSize;
    public static InputStream currentInputStream;

    // 要发送的文件
    public static Iterator fileIterator;
    public static CustomFile currentTransferFile;
    public static String taskId;
    public static boolean autoReceive;
    public static CarFileShareChannelManager transferCallback;
    public static long recSingleFileSize;
    // 当前接收文件是否有写入失败
    public static boolean writeFailed;
    public static String downloadRootPath;

    public static final FileTransferManager INSTANCE = new FileTransferManager();

    // 协程作用域，子协程出现异常不影响主协程，避免抛异常导致应用闪退
    public static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));

    /**
     * This single read buffer is reused for every chunk, so each chunk is copied out with
     * ByteString.copyFrom before the next read.
     */
    public static final byte[] buffer = new byte[fileBufferSize];

    // 标识是否正在等待检查下一个文件
    public static final AtomicBoolean waitingNextFile = new AtomicBoolean(false);

    // 缓存下载路径，key: 文件名，value: 路径
    public static final ArrayMap<String, String> downloadPathCache = new ArrayMap<>();

    static {
        // The singleton is registered as CarShareState's protocol listener as soon as this class
        // is loaded.
        CarShareState.protocolListener = INSTANCE;
    }

    /**
     * Returns a path that does not exist yet by putting a counter in front of the name, e.g.
     * a.txt, then (1)a.txt, then (2)a.txt. The file itself is not created here.
     */
    public static File createUniqueFile(String parentPath, String fileName) {
        File uniqueFile = new File(parentPath, fileName);
        int counter = 1;

        while (uniqueFile.exists()) {
            String newFileName = "(" + counter + ")" + fileName;
            uniqueFile = new File(parentPath, newFileName);
            counter++;
        }

        return uniqueFile;
    }

    public static String getDownloadPath(String fileName) {
        String category = fileName;
        // The cache key is the file name itself, so each distinct name resolves its folder once,
        // until initDownloadRootPath clears the cache.
        String downloadCategoryPath = downloadPathCache.get(category);
        if (downloadCategoryPath == null) {
            downloadCategoryPath = FileUtils.INSTANCE.getCategoryPath(downloadRootPath, category);
            downloadPathCache.put(category, downloadCategoryPath);
        }
        File downloadFolder = new File(downloadCategoryPath);
        // The mkdirs result is only logged; the path is returned even if the folder could not be
        // created.
        if (!downloadFolder.exists()) {
            Logger2.debug(TAG, "getDownloadPath mkdirs: " + downloadFolder.mkdirs());
        }
        return downloadCategoryPath;
    }

    /**
     * 检查是否需要发送下一个文件或完成传输
     */
    public static void checkSendNextFileOrComplete() {
        Iterator iterator = fileIterator;
        boolean hasNextFile = iterator != null && iterator.hasNext();
        Logger2.debug(TAG, "checkSendNextFileOrComplete hasNextFile: " + hasNextFile);

        // 清除等待标志
        waitingNextFile.set(false);

        if (needStop) {
            // 当前任务取消或者暂停: stopTransfer ended it while this file waited for the check
            return;
        }
        if (hasNextFile) {
            // 还有下一个文件，继续发送
            sendFileByTask();
        } else {
            // 没有更多文件，传输完成
            CarShareState.setSender(true);
            CarShareState.setStatus(8, getTaskId());
        }
    }

    public static void stopTransfer(int reason) {
        Logger2.debug(TAG, "stopTransfer reason: " + reason);

        needStop = true;
        stopReason = reason;
        ShareFileManager.getSelectedFiles().clear();

        // 如果正在等待检查下一个文件，立即停止当前文件传输
        if (CarShareState.isSender() && waitingNextFile.get()) {
            Logger2.debug(TAG, "stopTransfer waiting for next file check, stop current file transfer");
            stopFileTransfer(getTaskId(), true);
        }
    }

    public static void saveFileEnd(int taskCount, String taskId, long count, long size, boolean autoReceive) {
        String path = recFilePath;

        Logger2.info(TAG, "saveFileEnd recSingleFileSize: " + recSingleFileSize + ", fileSize: " + fileSize + ", path: " + path);
        // 下载完成
        if (recSingleFileSize >= fileSize) {
            return;
        }

        // 取消当前协程任务
        Job job = currentJob;
        if (job != null) {
            job.cancel(null);
        }
        currentJob = null;

        // 在协程中完成当前文件的接收收尾
        currentJob = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new SaveFileEndJob(path, taskCount, taskId, autoReceive, count, size, null));
    }

    public static void saveFileSuccess(int taskCount, String taskId, boolean autoReceive) {
        // This is read before onReceiveFileEnd sets recFilePath to null.
        String path = recFilePath;
        Logger2.debug(TAG, "saveFileSuccess receivedCount: " + receivedCount + ", taskCount: " + taskCount + ", recFilePath: " + path);

        // 下载成功的文件加入下载列表
        if (path != null) {
            TaskManager.addSuccessFile(path);
        }

        Job job = currentJob;
        if (job != null) {
            job.cancel(null);
        }
        currentJob = null;

        onReceiveFileEnd(taskCount, taskId, autoReceive, true);
    }

    public static void sendFilesToChannel(long offset, long size, long count, ByteString content, boolean autoChunk) {
        // 打印当前通道限流配置
        CarFileShareChannelManager callback = transferCallback;
        FileShareChannel channel;
        Integer limitRate;
        if (callback != null && (channel = callback.getFileShareChannel()) != null) {
            limitRate = channel.getLimitRate();
        } else {
            limitRate = null;
        }
        Integer contentSize = content != null ? Integer.valueOf(content.size()) : null;
        Logger2.trace(TAG, "sendFilesToChanel fileOffset: " + offset + ", allFileTotalSize: " + size
                + ", sendFileTotalSize: " + count + ", limitRate: " + limitRate
                + ", sendFileSize: " + contentSize, true);

        // currentFileName and taskId come from the static send state and must be set before this
        // call, because generated protobuf setters reject null.
        ShareProto.FileInfo.Builder builder = ShareProto.FileInfo.newBuilder()
                .setName(currentFileName)
                .setOffset(offset)
                .setSize(size)
                .setCount(count);

        if (content != null) {
            try {
                // content一般最大fileBufferSize(300k)
                CarFileShareChannelManager permitCallback = transferCallback;
                if (permitCallback != null) {
                    FileShareChannel permitChannel = permitCallback.getFileShareChannel();
                    if (permitChannel != null) {
                        // Permits for the chunk size are taken before sending. If this throws
                        // InterruptedException or IllegalArgumentException, the error is only
                        // logged and the chunk is still sent.
                        permitChannel.acquirePermits(content.size());
                    }
                }
            } catch (InterruptedException | IllegalArgumentException e) {
                Logger2.error(TAG, "sendFilesToChanel acquire exception: " + e);
            }
            builder.setContent(content);
        }

        ShareProto.DownloadFiles downloadFiles = ShareProto.DownloadFiles.newBuilder()
                .setTaskId(taskId)
                .setFileInfo(builder.build())
                .setAutoReceive(autoReceive)
                .build();

        // 传输中
        if (offset >= 0L) {
            CarShareState.setSender(true);
            CarShareState.setStatus(4, downloadFiles.getTaskId());
        }

        CarFileShareChannelManager sendCallback = transferCallback;
        if (sendCallback != null) {
            sendCallback.sendFiles(downloadFiles, autoChunk);
        }
    }

    public static void writeFile(long offset, byte[] bytes) {
        String path = recFilePath;
        if (path != null) {
            File file = new File(path);
            // Each chunk reopens the file and seeks to its own offset, so a write does not depend
            // on what came before. rw mode creates the file on the first chunk. Errors are logged
            // and mark the file as failed, so the caller stops counting its bytes.
            try (RandomAccessFile randomFile = new RandomAccessFile(file, "rw")) {
                randomFile.seek(offset);
                randomFile.write(bytes, 0, bytes.length);
            } catch (FileNotFoundException e) {
                writeFailed = true;
                Logger2.error(TAG, "writeFile FileNotFoundException: " + e);
            } catch (IOException e) {
                writeFailed = true;
                Logger2.error(TAG, "writeFile IOException: " + e);
            }
        }
    }

    public static void setTransferCallback(CarFileShareChannelManager callback) {
        transferCallback = callback;
    }

    public static void sendFiles(TaskInfo task) {
        // Counters, needStop, the wait for the next file and any pending job are reset before a new
        // send, so a stop or wait left over from an earlier task does not cancel or end this one.
        clear();

        if (task != null) {
            CarFileShareChannelManager callback = transferCallback;
            Integer limitRate = null;
            if (callback != null) {
                FileShareChannel channel = callback.getFileShareChannel();
                if (channel != null) {
                    limitRate = channel.getLimitRate();
                }
            }
            Logger2.info(TAG, "sendFiles files size: " + ShareFileManager.getSelectedFiles().size()
                    + ", isNeedStop: " + needStop + ", limitRate: " + limitRate + ", taskInfo: " + task);
            CarShareState.setSender(true);
            CarShareState.setTaskId(task.getTaskId());

            // remove() is later called on this same collection as each file ends.
            fileIterator = ShareFileManager.getSelectedFiles().iterator();
            totalSize = task.getSize();
            taskId = task.getTaskId();
            autoReceive = task.getAutoReceive();
            // totalFilesRead adds up the sizes of finished or skipped files and is the starting
            // value of sentTotalSize for each following file.
            totalFilesRead = 0L;

            sendFileByTask();
        } else {
            Logger2.warn(TAG, "sendFiles task is null");
        }
    }

    public static void saveFileStart(String taskId, String fileName, long fileSize) {
        CarShareState.setSender(false);
        CarShareState.setTaskId(taskId);

        // 只保留文件名，防止路径穿越
        fileName = new File(fileName).getName();

        // The folder is chosen from the cleaned name. An existing file with that name gets a (n)
        // prefix instead of being overwritten.
        String filePath = createUniqueFile(getDownloadPath(fileName), fileName).getAbsolutePath();
        recFilePath = filePath;
        FileTransferManager.fileSize = fileSize;
        // The byte count starts at 0; saveFile compares it with fileSize to detect that the file
        // is complete.
        recSingleFileSize = 0L;
        writeFailed = false;
        Logger2.debug(TAG, "saveFileStart fileName: " + fileName + ", fileSize: " + fileSize + ", recFilePath: " + filePath);
    }

    public static void stopFileTransfer(String taskId, boolean isSender) {
        int status = CarShareState.getStatus();
        int successCount = TaskManager.getSuccessCount();
        int failCount = TaskManager.getFailCount();
        Logger2.debug(TAG, "stopFileTransfer isSender: " + isSender + ", taskId: " + taskId + ", status: " + status
                + ", stopReason: " + stopReason + ", successCount: " + successCount + ", failCount: " + failCount);

        int reason = stopReason;
        // endTask runs only while the current status differs from stopReason.
        if (status != reason) {
            CarShareState.endTask(isSender, taskId, reason, successCount, failCount);
        }
    }

    // 文件接收结束，返回true表示所有文件已接收完成，false表示单个文件接收完成
    public static boolean onReceiveFileEnd(int taskCount, String taskId, boolean autoReceive, boolean notify) {
        Logger2.debug(TAG, "onReceiveFileEnd taskId: " + taskId + ", taskCount: " + taskCount
                + ", receivedCount: " + receivedCount + ", recFilePath: " + recFilePath);

        // Cleared first so that writeFile and clearIncompleteFile no longer act on the finished
        // file.
        recFilePath = null;

        // Missing files count too. With taskCount 0 (no TaskInfo), the first ended file completes
        // the task.
        if (++receivedCount >= taskCount) {
            Logger2.debug(TAG, "onReceiveFileEnd all file");
            // 下载完成
            CarShareState.receiveTimeout = false;
            CarShareState.completeTask(false, taskId, TaskManager.taskResult);
            CarFileShareChannelManager callback = transferCallback;
            if (callback != null) {
                callback.sendTransmitSuccess(taskId, autoReceive, true);
            }
            return true;
        }

        Logger2.debug(TAG, "onReceiveFileEnd single file");
        // 单个文件接收完成
        if (notify) {
            CarFileShareChannelManager callback = transferCallback;
            if (callback != null) {
                callback.sendTransmitSuccess(taskId, autoReceive, false);
            }
        }
        return false;
    }

    public static void clear() {
        Logger2.debug(TAG, "clear");
        // fileIterator, totalSize, recFilePath and the download path cache are left as they are.
        receivedCount = 0;
        sentFileCount = 0;
        needStop = false;
        waitingNextFile.set(false);
        stopReason = 0;
        recSingleFileSize = 0L;

        Job job = currentJob;
        if (job != null) {
            job.cancel(null);
        }
        currentJob = null;
    }

    public static String getTaskId() {
        String id = taskId;
        // Returns an empty string instead of null.
        return id == null ? "" : id;
    }

    public static void initDownloadRootPath() {
        Reference reference = AppContextHolder.wakeContext;
        // Throws NullPointerException if the held context is gone.
        Object context = Objects.requireNonNull(reference.get());
        downloadRootPath = StorageUtils.getDownloadRootPath((Context) context);
        // Cached category paths were built on the old root, so they are dropped.
        downloadPathCache.clear();
    }

    // 发送文件
    public static void sendFileByTask() {
        Iterator iterator = fileIterator;
        if (iterator != null && iterator.hasNext()) {
            Iterator nextIterator = fileIterator;
            CustomFile customFile = nextIterator != null ? (CustomFile) nextIterator.next() : null;
            currentTransferFile = customFile;
            // Counted even when the file later turns out to be missing, so progress shows the
            // index of the file being handled.
            sentFileCount++;

            if (customFile != null) {
                currentFileName = customFile.getName();
                InputStream inputStream = null;
                try {
                    if (customFile.hasPath()) {
                        String path = customFile.getPath();
                        if (path != null) {
                            File file = new File(path);
                            if (file.exists()) {
                                // For absolute paths the size comes from the file on disk; for
                                // content URIs it is the size stored in CustomFile.
                                fileSize = file.length();
                                inputStream = new FileInputStream(file);
                            }
                        }
                    } else {
                        // sdcard上的文件
                        Uri uri = customFile.getUri();
                        if (uri != null) {
                            fileSize = customFile.getSize();
                            ContentResolver contentResolver = AppContextHolder.getContext().getContentResolver();
                            if (contentResolver != null) {
                                inputStream = contentResolver.openInputStream(uri);
                            }
                        }
                    }
                    if (inputStream == null) {
                        Logger2.debug(TAG, "sendFileByTask file is removed, path: " + customFile);
                        // sendNotExits moves on to the next file itself, so a run of missing files
                        // is skipped through nested calls.
                        INSTANCE.sendNotExits();
                        ShareFileManager.getSelectedFiles().remove(customFile);
                    } else {
                        currentInputStream = inputStream;

                        // 传输文件开始标志
                        fileOffset = 0L;
                        // Progress continues from the bytes of earlier files. The -3 header
                        // carries this file's size, which the receiver stores as fileSize.
                        sentTotalSize = totalFilesRead;
                        sendFilesToChannel(-3L, fileSize, 0L, null, true);
                    }
                } catch (Exception e) {
                    Logger2.exception(TAG, "sendFileByTask exception", e);
                    INSTANCE.sendNotExits();
                    ShareFileManager.getSelectedFiles().remove(customFile);
                }
            } else {
                Logger2.warn(TAG, "sendFileByTask currentFilePath is null");
            }
            return;
        }
        Logger2.warn(TAG, "sendFileByTask no more files to send");
    }

    public final synchronized void saveFile(ShareProto.DownloadFiles downloadFiles) {
        // Checked first, so chunks arriving after a stop are neither written nor counted.
        if (needStop) {
            // 当前任务取消或者暂停
            String stopTaskId = downloadFiles.getTaskId();
            if (stopTaskId != null) {
                stopFileTransfer(stopTaskId, false);
            }
            return;
        }

        String taskId = downloadFiles.getTaskId();
        boolean autoReceive = downloadFiles.getAutoReceive();
        String fileName = downloadFiles.getFileInfo().getName();
        // For -3 the size field is the single file size. For -2, -1 and content chunks it is the
        // task total, and count is the sender's running byte total.
        long size = downloadFiles.getFileInfo().getSize();
        long offset = downloadFiles.getFileInfo().getOffset();
        long count = downloadFiles.getFileInfo().getCount();
        TaskInfo taskInfo = TaskManager.getTaskInfo();
        int taskCount = taskInfo != null ? taskInfo.getCount() : 0;

        Logger2.trace(TAG, "saveFile taskId: " + taskId + ", fileName: " + fileName + ", size: " + size
                + ", offset: " + offset + ", fileSize: " + count, true);

        // 文件头
        if (offset == -3L) {
            saveFileStart(taskId, fileName, size);
            return;
        }
        // 文件不存在
        if (offset == -2L) {
            Logger2.debug(TAG, "saveFile OFFSET_NO_EXIST recFilePath: " + recFilePath);
            // The sender skipped this file, but it still counts as received so that the task can
            // complete.
            Job job = currentJob;
            if (job != null) {
                job.cancel(null);
            }
            currentJob = null;
            boolean allFileReceived = onReceiveFileEnd(taskCount, taskId, autoReceive, false);
            if (!allFileReceived) {
                CarShareState.updateProgress(false, taskId, count, size, receivedCount, taskCount);
            }
            return;
        }
        // 文件末尾
        if (offset == -1L) {
            saveFileEnd(taskCount, taskId, count, size, autoReceive);
            return;
        }
        // Any other negative offset is ignored.
        if (offset < 0L) {
            Logger2.warn(TAG, "saveFile offset is invalid: " + offset);
            return;
        }

        // 单个文件内容
        String message;
        if (!downloadFiles.getFileInfo().hasContent()) {
            message = "saveFileContent hasContent false";
        } else {
            ByteString fileContent = downloadFiles.getFileInfo().getContent();
            if (fileContent != null && !fileContent.isEmpty()) {
                // 开始接收数据，标记receiveTimeout为false
                CarShareState.receiveTimeout = false;

                // The status and the transferring flag are set again on every content chunk.
                CarShareState.setStatus(4, taskId);
                CarShareState.setTransferring(true);

                byte[] bytes = fileContent.toByteArray();
                writeFile(offset, bytes);
                // receivedCount + 1 is the 1-based index of the file being received.
                CarShareState.updateProgress(false, taskId, count, size, receivedCount + 1, taskCount);

                if (writeFailed) {
                    return;
                }
                recSingleFileSize += fileContent.size();

                if (recSingleFileSize >= fileSize) {
                    saveFileSuccess(taskCount, taskId, downloadFiles.getAutoReceive());
                }
                return;
            }
            message = "saveFileContent fileContent is null";
        }
        Logger2.notice(TAG, message, null);
    }

    public final void updateTransmitState(boolean isNotExist) {
        // The stream is closed before the needStop check, so it is released on a stop as well.
        InputStream inputStream = currentInputStream;
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger2.error(TAG, "updateTransmitState close IOException: " + e);
            }
        }

        if (needStop) {
            // 当前任务取消或者暂停
            stopFileTransfer(getTaskId(), true);
            return;
        }

        // Adds the announced fileSize, not the bytes actually read.
        totalFilesRead += fileSize;

        sendFilesToChannel(-1L, totalSize, totalFilesRead, null, false);

        ShareFileManager.getSelectedFiles().remove(currentTransferFile);

        // 存储的是被分享的路径了
        if (!isNotExist) {
            CustomFile transferFile = currentTransferFile;
            if (transferFile != null) {
                TaskManager.addSuccessFile(transferFile.getLocation());
            }
        }

        Iterator iterator = fileIterator;
        Boolean hasNext = iterator != null ? Boolean.valueOf(iterator.hasNext()) : null;
        Logger2.debug(TAG, "updateTransmitState current file transfer completed, hasNext: " + hasNext
                + ", totalFilesRead: " + totalFilesRead + ", totalFilesSize: " + totalSize
                + ", successCount: " + TaskManager.getSuccessCount());
    }

    /**
     * 清理未完成的接收文件
     */
    @Override
    public final void clearIncompleteFile() {
        String path = recFilePath;
        if (path == null) {
            Logger2.debug(TAG, "clearIncompleteFile: no incomplete file");
            return;
        }
        // Cleared before deleting, so a late writeFile call, which skips a null path, cannot
        // recreate the file.
        recFilePath = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                boolean deleted = file.delete();
                Logger2.debug(TAG, "clearIncompleteFile result: " + deleted + ", path: " + path);
            } else {
                Logger2.debug(TAG, "clearIncompleteFile: file does not exist, path: " + path);
            }
        } catch (SecurityException e) {
            Logger2.exception(TAG, "clearIncompleteFile SecurityException", e);
        } catch (Exception e) {
            Logger2.exception(TAG, "clearIncompleteFile Exception", e);
        }
    }

    // 文件找不到处理
    public final void sendNotExits() {
        if (needStop) {
            // 当前任务取消或者暂停
            stopFileTransfer(getTaskId(), true);
            return;
        }

        // The skipped file's size still counts toward the running total sent in the -2 marker.
        totalFilesRead += fileSize;

        sendFilesToChannel(-2L, totalSize, totalFilesRead, null, false);

        Logger2.info(TAG, "sendNotExits filename: " + currentFileName + ", totalRead: " + totalFilesRead + ", totalSize: " + totalSize);
        ShareFileManager.getSelectedFiles().remove(currentTransferFile);
        // 检查是否继续发送下一个文件
        checkSendNextFileOrComplete();
    }

    public final void sendSingleFileContent() {
        if (needStop) {
            // 当前任务取消或者暂停
            stopFileTransfer(getTaskId(), true);
            return;
        }

        int bytesRead = 0;
        boolean isNotExist = true;
        try {
            InputStream inputStream = currentInputStream;
            if (inputStream != null) {
                // read fills at most the 300 KB buffer and returns -1 at end of stream.
                bytesRead = inputStream.read(buffer);
                // Set only after a successful read. A missing stream or an IOException leaves
                // isNotExist true, so the file is not recorded as a success.
                isNotExist = false;
            }
        } catch (IOException e) {
            Logger2.error(TAG, "sendSingleFileContent IOException: " + e);
        }

        if (bytesRead > 0) {
            sentTotalSize += bytesRead;
            // Example: a 716800-byte file goes out as chunks at offsets 0, 307200 and 614400, the
            // last one 102400 bytes long.
            sendFilesToChannel(
                    fileOffset,
                    totalSize,
                    sentTotalSize,
                    ByteString.copyFrom(buffer, 0, bytesRead),
                    true
            );

            // Advanced after sending, so each chunk carries its own start offset.
            fileOffset += bytesRead;

            CarShareState.updateProgress(true, getTaskId(), sentTotalSize, totalSize, sentFileCount, TaskManager.getFileCount());

            // 当前文件读取完成，等待检查下一个文件
            if (fileOffset >= fileSize) {
                Logger2.debug(TAG, "sendSingleFileContent current file transfer completed, wait check send next file, fileOffset: "
                        + fileOffset + ", fileSize: " + fileSize);
                waitingNextFile.set(true);
            }
        } else {
            // 单个文件传输完成
            // 读取完毕或不存在
            updateTransmitState(isNotExist);
        }
    }
}
