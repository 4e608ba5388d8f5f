package app.files
import app.share.Logger2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FileUtils{
    val ZERO = 0
    private val pattern:Pattern = Pattern.compile(".*[<>\"].*")

    fun calculateSampleSize(options: BitmapFactory.Options):Int{
        val (height,width) = options.outHeight to options.outWidth
        val requiredSize = 200
        var inSampleSize = 1
        // Images with both sides at 200 or less are not downsampled and get 1.
        if(height > requiredSize || width > requiredSize){
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubles while both halves still reach 200 after division, so the result is always a
            // power of two. For example, 1000x800 gives halves 500x400, which steps 1 to 2 to 4
            // and stops at 125x100.
            while (halfHeight / inSampleSize >= requiredSize && halfWidth / inSampleSize >= requiredSize){
                inSampleSize *=2
            }
        }
        return inSampleSize
    }

    @Throws(FileNotFoundException::class)
    fun getFileSize(context: Context, uri: Uri, fileType: String?): Long {
    // 尝试从 uri 获取文件信息
    var size: Long =try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getLong(0) else null
        }
    } catch (e: Exception) {
        Logger2.error("FileUtils", "getFileSizeByQueryColumns exception", e)
        null
    }?:0
    
    if (size > 0) {
        return size
    }
    
    // Only types in binaryFileList go on to the descriptor and stream fallbacks. Other types
    // return 0 after a failed query.
    if (fileType.isNullOrEmpty() || !FileInfo2.binaryFileList.contains(fileType)) {
        return 0L
    }
    
    Logger2.info("FileUtils", "getFileSize size < 0, try getFileSizeByFileDescriptor")
    size = try {
        context.contentResolver.openFileDescriptor(uri, "r")?.use { descriptor ->
            descriptor.statSize
        }
    } catch (e: Exception) {
        Logger2.error("FileUtils", "getFileSizeByFileDescriptor exception", e)
        null
    }?:0
    
    if (size > 0) {
        return size
    }
    
    Logger2.info("FileUtils", "getFileSize size < 0, try getFileSizeByStream")
    // A FileNotFoundException from openInputStream is not caught here and reaches the caller.
    context.contentResolver.openInputStream(uri)?.use { inputStream ->
        size = try {
            if (inputStream is FileInputStream) {
                inputStream.channel.size()
            } else null
        } catch (e: Exception) {
            Logger2.error("FileUtils", "getFileSizeByStream exception", e)
            null
        }?:0
        
        if (size > 0) {
            return size
        }
        
        Logger2.info("FileUtils", "getFileSize size < 0, try getFileSizeBySkip")
        // 出现异常时保留已跳过的字节数
        var totalSkipped = 0L
        try {
            val bufferedInputStream = if (inputStream is BufferedInputStream) {
                inputStream
            } else {
                BufferedInputStream(inputStream, 32768)
            }
            
            val skipLimit = 100 * 1024 * 1024L // 100MB limit
            val skipBufferSize = 32768L
            
            var skipped: Long
            // Skipping consumes the stream, so this is the last method tried. Results stop near
            // 100MB, and larger files report roughly that cap.
            while (true) {
                skipped = bufferedInputStream.skip(skipBufferSize)
                // skip returning 0 or less is taken as end of stream.
                if (skipped <= 0) break
                totalSkipped += skipped
                if (totalSkipped >= skipLimit) {
                    Logger2.warning("FileUtils", "getFileSizeBySkip Reached 100MB skip limit", null)
                    break
                }
            }
        } catch (e: Exception) {
            Logger2.error("FileUtils", "getFileSizeBySkip exception", e)
        }
        size = totalSkipped
        
        if (size > 0) {
            return size
        }
    }
    
    Logger2.info("FileUtils", "getFileSize All methods failed to get file size, returning default size")
    return 0L
}

    fun getFileLength(filePath:String?):Long{
        if(filePath.isNullOrEmpty()){
            return 0L
        }
        val actualFile = File(filePath)
        // Missing paths, directories and unreadable files all report 0.
        val actualFileLength = if (!actualFile.exists()||!actualFile.isFile||!actualFile.canRead()) {
            0L
        } else actualFile.length()
        return actualFileLength
    }

    suspend fun bitmapToByteArray(bitmap: Bitmap):ByteArray{
        return withContext(Dispatchers.IO){
            val stream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG,100,stream)
            val byteArray = stream.toByteArray()
            stream.close()
            byteArray
        }
    }

    fun getFileName(context: Context, uri: Uri): String {
        var result = ""

        // URI 的 scheme 字符串
        val scheme = uri.scheme
        
        if (scheme.equals("file", ignoreCase = true)) {
            // file URI
            result = uri.lastPathSegment ?: ""
        } else if (scheme.equals("content", ignoreCase = true)) {
            try {
                // 查询 OpenableColumns.DISPLAY_NAME 列
                // OpenableColumns 为 ContentResolver 基础列
                context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        // 获取此列的索引位置
                        val index = 0 // 我们只请求一列，所以索引是 0
                        // 获取文件名称
                        result = cursor.getString(index) ?: ""
                    }
                }
            } catch (e: Exception) {
                Logger2.error("FileUtils", "getFileName exception", e)
                result = ""
            }
        }

        // Also covers other or null schemes and a failed query. The result stays empty only when
        // lastPathSegment is null.
        if (result.isEmpty()) {
            // 如果没有找到文件名称，在 lastPathSegment 中再次查找
            val path = uri.lastPathSegment
            if (path != null) {
                result = path
            }
        }

        return result
    }

    fun getCategoryPath(storagePath:String,fileName:String?):String{
        // Text after the last dot, so "a.tar.gz" gives "gz". It is null when fileName is null and
        // empty when there is no dot.
        val suffix = fileName?.let{name->
            val lastDotIndex = name.lastIndexOf('.')
            if(lastDotIndex == -1) ""
            else name.substring(lastDotIndex+1)
        }
        val fileType = FileTypeUtils.getTypeByExtension(suffix)
        val categoryPath = when {
            FileTypeUtils.isPicture(fileType) -> "$storagePath/pictures/"
            FileTypeUtils.isVideo(fileType) -> "$storagePath/videos/"
            FileTypeUtils.isMusic(fileType) -> "$storagePath/music/"
            FileTypeUtils.isDocument(fileType) -> "$storagePath/documents/"
            FileTypeUtils.isApp(fileType) -> "$storagePath/apps/"
            else -> "$storagePath/others/"
        }
        return categoryPath
    }

    fun getMimeType(context: Context, uri: Uri):String?{
        // The resolver's type wins. Otherwise the type is guessed from the extension of the
        // resolved file name.
        return context.contentResolver.getType(uri) ?:  FileTypeUtils.getTypeByExtension(getFileName(context,uri).let{name->
            val index = name.lastIndexOf('.')
            if(index == -1) ""  else name.substring(index+1,name.length)})
    }

}
