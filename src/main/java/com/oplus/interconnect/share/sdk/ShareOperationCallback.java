package com.oplus.interconnect.share.sdk;

import com.oplus.interconnect.share.sdk.data.OperationCode;

/**
 * Registered with ShareAgent.registerShareOperationCallback; told what the sender or the receiver
 * did with the share card (agree, cancel, reject, time out).
 */
public interface ShareOperationCallback {
    void onShareOperation(OperationCode operationCode);
}
