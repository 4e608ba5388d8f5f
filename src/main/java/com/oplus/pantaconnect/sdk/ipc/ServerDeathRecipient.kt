/*
 * Keeps a list of death callbacks and runs every one of them from a single Runnable handed to
 * ConnectionServiceHost.linkToDeath.
 */
package com.oplus.pantaconnect.sdk.ipc

import com.oplus.pantaconnect.service.ConnectionServiceHost
import java.util.concurrent.CopyOnWriteArrayList

/** Tells the registered callbacks when the connection service process dies. */
object ServerDeathRecipient {
    private val callbacks = CopyOnWriteArrayList<() -> Unit>()
    private val onDeath = Runnable { for (cb in callbacks) cb() }

    @JvmStatic
    fun registerDeathRecipientCallback(callback: () -> Unit) {
        ConnectionServiceHost.linkToDeath(onDeath)
        // addIfAbsent keeps one entry for the same lambda instance, so that lambda runs once per
        // death.
        callbacks.addIfAbsent(callback)
    }

    @JvmStatic
    fun unRegisterDeathRecipientCallback(callback: () -> Unit) {
        callbacks.remove(callback)
    }
}
