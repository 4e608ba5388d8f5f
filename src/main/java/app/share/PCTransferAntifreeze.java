package app.share;

import android.content.Context;

import com.oplus.osense.OsenseResEventClient;
import com.oplus.osense.task.BgRunningCallback;
import com.oplus.solleto.SolleToApplication;

import app.timeout.DeviceManager;

/**
 * PC 传输期间通过 OSense 申请后台运行
 */
public final class PCTransferAntifreeze {

    public static final Companion Companion = new Companion(null);

    /**
     * 0 means no task is held, and cancelAntifreeze stops nothing unless the id is positive.
     */
    public int runningTaskId; // OSense 回调给出的后台运行任务 id

    public PCTransferAntifreeze() {
    }

    /**
     * 申请后台运行；被取消时若仍有 PC/Mac 设备则重新申请
     */
    public final void startAntifreeze() {
        SolleToLog.logDebug("SolleToPCTransferAntifreeze", "startRunningAntifreezeWithP2p");
        Context context = SolleToApplication.getContext();
        OsenseResEventClient.getInstance().startBackgroundRunning(context, 32, new BgRunningCallback() {
            @Override 
            public void cancelRunningTaskInfo(int taskId, int type) {
                super.cancelRunningTaskInfo(taskId, type);
                SolleToLog.logDebug("SolleToPCTransferAntifreeze", "cancelRunningTaskInfo p0=" + taskId + ", p1=" + type);
                // While a Mac or PC device is still registered, a cancelled task is requested
                // again so the transfer keeps running; otherwise the id drops to 0.
                if (DeviceManager.getInstance().getDevice("mac_device_mac") == null && DeviceManager.getInstance().getDevice("pc_device_mac") == null) {
                    PCTransferAntifreeze.setRunningTaskId(PCTransferAntifreeze.this, 0);
                } else {
                    PCTransferAntifreeze.this.startAntifreeze();
                }
            }

            @Override 
            public void requestRunningTaskInfo(int taskId, int type) {
                super.requestRunningTaskInfo(taskId, type);
                SolleToLog.logDebug("SolleToPCTransferAntifreeze", "requestRunningTaskInfo p0=" + taskId + ", p1=" + type);
                // The first argument is stored as the task id that cancelAntifreeze later stops.
                PCTransferAntifreeze.setRunningTaskId(PCTransferAntifreeze.this, taskId);
            }
        });
    }

    /**
     * 停止后台运行
     */
    public final void cancelAntifreeze() {
        SolleToLog.logDebug("SolleToPCTransferAntifreeze", "cancelP2pAntifreeze id=" + this.runningTaskId);
        // The id is not cleared here; only a later callback sets it to 0 or replaces it.
        if (this.runningTaskId > 0) {
            OsenseResEventClient.getInstance().stopBackgroundRunning(SolleToApplication.getContext(), this.runningTaskId);
        }
    }

    public static final class Companion {
        public Companion() {}

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final PCTransferAntifreeze getInstance() {
            return (PCTransferAntifreeze) PCTransferAntifreeze.getInstanceLazy().getValue();
        }
    }

    public static final kotlin.Lazy instanceLazy = kotlin.LazyKt.lazy(PCTransferAntifreeze::createInstance);

    public static final PCTransferAntifreeze createInstance() {
        return new PCTransferAntifreeze();
    }

    public static final void setRunningTaskId(PCTransferAntifreeze antifreeze, int taskId) {
        antifreeze.runningTaskId = taskId;
    }

    public static final kotlin.Lazy getInstanceLazy() {
        return instanceLazy;
    }
}
