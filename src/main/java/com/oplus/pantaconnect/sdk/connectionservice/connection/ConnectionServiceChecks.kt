package com.oplus.pantaconnect.sdk.connectionservice.connection

import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.function.Function

/** A model id is 3 bytes written as 6 hex digits. */
internal fun String.isValidModelId(): Boolean = isHexOfBytes(3)

/** A device id is 6 bytes written as 12 hex digits. */
internal fun String.isValidDeviceId(): Boolean = isHexOfBytes(6)

private fun String.isHexOfBytes(bytes: Int): Boolean =
    length == bytes * 2 && all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }

/** Hands a failed stage's cause to [future]. */
internal fun <T> failureHandler(future: CompletableFuture<T>): Function<Throwable, Void?> = Function {
    future.completeExceptionally(if (it is CompletionException && it.cause != null) it.cause else it)
    null
}
