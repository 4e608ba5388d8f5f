package app.quanorex

import android.net.Uri
import app.files.AppContextHolder
import app.files.FileThumbnailLoader
import app.files.FileTypeUtils
import app.files.FileUtils
import app.share.Logger2
import app.files.PictureThumbnailTimeout
import app.files.VideoThumbnailTimeout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.io.File

class ThumbnailDataLoader(private val fileUri :String) {
    suspend fun getThumbData(): ByteArray? {
        if (!fileUri.contains(" ") && !fileUri.contains(0x0A.toChar()) && fileUri.contains("://") && Uri.parse(fileUri).scheme != null) {
            Logger2.trace("CarFileShareChannelManager","getThumbData from uri")
            // Throws if the context is no longer available.
            val context = AppContextHolder.wakeContext.get()!!
            val uri = Uri.parse(fileUri)
            val mime= FileUtils.getMimeType(context, uri)
            // Content uris of images and videos both go through the content resolver thumbnail
            if (FileTypeUtils.isImage(mime) || FileTypeUtils.isVideo(mime)) {
                // 300 ms limit, after which the result is null.
                return withContext(Dispatchers.IO) {  PictureThumbnailTimeout(300L, uri).load() }
            }
            return null
        }else{
            Logger2.trace("CarFileShareChannelManager","getThumbData from path")
            val file = File(fileUri)
            var fileExtensions = ""
            // A missing file or a directory leaves the mime empty, so neither branch matches and
            // the result is null.
            if(file.exists() && !file.isDirectory) fileExtensions = FileTypeUtils.getMimeTypeFromExtension(FileTypeUtils.getExtension(file))
            if (FileTypeUtils.isImage(fileExtensions)) {
                // Unlike the other branches, this decode stays on the caller's dispatcher.
                return withTimeoutOrNull(300) {  FileThumbnailLoader(fileUri).load() }
            }else if(FileTypeUtils.isVideo(fileExtensions)) {
                return withContext(Dispatchers.IO) {  VideoThumbnailTimeout(fileUri,300L).load() }
            }
            return null
        }
    }
}
