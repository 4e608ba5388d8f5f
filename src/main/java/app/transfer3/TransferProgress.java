package app.transfer3;

import app.share.Logger2;
import app.stats.TaskStatsCollector;
import app.timeout.DeviceManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Triple;

/**
 * Works out task progress from the per-file sizes in TaskInfo2 and polls it about once a second on
 * a background thread to report percent and speed.
 */
public class TransferProgress {




    public interface ProgressListener {
        void onProgress(int percent, long notifiedBytes);
    }

    public class SpeedPoller implements Runnable {
        private boolean stopped;

        public SpeedPoller() {
            this.stopped = false;
        }

        public void stop() {
            this.stopped = true;
            // Also clears lastNotifiedSize, so the next poller starts counting from zero.
            TransferProgress.this.lastNotifiedSize = 0L;
        }

        public void run() {
            while(!this.stopped) {
                try {
                    // An interrupt is only logged; the loop keeps running until stop() is called.
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    Logger2.logError(TransferProgress.tag, e.toString());
                }

                Triple calculation = TransferProgress.this.calculatePercent(TransferProgress.this.taskInfo);
                long doneSize = (Long)calculation.getThird();
                long totalSize = (Long)calculation.getSecond();
                int percentage = ((Integer)calculation.getFirst()).intValue();
                long currentTime = System.currentTimeMillis();
                long intervalSinceLastReport = currentTime - TransferProgress.this.lastReportTime;
                long intervalSinceStart = currentTime - TransferProgress.this.startTime;
                if (intervalSinceStart != 0L) {
                    // Average speed since start in bytes per second, for example 5,000,000 bytes
                    // after 2,500 ms gives 2,000,000. A zero interval keeps the previous value.
                    TransferProgress.this.speed = (long)(1000.0F * (float)doneSize / (float)intervalSinceStart);
                }

                // The final-point speed is reported on every tick once done reaches total, until
                // the poller is stopped.
                if (totalSize != 0L && doneSize>= totalSize) {
                    //最后一个点的速度
                    TransferProgress.this.saveSpeed();
                }



                if (intervalSinceLastReport != 0L) {

                    long intervalSecondsSinceStart;
                    //处理push日志 每4秒一次速度统计日志
                    if (TransferProgress.this.startTime != 0L) {
                        // For example 8,300 ms gives second 8, and 8 % 4 == 0, so speed is
                        // reported. lastLogSecond stops a second poll within the same second from
                        // reporting again.
                        intervalSecondsSinceStart = intervalSinceStart / 1000L;
                        int secondIndicator = (int)(intervalSecondsSinceStart % 4L);
                        if (intervalSecondsSinceStart > TransferProgress.this.lastLogSecond && secondIndicator == 0) { //4秒

                            //速度获取，日志上报，取平均传输速度记录
                            TaskStatsCollector.getInstance().reportTransferSpeed(String.valueOf(TransferProgress.this.speed), "false");

                            //上次日志记录时间
                            TransferProgress.this.lastLogSecond = intervalSecondsSinceStart;
                        }
                    }

                    //进度变化时通知监听者
                    if (TransferProgress.this.listener != null  && percentage != TransferProgress.this.lastPercent  && percentage  > 0) {

                        // Only a changed percent above 0 is sent, so 0% never reaches the
                        // listener.
                        TransferProgress.this.lastPercent = percentage;
                        TransferProgress.this.lastReportTime = currentTime;
                        //设置卡片进度
                        TransferProgress.this.listener.onProgress(TransferProgress.this.lastPercent, TransferProgress.this.lastNotifiedSize);
                    }
                }
            }

        }
    }
    private static final String tag = "TransferDataPercent";
    /**
     * 100 is the shown maximum. 99 is held while the done bytes exceed the total.
     */
    private static final int SHOW_MAX_PROGRESS = 100;
    private static final int SKIP_MAX_PROGRESS = 99;
    private AtomicLong type0Bytes;
    private AtomicLong type1Bytes;
    private AtomicLong type2Bytes;
    private AtomicLong type3Bytes;







    private AtomicLong[] typeBytes;
    private AtomicLong doneBytes;
    private TaskInfo2 taskInfo;
    private ProgressListener listener;
    private int lastPercent;
    private long startTime;
    private long lastReportTime;
    private long lastNotifiedSize;
    private long lastLogSecond;
    private SpeedPoller poller;
    private Thread worker;
    private long speed;




    private boolean started;
    private boolean skipMaxProgress=false;

    public TransferProgress() {
        this.lastPercent = 0;
        this.type0Bytes = new AtomicLong(0L);
        this.type1Bytes = new AtomicLong(0L);
        this.doneBytes = new AtomicLong(0L);
        this.type2Bytes = new AtomicLong(0L);
        this.type3Bytes = new AtomicLong(0L);
        this.typeBytes = new AtomicLong[]{this.type0Bytes, this.type1Bytes, this.type2Bytes, this.type3Bytes};
        this.lastNotifiedSize = 0L;
        this.skipMaxProgress = false;
    }

