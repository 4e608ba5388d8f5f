package com.oplus.solleto.mac.file.request;

public final class WebSocketRequestKt {
    /**
     * Exact lowercase literals, compared exactly as written.
     */
    public static final String CLIENT_START = "clientstart";
    public static final String SERVER_START = "serverstart";
}
