/*
 * Describes a request to connect to an agent: the link type, how pairing is answered (ACCEPT
 * unless set), an optional wakeup and optional extra arguments, and maps the SDK pair action to
 * the internal one.
 */
package com.oplus.pantaconnect.sdk.connection

import com.oplus.pantaconnect.connection.InternalPairAction
import com.oplus.pantaconnect.sdk.Wakeup
import com.oplus.pantaconnect.sdk.connectionservice.connection.PairAction

/** How to connect to an agent. */
data class ConnectionOptions(
    val connectionType: ConnectionType,
    val pairAction: PairAction = PairAction.ACCEPT,
    val wakeupArgs: Wakeup? = null,
    val connectionArgs: ConnectionArgs? = null,
)

/** Extra arguments of a connection request. */
data class ConnectionArgs(
    val argsType: ConnectionArgsType,
    val argsMessage: String,
)

enum class ConnectionArgsType { AUTH_MESSAGE }

/**
 * The when is an expression, so it must cover every PairAction and needs a branch for any new one.
 */
fun PairAction.toPairAction(): InternalPairAction = when (this) {
    PairAction.ACCEPT -> InternalPairAction.ACCEPT
    PairAction.REJECT -> InternalPairAction.REJECT
    PairAction.PIN_AUTH -> InternalPairAction.PIN_AUTH
    PairAction.CUSTOMIZE_AUTH -> InternalPairAction.CUSTOMIZE_AUTH
}
