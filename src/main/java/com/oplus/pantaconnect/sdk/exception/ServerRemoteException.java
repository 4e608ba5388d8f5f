package com.oplus.pantaconnect.sdk.exception;

/**
 * The connection service answered a request with a failure: its code and message.
 */
public final class ServerRemoteException extends SdkException {
    public ServerRemoteException(int code, String message) {
        super(code, message);
    }
}
