package com.oplus.pantaconnect.sdk.impl

import com.oplus.pantaconnect.agents.AgentEvent
import com.oplus.pantaconnect.agents.Role
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.connection.ConnectionCallback
import com.oplus.pantaconnect.sdk.discovery.AdvertisingOptions
import com.oplus.pantaconnect.sdk.discovery.Discovery
import com.oplus.pantaconnect.sdk.discovery.DiscoveryCallback
import com.oplus.pantaconnect.sdk.discovery.DiscoveryOptions
import com.oplus.pantaconnect.sdk.exception.ServerRemoteException
import com.oplus.pantaconnect.sdk.logger.SdkLogger
import java.util.concurrent.CompletableFuture

/**
 * Each public call runs through supplyAsync without an executor, so on the common ForkJoinPool.
 * The future only ever completes with true; a non-SUCCESS result completes it exceptionally with a
 * ServerRemoteException.
 */
internal class DiscoveryImpl(
    private val agentsRegister: AgentsRegister = getAgentRegister(),
    private val connectionClients: ConnectionClients = ConnectionClientsImplKt.createConnectionClients(),
) : Discovery {
    private val logger = SdkLogger.getDefault("DiscoveryImpl")

    /**
     * Identity hash of this instance: separate DiscoveryImpl objects get separate ids, while
     * repeated calls on one object agree.
     */
    private fun getIdentityHash(): String {
        return System.identityHashCode(this).toString()
    }

    /**
     * Example: Seeker with serviceId "svc" gives "open-svc(wakeup)", Provider gives
     * "accept-svc(wakeup)". The id depends only on role and serviceId, not on this instance.
     */
    private fun getWakeupAgentId(role: Role, serviceId: String): String {
        val preFix = if (role == Role.Seeker) "open-" else "accept-"
        return preFix + serviceId + "(wakeup)"
    }

    /**
     * The client identification for app.
     */
    override val clientId: String
        get() = getIdentityHash()

    override fun startAdvertising(
        serviceId: String,
        advertisingOptions: AdvertisingOptions,
        connectionCallback: ConnectionCallback,
    ): CompletableFuture<Boolean> {
        logger.info("startAdvertising, serviceId, $serviceId")
        return CompletableFuture.supplyAsync {
            // With wakeup set, the agent id comes from role and serviceId instead of clientId.
            val agentId = if (advertisingOptions.wakeup == null) {
                clientId
            } else {
                getWakeupAgentId(Role.Provider, serviceId)
            }
            // The event handler is registered before advertising is started, so events raised by
            // the start can already reach connectionCallback. The handler returns true after every
            // event.
            val client =
                agentsRegister.registerAgents(agentId, serviceId, Role.Provider) { agentData: ByteArray ->
                    val connectionEvent = AgentEvent.parseFrom(agentData)
                    handleEvents(connectionCallback, connectionEvent)
                    true
                }
            val sealedResult = connectionClients.startAdvertising(client, advertisingOptions)
            if (sealedResult.resultCode != ResultCode.SUCCESS) {
                throw ServerRemoteException(sealedResult.errorCode.number, sealedResult.message)
            }
            return@supplyAsync true
        }
    }

    override fun startDiscovery(
        serviceId: String,
        discoveryOptions: DiscoveryOptions,
        discoveryCallback: DiscoveryCallback,
    ): CompletableFuture<Boolean> {
        logger.printPTCSdkInfo()
        logger.info("startDiscovery, serviceId, $serviceId")
        return CompletableFuture.supplyAsync {
            val agentId = if (discoveryOptions.wakeup == null) {
                clientId
            } else {
                getWakeupAgentId(Role.Seeker, serviceId)
            }
            // Same order as startAdvertising: register the handler first, then start discovery.
            val client =
                agentsRegister.registerAgents(agentId, serviceId, Role.Seeker) { agentData: ByteArray ->
                    val connectionEvent = AgentEvent.parseFrom(agentData)
                    handleEvents(discoveryCallback, connectionEvent)
                    true
                }
            val sealedResult = connectionClients.startDiscovery(client, discoveryOptions)
            if (sealedResult.resultCode != ResultCode.SUCCESS) {
                throw ServerRemoteException(sealedResult.errorCode.number, sealedResult.message)
            }
            return@supplyAsync true
        }
    }

    override fun stopAdvertising(): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync {
            val sealedResult =
                connectionClients.stopAdvertising(buildAgentClient(clientId))
            if (sealedResult.resultCode != ResultCode.SUCCESS) {
                throw ServerRemoteException(sealedResult.errorCode.number, sealedResult.message)
            }
            return@supplyAsync true
        }
    }

    override fun stopDiscovery(): CompletableFuture<Boolean> {
        return CompletableFuture.supplyAsync {
            val sealedResult =
                connectionClients.stopDiscovery(buildAgentClient(clientId))
            if (sealedResult.resultCode != ResultCode.SUCCESS) {
                throw ServerRemoteException(sealedResult.errorCode.number, sealedResult.message)
            }
            return@supplyAsync true
        }
    }
}
