package com.oplus.documentsreader.thumbnail

import android.util.Log

internal fun logDebug(tag: String, msg: String) {
    Log.d(tag, msg)
}

internal fun logError(tag: String, msg: String) {
    Log.e(tag, msg)
}

internal fun logThrowable(tag: String, msg: String, throwable: Throwable) {
    Log.e(tag, msg, throwable)
}
