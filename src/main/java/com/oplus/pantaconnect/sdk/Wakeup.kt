package com.oplus.pantaconnect.sdk

import com.oplus.pantaconnect.agents.WakeupParams

/** How the service wakes the app when a peer finds or connects to it: an intent action and package. */
data class Wakeup(
    val action: String,
    val pkg: String,
    val componentType: Int,
)

fun Wakeup.toParams(): WakeupParams = WakeupParams.newBuilder()
    .setAction(action)
    .setPkg(pkg)
    .setComponentType(componentType)
    .build()
