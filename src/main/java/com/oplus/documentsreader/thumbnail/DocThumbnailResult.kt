package com.oplus.documentsreader.thumbnail

import android.graphics.Bitmap
import android.net.Uri

/**
 * Result of [OplusDocThumbnailLoader.loadThumbnail]: the thumbnail on success, else an error code
 * (2001 no exporter, 2002 load failed, 2003 timeout, 2004 bind failed, 2005 connection lost,
 * 2006 released).
 */
class DocThumbnailResult private constructor(
    val uri: Uri,
    val bitmap: Bitmap?,
    val errCode: Int,
) {
    val isSuccess: Boolean
        get() = bitmap != null

    override fun toString(): String = "DocThumbnailResult(uri=$uri, success=$isSuccess, errCode=$errCode)"

    companion object {
        @JvmStatic
        fun success(uri: Uri, bitmap: Bitmap): DocThumbnailResult = DocThumbnailResult(uri, bitmap, 0)

        @JvmStatic
        fun failure(uri: Uri, errCode: Int): DocThumbnailResult = DocThumbnailResult(uri, null, errCode)
    }
}

/**
 * Receives the result of one [OplusDocThumbnailLoader.loadThumbnail] call.
 */
fun interface DocThumbnailResultCallback {
    fun onResult(result: DocThumbnailResult)
}
