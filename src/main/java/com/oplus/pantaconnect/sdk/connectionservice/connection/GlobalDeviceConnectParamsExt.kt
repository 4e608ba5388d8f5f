/*
 * Packs connect options and the target device into one GlobalDeviceConnectParams message, with the
 * device embedded as its serialized DeviceRecord bytes.
 */
package com.oplus.pantaconnect.sdk.connectionservice.connection

import com.oplus.pantaconnect.connection.GlobalDeviceConnectParams
import com.oplus.pantaconnect.sdk.connection.toConnectType

/** The request for [device] with these options; GlobalDeviceConnectOptionsKt.options reads it back. */
fun GlobalDeviceConnectOptions.toParams(device: DisplayDevice): GlobalDeviceConnectParams {
    val builder = GlobalDeviceConnectParams.newBuilder()
        .setDisplayDevice(device.toByteString())
        .setConnectType(connectionType.toConnectType().number)
        .setChannelType(channelType.type)
    // Extra and directDecision are set only when present, so a null option leaves that field unset
    // in the message.
    extra?.let { builder.setExtra(OptionExtensionArgsKt.toParams(it)) }
    directDecision?.let { builder.setDirectDecision(DirectDecisionKt.toParams(it)) }
    return builder.build()
}
