package app.files
import app.share.Logger2

import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

/** Mime types by file extension, and the categories that received files are sorted into. */
object FileTypeUtils {
    private const val APK_MIME = "application/vnd.android.package-archive"
    private val DOCUMENT_MIME_PREFIXES = listOf(
        "application/pdf", "application/msword", "application/vnd.ms-",
        "application/vnd.openxmlformats-officedocument", "application/vnd.oasis.opendocument", "text/"
    )

    /** The mime type for an extension (without the dot), or null when it is unknown. */
    @JvmStatic
    fun getTypeByExtension(extension: String?): String? {
        if (extension.isNullOrEmpty()) {
            return null
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.ROOT))
    }

    /** Like getTypeByExtension, but "" for an unknown extension. */
    @JvmStatic
    fun getMimeTypeFromExtension(extension: String?): String = getTypeByExtension(extension) ?: ""

    /** Text after the last dot of the file name; "" when there is none. */
    @JvmStatic
    fun getFileExtension(file: File): String = file.name.substringAfterLast('.', "")

    @JvmStatic
    fun getExtension(file: File): String = getFileExtension(file)

    @JvmStatic
    fun isImage(mimeType: String?): Boolean = mimeType?.startsWith("image/") == true

    @JvmStatic
    fun isPicture(mimeType: String?): Boolean = isImage(mimeType)

    @JvmStatic
    fun isVideo(mimeType: String?): Boolean = mimeType?.startsWith("video/") == true

    @JvmStatic
    fun isAudio(mimeType: String?): Boolean = mimeType?.startsWith("audio/") == true

    @JvmStatic
    fun isMusic(mimeType: String?): Boolean = isAudio(mimeType)

    @JvmStatic
    fun isDocument(mimeType: String?): Boolean = mimeType != null && DOCUMENT_MIME_PREFIXES.any { mimeType.startsWith(it) }

    @JvmStatic
    fun isApp(mimeType: String?): Boolean = mimeType == APK_MIME
}
