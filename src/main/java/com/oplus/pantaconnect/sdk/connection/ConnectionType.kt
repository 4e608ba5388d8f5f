package com.oplus.pantaconnect.sdk.connection

import com.oplus.pantaconnect.agents.ConnectType

/**
 * The links the connection service can hold to a device. Devices and connection items name them
 * by ordinal, so the order is part of the messages.
 */
enum class ConnectionType {
    NONE,
    GATT,
    SPP,
    SPP_INSECURE,
    P2P,
    WLAN,
    USB,
    NETWORK_SETUP,
    TV_WLAN_P2P,
    RTC_CONNECT,
}

fun ConnectionType.toConnectType(): ConnectType = when (this) {
    ConnectionType.NONE -> ConnectType.CONNECT_TYPE_UNKNOWN
    ConnectionType.GATT -> ConnectType.CONNECT_TYPE_BLE
    ConnectionType.SPP -> ConnectType.CONNECT_TYPE_BT
    ConnectionType.SPP_INSECURE -> ConnectType.CONNECT_TYPE_BT_INSECURE
    ConnectionType.P2P -> ConnectType.CONNECT_TYPE_P2P
    ConnectionType.WLAN -> ConnectType.CONNECT_TYPE_LAN
    ConnectionType.USB -> ConnectType.CONNECT_TYPE_USB
    ConnectionType.NETWORK_SETUP -> ConnectType.CONNECT_TYPE_NETWORK_CONNECT
    ConnectionType.TV_WLAN_P2P -> ConnectType.CONNECT_TYPE_TV_WLAN_P2P
    ConnectionType.RTC_CONNECT -> ConnectType.CONNECT_TYPE_RTC
}

/** An unknown or missing connect type reads as NONE. */
fun toConnectionType(type: ConnectType?): ConnectionType =
    ConnectionType.entries.firstOrNull { it != ConnectionType.NONE && it.toConnectType() == type } ?: ConnectionType.NONE
