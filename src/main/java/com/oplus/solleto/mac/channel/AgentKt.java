package com.oplus.solleto.mac.channel;

/**
 * Top-level constants for the channel package, gathered in one holder class.
 */
public final class AgentKt {
    public static final String TAG = "Agent";

    public static final int NORMAL_CLOSURE = 1000;

    public static final int PORT_TEMP_SOCKET = 49898;
}
