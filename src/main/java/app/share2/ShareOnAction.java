/*
 * A deferred registration: invoking it sends the serialized params under the method "on" and hands
 * the handler to IpcInvoker, so the service's later event callbacks arrive there. It returns the
 * raw reply bytes.
 */
package app.share2;

import android.os.Bundle;

import com.oplus.interconnect.share.ShareRegisterParams;

import bridge.IpcInvoker;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Registers the event with the service together with the handler that its callbacks reach.
 */
public final class ShareOnAction extends Lambda<byte[]> implements Function0<byte[]> {
    public final ShareClient client;
    public final ShareRegisterParams params;
    public final EventCallbackHandler handler;

    public ShareOnAction(ShareClient client, ShareRegisterParams params, EventCallbackHandler handler) {
        super(0);
        this.client = client;
        this.params = params;
        this.handler = handler;
    }

    @Override // kotlin.jvm.functions.Function0
    public final byte[] invoke() {
        // Unlike the plain call used for "off", registerCallback takes the handler in place of a
        // trailing int.
        return IpcInvoker.registerCallback(client.context, "on", params.toByteArray(), new Bundle(), handler);
    }
}
