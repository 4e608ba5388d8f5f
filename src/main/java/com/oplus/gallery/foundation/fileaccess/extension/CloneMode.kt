package com.oplus.gallery.foundation.fileaccess.extension

/**
 * What FileExtendedContainer.clone copies: the original image only, the whole file, or only the
 * extension data into an existing file.
 */
enum class CloneMode {
    ORIGINAL_ONLY,
    WHOLE_FILE,
    EXTENSION_ONLY
}
