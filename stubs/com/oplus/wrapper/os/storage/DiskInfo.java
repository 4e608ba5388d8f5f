package com.oplus.wrapper.os.storage;

/**
 * Stand-in for the phone maker's framework wrapper SDK: a physical disk of the platform's storage.
 */
public class DiskInfo {
    private final android.os.storage.DiskInfo disk;

    public DiskInfo(android.os.storage.DiskInfo disk) {
        this.disk = disk;
    }

    /** true for an SD card. */
    public boolean isSd() {
        return disk.isSd();
    }
}
