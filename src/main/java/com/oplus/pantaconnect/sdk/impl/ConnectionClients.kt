package com.oplus.pantaconnect.sdk.impl

import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.SealedResult
import com.oplus.pantaconnect.sdk.connection.ConnectionOptions
import com.oplus.pantaconnect.sdk.connection.Payload
import com.oplus.pantaconnect.sdk.connection.PayloadRequest
import com.oplus.pantaconnect.sdk.connection.PayloadTransferUpdate
import com.oplus.pantaconnect.sdk.discovery.AdvertisingOptions
import com.oplus.pantaconnect.sdk.discovery.DiscoveryOptions
import java.util.concurrent.CompletableFuture

/**
 * Connection and payload calls are keyed by Agent and complete asynchronously; advertising and
 * discovery calls take an InternalAgentClient and return their SealedResult directly.
 */
internal interface ConnectionClients {
    fun requestConnection(agent: Agent, options: ConnectionOptions): CompletableFuture<SealedResult>

    fun acceptConnection(agent: Agent, options: ConnectionOptions): CompletableFuture<SealedResult>

    fun rejectConnection(agent: Agent): CompletableFuture<SealedResult>

    fun authResponse(agent: Agent, accept: Boolean): CompletableFuture<SealedResult>

    fun close(agent: Agent, closeReason: String): CompletableFuture<SealedResult>

    fun sendPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult>

    fun acceptPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult>

    fun rejectPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult>

    fun cancelPayload(agent: Agent, payload: Payload): CompletableFuture<SealedResult>

    /**
     * Only payloadConsumer is required; the request, update and close consumers default to null.
     */
    fun registerPayloadReceiver(
        agent: Agent,
        payloadConsumer: (Payload) -> Unit,
        requestConsumer: ((PayloadRequest) -> Unit)? = null,
        updateConsumer: ((PayloadTransferUpdate) -> Unit)? = null,
        closeConsumer: ((Int) -> Unit)? = null,
    )

    fun unregisterPayloadReceiver(agent: Agent)

    fun startAdvertising(client: InternalAgentClient, options: AdvertisingOptions): SealedResult

    fun startDiscovery(client: InternalAgentClient, options: DiscoveryOptions): SealedResult

    fun stopAdvertising(client: InternalAgentClient): SealedResult

    fun stopDiscovery(client: InternalAgentClient): SealedResult
}
