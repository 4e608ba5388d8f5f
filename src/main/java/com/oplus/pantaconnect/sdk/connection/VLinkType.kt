package com.oplus.pantaconnect.sdk.connection

/** The link a virtual (service-level) connection to a device runs over. */
enum class VLinkType {
    UNKNOWN,
    P2P,
    CLOUD,
}
