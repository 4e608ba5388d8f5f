package app.batch

import java.util.zip.GZIPInputStream

/** Reads a reply's bytes as text: gunzipped when they are gzip data, else as UTF-8. */
object ResultDecoder {
    @JvmStatic
    fun decode(data: ByteArray?): String? {
        if (data == null || data.isEmpty()) return null
        val gzip = data.size > 2 && data[0] == 0x1f.toByte() && data[1] == 0x8b.toByte()
        if (!gzip) return String(data, Charsets.UTF_8)
        return GZIPInputStream(data.inputStream()).use { String(it.readBytes(), Charsets.UTF_8) }
    }
}
