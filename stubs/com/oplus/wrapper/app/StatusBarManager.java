package com.oplus.wrapper.app;

/**
 * Stand-in for the phone maker's framework wrapper SDK: forwards to the platform StatusBarManager.
 */
public class StatusBarManager {
    private final android.app.StatusBarManager manager;

    public StatusBarManager(android.app.StatusBarManager manager) {
        this.manager = manager;
    }

    public void collapsePanels() {
        manager.collapsePanels();
    }
}
