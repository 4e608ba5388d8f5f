package ble.advertise;

public interface ScanController
{
    /**
     * The int is a scan type for start and stop, and a scan mode for updateScanMode.
     */
    void startScan(int i);
    void updateScanMode(int i);
    void stopBleScan(int i);
}
