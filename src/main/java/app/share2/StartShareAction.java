package app.share2;

import android.os.Bundle;

import com.oplus.interconnect.share.ShareParams;

import bridge.IpcInvoker;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class StartShareAction extends Lambda<byte[]> implements Function0<byte[]> {
    public final ShareAgentImpl client;
    public final ShareParams params;

    public StartShareAction(ShareAgentImpl client, ShareParams params) {
        super(0);
        this.client = client;
        this.params = params;
    }

    @Override // kotlin.jvm.functions.Function0
    public final byte[] invoke() {
        // Sends the serialized params as a startShare IPC call with an empty bundle. The reply
        // bytes are returned unparsed.
        return IpcInvoker.call(client.context, "startShare", params.toByteArray(), new Bundle(), 10);
    }
}
