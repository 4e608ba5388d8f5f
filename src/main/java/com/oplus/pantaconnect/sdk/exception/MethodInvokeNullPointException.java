package com.oplus.pantaconnect.sdk.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MethodInvokeNullPointException extends InnerException {
    public MethodInvokeNullPointException() {
        this(0, null, 3, null);
    }

    /**
     * Mask bits 1 and 2 replace the code and the message with METHOD_INVOKE_NULL_POINT's values.
     */
    public MethodInvokeNullPointException(int i, String str, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? SdkError.METHOD_INVOKE_NULL_POINT.getCode() : i, (i2 & 2) != 0 ? SdkError.METHOD_INVOKE_NULL_POINT.getMsg() : str);
    }

    public MethodInvokeNullPointException(int i, String str) {
        super(i, str);
    }
}
