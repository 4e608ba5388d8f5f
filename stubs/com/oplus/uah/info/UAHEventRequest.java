package com.oplus.uah.info;

/**
 * Stand-in for the phone maker's performance-boost request: the event code, the asking package,
 * the duration in ms (-1: until released) and optional extra arguments.
 */
public class UAHEventRequest {
    public final int eventId;
    public final String packageName;
    public final int timeout;
    public final String extra;

    public UAHEventRequest(int eventId, String packageName, int timeout, String extra) {
        this.eventId = eventId;
        this.packageName = packageName;
        this.timeout = timeout;
        this.extra = extra;
    }
}
