package com.oplus.solleto;

import app.share.SolletoStatisticsHelper;

import app.stats.TaskStatsCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * Timing of one transfer plus started and cancelled flags; the flags pick the failure code in
 * reportFailure.
 */
public class TransferStats {
    private long startTime = 0;
    private long connectTime = 0;
    private long pairTime = 0;
    private long prepareTime = 0;
    private long transferStart = 0;
    private long transferEnd = 0;
    private long transferDuration = 0;
    private long finishTime = 0;
    private boolean started = false;
    private boolean cancelled = false;

    /**
     * Clears only the timing fields; started and cancelled keep their values until reportFailure
     * clears them.
     */
    public void reset() {
        this.startTime = 0;
        this.connectTime = 0;
        this.pairTime = 0;
        this.prepareTime = 0;
        this.transferStart = 0;
        this.transferEnd = 0;
        this.transferDuration = 0;
        this.finishTime = 0;
    }

    public long getConnectTime() {
        return this.connectTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getFinishTime() {
        return this.finishTime;
    }

    public long getTransferDuration() {
        return this.transferDuration;
    }

    public long getPrepareTime() {
        return this.prepareTime;
    }

    public long getPairTime() {
        return this.pairTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void markCancelled() {
        this.cancelled = true;
    }

    public void setTransferEnd(long transferEnd) {
        this.transferEnd = transferEnd;
        // The duration uses the transferStart set at this moment, so setTransferStart must be
        // called first. Example: start 1000 and end 4500 give 3500. If the start was never set,
        // the duration equals the end value.
        this.transferDuration = this.transferEnd - this.transferStart;
    }

    public void setTransferStart(long transferStart) {
        this.transferStart = transferStart;
    }

    public void setPrepareTime(long prepareTime) {
        this.prepareTime = prepareTime;
    }

    public void setPairTime(long pairTime) {
        this.pairTime = pairTime;
    }

    public void markStarted() {
        this.started = true;
    }

    /**
     * Three outcomes pick the code: started and cancelled, started only, or never started. Each
     * writes the code to the local params, the shared cache and the task collector.
     */
    public void reportFailure(String reason) {
        Map<String, String> params = new HashMap<>();
        if (this.started) {
            if (this.cancelled) {
                params.put("solleto_fail_reson", String.valueOf(412));
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(412));
                // The shared cache goes out as the full-process event and is then cleared, so the
                // next transfer's statistics start empty.
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                TaskStatsCollector.getInstance().putTaskInfo("solleto_fail_reson", String.valueOf(412));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_result", String.valueOf(0));
            } else {
                params.put("solleto_fail_reson", String.valueOf(410));
                SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(410));
                SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
                SolletoStatisticsHelper.getCache().clear();
                TaskStatsCollector.getInstance().putTaskInfo("solleto_fail_reson", String.valueOf(410));
                TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_result", String.valueOf(0));
            }
        } else {
            params.put("solleto_fail_reson", String.valueOf(411));
            SolletoStatisticsHelper.getCache().put("solleto_fail_reson", String.valueOf(411));
            SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "solleto_full_process_statistics", SolletoStatisticsHelper.getCache());
            SolletoStatisticsHelper.getCache().clear();
            TaskStatsCollector.getInstance().putTaskInfo("solleto_fail_reson", String.valueOf(411));
            TaskStatsCollector.getInstance().putTaskInfo("solleto_transfer_result", String.valueOf(0));
        }

        // A second event that carries only the failure code.
        SolletoStatisticsHelper.reportEventWithParams(SolleToApplication.getContext(), "oshrae_receive_fail", params);
        // Both flags are cleared after every report, so the next transfer must call markStarted
        // and markCancelled again.
        this.started = false;
        this.cancelled = false;
    }
}
