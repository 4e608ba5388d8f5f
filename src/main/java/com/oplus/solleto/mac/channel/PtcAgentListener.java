package com.oplus.solleto.mac.channel;

import com.oplus.solleto.mac.channel.bean.AgentBean;

/**
 * Callbacks from the Mac agents: agent ready, message received, sockets gained, all sockets lost.
 */
public interface PtcAgentListener {
    void onAgentAvailable(AgentBean agentBean);

    void onReceive(String msg);

    void onSocketAvailable(AgentBean agentBean);

    void onSocketUnavailable(AgentBean agentBean);
}
