/*
 * A connection to one peer agent, whose payload calls give their results through
 * CompletableFutures instead of blocking.
 */
package com.oplus.pantaconnect.sdk.connection

import android.net.Uri
import com.oplus.pantaconnect.sdk.Agent
import java.util.concurrent.CompletableFuture

/** A connection to a peer agent: sends and accepts payloads, and closes. */
interface RemoteConnection {
    val agent: Agent
    val isNewPairConnection: Boolean
    val isAutoConnectReject: Boolean

    fun send(payload: Payload): CompletableFuture<Int>

    fun acceptPayload(payloadId: Int, fileUri: Uri?): CompletableFuture<Boolean>

    fun rejectPayload(payloadId: Int): CompletableFuture<Boolean>

    fun cancelPayload(payloadId: Int): CompletableFuture<Boolean>

    fun close(reason: String?)

    /**
     * Registered receivers hear this connection's incoming payloads, payload requests, transfer
     * progress and close through ConnectionReceiver.
     */
    fun registerConnectionReceiver(receiver: ConnectionReceiver)

    fun unregisterConnectionReceiver(receiver: ConnectionReceiver)
}
