package com.oplus.pantaconnect.sdk.connection

/** Hears the payloads of a connection and its end. */
interface ConnectionReceiver {
    fun onPayloadReceived(connection: RemoteConnection, payload: Payload)

    fun onPayloadRequest(connection: RemoteConnection, request: PayloadRequest)

    fun onPayloadTransferUpdate(connection: RemoteConnection, update: PayloadTransferUpdate)

    fun onConnectionClosed(connection: RemoteConnection, status: Int)
}
