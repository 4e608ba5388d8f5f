package com.oplus.solleto.connection.softap

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import app.share.SolleToLog
import app.share.WifiUtils
import app.wifi.SessionKeys
import com.oplus.solleto.SolleToApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

class WifiApStateReceiver : BroadcastReceiver() {

    fun dispatchState(state: Int) {
        // Each call launches its own coroutine on the IO pool, so listeners never run on the
        // broadcast thread, and two quick states may reach listeners out of order.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            listeners.forEach {
                it.onApStateChanged(state)
            }
        }
    }

    @Synchronized
    fun register() {
        if (!registered) {
            val intentFilter = IntentFilter().apply {
                addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                addAction("android.net.wifi.WIFI_AP_STATE_CHANGED")
                addAction("android.net.wifi.WIFI_HOTSPOT_CLIENTS_CHANGED")
                addAction("oplus.intent.action.WIFI_HOTSPOT_CLIENTS_CHANGED")
            }
            SolleToApplication.context.registerReceiver(
                this,
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
            registered = true
        }
    }

    @Synchronized
    fun unregister() {
        SolleToLog.logDebug("WifiApStateReceiver_iPhone", "unregisterAll")
        if (!registered) return
        runCatching {
            SolleToApplication.context.unregisterReceiver(this)
        }.onFailure {
            SolleToLog.logError("WifiApStateReceiver_iPhone", "unregister err. ${it.message}")
        }
        // The flag is cleared even when unregistering throws, so a later register() registers
        // again.
        registered = false
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action ?: return
        when (action) {
            WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                SolleToLog.logDebug("WifiApStateReceiver_iPhone", "onReceive WIFI_STATE_CHANGED_ACTION: ${state}")
                dispatchState(state)
            }

            "android.net.wifi.WIFI_AP_STATE_CHANGED" -> {
                val interfaceName =
                    intent.getStringExtra("android.net.wifi.extra.WIFI_AP_INTERFACE_NAME")
                if (interfaceName != null) {
                    SolleToLog.logDebug("WifiApStateReceiver_iPhone", "onReceive WIFI_AP_STATE_CHANGED_ACTION: ${interfaceName}")
                    // The interface name is stored before dispatching, so listeners reading the
                    // controller see the name from this broadcast.
                    SoftApController.getInstance().setInterfaceName(interfaceName)
                }
                // If the extra is absent, 14 is passed on unchanged.
                val state = intent.getIntExtra("wifi_state", 14)
                SolleToLog.logDebug("WifiApStateReceiver_iPhone", "onReceive WIFI_AP_STATE_CHANGED_ACTION: ${state}")
                dispatchState(state)
                WifiUtils.notifyWifiStateChange()
            }

            "android.net.wifi.WIFI_HOTSPOT_CLIENTS_CHANGED", "oplus.intent.action.WIFI_HOTSPOT_CLIENTS_CHANGED" -> {
                val clientNum =
                    intent.extras?.let { bundle -> bundle.getInt("HotspotClientNum", -1) }
                SolleToLog.logDebug("WifiApStateReceiver_iPhone", "onReceive WIFI_HOTSPOT_CLIENTS_CHANGED_ACTION: ${clientNum}")
                clientNum?.let {
                    // Any connected client maps to 101, and zero or fewer clients map to 100.
                    if (clientNum > 0) {
                        dispatchState(101)
                    } else {
                        dispatchState(100)
                    }
                }
            }

            else -> {
                dispatchState(100)
            }
        }
    }

    fun addListener(listener: SessionKeys) {
        // Duplicates are skipped so a listener gets each state only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: SessionKeys) {
        listeners.remove(listener)
    }

    companion object {

        /**
         * Shared by all instances, so only one registration is tracked.
         */
        private var registered = false

        private val listeners = CopyOnWriteArrayList<SessionKeys>()

    }
}
