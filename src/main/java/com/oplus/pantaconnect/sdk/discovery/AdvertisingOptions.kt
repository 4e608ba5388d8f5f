package com.oplus.pantaconnect.sdk.discovery

import com.oplus.pantaconnect.sdk.Wakeup

/** How an app advertises its service; [extensionType] picks the app's DiscoveryExtension. */
data class AdvertisingOptions(
    val strategy: DiscoveryStrategy = DiscoveryStrategy.AUTO,
    val discoverableDeviceLevel: DiscoverableDeviceLevel = DiscoverableDeviceLevel.ALL,
    val wakeup: Wakeup? = null,
    val extensionType: String? = null,
)
