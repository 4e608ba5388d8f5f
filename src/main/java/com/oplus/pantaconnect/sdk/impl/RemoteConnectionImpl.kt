package com.oplus.pantaconnect.sdk.impl

import android.net.Uri
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.connection.ConnectionReceiver
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.connection.RemoteConnection
import com.oplus.pantaconnect.sdk.ext.ByteArrayExtKt
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import java.util.concurrent.CompletableFuture

internal class RemoteConnectionImpl(
    override val agent: Agent,
    override val isNewPairConnection: Boolean,
    override val isAutoConnectReject: Boolean,
    private var connectionId: Long = 0,
    private val connectionClients: ConnectionClients = ConnectionClientsImpl(connectionId = connectionId)
) : RemoteConnection {

    val logger = SdkLogger.getDefault("RemoteConnection")

    override fun send(payload: Payload): CompletableFuture<Int> {
        val future = CompletableFuture<Int>()
        connectionClients.sendPayload(agent, payload).thenAcceptAsync {
            if (it.resultCode == ResultCode.SUCCESS) {
                val bs = it.data.toByteArray()
                // An empty result body gives stream id 0 rather than an exception, so 0 stands for
                // "no id returned".
                val streamId = if (bs.isNotEmpty()) ByteArrayExtKt.toInt32(bs) else 0
                future.complete(streamId)
            } else {
                future.completeExceptionally(IllegalStateException("send payload failed, resultCode: ${it.resultCode}"))
            }
        }.exceptionally {
            // Failures from sendPayload or from reading the result reach the caller through the
            // returned future.
            future.completeExceptionally(it)
            null
        }
        return future
    }

    /**
     * Accept payload with [payloadId], as a file when [fileUri] is set, otherwise as a stream.
     * @param fileUri target file uri
     * @return future completing with true once the payload is accepted.
     */
    override fun acceptPayload(payloadId: Int, fileUri: Uri?): CompletableFuture<Boolean> {
        // Uri.EMPTY is treated like null, so both accept the payload as a stream, not a file.
        val type = if (fileUri == null || fileUri == Uri.EMPTY) {
            Payload.Type.STREAM
        } else {
            Payload.Type.FILE
        }
        logger.info("accept payload, type: $type")
        val payload = Payload(type, fileUri, payloadId)
        return acceptPayload(payload)
    }

    override fun close(reason: String?) {
        // A null reason is replaced so the client always gets non-null text.
        connectionClients.close(agent, reason ?: "no reason.")
    }

    override fun registerConnectionReceiver(receiver: ConnectionReceiver) {
        // Registration runs off the caller's thread. A failure is only logged and never reported
        // back to the caller.
        val future = CompletableFuture.supplyAsync {
            connectionClients.registerPayloadReceiver(
                agent,
                { payload ->
                    try {
                        receiver.onPayloadReceived(this, payload)
                    } catch (e: Exception) {
                        logger.warning("onPayloadReceived exception: $e")
                    }
                },
                { request ->
                    try {
                        receiver.onPayloadRequest(this, request)
                    } catch (e: Exception) {
                        logger.warning("onPayloadRequest exception: $e")
                    }
                },
                { update ->
                    try {
                        receiver.onPayloadTransferUpdate(this, update)
                    } catch (e: Exception) {
                        logger.warning("onPayloadTransferUpdate exception: $e")
                    }
                },
                { status ->
                    try {
                        receiver.onConnectionClosed(this, status)
                    } catch (e: Exception) {
                        logger.warning("onConnectionClosed exception: $e")
                    }
                }
            )
        }
        future.thenAcceptAsync {
            logger.info("register payload receiver success.")
        }.exceptionally {
            logger.error(it.message)
            null
        }
    }

    override fun unregisterConnectionReceiver(receiver: ConnectionReceiver) {
        val future = CompletableFuture.supplyAsync {
            // Unregistration is keyed by agent only, so any receiver registered for this agent is
            // dropped.
            connectionClients.unregisterPayloadReceiver(agent)
        }
        future.thenAcceptAsync {
            logger.info("unregister payload receiver.")
        }.exceptionally {
            logger.error(it.message)
            null
        }
    }

    /**
     * Accept payload for [payload]
     * @param payload prepare to be accepted payload object.
     * @return future completing with true once accepted.
     */
    private fun acceptPayload(payload: Payload): CompletableFuture<Boolean> {
        // Blocks a pool thread until the client finishes. A failure in get() completes the
        // returned future exceptionally instead of returning true.
        return CompletableFuture.supplyAsync {
            val future = connectionClients.acceptPayload(agent, payload)
            future.get()
            true
        }
    }

    /**
     * Reject payload with [payloadId]
     * @param payloadId payload id prepare to be rejected.
     */
    override fun rejectPayload(payloadId: Int): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync {
            // The payload is built as FILE whatever its real type, so only payloadId identifies
            // it. The same applies to cancelPayload.
            val future = connectionClients.rejectPayload(agent, Payload(Payload.Type.FILE, payloadId = payloadId))
            future.get()
            true
        }
    }

    /**
     * Cancel payload with [payloadId]
     * @param payloadId payload id prepare to be cancelled.
     */
    override fun cancelPayload(payloadId: Int): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync {
            val future = connectionClients.cancelPayload(agent, Payload(Payload.Type.FILE, payloadId = payloadId))
            future.get()
            true
        }
    }

    override fun toString(): String {
        return "RemoteConnectionImpl(connectionId=$connectionId, serviceId='${agent.serviceId}', " +
                "displayName=${agent.displayName})"
    }


}
