@file:JvmName("CompressKt")

package app.batch

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/** A message for the PC agent, gzip-compressed from its UTF-8 bytes; null for a null or empty one. */
fun compress(message: String?): ByteArray? {
    if (message.isNullOrEmpty()) return null
    val out = ByteArrayOutputStream()
    GZIPOutputStream(out).use { it.write(message.toByteArray(Charsets.UTF_8)) }
    return out.toByteArray()
}
