/*
 * Keeps two storage paths taken from the system volume list in static fields: the path of a
 * removable volume and the path of a mounted non-removable volume. Every getter calls
 * refreshVolumes first, so the fields and the StorageManager are reloaded on each call. Mount
 * states come from StorageManager's volume lookup for a path. The getters named external read
 * internalPath, which holds the removable volume. The getters named internal read externalPath,
 * which holds the mounted non-removable volume.
 */
package app.share;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;

import java.io.File;

public abstract class StorageEnvironment {
    /**
     * Last non-removable volume found mounted. A refresh never clears it, so it keeps an earlier
     * value when no such volume is mounted now.
     */
    public static String externalPath;
    /**
     * Last removable volume in the list. It is null when no removable volume has been seen or when
     * its path lookup failed.
     */
    public static String internalPath;
    /**
     * getVolumeState uses this, so refreshVolumes must have run before that call.
     */
    public static StorageManager storageManager;

    public static String getExternalPath() {
        refreshVolumes();
        return internalPath;
    }

    public static String getExternalMountState() {
        refreshVolumes();
        String path = internalPath;
        if (path == null) {
            return null;
        }
        return getVolumeState(path);
    }

    public static File getExternalDir() {
        refreshVolumes();
        return (internalPath == null) ? null : new File(internalPath);
    }

    public static String getInternalPath() {
        refreshVolumes();
        return externalPath;
    }

    public static String getInternalMountState() {
        refreshVolumes();
        String path = externalPath;
        if (path == null) {
            return null;
        }
        return getVolumeState(path);
    }

    /**
     * Any exception from the SDK lookup is logged, and the method returns null.
     */
    public static String getVolumePath(StorageVolume volume) {
        String volumePath = null;
        try {
            volumePath = OSdkUtils.getVolumePath(volume);
        } catch (Exception e) {
            SolleToLog.logError("Environment", "update " + e.toString());
        }
        return volumePath;
    }

    /**
     * Returns MEDIA_UNKNOWN for a null path or when no volume contains the path; otherwise returns
     * that volume's state string.
     */
    public static String getVolumeState(String path) {
        if (path == null) {
            return Environment.MEDIA_UNKNOWN;
        }
        StorageVolume storageVolume = storageManager.getStorageVolume(new File(path));
        if (storageVolume != null) {
            return storageVolume.getState();
        }
        return Environment.MEDIA_UNKNOWN;
    }

    /**
     * Returns false when no removable path is known, and true only when the state equals
     * MEDIA_MOUNTED.
     */
    public static boolean isExternalMounted() {
        String mountedStage = getExternalMountState();
        if (mountedStage == null) {
            return false;
        }
        SolleToLog.logVerbose("Environment", "external mount = " + mountedStage);
        String mountState = getExternalMountState();
        return !TextUtils.isEmpty(mountState) &&
                mountState.equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isInternalMounted() {
        String mountedStage = getInternalMountState();
        if (mountedStage == null) {
            return false;
        }
        SolleToLog.logVerbose("Environment", "internal mount = " + mountedStage);
        return mountedStage.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns early and leaves the fields unchanged when the service or the volume list is null.
     * When several volumes match, the last one in the list wins. For example, with the list
     * [built-in mounted, SD card removable], externalPath becomes the built-in path and
     * internalPath becomes the SD path.
     */
    public static void refreshVolumes() {
        Context context = SolleToApplication.getContext();
        storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return;
        }
        // Starts as an empty array, so if the lookup throws, the loop below simply does nothing.
        StorageVolume[] volumes = new StorageVolume[0];
        try {
            volumes = OSdkUtils.getVolumeList();
        } catch (Exception e) {
            SolleToLog.logError("Environment", "update = " + e.toString());
        }
        if (volumes == null) {
            return;
        }
        SolleToLog.logInfo("Environment", "the length of volumes[] is: "
            + volumes.length + " ,expected is 1 or 2 !");
        for (int index = 0; index < volumes.length; index++) {
            if (volumes[index].isRemovable()) {
                internalPath = getVolumePath(volumes[index]);
            } else {
                // A null path yields MEDIA_UNKNOWN, so a volume without a path is never stored.
                String mediaMounted = getVolumeState(getVolumePath(volumes[index]));
                if (Environment.MEDIA_MOUNTED.equals(mediaMounted)) {
                    externalPath = getVolumePath(volumes[index]);
                }
            }
        }
    }
}
