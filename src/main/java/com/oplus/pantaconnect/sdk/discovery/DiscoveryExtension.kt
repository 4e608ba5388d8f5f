package com.oplus.pantaconnect.sdk.discovery

import com.google.protobuf.ByteString

/** An app's own advertising and discovery arguments for one extension type. */
interface DiscoveryExtension {
    val type: String

    fun advertisingOptions(channelName: String): ByteString

    fun discoveryOptions(channelName: String): ByteString
}
