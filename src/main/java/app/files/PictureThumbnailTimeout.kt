package app.files
import app.share.Logger2

import android.net.Uri
import kotlinx.coroutines.withTimeoutOrNull

class PictureThumbnailTimeout(private val timeoutMs: Long, private val uri: Uri) {
    suspend fun load(): ByteArray? {
        // Timeout is cooperative: the load can only be ended at a suspension point, giving null.
        return withTimeoutOrNull(timeoutMs) {  PictureThumbnailLoader(uri).load() }
    }
}
