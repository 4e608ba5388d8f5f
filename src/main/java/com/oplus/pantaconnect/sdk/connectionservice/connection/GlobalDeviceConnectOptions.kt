package com.oplus.pantaconnect.sdk.connectionservice.connection

import com.oplus.pantaconnect.sdk.connection.ConnectionType

/** How to connect to a device: the link, the channel, and optional extras. */
data class GlobalDeviceConnectOptions(
    val connectionType: ConnectionType,
    val channelType: ChannelType,
    val extra: OptionExtensionArgs? = null,
    val directDecision: DirectDecision? = null,
)
