package com.oplus.pantaconnect.sdk.connection

/** A peer asks to send a payload: its id, kind, size and description. */
data class PayloadRequest(
    val id: Int,
    val type: Payload.Type,
    val totalLength: Long,
    val data: String,
)
