package com.oplus.pantaconnect.sdk.connectionservice.connection

/** Flags of a connect or close request: force it, blacklist the device, close every link. */
data class OptionExtensionArgs(
    val force: Boolean? = null,
    val addBlacklist: Boolean? = null,
    val isCloseAll: Boolean? = null,
)
