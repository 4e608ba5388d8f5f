package com.oplus.pantaconnect.sdk.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MethodNotFoundException extends InnerException {
    public MethodNotFoundException() {
        this(0, null, 3, null);
    }

    /**
     * Mask 3, used by the no-argument constructor, takes both the code and the message from
     * METHOD_NOT_FOUND.
     */
    public MethodNotFoundException(int code, String message, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? SdkError.METHOD_NOT_FOUND.getCode() : code, (mask & 2) != 0 ? SdkError.METHOD_NOT_FOUND.getMsg() : message);
    }

    public MethodNotFoundException(int code, String message) {
        super(code, message);
    }
}
