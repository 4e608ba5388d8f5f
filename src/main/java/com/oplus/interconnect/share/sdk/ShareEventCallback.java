package com.oplus.interconnect.share.sdk;

/**
 * Registered with Share.on for an event; onAgentFound hands over the agent of the device that the
 * event (a tap) found, through which the caller shares.
 */
public interface ShareEventCallback {
    void onAgentFound(ShareAgent agent);
}
