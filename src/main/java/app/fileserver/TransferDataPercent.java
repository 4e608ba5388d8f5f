package app.fileserver;

import app.share.SolleToLog;
import app.stats.TaskStatsCollector;
import app.timeout.DeviceManager;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds a transfer's byte counters and turns them into a percentage for the listener. A
 * ProgressTask thread samples them once a second.
 */
public class TransferDataPercent {
    public interface ProgressListener {
        void onProgress(int percent, long size);
    }

    // Samples the progress once a second, reports the speed and notifies the listener.
    public class ProgressTask implements Runnable {
        public boolean stoped = false;

        public void stop() {
            stoped = true;
            // Stopping also zeroes lastSize. The loop exits after its current sleep.
            setLastSize(TransferDataPercent.this, 0L);
        }

        @Override
        public void run() {
            while (!stoped) {
                try {
                    // An interrupt is only logged, and sampling continues until stop().
                    Thread.sleep(1000L);
                } catch (InterruptedException ex) {
                    SolleToLog.logError(G_TAG, ex.toString());
                }
                // Speed is based on sent bytes since startTime. For example, 5,000,000 bytes after
                // 2,500 ms gives 2,000,000 per second.
                long totalReceived = getSentBytes(TransferDataPercent.this).get();
                long totalExpected = getExpectedAsyncBytes(TransferDataPercent.this).get();
                long timestamp = System.currentTimeMillis();
                long nowLastTime = timestamp - getLastSampleTime(TransferDataPercent.this);
                long speedTime = timestamp - getStartTime(TransferDataPercent.this);
                if (speedTime != 0) {
                    setSpeed(TransferDataPercent.this, (long) (totalReceived * 1000.0F / speedTime));
                }
                // Once sent bytes reach the async expectation, the final speed is reported on
                // every tick while that holds.
                if (totalExpected != 0 && totalReceived >= totalExpected) {
                    reportStatus();
                }

                if (nowLastTime != 0) {
                    int tmpPercent = getAsyncPercent();

                    if (getStartTime(TransferDataPercent.this) != 0) {
                        // Speed is reported at 4 s, 8 s, 12 s and so on. lastReportedSeconds stops
                        // a repeat within the same second.
                        long timeTmp = speedTime / 1000L;
                        long timeMod = timeTmp % 4L;
                        if (timeTmp > getLastReportedSeconds(TransferDataPercent.this) && (int) timeMod == 0) {
                            TaskStatsCollector.getInstance().reportTransferSpeed(
                                    String.valueOf(getSpeed(TransferDataPercent.this)), "false");
                            setLastReportedSeconds(TransferDataPercent.this, timeTmp);
                        }
                    }
                    ProgressListener currentListener = getListener(TransferDataPercent.this);
                    if (currentListener != null) {
                        // Notifies when a non-zero percent changes. Otherwise, while an async
                        // expectation exists, it repeats the percent every 5 s as a heartbeat.
                        if (tmpPercent != getLastPercent(TransferDataPercent.this) && tmpPercent > 0) {
                            setLastPercent(TransferDataPercent.this, tmpPercent);
                            setLastSampleTime(TransferDataPercent.this, timestamp);
                            currentListener.onProgress(getLastPercent(TransferDataPercent.this),
                                    getLastSize(TransferDataPercent.this));
                        } else if (nowLastTime >= 5000L && getExpectedAsyncBytes(TransferDataPercent.this).get() > 0) {
                            setLastSampleTime(TransferDataPercent.this, timestamp);
                            currentListener.onProgress(tmpPercent,
                                    getLastSize(TransferDataPercent.this));
                        }
                    }
                }
            }
        }
    }

