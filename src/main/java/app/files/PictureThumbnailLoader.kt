package app.files
import app.share.Logger2

import android.net.Uri
import android.util.Size

class PictureThumbnailLoader(private val uri: Uri) {
    suspend fun load(): ByteArray? {
        try {
            val context = AppContextHolder.wakeContext.get()!!
            // Asks for about 200×200. Any failure is logged and gives null.
            val thumbnail = context.contentResolver.loadThumbnail(uri, Size(200, 200), null)
            return FileUtils.bitmapToByteArray(thumbnail)
        } catch (e: Exception) {
            Logger2.logException("FileUtils", "getPictureThumbnail exception", e)
            return null
        }
    }
}
