package com.oplus.pantaconnect.sdk

import com.oplus.pantaconnect.sdk.connection.ConnectionExtension
import com.oplus.pantaconnect.sdk.discovery.DiscoveryExtension

/** What an app may add to the SDK: its own connect params and discovery arguments. */
interface SdkExtension {
    val connectionExtension: ConnectionExtension?

    fun getDiscoveryExtension(type: String?): DiscoveryExtension?
}
