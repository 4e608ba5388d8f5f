/*
 * A deferred IPC call: invoking it sends the serialized registration params under the method "off"
 * through the client's context with an empty bundle, and returns the service's raw reply bytes.
 */
package app.share2;

import android.os.Bundle;

import com.oplus.interconnect.share.ShareRegisterParams;

import bridge.IpcInvoker;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Unregisters the event from the service.
 */
public final class SealedRequest extends Lambda<byte[]> implements Function0<byte[]> {
    public final ShareClient client;
    public final ShareRegisterParams params;

    /**
     * The constructor only stores the client and params; nothing reaches the service until invoke
     * runs.
     */
    public SealedRequest(ShareClient client, ShareRegisterParams params) {
        super(0);
        this.client = client;
        this.params = params;
    }

    @Override // kotlin.jvm.functions.Function0
    public final byte[] invoke() {
        return IpcInvoker.call(client.context, "off", params.toByteArray(), new Bundle(), 0);
    }
}
