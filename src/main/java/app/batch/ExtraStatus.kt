package app.batch

/** Encodes a message for the Windows agent as the Mac agent's are: gzip over UTF-8. */
object ExtraStatus {
    @JvmStatic
    fun encode(message: String?): ByteArray? = compress(message)
}
