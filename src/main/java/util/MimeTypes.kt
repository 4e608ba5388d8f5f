package util

/** Extensions whose mime type is a JPEG kind (image/jpeg, image/jpg, image/pjpeg). */
private val JPEG_KIND_EXTENSIONS = setOf("jpg", "jpeg", "jpe", "jfif", "pjpeg")

/** Whether the mime type of this file path, told by its extension, is a JPEG kind. */
fun String.isJpegKindMimeType(): Boolean =
    substringAfterLast('/').substringAfterLast('.', "").lowercase() in JPEG_KIND_EXTENSIONS