    private static final String G_TAG = "TransferDataPercent";
    /**
     * Indexes into counters; type 3 maps to expectedAsyncBytes and type 2 to expectedBytes.
     * addData and setData accept only 0 to 3.
     */
    private static final int FILE_RECV_PERCENT = 0;
    private static final int FILE_SEND_PERCENT = 1;
    private static final int FILE_CHANGE_PERCENT = 3;
    private static final int FILE_EXPECTED_PERCENT = 2;
    private static final int MIN_VALID_PERCENT_LIMIT = 99;
    private static final int MAX_VALID_PERCENT_LIMIT = 100;
    public ProgressTask progressTask;
    public Thread worker;
    public volatile ProgressListener listener;
    public AtomicLong sentBytes;
    public AtomicLong receivedBytes;
    public AtomicLong expectedBytes;
    public AtomicLong expectedAsyncBytes;
    public AtomicLong[] counters = new AtomicLong[4];

    public AtomicLong increasedBytes;
    public long startTime;
    public boolean started;
    public long lastSize = 0;
    public long lastReportedSeconds;
    public long lastSampleTime;
    public int lastPercent = 0;
    public boolean complete = false;
    public long speed;

    public TransferDataPercent() {
        receivedBytes = new AtomicLong(0L);
        sentBytes = new AtomicLong(0L);
        expectedBytes = new AtomicLong(0L);
        increasedBytes = new AtomicLong(0L);
        expectedAsyncBytes = new AtomicLong(0L);
        counters[FILE_RECV_PERCENT] = receivedBytes;
        counters[FILE_SEND_PERCENT] = sentBytes;
        counters[FILE_EXPECTED_PERCENT] = expectedBytes;
        counters[FILE_CHANGE_PERCENT] = expectedAsyncBytes;
    }

    public static AtomicLong getSentBytes(TransferDataPercent transferDataPercent) {
        return transferDataPercent.sentBytes;
    }

    public static AtomicLong getExpectedAsyncBytes(TransferDataPercent transferDataPercent) {
        return transferDataPercent.expectedAsyncBytes;
    }

    public static long getSpeed(TransferDataPercent transferDataPercent) {
        return transferDataPercent.speed;
    }

    public static int getLastPercent(TransferDataPercent transferDataPercent) {
        return transferDataPercent.lastPercent;
    }

    public static long getLastReportedSeconds(TransferDataPercent transferDataPercent) {
        return transferDataPercent.lastReportedSeconds;
    }

    public static long getLastSampleTime(TransferDataPercent transferDataPercent) {
        return transferDataPercent.lastSampleTime;
    }

    public static ProgressListener getListener(TransferDataPercent transferDataPercent) {
        return transferDataPercent.listener;
    }

    public static long getLastSize(TransferDataPercent transferDataPercent) {
        return transferDataPercent.lastSize;
    }

    public static long getStartTime(TransferDataPercent transferDataPercent) {
        return transferDataPercent.startTime;
    }

    public static void setSpeed(TransferDataPercent transferDataPercent, long speed) {
        transferDataPercent.speed = speed;
    }

    public static void setLastPercent(TransferDataPercent transferDataPercent, int lastPercent) {
        transferDataPercent.lastPercent = lastPercent;
    }

    public static void setLastReportedSeconds(TransferDataPercent transferDataPercent,
                                               long lastReportedSeconds) {
        transferDataPercent.lastReportedSeconds = lastReportedSeconds;
    }

    public static void setLastSampleTime(TransferDataPercent transferDataPercent, long lastSampleTime) {
        transferDataPercent.lastSampleTime = lastSampleTime;
    }

    public static void setLastSize(TransferDataPercent transferDataPercent, long lastSize) {
        transferDataPercent.lastSize = lastSize;
    }

    /**
     * create TransferDataPercent.
     *
     * @return Returns an instance of TransferDataPercent.
     */
    public static TransferDataPercent create() {
        return new TransferDataPercent();
    }

    /**
     * The argument is ignored, and whatever listener is set is cleared.
     */
    public void clearListener(ProgressListener listener) {
        this.listener = null;
    }

    public void notifyPercent(int percent) {
        lastPercent = percent;
        if (listener != null) {
            listener.onProgress(lastPercent, lastSize);
        }
    }

