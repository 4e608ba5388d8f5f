package com.oplus.pantaconnect.sdk.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class InitializationException extends InnerException {
    public InitializationException() {
        this(0, null, 3, null);
    }

    /**
     * Mask bit 1 swaps in INITIALIZATION_ERROR's code and bit 2 its message. The no-argument form
     * passes 3.
     */
    public InitializationException(int code, String message, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? SdkError.INITIALIZATION_ERROR.getCode() : code, (mask & 2) != 0 ? SdkError.INITIALIZATION_ERROR.getMsg() : message);
    }

    public InitializationException(int code, String message) {
        super(code, message);
    }
}
