package com.oplus.solleto;

/**
 * Timings and counters of the current connection and transfer, held by SolleToApplication for
 * the statistics reports. Durations are in milliseconds; clear() starts the next task afresh.
 */
public class AppHolder {
    public long bleConnectDuration;
    public long bleDiscoveryDuration;
    public long discoveryStartTime;
    public long p2pConnectTime;
    public long p2pConnectDuration;
    public long transferStartTime;
    public long transferDuration;
    public long iosConnectDuration;
    public long peerTotalSize;
    public long peerFileCount;
    public String hostPackage;

    public long getBleConnectDuration() {
        return bleConnectDuration;
    }

    public long getBleDiscoveryDuration() {
        return bleDiscoveryDuration;
    }

    public long getP2pConnectTime() {
        return p2pConnectTime;
    }

    public long getP2pConnectDuration() {
        return p2pConnectDuration;
    }

    public long getTransferDuration() {
        return transferDuration;
    }

    public long getIosConnectDuration() {
        return iosConnectDuration;
    }

    /**
     * Discovery starts now; onPeersFound closes it.
     */
    public void startWatch() {
        discoveryStartTime = System.currentTimeMillis();
    }

    /**
     * Only the first peer list after startWatch sets the discovery duration.
     */
    public void onPeersFound() {
        if (discoveryStartTime > 0) {
            bleDiscoveryDuration = System.currentTimeMillis() - discoveryStartTime;
            discoveryStartTime = 0;
        }
    }

    public void setConnectDuration(long duration) {
        p2pConnectDuration = duration;
    }

    public void setConnectTime(long time) {
        p2pConnectTime = time;
    }

    public void setConnectEndTime(long time) {
        p2pConnectTime = time;
    }

    public void setTransferStartTime(long time) {
        transferStartTime = time;
    }

    public void recordSendStartTime(long time) {
        transferStartTime = time;
    }

    public void setTransferDuration(long duration) {
        transferDuration = duration;
    }

    public void recordSendDuration(long duration) {
        transferDuration = duration;
    }

    public void bindHostPackage(String info) {
        hostPackage = info;
    }

    /**
     * The peer's total size and file count, sent as the first two arguments of command 11.
     */
    public void setPeerTotalSize(long size) {
        peerTotalSize = size;
    }

    public void setPeerFileCount(long count) {
        peerFileCount = count;
    }

    public long getSendFlag() {
        return peerTotalSize;
    }

    public long getFeatureFlag() {
        return peerFileCount;
    }

    public void clear() {
        bleConnectDuration = 0;
        bleDiscoveryDuration = 0;
        discoveryStartTime = 0;
        p2pConnectTime = 0;
        p2pConnectDuration = 0;
        transferStartTime = 0;
        transferDuration = 0;
        iosConnectDuration = 0;
    }
}
