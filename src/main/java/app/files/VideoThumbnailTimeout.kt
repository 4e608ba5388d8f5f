package app.files
import app.share.Logger2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

class VideoThumbnailTimeout(private val path :String?,private val timeoutMs: Long) {
    suspend fun load(): ByteArray? {
        // A null or empty path returns null without starting a load.
        if (path.isNullOrEmpty()) return null
        // Null if the load exceeds timeoutMs.
        return withTimeoutOrNull(timeoutMs) { CoroutineScope(Dispatchers.IO).async { VideoThumbnailLoader(path).load() }.await() }
    }
}
