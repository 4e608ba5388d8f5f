package com.oplus.pantaconnect.sdk.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Carries SdkError.CALLBACK_FUNCTION_NOT_FOUND's code and message unless others are given.
 */
public final class CallbackFunctionNotFoundException extends DiscoveryException {
    public CallbackFunctionNotFoundException() {
        this(0, null, 3, null);
    }

    /**
     * Mask bit 1 selects the default code and bit 2 the default message. A mask of 3 takes both
     * defaults.
     */
    public CallbackFunctionNotFoundException(int i, String str, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? SdkError.CALLBACK_FUNCTION_NOT_FOUND.getCode() : i, (i2 & 2) != 0 ? SdkError.CALLBACK_FUNCTION_NOT_FOUND.getMsg() : str);
    }

    public CallbackFunctionNotFoundException(int i, String str) {
        super(i, str);
    }
}
