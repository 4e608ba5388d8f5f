package app.car.listener;

import com.torderen.fileshare.bean.TaskInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one car share task: its info, the files saved or sent so far and the counts reported with
 * its end.
 */
public final class TaskManager {

    public static volatile TaskInfo currentTaskInfo;
    /** Task announced by the car and waiting for the download intention. */
    public static volatile String toBeDownloadTaskId;
    public static volatile String dragTaskId;
    public static volatile boolean downloading;
    public static final CopyOnWriteArrayList<String> receivedFiles = new CopyOnWriteArrayList<>();
    /** Paths of the last task that ended; kept until the next task starts. */
    public static final CopyOnWriteArrayList<String> transferredSuccessPaths = new CopyOnWriteArrayList<>();
    public static final CopyOnWriteArrayList<String> taskResult = receivedFiles;

    private TaskManager() {
    }

    public static TaskInfo getTaskInfo() {
        return currentTaskInfo;
    }

    public static TaskInfo getCurrentTask() {
        return currentTaskInfo;
    }

    public static String getCurrentTaskId() {
        TaskInfo info = currentTaskInfo;
        return info != null ? info.getTaskId() : null;
    }

    /** A task from the car: its files are downloaded once the user (or auto receive) accepts. */
    public static void setTaskInfo(TaskInfo info) {
        clear();
        currentTaskInfo = info;
        toBeDownloadTaskId = info != null ? info.getTaskId() : null;
    }

    /** A task this phone sends. */
    public static void submit(TaskInfo info) {
        clear();
        currentTaskInfo = info;
    }

    public static String getToBeDownloadTaskId() {
        return toBeDownloadTaskId;
    }

    public static void markDownloading() {
        downloading = true;
    }

    public static void addSuccessFile(String path) {
        if (path != null) {
            receivedFiles.add(path);
            transferredSuccessPaths.add(path);
        }
    }

    public static CopyOnWriteArrayList<String> getFilePaths() {
        return new CopyOnWriteArrayList<>(receivedFiles);
    }

    public static int getSuccessCount() {
        return receivedFiles.size();
    }

    public static int getTotalFileCount() {
        TaskInfo info = currentTaskInfo;
        return info != null ? info.getCount() : 0;
    }

    public static int getFileCount() {
        return getTotalFileCount();
    }

    public static int getFailCount() {
        return Math.max(getTotalFileCount() - getSuccessCount(), 0);
    }

    public static void clear() {
        receivedFiles.clear();
        transferredSuccessPaths.clear();
        downloading = false;
    }
}
