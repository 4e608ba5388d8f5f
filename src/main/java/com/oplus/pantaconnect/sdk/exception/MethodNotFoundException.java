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
    public MethodNotFoundException(int i, String str, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? SdkError.METHOD_NOT_FOUND.getCode() : i, (i2 & 2) != 0 ? SdkError.METHOD_NOT_FOUND.getMsg() : str);
    }

    public MethodNotFoundException(int i, String str) {
        super(i, str);
    }
}
