package app.solleto.task;

import android.os.RemoteException;
import android.text.TextUtils;

import com.coloros.solleto.TransferCallback;
import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.seeding.SendingSeedlingCard;
import com.oplus.solleto.task.Data;

import app.util.JsonUtils;

import app.task.TaskManager;


import app.share.SolletoStatisticsHelper;
import app.share.FormatUtils;
import app.share.SenderTaskInfoCollector;
import app.share.ImageConvertUtils;
import app.share.SolleToLog;
import app.share.SolleToGlobalUtils;

import app.stats.TaskStatsCollector;

import app.share.DeviceUtil;

import app.timeout.DeviceManager;
import app.timeout.SolletoDevice;

import app.fileserver.TransferDataPercent;

import ble.AdvertiseFlags;

import app.solleto.device.SolletoDeviceHolder;

import app.fenrorex.FenroRexMessageManager;

import app.transfer2.MessageFactory;

import app.solleto.RomUpdateListManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This holds the per-transfer state for one send: the target device, the data list, progress, and
 * the values gathered for statistics reports.
 */
public class TransferTask {
    public SolletoDeviceHolder device;
    public boolean ackReceived = false;

    public int transferMode;
    public CopyOnWriteArrayList dataList;

    public SenderTaskInfoCollector statReporter = null;

    public String taskId;
    public int taskState;

    public byte[] payload = null;
    public TransferDataPercent transferPercent = new TransferDataPercent();
    public AtomicInteger requestId = new AtomicInteger(0);
    public AtomicBoolean statusSent = new AtomicBoolean(false);
    /**
     * The clock starts at construction, so before any progress arrives, elapsed time is measured
     * from creation.
     */
    public AtomicLong lastProgressTime = new AtomicLong(System.currentTimeMillis());
    public AtomicInteger progressPercent = new AtomicInteger(0);

    public Map extras = new HashMap();

    /**
     * A value of -1 means no explicit failure reason is set. Any value of 0 or more takes over
     * reportTransferResult.
     */
    public int failReason = -1;

    public boolean notified = false;

    public boolean dialogShown = false;

    public boolean transferFinished = false;
    public long lastReportTime = 0L;
    public long totalSize = 0L;
    public int attemptCount = 0;
    public boolean cancelled = false;
    public int peerPlatform = 0;

    /** The send started from an NFC tap: the peer acks over BLE. */
    public boolean ackEnabled = false;

    /** The send is an NFC tap to an iPhone, which is connected already. */
    public boolean connectionReady = false;

    public boolean randomPort = false;

    /** The code the peer read with the share command. */
    public String peerCode = null;

    /**
     * The listener dereferences device on every progress event, so a device must be set before
     * progress arrives.
     */
    public TransferTask() {
        this.transferPercent.setListener(new TransferDataPercent.ProgressListener() {
            private void notifyPercent(int percent, long size, TransferCallback callback) throws RemoteException {
                callback.onPercentChange(FormatUtils.normalizeMac(TransferTask.this.device.getBleMac()), percent, size);
            }

            @Override
            public void onProgress(final int value, final long fileSize) {
                // Every local consumer below uses the clamped percent: device, counter,
                // notification, card and iOS status.
                final int safePercent = FormatUtils.clampPercent(value);
                TransferTask.this.device.setProgress(safePercent);
                long now = System.currentTimeMillis();
                TransferTask.this.lastProgressTime.set(now);

                TransferTask.this.progressPercent.set(safePercent);
                // Throttle notification refreshes to once per second, except on completion
                if (now - TransferTask.this.lastReportTime > 1000L || safePercent == 100) {
                    DeviceManager.getInstance().notifyListeners();
                    TransferTask.this.lastReportTime = now;
                }
                SolleToLog.logDebug("Task", "onPercentChange " + safePercent + " " + TransferTask.this.taskId);

                if (SendingSeedlingCard.getInstance().isCardShowing(TransferTask.this.taskId)) {
                    SendingSeedlingCard.getInstance().updatePercentCard(SolleToApplication.getContext(), TransferTask.this.taskId, safePercent);
                }

                // The iOS session gets one status message when progress first reaches 100. The
                // flag is set only after the send.
                app.task2.TransferTask task = TaskManager.Companion.getInstance().getTaskById(TransferTask.this.getTaskId());
                if (task != null && task.getSession().isIos() && !TransferTask.this.statusSent.get() && safePercent == 100) {
                    FenroRexMessageManager.getInstance().sendMessage(MessageFactory.createAction(0, "status", JsonUtils.createStatusJson(task.getSession().getTaskId(), 8)));
                    TransferTask.this.statusSent.set(true);
                }
                // Remote callbacks receive the raw value rather than the clamped percent, along
                // with the file size.
                SolleToGlobalUtils.getInstance().addCallback(callback -> notifyPercent(value, fileSize, callback));
            }
        });
        this.statReporter = new SenderTaskInfoCollector();
    }

