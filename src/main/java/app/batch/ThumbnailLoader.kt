package app.batch

import android.net.Uri
import app.files.FileThumbnailLoader
import app.files.PictureThumbnailLoader
import app.files.VideoThumbnailLoader
import kotlinx.coroutines.runBlocking

/**
 * Thumbnails the PC asks for over http: a content uri through the media provider, a file by its
 * category (pictures decoded scaled down, videos from their first frame). Null when the category
 * has no thumbnail or it cannot be made.
 */
object ThumbnailLoader {
    @JvmStatic
    fun getThumbnailFromUri(uri: Uri): ByteArray? = runBlocking { PictureThumbnailLoader(uri).load() }

    @JvmStatic
    fun getThumbnail(fileType: String, id: Int?, path: String): ByteArray? = runBlocking {
        when (fileType) {
            "image" -> FileThumbnailLoader(path).load()
            "video" -> VideoThumbnailLoader(path).load()
            else -> null
        }
    }
}
