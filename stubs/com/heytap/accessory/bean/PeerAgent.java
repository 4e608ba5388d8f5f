// Stand-in for the accessory framework's peer agent handle (not served by any registry): names an
// agent on another device together with that device.
package com.heytap.accessory.bean;

import com.heytap.accessory.BaseJobAgent;

public class PeerAgent {
    private final transient BaseJobAgent agent;
    private final PeerAccessory accessory;
    private final String agentName;

    public PeerAgent(BaseJobAgent agent) {
        this.agent = agent;
        this.accessory = agent.getLocalAccessory();
        this.agentName = agent.getName();
    }

    public PeerAccessory getAccessory() {
        return accessory;
    }

    public BaseJobAgent getAgent() {
        return agent;
    }

    @Override
    public String toString() {
        return "PeerAgent(" + agentName + ", " + accessory + ")";
    }
}
