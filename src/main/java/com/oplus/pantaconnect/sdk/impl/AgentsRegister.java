package com.oplus.pantaconnect.sdk.impl;

import com.oplus.pantaconnect.agents.InternalAgentClient;
import com.oplus.pantaconnect.agents.Role;

import kotlin.jvm.functions.Function1;

/**
 * Contract for building, registering and unregistering agents; each call returns an
 * InternalAgentClient.
 */
public interface AgentsRegister {

    InternalAgentClient buildInternalAgentClient(String agentNameToRegister, String selfAgentName, Role role);

    InternalAgentClient registerAgents(String appId, String agentNameToRegister, Role role, Function1<byte[], Boolean> callback);

    InternalAgentClient unregisterAgents(String agentNameToRegister);
}
