package com.oplus.pantaconnect.sdk.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MethodInvokeNullPointException extends InnerException {
    public MethodInvokeNullPointException() {
        this(0, null, 3, null);
    }

    /**
     * Mask bits 1 and 2 replace the code and the message with METHOD_INVOKE_NULL_POINT's values.
     */
    public MethodInvokeNullPointException(int code, String message, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? SdkError.METHOD_INVOKE_NULL_POINT.getCode() : code, (mask & 2) != 0 ? SdkError.METHOD_INVOKE_NULL_POINT.getMsg() : message);
    }

    public MethodInvokeNullPointException(int code, String message) {
        super(code, message);
    }
}
