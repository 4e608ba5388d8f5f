package app.files
import app.share.Logger2

import android.graphics.BitmapFactory

class FileThumbnailLoader(private val path:String) {
    suspend fun load(): ByteArray? {
        val opts = BitmapFactory.Options()
        // The first pass reads only the dimensions, without allocating pixels, to pick
        // inSampleSize.
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, opts)
        opts.inSampleSize = FileUtils.calculateSampleSize(opts)
        Logger2.log("FileUtils", "getPictureThumbnail scale: " + opts.inSampleSize)

        opts.inJustDecodeBounds = false
        // Null when the file can't be decoded as an image.
        val bitmap = BitmapFactory.decodeFile(path, opts) ?: return null
        // The bitmap is recycled whether encoding succeeds or throws.
        return try {  FileUtils.bitmapToByteArray(bitmap) } finally { if (!bitmap.isRecycled) bitmap.recycle() }
    }
}
