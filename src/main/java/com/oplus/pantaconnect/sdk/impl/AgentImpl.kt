/*
 * Wraps a found agent's ids and optional extension args, and collects the RemoteConnection objects
 * opened to it.
 */
package com.oplus.pantaconnect.sdk.impl

import com.oplus.pantaconnect.agents.ExtensionArgs
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.connection.RemoteConnection
import java.util.concurrent.CopyOnWriteArrayList

/** An agent built from a service event, with the connections opened to it. */
internal class AgentImpl(
    val agentId: String,
    override val serviceId: String,
    override val displayName: String,
    val extension: ExtensionArgs? = null,
) : Agent {
    /**
     * Copy-on-write, so iterating remoteConnections works on a snapshot and an add during
     * iteration does not throw.
     */
    private val connections = CopyOnWriteArrayList<RemoteConnection>()

    override val extensions: Any?
        get() = extension

    val remoteConnections: List<RemoteConnection>
        get() = connections

    fun addRemoteConnection(connection: RemoteConnection) {
        connections.add(connection)
    }

    /**
     * Lists ids and name only; extension and connections are left out.
     */
    override fun toString(): String = "AgentImpl(agentId=$agentId, serviceId=$serviceId, displayName=$displayName)"
}
