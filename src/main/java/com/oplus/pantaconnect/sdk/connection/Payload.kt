package com.oplus.pantaconnect.sdk.connection

import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.IOException
import java.io.InputStream
import kotlin.concurrent.thread

/** Data sent over a connection to an agent: bytes, a file (by uri) or a stream. */
class Payload(
    val type: Type,
    private var uri: Uri? = null,
    private val payloadId: Int = 0,
) {
    val id: Int
        get() = payloadId

    enum class Type { BYTES, FILE, STREAM }

    private var bytes: ByteArray? = null
    private var stream: InputStream? = null

    fun fromBytes(data: ByteArray): Payload = apply { bytes = data }

    fun fromUri(fileUri: Uri): Payload = apply { uri = fileUri }

    fun fromStream(input: InputStream): Payload = apply { stream = input }

    fun asBytes(): ByteArray? = bytes

    fun asUri(): Uri? = uri

    fun asStream(): InputStream? = stream

    /** The stream as the read end of a pipe that a thread fills from it; null for other payloads. */
    fun asParcelFileDescriptor(): ParcelFileDescriptor? {
        val input = stream ?: return null
        val pipe = ParcelFileDescriptor.createPipe()
        thread(name = "payload-$id") {
            try {
                ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]).use { out -> input.use { it.copyTo(out) } }
            } catch (e: IOException) {
                // The reader went away or the source failed; the pipe is already closed.
            }
        }
        return pipe[0]
    }

    override fun toString(): String = "Payload(type=$type, id=$id)"
}
