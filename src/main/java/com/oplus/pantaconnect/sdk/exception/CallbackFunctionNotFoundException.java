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
    public CallbackFunctionNotFoundException(int code, String message, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? SdkError.CALLBACK_FUNCTION_NOT_FOUND.getCode() : code, (mask & 2) != 0 ? SdkError.CALLBACK_FUNCTION_NOT_FOUND.getMsg() : message);
    }

    public CallbackFunctionNotFoundException(int code, String message) {
        super(code, message);
    }
}