    /**
     * The state returns to -1, which reportTransferResult maps to 500. Request ids restart, so the
     * next nextRequestId() returns 1. A zero total forces getTotalSize() to recompute. Progress,
     * ack and status flags are left as they are.
     */
    public void reset() {
        this.taskState = -1;
        this.transferPercent.reset();
        this.requestId.set(0);
        this.totalSize = 0L;
    }

    /**
     * This is atomic, so concurrent callers always get distinct ids. The first call after
     * construction or reset() returns 1.
     */
    public int nextRequestId() {
        return this.requestId.incrementAndGet();
    }

    public boolean isAckReceived() {
        return this.ackReceived;
    }

    public int getProgressPercent() {
        return this.progressPercent.get();
    }

    /**
     * The version defaults to 2 when the device is not an SolletoDevice, which includes a null
     * device.
     */
    public int getTaskVersion() {
        int n = 2;
        if (getTask() instanceof SolletoDevice) {
            n = ((SolletoDevice) getTask()).getProtocolVersion();
        }
        SolleToLog.logDebug("Task", "current task version:" + n);
        return n;
    }

    /** The protocol version the iOS peer announced becomes the version of the task's device. */
    public void setNegotiatedVersion(int version) {
        if (getTask() instanceof SolletoDevice) {
            ((SolletoDevice) getTask()).setProtocolVersion(version);
        }
    }

    public CopyOnWriteArrayList getDataList() {
        return this.dataList;
    }

    public int getDataCount() {
        // A list that was never set counts as 0 items.
        return this.dataList != null ? this.dataList.size() : 0;
    }

    /**
     * The total is cached once positive and stays fixed until reset() clears it. A total computed
     * before the ack therefore omits the HEIF growth. A sum of 0 is never cached, so an empty or
     * all-zero list is walked again on every call.
     */
    public long getTotalSize() {
        if (this.totalSize > 0L) {
            return this.totalSize;
        }
        if (this.dataList == null || this.dataList.isEmpty()) {
            return 0L;
        }
        long sum = 0L;
        Iterator it = this.dataList.iterator();
        while (it.hasNext()) {
            Data item = (Data) it.next();
            long itemSize = item.getSize();
            String path = item.getPath();
            // HEIF files grow when converted before sending
            if (!TextUtils.isEmpty(path) && isAckReceived() && ImageConvertUtils.isHeifFile(path)) {
                // The ratio is cast to long before multiplying, so any fraction is dropped. A
                // 3,000,000 byte HEIF file with a ratio of 2 counts as 6,000,000.
                itemSize *= (long) RomUpdateListManager.getHeifConvertJpegScale(SolleToApplication.getContext());
            }
            // Entries with zero or negative sizes add nothing to the total.
            if (itemSize > 0L) {
                sum += itemSize;
            }
        }
        this.totalSize = sum;
        return sum;
    }

    public SolletoDeviceHolder getTask() {
        return this.device;
    }

    /**
     * Integer division truncates, so 59,999 ms since the last progress gives 59.
     */
    public int getElapsedSeconds() {
        return (int) ((System.currentTimeMillis() - this.lastProgressTime.get()) / 1000L);
    }

    public int getAttemptCount() {
        return this.attemptCount;
    }

