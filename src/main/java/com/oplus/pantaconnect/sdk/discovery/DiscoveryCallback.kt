package com.oplus.pantaconnect.sdk.discovery

import com.oplus.pantaconnect.sdk.Agent

/** Hears the agents of a service come into range and leave it. */
interface DiscoveryCallback {
    fun onAgentFound(agent: Agent)

    fun onAgentLost(agent: Agent)
}
