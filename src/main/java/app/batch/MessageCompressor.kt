package app.batch

import app.share.SolleToLog
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream

/**
 * Packs a message for the PC channel: the UTF-8 text, gzip-compressed. Null when it cannot be
 * packed.
 */
fun compress(text: String?): ByteArray? {
    if (text.isNullOrEmpty()) {
        return null
    }
    return try {
        val out = ByteArrayOutputStream()
        GZIPOutputStream(out).use { it.write(text.toByteArray(Charsets.UTF_8)) }
        out.toByteArray()
    } catch (e: IOException) {
        SolleToLog.logError("MessageCompressor", "compress err=$e")
        null
    }
}
