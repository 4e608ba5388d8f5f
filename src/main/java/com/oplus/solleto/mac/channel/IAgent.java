package com.oplus.solleto.mac.channel;

/**
 * Agent contract: connect, send text, and add or remove event listeners.
 */
public interface IAgent {
    void connect(String str);

    void registerAgentListener(IAgentListener iAgentListener);

    void sendMsg(String str);

    void unRegisterAgentListener(IAgentListener iAgentListener);
}
