package com.oplus.pantaconnect.sdk.connection

/** The link a virtual (service-level) connection to a device runs over; [type] is its wire code. */
enum class VLinkType(val type: Int) {
    UNKNOWN(0),
    P2P(1),
    CLOUD(2),
}
