package com.oplus.solleto.mac.channel;

/**
 * Callbacks for connect, disconnect, failure and incoming text from an agent.
 */
public interface IAgentListener {
    void onConnected(String deviceId);

    void onDisconnected();

    void onFailure();

    void onMessage(String msg);
}
