package com.oplus.pantaconnect.sdk.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class IpcInterfaceNullPointException extends InnerException {
    public IpcInterfaceNullPointException() {
        this(0, null, 3, null);
    }

    /**
     * If mask bit 1 is set, the code comes from BINDER_INTERFACE_EMPTY_ERROR, and if bit 2 is set,
     * the message does.
     */
    public IpcInterfaceNullPointException(int code, String message, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? SdkError.BINDER_INTERFACE_EMPTY_ERROR.getCode() : code, (mask & 2) != 0 ? SdkError.BINDER_INTERFACE_EMPTY_ERROR.getMsg() : message);
    }

    public IpcInterfaceNullPointException(int code, String message) {
        super(code, message);
    }
}
