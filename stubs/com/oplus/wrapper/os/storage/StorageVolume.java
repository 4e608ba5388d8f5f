package com.oplus.wrapper.os.storage;

/**
 * Stand-in for the phone maker's framework wrapper SDK: a storage volume's mount path.
 */
public class StorageVolume {
    private final android.os.storage.StorageVolume volume;

    public StorageVolume(android.os.storage.StorageVolume volume) {
        this.volume = volume;
    }

    public String getPath() {
        return volume.getPath();
    }
}
