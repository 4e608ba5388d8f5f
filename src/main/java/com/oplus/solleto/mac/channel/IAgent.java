package com.oplus.solleto.mac.channel;

/**
 * Agent contract: connect, send text, and add or remove event listeners.
 */
public interface IAgent {
    void connect(String ip);

    void registerAgentListener(IAgentListener iAgentListener);

    void sendMsg(String msg);

    void unRegisterAgentListener(IAgentListener iAgentListener);
}