    //计算任务的传输进度
    //返回  进度百分比  数据总量  已发送数据
    public Triple calculatePercent(TaskInfo2 taskInfo) {

        long dataTotalSize ;

        long doneTotalSize ;

        // Returns (percent, total, done). A null task or a zero total reports 100 with zero sizes,
        // so an empty task reads as complete.
        if (taskInfo == null) {
            Logger2.logError("TransferDataPercent", "calculatePercent, mTaskInfo null");
            return new Triple(Integer.valueOf(SHOW_MAX_PROGRESS), 0L, 0L);
        }

        dataTotalSize = 0L;
        doneTotalSize= 0L;
        // Cancelled files count toward neither the total nor the done size.
        for(FileData data:(List<FileData>) taskInfo.getDataList()) {
            if (data.getTransferState() != FileStatus.CANCEL) {
                dataTotalSize += data.getSize();
                doneTotalSize += data.getTransferredSize();
            }
        }

        if (dataTotalSize == 0L) {
            Logger2.logError("TransferDataPercent", "calculatePercent, totalSize err");
            return new Triple(Integer.valueOf(SHOW_MAX_PROGRESS), 0L, 0L);
        }

        // Integer division truncates, so 999 of 1000 bytes gives 99.
        long percent= doneTotalSize * 100L / dataTotalSize;


        // skipMaxProgress forces 100. Otherwise, when done is greater than total, the result is
        // held at 99. Done equal to total gives 100.
        if ((skipMaxProgress)|| (percent < 100L || doneTotalSize <= dataTotalSize)) {

            if (skipMaxProgress) {
                Logger2.logDebug("TransferDataPercent", "getASyncSendPercent: SKIP_MAX_PROGRESS");
                return new Triple(Integer.valueOf(SHOW_MAX_PROGRESS), dataTotalSize, doneTotalSize);
            }
        } else {
            Logger2.logDebug("TransferDataPercent", "getASyncSendPercent: PAUSE_CURRENT_PROGRESS");
            return new Triple(Integer.valueOf(SKIP_MAX_PROGRESS), dataTotalSize, doneTotalSize);
        }

        return new Triple((int)percent, dataTotalSize, doneTotalSize);
    }

    /**
     * taskInfo and lastPercent survive this reset; the listener is dropped and any running poller
     * is told to stop.
     */
    public void clean() {
        Logger2.logDebug("TransferDataPercent", "clean");
        AtomicLong[] allTypeBytes = this.typeBytes;
        int count = allTypeBytes.length;

        int index;
        for(index = 0; index < count; ++index) {
            AtomicLong atomicLong = allTypeBytes[index];
            atomicLong.set(0L);
        }

        this.doneBytes.set(0L);
        this.lastNotifiedSize = 0L;
        this.listener = null;
        this.startTime = 0L;
        this.started = false;
        this.lastLogSecond = 0L;
        this.skipMaxProgress = false;
        if (this.poller != null) {
            this.poller.stop();
        }

        DeviceManager.getInstance().setLocalDeviceMode(0);
    }

    public void saveSpeed() {

        String isLastPoint = "true";
        TaskStatsCollector.getInstance().reportTransferSpeed(String.valueOf(this.speed), isLastPoint);
    }

    public void increaseFileData(int paramType, String paramName, long paramFileId) {


        // The start time is set before the null check, so speed timing begins even when no task is
        // attached.
        if (!this.started) {
            this.startTime = System.currentTimeMillis();
            /*开始发送*/
            this.started = true;
        }
        if (this.taskInfo == null) {
            Logger2.logError("TransferDataPercent", "increaseFileData, mTaskInfo null");
            return;
        }

        //paramFileId 是发送数据大小
        for(FileData data:(List<FileData>) taskInfo.getDataList()){
            // paramName is matched against fileId; every file with that id gets the bytes added.
            if (data.getFileId().equals(paramName)) {
                data.setTransferredSize(data.getTransferredSize()+paramFileId);
            }
        }


        int percentage = ((Integer)calculatePercent(this.taskInfo).getFirst()).intValue();
        // 100% is sent at once rather than waiting for the poller, and lastPercent is set so the
        // poller does not send it again.
        if (percentage == 100L) {
            this.lastPercent = percentage;
            if (this.listener != null) {
                this.listener.onProgress(percentage, lastNotifiedSize);
            }

        }

    }


    /*传入一个接口*/
    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public long getTypeBytes(int type) {

        // Any type other than 0 reads type1Bytes.
        AtomicLong typeDataSize = type == 0 ? this.type0Bytes : this.type1Bytes;
        return typeDataSize.get();
    }


    /**
     * type must be 0 to 3, the length of typeBytes, or indexing throws.
     */
    public void setData(int type, long data) {
        Logger2.logDebug(tag, "setData: type = " + type + ", size = " + data);
        if (!this.started) {
            this.startTime = System.currentTimeMillis();
            //可以计算速度
            this.started = true;
        }

        //覆盖
        this.typeBytes[type].set(data);

    }

    public void setTaskInfo(TaskInfo2 taskInfo) {
        this.taskInfo = taskInfo;
    }



    /**
     * The old poller only sees its stop flag after its current sleep, so for a moment two threads
     * may share these fields. Every call starts a new thread.
     */
    public void start() {
        if (this.poller != null) {
            this.poller.stop();
        }

        this.poller = new SpeedPoller();
        this.worker = new Thread(this.poller);
        this.worker.start();
    }
}