    public int getTransferMode() {
        return this.transferMode;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public int getTaskState() {
        return this.taskState;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public TransferDataPercent getTransferManager() {
        return this.transferPercent;
    }

    public boolean isNotified() {
        return this.notified;
    }

    /**
     * The device must be set, since it is dereferenced here.
     */
    public boolean isCode800Device() {
        return DeviceUtil.isCode800(this.device.getVender());
    }

    public boolean isTransferFinished() {
        return this.transferFinished;
    }

    public boolean isDialogShown() {
        return this.dialogShown;
    }

    /**
     * This returns false for a null device or one that is not an SolletoDevice.
     */
    public boolean isSupportBleAckDialog() {
        SolletoDeviceHolder holder = this.device;
        if (holder instanceof SolletoDevice) {
            int flag = ((SolletoDevice) holder).getBleAdvFlags();
            SolleToLog.logDebug("Task", "isSupportBleAckDialog,flag= " + flag);
            return AdvertiseFlags.hasBit1(flag);
        }
        return false;
    }

    public boolean isNewProtocolDevice() {
        SolletoDeviceHolder holder = this.device;
        return (holder instanceof SolletoDevice) && ((SolletoDevice) holder).isNewProtocol();
    }

    public void putExtra(String key, String value) {
        this.extras.put(key, value);
    }

    public void setAckReceived(boolean ackReceived) {
        this.ackReceived = ackReceived;
    }

    public void setDataList(CopyOnWriteArrayList copyOnWriteArrayList) {
        this.dataList = copyOnWriteArrayList;
    }

    public void setTask(SolletoDeviceHolder deviceHolder) {
        this.device = deviceHolder;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    /**
     * The Boolean is unboxed, so a null argument throws NullPointerException.
     */
    public void setCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setAttemptCount(int attemptCount) {
        this.attemptCount = attemptCount;
    }

    public void setFailReason(int failReason) {
        this.failReason = failReason;
    }

    public void setTransferFinished(boolean transferFinished) {
        this.transferFinished = transferFinished;
    }

    public void setTransferMode(int transferMode) {
        this.transferMode = transferMode;
    }

    public void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setPeerPlatform(int peerPlatform) {
        this.peerPlatform = peerPlatform;
    }

    public int getPeerPlatform() {
        return this.peerPlatform;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    /** The target is an iPhone. */
    public boolean isIos() {
        SolletoDeviceHolder holder = this.device;
        return holder != null && DeviceUtil.isCode800(holder.getVender());
    }

    public boolean isAckEnabled() {
        return this.ackEnabled;
    }

    public void setAckEnabled(boolean ackEnabled) {
        this.ackEnabled = ackEnabled;
    }

    public boolean isConnectionReady() {
        return this.connectionReady;
    }

    public void setConnectionReady(boolean connectionReady) {
        this.connectionReady = connectionReady;
    }

    public boolean isRandomPort() {
        return this.randomPort;
    }

    public void setRandomPort(boolean randomPort) {
        this.randomPort = randomPort;
    }

    public String getPeerCode() {
        return this.peerCode;
    }

    public void setPeerCode(String peerCode) {
        this.peerCode = peerCode;
    }

    /**
     * In state 330 neither the timings are copied nor the holder cleared. Otherwise the holder is
     * cleared after copying, so the next task starts from fresh timings.
     */
    public void reportConnectDurations() {
        if (this.taskState != 330) {
            this.statReporter.putParam("solleto_ble_connect_duration", String.valueOf(SolleToApplication.getHolder().getBleConnectDuration()));
            this.statReporter.putParam("solleto_p2p_connect_time", String.valueOf(SolleToApplication.getHolder().getP2pConnectTime()));
            this.statReporter.putParam("solleto_p2p_connect_duration", String.valueOf(SolleToApplication.getHolder().getP2pConnectDuration()));
            this.statReporter.putParam("solleto_transfer_duration", String.valueOf(SolleToApplication.getHolder().getTransferDuration()));
            this.statReporter.putParam("solleto_ios_connect_duration", String.valueOf(SolleToApplication.getHolder().getIosConnectDuration()));
            SolleToApplication.getHolder().clear();
        }
    }

    // Maps the final task state to a result and failure reason for the statistics reports
    public void reportTransferResult(String taskId) {
        // The end time is recorded before any branching, so every outcome carries it.
        this.statReporter.putParam("solleto_transfer_over_time", DeviceUtil.longToString(System.currentTimeMillis()));
        SolleToLog.logDebug("Task", "TaskState: " + this.taskState);
        // An explicit failure reason overrides the state mapping unless the state is 320. The
        // reported code is "410" followed by the reason, so a reason of 5 gives "4105". Only the
        // shared cache is reported here, with no trigger type and nothing written to either
        // collector.
        if (this.failReason >= 0 && this.taskState != 320) {
            SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(410) + String.valueOf(this.failReason));
            SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
            SolletoStatisticsHelper.getCache().clear();
            // Returning to -1 makes the explicit reason count for one report only.
            this.failReason = -1;
            return;
        }
        // Every branch reports the shared cache and then clears it, so entries gathered earlier go
        // out with exactly one report. Only some states also write the result into both
        // collectors, and only 320 records a result of 1.
        switch (this.taskState) {
            case 110:
                this.statReporter.putParam("solleto_transfer_result", String.valueOf(0));
                this.statReporter.putParam("solleto_fail_reson", String.valueOf(401));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_result", String.valueOf(0));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_fail_reson", String.valueOf(401));
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(401));
                markTriggerType();
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 120:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(408));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            // States 158 and 95 share reason 305.
            case 158:
            case 95:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(305));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 111:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(4011));
                markTriggerType();
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 350:
                this.statReporter.putParam("solleto_transfer_result", String.valueOf(0));
                this.statReporter.putParam("solleto_fail_reson", String.valueOf(406));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_result", String.valueOf(0));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_fail_reson", String.valueOf(406));
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(406));
                markTriggerType();
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 360:
                this.statReporter.putParam("solleto_transfer_result", String.valueOf(0));
                this.statReporter.putParam("solleto_fail_reson", String.valueOf(404));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_result", String.valueOf(0));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_fail_reson", String.valueOf(404));
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(404));
                markTriggerType();
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 320:
                this.statReporter.putParam("solleto_transfer_result", String.valueOf(1));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_result", String.valueOf(1));
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(1));
                markTriggerType();
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                // The cache is logged before clearing, since it is emptied right after.
                SolleToLog.logDebug("full process statistics: " + SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 330:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(308));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 130:
                this.statReporter.putParam("solleto_transfer_result", String.valueOf(0));
                this.statReporter.putParam("solleto_fail_reson", String.valueOf(402));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_result", String.valueOf(0));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_fail_reson", String.valueOf(402));
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(402));
                markTriggerType();
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 140:
                this.statReporter.putParam("solleto_transfer_result", String.valueOf(0));
                this.statReporter.putParam("solleto_fail_reson", String.valueOf(403));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_result", String.valueOf(0));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_fail_reson", String.valueOf(403));
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(403));
                markTriggerType();
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 310:
                // A stall of about one minute mid-transfer counts as a separate failure reason
                if (!isCode800Device() || getProgressPercent() <= 0 || getProgressPercent() >= 100 || getElapsedSeconds() <= 55 || getElapsedSeconds() >= 65) {
                    this.statReporter.putParam("solleto_transfer_result", String.valueOf(0));
                    this.statReporter.putParam("solleto_fail_reson", String.valueOf(405));
                    TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_result", String.valueOf(0));
                    TaskStatsCollector.getInstance().putTaskInfo("solleto_fail_reson", String.valueOf(405));
                    SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(405));
                    SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                    SolletoStatisticsHelper.getCache().clear();
                    return;
                }
                this.statReporter.putParam("solleto_transfer_result", String.valueOf(0));
                this.statReporter.putParam("solleto_fail_reson", String.valueOf(407));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_result", String.valueOf(0));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_fail_reson", String.valueOf(407));
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(407));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 133:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(309));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 132:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(4081));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 135:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(4083));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 150:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(409));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 91:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(301));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 90:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(300));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 92:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(302));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 93:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(303));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 94:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(304));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 96:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(306));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 97:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(307));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 134:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(4082));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            // States 100 and 104 share reason 400.
            case 100:
            case 104:
                this.statReporter.putParam("solleto_transfer_result", String.valueOf(0));
                this.statReporter.putParam("solleto_fail_reson", String.valueOf(400));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_result", String.valueOf(0));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_fail_reson", String.valueOf(400));
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(400));
                markTriggerType();
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 101:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(414));
                markTriggerType();
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 102:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(413));
                markTriggerType();
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            case 103:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(4001));
                markTriggerType();
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
            // Any unmapped state reports 500, including the -1 left by reset().
            default:
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(500));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                return;
        }
    }

    /**
     * Task ids ending in "_km" are tagged with trigger type "11". A null or empty id adds nothing.
     * This writes into the shared cache, so it has to run before the report is sent.
     */
    public final void markTriggerType() {
        if (!TextUtils.isEmpty(this.taskId) && this.taskId.endsWith("_km")) {
            SolletoStatisticsHelper.getCache().put("trigger_type", "11");
        }
    }
}
