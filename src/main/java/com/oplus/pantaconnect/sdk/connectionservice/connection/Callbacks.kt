package com.oplus.pantaconnect.sdk.connectionservice.connection

/** Hears how a connection request goes; a failure may come before any device is known. */
interface GlobalDeviceConnectionCallback {
    fun onConnectionInitiated(device: DisplayDevice)

    fun onConnectionSuccess(device: DisplayDevice, connectionInfo: GlobalDeviceConnectionInfo)

    fun onConnectionFailure(device: DisplayDevice?, error: Throwable)
}

/** Hears devices found and lost by a global discovery. */
interface GlobalDeviceDiscoveryCallback {
    fun onDeviceFound(device: DisplayDevice)

    fun onDeviceLost(device: DisplayDevice)
}

/** Hears P2P physical links come up and go down. */
interface P2PPhysicalCallback {
    fun onDeviceConnect(device: DisplayDevice, info: GlobalDeviceConnectionInfo)

    fun onDeviceDisconnect(device: DisplayDevice)
}

/** Hears a known device change (its state, account relation or links). */
interface DisplayDeviceChangedCallback {
    fun onChanged(oldDevice: DisplayDevice?, displayDevice: DisplayDevice)
}

/** Hears the physical link change. */
interface PhyLinkUpdateCallback {
    fun onPhyLinkUpdate(linkState: Int, linkType: Int, linkFreq: Int, netDevice: String)
}
