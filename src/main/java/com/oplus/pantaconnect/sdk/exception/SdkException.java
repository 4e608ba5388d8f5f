package com.oplus.pantaconnect.sdk.exception;

/**
 * Base of the SDK's errors: a numeric code with its message.
 */
public class SdkException extends RuntimeException {
    private final int code;

    public SdkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
