package com.oplus.solleto.mac.channel;

import com.oplus.solleto.mac.channel.bean.AgentType;
import com.oplus.pantaconnect.sdk.connection.ConnectionType;

public final class AgentUtil {
    public static final AgentUtil INSTANCE = new AgentUtil();

    private AgentUtil() {
    }

    /**
     * Returns a bit mask that callers AND with an accessory transport type. 0 means the agent type
     * has no mask, and callers treat that as unsupported.
     */
    public static final int getAFTransportType(AgentType agentType) {
        switch (agentType) {
            case BT:
                return 2;
            case WLAN:
                return 8;
            default:
                return 0;
        }
    }

    /**
     * Both SPP variants map to BT. Any other connection type yields null, so callers must handle
     * null.
     */
    public static final AgentType getAgentType(ConnectionType connectionType) {
        switch (connectionType) {
            case SPP:
            case SPP_INSECURE:
                return AgentType.BT;
            case WLAN:
                return AgentType.WLAN;
            default:
                return null;
        }
    }
}
