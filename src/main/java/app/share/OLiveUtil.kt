package app.share

import android.app.ActivityManager
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import app.livephoto.LivePhotoUtil
import app.util.FileHelpUtils
import com.oplus.solleto.SolleToApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

object OLiveUtil {
    private val iosZipPattern = Regex("@ios(?: \\(\\d+\\))?\\.zip$")

    private val imageExtensions = setOf("jpg", "jpeg", "heic", "heif", "png")
    private val videoExtensions = setOf("mp4", "mov")
    @JvmStatic
    val isGainmapUnsupported: Boolean
        get() = !isGainmapSupported

    /**
     * Computed once on first use and cached for the process.
     */
    private val gainmapSupportLazy by lazy { checkGainmapSupport() }
    val isGainmapSupported: Boolean
        get() = gainmapSupportLazy

    fun clearCache() {
        SolleToLog.logDebug("OLiveUtil", "oliveTrack, clearCache")
        deleteRecursively(cacheDirectory)
    }

    // 通过URI 获取文件名
    @JvmStatic
    fun getFileName(contentResolver: ContentResolver, uri: Uri): String? {
        // Only content and file URIs are handled; any other scheme yields null.
        return when (uri.scheme) {
            ContentResolver.SCHEME_CONTENT -> {
                queryDisplayName(contentResolver, uri)
            }
            ContentResolver.SCHEME_FILE -> {
                File(uri.path ?: "").name
            }
            else -> {
                null
            }
        }
    }

    fun getFileExtension(fileName: String): String {
        // "a.tar.gz" gives "gz"; a name with no dot is returned whole.
        return fileName.substringAfterLast(".")
    }

    fun compressFiles(zipFile: File, vararg files: File): Boolean {
        try {
            ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
                // 设置存储级别为仅存储
                zos.setLevel(ZipOutputStream.STORED)
                files.forEach { file ->
                    SolleToLog.logDebug("OLiveUtil", file.name + "->" + file.length())
                    val entry = ZipEntry(file.name)
                    zos.putNextEntry(entry)
                    FileInputStream(file).use { fis ->
                        val fc = fis.channel
                        val buffer = ByteBuffer.allocateDirect(1024 * 1024)
                        while (fc.read(buffer) != -1) {
                            buffer.flip()
                            // A direct buffer usually exposes no backing array, so the else branch
                            // copies the remaining bytes into a heap array first.
                            if (buffer.hasArray()) {
                                zos.write(buffer.array(), buffer.arrayOffset(), buffer.remaining())
                            } else {
                                val remaining = buffer.remaining()
                                val tempArray = ByteArray(remaining)
                                buffer.get(tempArray)
                                zos.write(tempArray)
                            }
                            // Resets position and limit so the next read fills the whole 1 MiB
                            // buffer again.
                            buffer.clear()
                        }
                    }
                }
                zos.closeEntry()
            }
            SolleToLog.logDebug("OLiveUtil", "compress ${zipFile.name} [${files.size}]-> ${zipFile.length()}")
            return true
        } catch (e: IOException) {
            SolleToLog.logError("compress error:${e.localizedMessage}")
            return false
        }
    }

    fun ensureFileExists(file: File): Boolean {
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            // False when creation fails; an existing file returns true without being touched.
            return file.createNewFile()
        }
        return true
    }

    fun decompressZip(zipFile: File, destDir: File): Boolean {
        SolleToLog.logDebug("OLiveUtil", "decompress, zipFile=${zipFile.absolutePath}, destDir=${destDir.absolutePath}")
        if (!zipFile.exists()) {
            SolleToLog.logDebug("OLiveUtil", "decompress, zipFile not exist")
            return false
        }
        try {
            val zf = ZipFile(zipFile)
            val entries = zf.entries()
            val destPath = destDir.canonicalPath
            while (entries.hasMoreElements()) {
                val ze = entries.nextElement()
                val name = ze.name
                val newFileName = name
                val newFile = File(destDir, newFileName)
                // Skip entries whose path would resolve outside the destination directory
                val newPath = newFile.canonicalPath
                // Appending the separator stops a sibling such as "/data/outX" from passing as
                // inside "/data/out".
                if (newPath != destPath && !newPath.startsWith(destPath + File.separator)) {
                    continue
                }
                if (ze.isDirectory) {
                    newFile.mkdirs()
                } else {
                    ensureFileExists(newFile)
                    val input = zf.getInputStream(ze)
                    val fos = FileOutputStream(newFile)
                    val byteArray = ByteArray(4096)
                    var len = 0
                    while (input.read(byteArray).also { len = it } > 0) {
                        fos.write(byteArray, 0, len)
                    }
                    input.close()
                    fos.close()
                }
            }
            zf.close()
            SolleToLog.logDebug("OLiveUtil", "decompress success, path=${destDir.absolutePath}")
            return true
        } catch (e: IOException) {
            SolleToLog.logDebug("OLiveUtil", "decompress error, e=${e.localizedMessage}")
            return false
        }
    }

    val cacheDirectory: File
        get() {
            return File(SolleToApplication.getContext().cacheDir, "OLiveCache")
        }
    val olivePath: String
        get() {
            return File(DeviceUtil.getDefaultStoragePath(), oliveDirName).absolutePath
        }
    @JvmStatic
    val oliveDirName: String
        get() {
            val path = Environment.DIRECTORY_PICTURES + FileHelpUtils.getShareFolderName()
            return path
        }
    val oliveZipSuffix: String
        get() {
            return "@olive.zip"
        }
    val totalMemory: Long
        get() {
            val ams = SolleToApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val outInfo = ActivityManager.MemoryInfo()
            ams.getMemoryInfo(outInfo)
            // Total device RAM in bytes, as reported by ActivityManager.
            return outInfo.totalMem
        }

    /**
     * Only the contents are removed; dir itself is kept, so clearCache leaves an empty OLiveCache
     * folder.
     */
    fun deleteRecursively(dir: File) {
        if (!dir.exists()) {
            return
        }
        dir.listFiles()?.forEach { f ->
            if (f.isDirectory) {
                deleteRecursively(f)
                f.delete()
            } else {
                f.delete()
            }
        }
    }

    fun isIosZipFile(file: File): Boolean {
        return file.name.contains(iosZipPattern)
    }

    fun isGainmapFile(file: File): Boolean {
        val baseName = file.nameWithoutExtension
        // "photo_gainmap.jpg" passes only if the file is non-empty; a missing file has length 0
        // and fails.
        return baseName.endsWith("_gainmap") && file.length() > 0
    }

    private fun queryDisplayName(contentResolver: ContentResolver, uri: Uri): String? {
        return contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameColumnIndex = if (cursor.moveToFirst()) {
                cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            } else -1
            if (nameColumnIndex >= 0) cursor.getString(nameColumnIndex) else null
        }
    }

    fun isImageFile(file: File): Boolean {
        val extension = file.extension
        // Lowercasing makes "IMG.JPG" match "jpg".
        return imageExtensions.contains(extension.lowercase(Locale.getDefault()))
    }

    fun isVideoFile(file: File): Boolean {
        val extension = file.extension
        return videoExtensions.contains(extension.lowercase(Locale.getDefault()))
    }

    fun ensureParentDirs(file: File) {
        // For a path that does not exist yet isDirectory is false, so only the parent is created.
        if (file.isDirectory) {
            file.mkdirs()
        } else {
            file.parentFile?.mkdirs()
        }
    }

    private fun checkGainmapSupport(): Boolean {
        return LivePhotoUtil.hasOliveFeature(SolleToApplication.getContext())
    }
}
