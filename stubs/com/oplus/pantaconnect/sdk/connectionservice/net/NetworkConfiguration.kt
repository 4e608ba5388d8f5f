// Stand-in for the connection SDK's network configuration (its service end is the other program,
// not on this machine): an app that brings up its own soft AP registers a soft-AP listener with
// the connection service while the hotspot is its own, and unregisters it when the hotspot is
// given back. The registrations are kept here, one per call, as the service would hold them.
package com.oplus.pantaconnect.sdk.connectionservice.net

import java.util.concurrent.atomic.AtomicInteger

class NetworkConfiguration private constructor() {

    fun registerSoftApListener() {
        registrations.incrementAndGet()
    }

    fun unRegisterSoftApListener() {
        registrations.updateAndGet { if (it > 0) it - 1 else 0 }
    }

    companion object {
        private val registrations = AtomicInteger()

        @JvmStatic
        fun create(): NetworkConfiguration = NetworkConfiguration()
    }
}
