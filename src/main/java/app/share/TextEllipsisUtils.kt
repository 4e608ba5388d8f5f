package app.share

/**
 * Device names arrive cut to 16 bytes with "..." (DeviceUtil.truncate). Such a name is shown
 * cut to the view's width with one ellipsis mark.
 */
object TextEllipsisUtils {
    private const val CUT_MARK = "..."
    private const val ELLIPSIS = "\u2026"

    @JvmStatic
    fun needsEllipsis(name: String): Boolean = name.endsWith(CUT_MARK)

    /** Drops the "..." and "…" marks at the end of text and puts back one "…". */
    @JvmStatic
    fun formatEllipsized(text: CharSequence): CharSequence {
        var end = text.length
        while (end > 0 && (text[end - 1] == '.' || text[end - 1] == ELLIPSIS[0])) {
            end--
        }
        return text.subSequence(0, end).toString() + ELLIPSIS
    }
}
