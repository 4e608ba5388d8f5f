package com.oplus.pantaconnect.sdk.connection

/** The links the connection service can hold to a device. */
enum class ConnectionType {
    NONE,
    P2P,
    WLAN,
    SPP,
    SPP_INSECURE,
    USB,
}
