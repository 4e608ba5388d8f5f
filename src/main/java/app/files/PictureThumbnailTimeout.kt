package app.files
import app.share.Logger2

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

class PictureThumbnailTimeout(private val timeoutMs: Long, private val uri: Uri) {
    suspend fun load(): ByteArray? {
        // Null if the load exceeds timeoutMs.
        return withTimeoutOrNull(timeoutMs) { CoroutineScope(Dispatchers.IO).async { PictureThumbnailLoader(uri).load() }.await() }
    }
}
