/*
 * Reports one payload's progress: the bytes transferred out of the total, an error code and a
 * status.
 */
package com.oplus.pantaconnect.sdk.connection

/** Progress of a payload transfer. */
data class PayloadTransferUpdate(
    val id: Int,
    val type: Payload.Type,
    val transferredLength: Long,
    val totalLength: Long,
    val errorCode: Int,
    val status: Status,
) {
    enum class Status { IN_PROGRESS, SUCCESS, FAILURE, CANCELED }
}
