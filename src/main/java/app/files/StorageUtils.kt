package app.files
import app.share.Logger2

import android.content.Context
import android.os.Environment
import android.os.StatFs
import java.io.File

/** Where files received from the car are stored, and how much room is left there. */
object StorageUtils {
    private const val PREFS_NAME = "car_file_share"
    private const val KEY_STORE_PATH = "store_path"

    /** Available bytes on the volume holding path; 0 when the path cannot be read. */
    @JvmStatic
    fun getFreeSpace(path: String): Long {
        return try {
            StatFs(path).availableBytes
        } catch (e: IllegalArgumentException) {
            Logger2.error("StorageUtils", "getFreeSpace failed", e)
            0L
        }
    }

    /** The path set by setStorePath, else the Download folder of the primary storage. */
    @JvmStatic
    fun getStorePath(context: Context): String {
        val default = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).path
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_STORE_PATH, null) ?: default
    }

    /** Keeps the path when it is (or can be made) a writable directory; false otherwise. */
    @JvmStatic
    fun setStorePath(context: Context, path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        val dir = File(path)
        if (!(dir.isDirectory || dir.mkdirs()) || !dir.canWrite()) {
            Logger2.warn("StorageUtils", "setStorePath not a writable directory")
            return false
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_STORE_PATH, dir.path).commit()
    }

    /** Received files go under the store path, in category folders (FileUtils.getCategoryPath). */
    @JvmStatic
    fun getDownloadRootPath(context: Context): String = getStorePath(context)
}
