package com.oplus.wrapper.os.storage;

/**
 * Stand-in for the phone maker's framework wrapper SDK: a mounted volume of the platform's storage.
 */
public class VolumeInfo {
    private final android.os.storage.VolumeInfo info;

    public VolumeInfo(android.os.storage.VolumeInfo info) {
        this.info = info;
    }

    /** The disk the volume lies on, or null for a virtual volume. */
    public DiskInfo getDisk() {
        android.os.storage.DiskInfo disk = info.getDisk();
        return disk != null ? new DiskInfo(disk) : null;
    }

    public String getFsUuid() {
        return info.getFsUuid();
    }
}
