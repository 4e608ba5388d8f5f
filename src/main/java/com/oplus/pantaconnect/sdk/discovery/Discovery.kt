/*
 * Declares the advertise and discover calls an app makes for a service id, each answered
 * asynchronously through a CompletableFuture<Boolean>.
 */
package com.oplus.pantaconnect.sdk.discovery

import com.oplus.pantaconnect.sdk.connection.ConnectionCallback
import java.util.concurrent.CompletableFuture

/** Advertising a service and discovering others' through the connection service. */
interface Discovery {
    val clientId: String

    fun startAdvertising(
        serviceId: String,
        advertisingOptions: AdvertisingOptions,
        connectionCallback: ConnectionCallback,
    ): CompletableFuture<Boolean>

    fun startDiscovery(
        serviceId: String,
        discoveryOptions: DiscoveryOptions,
        discoveryCallback: DiscoveryCallback,
    ): CompletableFuture<Boolean>

    /**
     * Neither stop call takes a service id or options.
     */
    fun stopAdvertising(): CompletableFuture<Boolean>

    fun stopDiscovery(): CompletableFuture<Boolean>
}
