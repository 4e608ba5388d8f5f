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
    public InitializationException(int i, String str, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? SdkError.INITIALIZATION_ERROR.getCode() : i, (i2 & 2) != 0 ? SdkError.INITIALIZATION_ERROR.getMsg() : str);
    }

    public InitializationException(int i, String str) {
        super(i, str);
    }
}
