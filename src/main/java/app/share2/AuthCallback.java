/*
 * A zero-argument function object whose invoke asks the share service over IPC to resume a share.
 * It sends the serialized ResumeShareParams under "resumeShare" with an empty bundle and returns
 * the service's raw reply bytes.
 */
package app.share2;

import android.os.Bundle;

import com.oplus.interconnect.share.ResumeShareParams;

import bridge.IpcInvoker;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AuthCallback extends Lambda<byte[]> implements Function0<byte[]> {
    public final ShareAgentImpl client;
    public final ResumeShareParams params;

    public AuthCallback(ShareAgentImpl client, ResumeShareParams params) {
        super(0);
        this.client = client;
        this.params = params;
    }

    @Override // kotlin.jvm.functions.Function0
    public final byte[] invoke() {
        return IpcInvoker.call(client.context, "resumeShare", params.toByteArray(), new Bundle(), 0);
    }
}