    /**
     * Zeroes every counter, stops the worker, drops the listener and sets the device mode to 0.
     * speed is not cleared.
     */
    public void reset() {
        SolleToLog.logDebug(G_TAG, "clean");
        for (AtomicLong al : counters) {
            al.set(0L);
        }
        increasedBytes.set(0L);
        lastSize = 0L;
        lastPercent = 0;
        startTime = 0L;
        started = false;
        lastReportedSeconds = 0L;
        lastSampleTime = 0L;
        complete = false;
        if (progressTask != null) {
            progressTask.stop();
        }
        listener = null;
        DeviceManager.getInstance().setLocalDeviceMode(0);
    }

    public void reportStatus() {
        TaskStatsCollector.getInstance().reportTransferSpeed(String.valueOf(speed), "true");
    }

    /**
     * get the progress of the asynchronous tasks' such as send files.
     *
     * @return percent the percent of progress, 0 if nothing is expected.
     */

    public int getAsyncPercent() {
        // For example, 750 sent of 1000 expected gives 75. The result is held at 99 when sent
        // reaches the expectation but increasedBytes exceeds it, and it is 100 once finish() has
        // run. Otherwise it can pass 100 when sent exceeds expected.
        if (expectedAsyncBytes.get() > 0) {
            long percent = sentBytes.get() * 100L / expectedAsyncBytes.get();
            if (!complete && percent >= 100L
                    && increasedBytes.get() > expectedAsyncBytes.get()) {
                SolleToLog.logDebug(G_TAG, "getASyncSendPercent: PAUSE_CURRENT_PROGRESS");
                return MIN_VALID_PERCENT_LIMIT;
            } else if (complete) {
                SolleToLog.logDebug(G_TAG, "getASyncSendPercent: SKIP_MAX_PROGRESS");
                return MAX_VALID_PERCENT_LIMIT;
            }
            return (int) percent;
        }
        return 0;
    }

    public int getActualPercent() {
        if (expectedBytes.get() > 0) {
            return (int) (receivedBytes.get() * 100L / expectedBytes.get());
        }
        return 0;
    }

    /**
     * Only increasedBytes grows; expectedAsyncBytes is unchanged.
     */
    public void increaseExpected(long size) {
        SolleToLog.logDebug(G_TAG, "increaseActualSize:" + size);
        increasedBytes.addAndGet(size);
    }

    public void addData(int type, long bytes) {
        // The first addData or setData fixes startTime, which speed is measured from.
        if (!started) {
            startTime = System.currentTimeMillis();
            started = true;
        }

        counters[type].addAndGet(bytes);
        // Type 0 uses received over expected bytes. Every other type uses the async ratio.
        int percent = (type == FILE_RECV_PERCENT) ? getActualPercent() : getAsyncPercent();

        // Exactly 100 is pushed at once instead of waiting for the next tick.
        if (percent == MAX_VALID_PERCENT_LIMIT) {
            lastPercent = percent;
            if (listener != null) {
                listener.onProgress(lastPercent, lastSize);
            }
        }
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public long getSize(int type) {
        // Every type except 0 returns sent bytes.
        return (type == FILE_RECV_PERCENT) ? receivedBytes.get() : sentBytes.get();
    }

    public void setData(int type, long bytes) {
        SolleToLog.logDebug(G_TAG, "setData: type = " + type + ", size = " + bytes);
        if (!started) {
            startTime = System.currentTimeMillis();
            started = true;
        }

        counters[type].set(bytes);
    }

    public void finish() {
        SolleToLog.logDebug(G_TAG, "has received all data," + "mLastPercent " + lastPercent);
        // 100 is sent to the listener only once. Setting complete then forces getAsyncPercent to
        // 100.
        if (lastPercent != MAX_VALID_PERCENT_LIMIT) {
            lastPercent = MAX_VALID_PERCENT_LIMIT;
            if (listener != null) {
                listener.onProgress(lastPercent, lastSize);
            }
        }
        complete = true;
    }

    public void stopWorker() {
        if (progressTask != null) {
            progressTask.stop();
        }
    }

    public void startWorker() {
        // Stops any earlier task first, so only the newest thread keeps reporting once the old one
        // finishes its sleep.
        if (progressTask != null) {
            progressTask.stop();
        }
        progressTask = new ProgressTask();
        worker = new Thread(progressTask);

        worker.start();
    }
}
