package com.oplus.pantaconnect.sdk.impl

import android.content.Intent
import android.os.Process
import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.InternalAgentClient
import com.oplus.pantaconnect.sdk.Agent
import com.oplus.pantaconnect.sdk.PlatformInitialization
import com.oplus.pantaconnect.sdk.connection.ConnectionCallback
import com.oplus.pantaconnect.sdk.discovery.DiscoveryCallback
import com.oplus.pantaconnect.sdk.exception.CallbackFunctionNotFoundException
import com.oplus.pantaconnect.sdk.logger.SdkLogger

/**
 * buildAgent runs before the type is checked, so ignored events still build an Agent.
 */
fun handleEvents(callback: ConnectionCallback, event: AgentEvent) {
    val agent = buildAgent(event.client, event)
    val logger = SdkLogger.getDefault("ConnectionCallback")
    logger.info("receive agent event: ${event.type}")
    when (event.type) {
        AgentEvent.EventType.AGENT_CONNECTED -> callback.onAgentConnected(agent)

        AgentEvent.EventType.EXTENSION_EVENT -> callback.onConnectionEvent(
            agent,
            event.extension.type,
            event.extension.args.toByteArray()
        )

        else -> {
            logger.warning("ignore the event(${event.type})")
        }
    }
}

fun handleEvents(callback: DiscoveryCallback, event: AgentEvent) {
    val agent = buildAgent(event.client, event)
    val logger = SdkLogger.getDefault("DiscoveryCallback")
    logger.debug("receive agent event: ${event.type}, agent: $agent")
    when (event.type) {
        AgentEvent.EventType.AGENT_FOUND -> callback.onAgentFound(agent)

        AgentEvent.EventType.AGENT_LOST -> callback.onAgentLost(agent)

        else -> logger.warning("ignore the event(${event.type})")
    }
}

/**
 * Delivers the agent event carried by [data] to [callback] if it belongs to [channelName].
 */
fun attachConnectionCallback(
    data: Intent,
    channelName: String,
    callback: ConnectionCallback
): Result<Boolean> {
    return try {
        // Connection events are read from the "startAdvertising" extra. A missing extra fails with
        // CallbackFunctionNotFoundException.
        val bytes = data.getByteArrayExtra("startAdvertising")
            ?: return Result.failure(CallbackFunctionNotFoundException())
        val event = AgentEvent.parseFrom(bytes)
        // Events for another channel fail with the same exception as a missing extra, so callers
        // cannot tell the two apart.
        if (event.client.channelName != channelName) {
            return Result.failure(CallbackFunctionNotFoundException())
        }
        handleEvents(callback, event)
        Result.success(true)
    } catch (e: Exception) {
        SdkLogger.getDefault("ConnectionCallback").debug("attachConnectionCallback e: ${e.message}")
        Result.failure(e)
    }
}

/**
 * Delivers the agent event carried by [data] to [callback] if it belongs to [channelName].
 */
fun attachDiscoveryCallback(
    data: Intent,
    channelName: String,
    callback: DiscoveryCallback
): Result<Boolean> {
    return try {
        // Discovery events are read from the "startDiscovery" extra, with the same missing-extra
        // and channel rules as the connection path.
        val bytes = data.getByteArrayExtra("startDiscovery")
            ?: return Result.failure(CallbackFunctionNotFoundException())
        val event = AgentEvent.parseFrom(bytes)
        if (event.client.channelName != channelName) {
            return Result.failure(CallbackFunctionNotFoundException())
        }
        handleEvents(callback, event)
        Result.success(true)
    } catch (e: Exception) {
        SdkLogger.getDefault("DiscoveryCallback")
            .debug("attachDiscoveryCallback e: ${e.message}")
        Result.failure(e)
    }
}

/**
 * Each Agent gets exactly one remote connection, keyed by the event's connectionId, with both
 * pairing flags false.
 */
private fun buildAgent(client: InternalAgentClient, event: AgentEvent): Agent {
    val agent = AgentImpl(
        client.agentId,
        client.channelName,
        event.displayName,
        extension = event.extension
    )

    agent.addRemoteConnection(
        RemoteConnectionImpl(
            agent = agent,
            isNewPairConnection = false,
            isAutoConnectReject = false,
            connectionId = event.client.connectionId
        )
    )

    return agent
}

/**
 * Same minimal shape as the unregister request: agent id, pid and package only.
 */
fun buildAgentClient(agentId: String): InternalAgentClient {
    return InternalAgentClient.newBuilder()
        .setAgentId(agentId)
        .setPid(Process.myPid())
        .setPkg(PlatformInitialization.context.packageName)
        .build()
}

/**
 * Returns a new instance on every call. The constructor reads PlatformInitialization.context, so
 * it must already be set.
 */
internal fun getAgentRegister(): AgentsRegister {
    return AgentsRegisterImpl()
}
