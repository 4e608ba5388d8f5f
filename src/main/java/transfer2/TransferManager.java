package transfer2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.quanorex.CarFileShareChannelManager;

import com.torderen.fileshare.bean.TaskInfo;
import com.lorvalix.databus.proto.ShareProto;

import app.share.Logger2;

import java.util.concurrent.CopyOnWriteArrayList;

import app.car.listener.ReceiveTaskNotifier;

import state.CarShareState;

import app.car.listener.TaskManager;

/**
 * 文件收发任务的执行者，注册相关的回调，并分发
 */
public abstract class TransferManager {

    private static final String TAG = "TransferManager";
    public static CarFileShareChannelManager transferCallback;
    /**
     * One Runnable instance is kept so that removeCallbacks in setReceiveTimeout can find it.
     */
    public static final Runnable delayCheckTask = TransferManager::delayCheck;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so listeners can be added or removed while notifyReceiveTask is being
     * delivered.
     */
    public static final CopyOnWriteArrayList<ReceiveTaskNotifier> taskListeners = new CopyOnWriteArrayList<>();

    // 接收超时后取消任务
    public static final void delayCheck() {
        String taskId = TaskManager.getToBeDownloadTaskId();
        if (taskId != null) {
            Logger2.info(TAG, "delayCheck run taskId: " + taskId);
            CarShareState.endTask(false, taskId, 11, 0, TaskManager.getFailCount());
            CarFileShareChannelManager callback = transferCallback;
            if (callback != null) {
                callback.cancelTask(taskId, ShareProto.Action.TIMEOUT_CANCEL);
                return;
            }
        }

        Logger2.warn(TAG, "delayCheck taskId is null");
    }

    public static void setTransferCallback(CarFileShareChannelManager callback) {
        transferCallback = callback;
    }

    public static void onReceiveTask(TaskInfo taskInfo, byte[] error) {
        String taskId = taskInfo.getTaskId();
        Logger2.info(TAG, "onReceiveTask taskId: " + taskId);
        CarShareState.setSender(false);
        CarShareState.setStatus(3, taskId);
        // 开始超时计时
        setReceiveTimeout(true);
        for (ReceiveTaskNotifier listener : taskListeners) {
            listener.notifyReceiveTask(taskInfo, error);
        }
    }

    public static void cancelTransmit(String taskId) {
        if (taskId.length() == 0) {
            Logger2.info(TAG, "cancelTransmit taskId is null");
            return;
        }
        // 获取当前 sender 和 status
        boolean isSender = CarShareState.isSender();
        int status = CarShareState.getStatus();
        Logger2.info(TAG, "cancelTransmit sender: " + isSender + ", status: " + status);

        // While transferring, the end is deferred: stopTransfer sets needStop, and a later send or
        // receive step calls stopFileTransfer with reason 5.
        if (status == 4) {
            // 传输中
            CarShareState.setStatus(6, taskId);
            FileTransferManager.stopTransfer(5);
        } else {
            // 非传输状态，状态立即改变
            CarShareState.endTask(isSender, taskId, 5, TaskManager.getSuccessCount(), TaskManager.getFailCount());
        }

        // isSender was read before the status changes above.
        ShareProto.Action action = isSender
                ? ShareProto.Action.SEND_CANCEL
                : ShareProto.Action.REC_CANCEL;

        // Removes any pending timeout, so delayCheck does not run for the cancelled task.
        setReceiveTimeout(false);
        CarFileShareChannelManager callback = transferCallback;
        if (callback != null) {
            callback.cancelTask(taskId, action);
        }
    }

    public static void addTaskListener(ReceiveTaskNotifier listener) {
        if (listener == null) {
            return;
        }
        Logger2.info(TAG, "addTaskListener mTaskListener: " + taskListeners.size());
        // A listener that is already registered is not added twice.
        if (!taskListeners.contains(listener)) {
            taskListeners.add(listener);
        }
    }

    public static void setReceiveTimeout(boolean enable) {
        Logger2.info(TAG, "setReceiveTimeout: " + enable);
        // Removing first keeps at most one pending check; enabling again restarts the 30 s wait.
        mainHandler.removeCallbacks(delayCheckTask);
        if (enable) {
            mainHandler.postDelayed(delayCheckTask, 30 * 1000L);
        }
    }

    // 检查要传输的taskId和下载的taskId是否一致
    public static void downloadTask(String downloadTaskId) {
        String toBeDownloadTaskId = TaskManager.getToBeDownloadTaskId();
        String message;
        if (toBeDownloadTaskId != null && toBeDownloadTaskId.length() != 0) {
            // Only a matching id stops the timeout. On a mismatch or when no id is pending, the
            // timer keeps running.
            if (TextUtils.equals(toBeDownloadTaskId, downloadTaskId)) {
                Logger2.info(TAG, "download taskId: " + toBeDownloadTaskId);
                setReceiveTimeout(false);
                CarFileShareChannelManager callback = transferCallback;
                if (callback != null) {
                    callback.sendDownloadAction(toBeDownloadTaskId);
                }
                return;
            }
            message = "download taskId not match to be download taskId, downloadId: " + downloadTaskId
                    + ", toBeDownloadId: " + toBeDownloadTaskId;
        } else {
            message = "download toBeDownloadTaskId is null";
        }

        Logger2.warn(TAG, message);
    }

    public static void removeTaskListener(ReceiveTaskNotifier listener) {
        if (listener == null) {
            return;
        }
        Logger2.info(TAG, "removeTaskListener mTaskListener: " + taskListeners.size());
        if (taskListeners.contains(listener)) {
            taskListeners.remove(listener);
        }
    }
}
