package com.oplus.pantaconnect.sdk.exception;

/**
 * An error while delivering discovery or connection events to the app.
 */
public class DiscoveryException extends SdkException {
    public DiscoveryException(int code, String message) {
        super(code, message);
    }
}
