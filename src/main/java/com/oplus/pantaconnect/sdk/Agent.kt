package com.oplus.pantaconnect.sdk

/** A peer app's agent (a service on a nearby device) as discovery and connection report it. */
interface Agent {
    val serviceId: String
    val displayName: String

    /** The extension the service sent with the agent's event, if any. */
    val extensions: Any?
}
