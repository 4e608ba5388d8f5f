package com.oplus.solleto.win.entry;

import app.timeout.DeviceManager;

import com.oplus.solleto.mac.channel.MacAgentManger;
import com.oplus.solleto.win.channel.WinAgentManger;

/**
 * Sends to both channels when both devices are known, to one when only one is known, and to none
 * otherwise, with no error when nothing is sent.
 */
public final class AgentManager {
    private static AgentManager INSTANCE = null;
    private static final String TAG = "PcAgentManager";
    public static final Companion Companion = new Companion();

    public static AgentManager getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        private Companion() {
        }

        public final AgentManager getInstance() {
            AgentManager agentManager;
            AgentManager instance = AgentManager.INSTANCE;
            if (instance != null) {
                return instance;
            }
            synchronized (AgentManager.class) {
                agentManager = new AgentManager();
                AgentManager.INSTANCE = agentManager;
            }
            return agentManager;
        }
    }

    // Forwards the message to each desktop channel whose device is known.
    public final void sendMsg(String content) {
        if (DeviceManager.getInstance().getDevice("mac_device_mac") != null) {
            MacAgentManger.Companion.getInstance().sendMsg(content);
        }
        if (DeviceManager.getInstance().getDevice("pc_device_mac") != null) {
            WinAgentManger.Companion.getInstance().sendMsg(content);
        }
    }
}
