package com.oplus.pantaconnect.sdk.discovery

import com.oplus.pantaconnect.sdk.Wakeup

/** How an app looks for a service; [extensionType] picks the app's DiscoveryExtension. */
data class DiscoveryOptions(
    val strategy: DiscoveryStrategy = DiscoveryStrategy.AUTO,
    val wakeup: Wakeup? = null,
    val extensionType: String? = null,
)
