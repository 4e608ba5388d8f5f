package util

private val JPEG_EXTENSIONS = setOf("jpg", "jpeg", "jpe", "jfif")
private val JPEG_MIME_TYPES = setOf("image/jpeg", "image/jpg", "image/pjpeg")

/**
 * Whether this file path (by its extension) or MIME type names a JPEG image.
 */
fun String.isJpegKindMimeType(): Boolean {
    val lower = lowercase()
    return lower in JPEG_MIME_TYPES || lower.substringAfterLast('.', "") in JPEG_EXTENSIONS
}
