package com.oplus.pantaconnect.sdk.ext;

import com.oplus.pantaconnect.sdk.ResultCode;
import com.oplus.pantaconnect.sdk.SealedResult;
import com.oplus.pantaconnect.sdk.exception.ServerRemoteException;

import kotlin.jvm.functions.Function1;

public final class SealedResultExtKt {
    /**
     * Any result code other than SUCCESS throws with the error code's number and the message.
     * transform runs only on success.
     */
    public static final <T> T getOrThrow(SealedResult sealedResult, Function1 transform) throws ServerRemoteException {
        if (sealedResult.getResultCode() != ResultCode.SUCCESS) {
            throw new ServerRemoteException(sealedResult.getErrorCode().getNumber(), sealedResult.getMessage());
        }
        return (T) transform.invoke(sealedResult);
    }
}
