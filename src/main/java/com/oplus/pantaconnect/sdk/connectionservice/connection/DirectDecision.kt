package com.oplus.pantaconnect.sdk.connectionservice.connection

/** A link decided ahead (address, frequency, Wi-Fi credentials) that the service joins directly. */
data class DirectDecision(
    val macAddress: String?,
    val advFreq: String?,
    val remoteIp: String?,
    val ssid: String?,
    val tag: String?,
    val deviceId: String?,
    val kscAlias: String?,
    val deviceKsc: String?,
    val name: String?,
    val password: String?,
)
