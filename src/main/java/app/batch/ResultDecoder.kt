package app.batch

import app.share.SolleToLog
import java.io.IOException
import java.util.zip.GZIPInputStream

/**
 * Unpacks a reply of the file manager's services: gzip-compressed UTF-8 text. Null when there is
 * nothing to unpack or the bytes are not packed that way.
 */
object ResultDecoder {
    @JvmStatic
    fun decode(data: ByteArray?): String? {
        if (data == null || data.isEmpty()) {
            return null
        }
        return try {
            GZIPInputStream(data.inputStream()).use { String(it.readBytes(), Charsets.UTF_8) }
        } catch (e: IOException) {
            SolleToLog.logError("ResultDecoder", "decode err=$e")
            null
        }
    }
}
