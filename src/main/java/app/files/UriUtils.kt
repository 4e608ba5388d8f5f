package app.files
import app.share.Logger2

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

object UriUtils {
    @JvmStatic
    fun getFileUri(file: File): Uri = Uri.fromFile(file)

    /**
     * A file uri: a file:// uri of an existing regular file, or a content:// uri that the
     * resolver can open. Other schemes are not files.
     */
    @JvmStatic
    fun isFileUri(context: Context, uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> uri.path?.let { File(it).isFile } ?: false
            ContentResolver.SCHEME_CONTENT -> try {
                context.contentResolver.openFileDescriptor(uri, "r")?.use { true } ?: false
            } catch (e: Exception) {
                Logger2.error("UriUtils", "isFileUri cannot open uri", e)
                false
            }
            else -> false
        }
    }
}
