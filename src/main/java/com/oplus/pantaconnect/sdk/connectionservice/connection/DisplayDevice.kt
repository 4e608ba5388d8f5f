/*
 * Converts a DisplayDevice into the DeviceRecord protocol buffer so it can travel to the
 * connection service as bytes. Both public encoders build a fresh record through toRecord, so each
 * call reflects the current field values and nothing is cached. Most enum-typed fields go through
 * converters or their wire codes, while connectedTypes goes out as raw ordinals.
 */
package com.oplus.pantaconnect.sdk.connectionservice.connection

import app.proto.DeviceRecord
import com.google.protobuf.ByteString
import com.oplus.pantaconnect.sdk.DeviceType
import com.oplus.pantaconnect.sdk.connection.ConnectionType
import com.oplus.pantaconnect.sdk.connection.VLinkType
import com.oplus.pantaconnect.sdk.discovery.DiscoveryStrategy

/**
 * A device as the connection service reports it. It travels as a DeviceRecord; see
 * DisplayDeviceExtension for the way back.
 */
data class DisplayDevice(
    val displayName: String,
    val protocolDeviceId: String,
    val deviceType: DeviceType,
    val address: String,
    val deviceState: DeviceState,
    val accountState: AccountState,
    val enabled: Boolean,
    val retries: Int,
    val connectedTypes: List<ConnectionType>,
    val timeout: Int,
    val label: String,
    val discoveryStrategy: DiscoveryStrategy,
    val endpoint: String,
    val vLinkType: VLinkType,
    val note: String,
) {
    fun toByteString(): ByteString = toRecord().toByteString()

    fun toByteArray(): ByteArray = toRecord().toByteArray()

    /**
     * Each ConnectionType is sent as its ordinal, so reordering that enum changes the wire values:
     * a list holding its first and third constants goes out as [0, 2].
     */
    private fun toRecord(): DeviceRecord = DeviceRecord.Builder()
        .setRank(DisplayDeviceExtension.toMajor(deviceType))
        .setName(displayName)
        .setAddress(address)
        .setSerial(protocolDeviceId)
        .setState(DeviceStateKt.toBufferType(deviceState))
        .setAccount(AccountStateKt.toBufferType(accountState))
        .setEnabled(enabled)
        .setRetries(retries)
        .addAllValues(ArrayList(connectedTypes.map { it.ordinal }))
        .setTimeout(timeout)
        .setLabel(label)
        .setTransport(toInternalGlobalDiscoveryStrategy(discoveryStrategy))
        .setEndpoint(endpoint)
        .setFlags(vLinkType.type)
        .setNote(note)
        .build()
}
