package com.oplus.pantaconnect.sdk.dcp.subscribe;

import android.os.Bundle;

import com.oplus.pantaconnect.sdk.dcp.context.ContextInfoType;

/**
 * Subscribers get the subscribed data as a Bundle, plus a notice when context ages.
 */
public interface ContextSubscribeCallback {
    void onContextInfoAged(ContextInfoType contextInfoType, String deviceId);

    void onContextSubscribed(Bundle bundle, ContextInfoType contextInfoType);
}
