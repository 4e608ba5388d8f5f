/*
 * Lists the SDK's internal error codes, 10001 through 10005, each paired with a default message.
 */
package com.oplus.pantaconnect.sdk.exception;

/**
 * The SDK's own error codes and their default messages.
 */
public enum SdkError {
    INITIALIZATION_ERROR(10001, "the SDK is not initialized"),
    BINDER_INTERFACE_EMPTY_ERROR(10002, "the connection service interface is not available"),
    METHOD_NOT_FOUND(10003, "the connection service has no such method"),
    METHOD_INVOKE_NULL_POINT(10004, "the connection service returned nothing"),
    CALLBACK_FUNCTION_NOT_FOUND(10005, "no callback for this event");

    /**
     * code and msg match the two arguments of the SdkException constructors.
     */
    private final int code;
    private final String msg;

    SdkError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Both getters are final, so no constant body can override them.
     */
    public final int getCode() {
        return this.code;
    }

    public final String getMsg() {
        return this.msg;
    }
}
