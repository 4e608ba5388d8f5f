package app.batch

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.util.Size
import com.oplus.solleto.SolleToApplication
import java.io.ByteArrayOutputStream
import java.io.File

/** Thumbnails the PC asks for, as JPEG bytes: of a content uri, or of an image or video file. */
object ThumbnailLoader {
    private val SIZE = Size(256, 256)

    @JvmStatic
    fun getThumbnailFromUri(uri: Uri): ByteArray? = runCatching {
        toJpeg(SolleToApplication.getAppContext().contentResolver.loadThumbnail(uri, SIZE, null))
    }.getOrNull()

    /** fileType is the file's category ("image", "video"); other files have no thumbnail. */
    @JvmStatic
    fun getThumbnail(fileType: String?, id: Int?, path: String): ByteArray? {
        val file = File(path)
        val bitmap = runCatching {
            when (fileType) {
                "image" -> ThumbnailUtils.createImageThumbnail(file, SIZE, null)
                "video" -> ThumbnailUtils.createVideoThumbnail(file, SIZE, null)
                else -> return null
            }
        }.getOrNull() ?: return null
        return toJpeg(bitmap)
    }

    private fun toJpeg(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }
}
