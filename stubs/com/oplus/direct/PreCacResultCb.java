package com.oplus.direct;

/**
 * Stand-in for the phone maker's Wi-Fi Direct pre-check callback: reports the result code of a
 * 5 GHz/160 MHz capability check. A plain phone's Wi-Fi manager has no such check to call it.
 */
public interface PreCacResultCb {
    void onPreCacResultReport(int errorCode);
}
