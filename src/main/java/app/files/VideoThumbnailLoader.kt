package app.files
import app.share.Logger2

import android.media.MediaMetadataRetriever
import java.io.FileNotFoundException

class VideoThumbnailLoader(private val path :String) {
    suspend fun load(): ByteArray? {
        val metadataRetriever = MediaMetadataRetriever()
        try {
            metadataRetriever.setDataSource(path)
            // Takes the sync frame nearest to time 0, scaled to fit 200×200.
            val bitmap = metadataRetriever.getScaledFrameAtTime(0,MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 200, 200)
            if (bitmap != null) {
                try { return FileUtils.bitmapToByteArray(bitmap)
                } finally { if (!bitmap.isRecycled) bitmap.recycle() }
            }
        } catch (e: FileNotFoundException) {
            Logger2.log("FileUtils", "getVideoThumbnail exception: $e")
        } catch (e: Exception) {
            Logger2.log("FileUtils", "getVideoThumbnail exception: $e")
        } finally {
            // Runs on every path, including the early return, so the retriever is always freed.
            metadataRetriever.release()
        }
        // Reached on a null frame or any exception.
        return null
    }
}
