package com.oplus.pantaconnect.sdk.connection

import com.oplus.pantaconnect.sdk.Agent

/** Hears the agents that connect to an advertising app and the events they send. */
interface ConnectionCallback {
    fun onAgentConnected(agent: Agent)

    fun onConnectionEvent(agent: Agent, type: String, args: ByteArray)
}
