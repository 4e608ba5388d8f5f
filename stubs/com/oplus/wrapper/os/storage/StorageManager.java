package com.oplus.wrapper.os.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone maker's framework wrapper SDK: the platform StorageManager's volumes.
 */
public class StorageManager {
    private final android.os.storage.StorageManager manager;

    public StorageManager(android.os.storage.StorageManager manager) {
        this.manager = manager;
    }

    public List<VolumeInfo> getVolumes() {
        List<VolumeInfo> volumes = new ArrayList<>();
        for (android.os.storage.VolumeInfo info : manager.getVolumes()) {
            volumes.add(info != null ? new VolumeInfo(info) : null);
        }
        return volumes;
    }

    public android.os.storage.StorageVolume[] getVolumeList() {
        return manager.getVolumeList();
    }
}
