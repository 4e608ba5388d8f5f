package com.heytap.accessory.nfc.sdk.ipc;

import android.os.Bundle;

import com.heytap.accessory.nfc.sdk.INfcEventIpcCallback;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binder callback that forwards one named event to a Kotlin receiver.
 */
public final class NfcEventIpcCallback extends INfcEventIpcCallback.Stub {
    public final String filterMethod;
    public final Function1<Bundle, Boolean> receiver;

    public NfcEventIpcCallback(String filterMethod, Function1<? super Bundle, Boolean> receiver) {
        super();
        Intrinsics.checkNotNullParameter(filterMethod, "filterMethod");
        Intrinsics.checkNotNullParameter(receiver, "receiver");
        this.filterMethod = filterMethod;
        this.receiver = (Function1<Bundle, Boolean>) receiver;
    }

    @Override
    public boolean callback(String method, Bundle bundle) {
        boolean handled = false;
        if (Intrinsics.areEqual(method, this.filterMethod)) {
            Function1<Bundle, Boolean> function = this.receiver;
            // A null bundle becomes Bundle.EMPTY, so the receiver never gets null.
            Bundle nonNullBundle = bundle == null ? Bundle.EMPTY : bundle;
            Intrinsics.checkNotNullExpressionValue(nonNullBundle, "bundle ?: Bundle.EMPTY");
            handled = function.invoke(nonNullBundle).booleanValue();
        }
        return handled;
    }
}
