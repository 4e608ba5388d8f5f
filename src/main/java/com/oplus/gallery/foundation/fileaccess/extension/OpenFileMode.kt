package com.oplus.gallery.foundation.fileaccess.extension

/**
 * How FileExtendedContainer opens its file; mode is the ContentResolver open mode string.
 */
enum class OpenFileMode(val mode: String) {
    MODE_READ("r"),
    MODE_READ_AND_WRITE("rw"),
    MODE_READ_AND_WRITE_AND_TRUNC("rwt")
}
