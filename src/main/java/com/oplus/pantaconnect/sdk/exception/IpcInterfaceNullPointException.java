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
    public IpcInterfaceNullPointException(int i, String str, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this((i2 & 1) != 0 ? SdkError.BINDER_INTERFACE_EMPTY_ERROR.getCode() : i, (i2 & 2) != 0 ? SdkError.BINDER_INTERFACE_EMPTY_ERROR.getMsg() : str);
    }

    public IpcInterfaceNullPointException(int i, String str) {
        super(i, str);
    }
}
