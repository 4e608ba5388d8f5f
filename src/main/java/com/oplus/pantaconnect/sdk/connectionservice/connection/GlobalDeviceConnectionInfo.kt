package com.oplus.pantaconnect.sdk.connectionservice.connection

import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connection.VLinkType

/** One link to a device: its kind, channel and addresses. */
data class GlobalDeviceConnectionInfo(
    val connectType: ConnectionType,
    val channelType: ChannelType,
    val address: String,
    val ip: String,
    val ssid: String,
    val vLinkType: VLinkType,
)
