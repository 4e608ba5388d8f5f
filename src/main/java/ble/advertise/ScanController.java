package ble.advertise;

public interface ScanController
{
    /**
     * The int is a scan type for start and stop, and a scan mode for updateScanMode.
     */
    void startScan(int scanType);
    void updateScanMode(int scanMode);
    void stopBleScan(int scanType);
}
