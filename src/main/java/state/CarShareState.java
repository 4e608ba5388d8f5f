package state;

import app.quanorex.RemoteCallbackManager;
import app.share.Logger2;

import sharestate.ProtocolListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State of the one car share task (codes of TransmitStatus): who sends, which task, and the
 * status. Every change is reported to the transmit listeners through RemoteCallbackManager.
 */
public final class CarShareState {
    private static final String TAG = "CarShareState";

    /** Status code of the current task (TransmitStatus value). */
    public static volatile int state;
    public static volatile boolean sender;
    public static volatile String taskId = "";
    public static volatile boolean receiveTimeout;
    public static volatile boolean transferring;
    public static volatile boolean finished;
    public static ProtocolListener protocolListener;

    /** First status of a task (STATUS_READY). */
    public static final int baseState = 2;
    /** READY, TRANSFER_WAIT, TRANSFERRING and CANCEL_WAIT keep the car busy. */
    public static final Set<Integer> busyStates = new HashSet<>(Arrays.asList(2, 3, 4, 6));

    private CarShareState() {
    }

    public static int getState() {
        return state;
    }

    public static void setState(int value) {
        state = value;
        if (value == 0) {
            transferring = false;
        }
    }

    public static int getStatus() {
        return state;
    }

    public static boolean isSender() {
        return sender;
    }

    public static boolean isReceiver() {
        return !sender;
    }

    public static void setSender(boolean isSender) {
        sender = isSender;
    }

    public static void setTaskId(String id) {
        taskId = id == null ? "" : id;
    }

    public static void setTransferring(boolean value) {
        transferring = value;
    }

    public static boolean isTransmitting() {
        return state == 4;
    }

    public static boolean isBusy() {
        return busyStates.contains(state);
    }

    public static void setFinished(boolean value) {
        finished = value;
    }

    /** Sets the status of a task and tells the listeners when it changed. */
    public static void setStatus(int status, String id) {
        setTaskId(id);
        if (state == status) {
            return;
        }
        Logger2.debug(TAG, "setStatus " + state + " -> " + status + ", taskId: " + taskId + ", sender: " + sender);
        state = status;
        RemoteCallbackManager.INSTANCE.onTransmitStatusChange(status, taskId, sender);
    }

    public static void updateProgress(boolean isSender, String id, long transmitted, long total, int currentFile,
            int totalFiles) {
        RemoteCallbackManager.INSTANCE.onTransmitProgress(isSender, id == null ? "" : id, transmitted, total,
                currentFile, totalFiles);
    }

    public static void reportTransmitInterrupt(boolean isSender, String id, int reason, int successCount,
            int failCount) {
        RemoteCallbackManager.INSTANCE.onTransmitInterrupt(isSender, id == null ? "" : id, reason, successCount,
                failCount);
    }

    public static void onTransmitInterrupt(boolean isSender, String id, int reason, int successCount, int failCount) {
        endTask(isSender, id, reason, successCount, failCount);
    }

    /** Ends the task with a failure status (the reason code), then goes back to idle. */
    public static void endTask(boolean isSender, String id, int reason, int successCount, int failCount) {
        Logger2.info(TAG, "endTask sender: " + isSender + ", taskId: " + id + ", reason: " + reason);
        setStatus(reason, id);
        reportTransmitInterrupt(isSender, id, reason, successCount, failCount);
        ProtocolListener listener = protocolListener;
        if (listener != null && !isSender) {
            listener.clearIncompleteFile();
        }
        setState(0);
    }

    /** Ends the task with success: the saved paths go to the listeners, then back to idle. */
    public static void completeTask(boolean isSender, String id, CopyOnWriteArrayList paths) {
        setStatus(8, id);
        finished = true;
        RemoteCallbackManager.INSTANCE.onTransmitFinish(isSender, taskId,
                paths == null ? new CopyOnWriteArrayList() : paths);
        setState(0);
    }

    public static void onTransmitFinish(boolean isSender, String id, CopyOnWriteArrayList paths) {
        completeTask(isSender, id, paths);
    }

    public static int currentStatus() {
        return state;
    }

    public static void setSending(boolean isSender) {
        setSender(isSender);
    }

    public static void updateStatus(int status, String id) {
        setStatus(status, id);
    }

    public static void notifyResult(boolean isSender, String id, int reason, int successCount, int failCount) {
        reportTransmitInterrupt(isSender, id, reason, successCount, failCount);
    }
}
