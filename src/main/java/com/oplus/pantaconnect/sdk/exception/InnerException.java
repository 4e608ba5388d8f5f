package com.oplus.pantaconnect.sdk.exception;

/**
 * An error inside the SDK itself (not initialized, no IPC interface, no such method).
 */
public class InnerException extends SdkException {
    public InnerException(int code, String message) {
        super(code, message);
    }
}
