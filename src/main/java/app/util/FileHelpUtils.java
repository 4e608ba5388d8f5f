package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.utils.AccountManger;
import com.oplus.wrapper.os.UserHandle;

import app.fileserver.FileUtils;
import app.share.StorageEnvironment;
import app.share.SandBoxFileUtils;
import app.share.PrivacyUtils;
import app.share.VersionUtils;
import app.share.SolleToLog;
import app.share.DeviceUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class FileHelpUtils {
    private static final String TAG = "FileHelpUtils";

    /**
     * Returns the created path, or "" when both attempts fail, so callers must check for an empty
     * result rather than null.
     */
    public static String createFile(String filePath) {
        String targetFilePath;
        try {
            targetFilePath = FileUtils.createUniqueFileLocked(filePath);
        } catch (IOException e) {
            SolleToLog.logError(TAG, "create file failed. try again");
            // One retry after a 250 ms pause. An interrupt only cuts the pause short, and the
            // second attempt still runs.
            try {
                TimeUnit.MILLISECONDS.sleep(250);
            } catch (InterruptedException ignored) {
            }
            try {
                targetFilePath = FileUtils.createUniqueFileLocked(filePath);
            } catch (IOException ie) {
                SolleToLog.logError(TAG, "create file failed. path: " + PrivacyUtils.maskPath(filePath), ie);
                targetFilePath = "";
            }
        }
        SolleToLog.logDebug(TAG, "create file end. path: " + PrivacyUtils.maskPath(targetFilePath));
        return targetFilePath;
    }

    /**
     * A null uri is ignored. Delete failures are only logged, never thrown.
     */
    public static void deleteVcardFile(Uri path) {
        if (path != null) {
            // Only empty files are removed.
            if (SandBoxFileUtils.getFileSize(SolleToApplication.getContext(), path) == 0) {
                try {
                    SolleToLog.logWarn(TAG, "deleteVcardFile uri = " + PrivacyUtils.maskUri(path));
                    SandBoxFileUtils.deleteFileByUri(SolleToApplication.getContext(), path);
                } catch (Exception e) {
                    SolleToLog.logError(TAG, "deleteFailedFile fail.");
                }
            }
        }
    }

    /**
     * Removes a file only if it is a regular, zero-length file whose name starts with "contacts".
     * Anything else is left in place, and a null or empty path does nothing.
     */
    public static void deleteFailedFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                if (file.length() == 0) {
                    try {
                        if (file.getName().startsWith("contacts")) {
                            SolleToLog.logWarn(TAG, "deleteFailedFile path = " + PrivacyUtils.maskPath(filePath));
                            // A failed delete is only logged, and the empty file stays on disk.
                            if (!file.delete()) {
                                SolleToLog.logDebug(TAG, "deleteFailedFile delete file failed.");
                            }
                        }
                    } catch (Exception e) {
                        SolleToLog.logError(TAG, "deleteFailedFile fail.");
                    }
                }
            }
        }
    }

    /**
     * The uri route is taken only on supported devices with a non-null uri. Otherwise the path is
     * used, and nothing happens when both are missing.
     */
    public static void deleteTempVcardFile(String filePath, Uri uri) {
        if (VersionUtils.isSupportedOnDevice() && uri != null) {
            SolleToLog.logDebug(TAG, "delete temp vcad uri = " + PrivacyUtils.maskUri(uri));
            deleteVcardFile(uri);
        } else if (!TextUtils.isEmpty(filePath)) {
            SolleToLog.logDebug(TAG, "delete temp vcad file = " + PrivacyUtils.maskPath(filePath));
            deleteFailedFile(filePath);
        }
    }

    /**
     * Appends the short id and "x" to the device id, or "xxxx" when no short id is derived.
     * Example: id "A1" with short id "B2" gives "A1B2x". The device id must be non-null, since the
     * StringBuilder constructor throws on null.
     */
    public static String getDeviceKeyPrefix() {
        String id = DeviceUtil.getDeviceId();
        StringBuilder deviceId = new StringBuilder(id);
        String serial = AccountManger.getInstance().deriveShortId(id);
        if (TextUtils.isEmpty(serial)) {
            deviceId.append("xxxx");
        } else {
            deviceId.append(serial).append("x");
        }
        return deviceId.toString();
    }

    /**
     * The brand check comes first, so a tablet of that brand still gets "0402".
     */
    public static String getProductCode() {
        if (DeviceUtil.isBrandOnePlus()) {
            return "0402";
        }
        if (DeviceUtil.isTablet()) {
            return "0407";
        }
        return "0307";
    }

    /**
     * Prefers ApplicationInfo.dataDir. Any failure there falls through to a path built from the
     * user id.
     */
    public static String getAppDataPath(Context context, String fileName) {
        String dataDir = null;
        int userId = 0;
        try {
            String packageName = context.getPackageName();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            if (info != null) {
                dataDir = info.dataDir;
                return dataDir + File.separator + fileName;
            }

        } catch (Exception e) {
            SolleToLog.logError(TAG, e.toString());
        }

        // Fall back to the per-user data directory.
        try {
            userId = UserHandle.myUserId();
        } catch (Exception e) {
            SolleToLog.logError(TAG, e.toString());
        }
        dataDir = "/data/user/" + userId + File.separator + context.getPackageName();
        return dataDir + File.separator + fileName;
    }

    public static String getDocumentsDir() {
        return getShareRootDir() + File.separator + "documents";
    }

    /**
     * The folder name already starts with the separator, so the storage path is joined without
     * adding one.
     */
    public static String getShareRootDir() {
        return DeviceUtil.getDefaultStoragePath() + getShareFolderName();
    }

    /**
     * realme is checked before OnePlus, and every other device gets the OPPO folder.
     */
    public static String getShareFolderName() {
        if (DeviceUtil.isRealme()) {
            return File.separator + "realme Share";
        }

        if (DeviceUtil.isBrandOnePlus()) {
            return File.separator + "OnePlus Share";
        }
        return File.separator + "OPPO Share";
    }

    /**
     * Subfolders are created only when the root is missing. If the root already exists, a missing
     * subfolder is not recreated. The path is returned whether or not creation succeeded.
     */
    public static String initShareDirectories() {
        String res = FileHelpUtils.getShareRootDir();
        File file = new File(res);
        if (!file.exists()) {
            SolleToLog.logDebug(TAG, "initFileDirectory = " + res);
            FileUtils.ensureDirectory(file);
            FileUtils.ensureDirectory(new File(res + File.separator + "pictures"));
            FileUtils.ensureDirectory(new File(res + File.separator + "videos"));
            FileUtils.ensureDirectory(new File(res + File.separator + "documents"));
            FileUtils.ensureDirectory(new File(res + File.separator + "music"));
            FileUtils.ensureDirectory(new File(res + File.separator + "apps"));
            FileUtils.ensureDirectory(new File(res + File.separator + "others"));
        }
        return res;
    }

    public static boolean shouldSaveToSdcard() {
        ContentResolver resolver = SolleToApplication.getContext().getContentResolver();
        // Only a stored value of exactly 1 enables this, and an absent setting reads as 0.
        // External storage must also be mounted.
        int flag = Settings.System.getInt(resolver, "oplus_sdcard_storage_switch_solleto", 0);
        boolean res = (1 == flag && StorageEnvironment.isExternalMounted());
        SolleToLog.logDebug(TAG, "shouldSaveToSdcard " + res);
        return res;
    }
}
