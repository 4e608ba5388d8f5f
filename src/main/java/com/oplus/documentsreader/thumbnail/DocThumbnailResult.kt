package com.oplus.documentsreader.thumbnail

import android.graphics.Bitmap
import android.net.Uri

/**
 * Outcome of OplusDocThumbnailLoader.loadThumbnail: the thumbnail, or an error code (2001 no
 * exporter, 2002 load failed, 2003 timeout, 2004 bind failed, 2005 connection lost, 2006 released).
 */
class DocThumbnailResult private constructor(
    val uri: Uri,
    val bitmap: Bitmap?,
    val errCode: Int,
) {
    val isSuccess: Boolean
        get() = bitmap != null

    companion object {
        @JvmStatic
        fun success(uri: Uri, bitmap: Bitmap): DocThumbnailResult = DocThumbnailResult(uri, bitmap, 0)

        @JvmStatic
        fun failure(uri: Uri, errCode: Int): DocThumbnailResult = DocThumbnailResult(uri, null, errCode)
    }
}

/** Receives the result of one thumbnail load. */
fun interface DocThumbnailResultCallback {
    fun onResult(result: DocThumbnailResult)
}

internal fun logDebug(tag: String, msg: String) {
    android.util.Log.d(tag, msg)
}

internal fun logError(tag: String, msg: String) {
    android.util.Log.e(tag, msg)
}

internal fun logThrowable(tag: String, msg: String, throwable: Throwable) {
    android.util.Log.e(tag, msg, throwable)
}
