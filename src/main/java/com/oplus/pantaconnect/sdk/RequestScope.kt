package com.oplus.pantaconnect.sdk

/** The part of the connection service that an AppIpc request is addressed to. */
enum class RequestScope {
    CONNECTION,
    DISCOVERY,
    DCP,
    DEVICE_MANAGER,
}
