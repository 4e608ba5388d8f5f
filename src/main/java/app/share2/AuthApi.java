/*
 * A three-argument Kotlin function object that the agent's IPC layer invokes with a method name, a
 * serialized result and a bundle. It logs the call, decodes the bytes as a SealedResult and
 * forwards its result code to the caller's callback as an OperationCode.
 */
package app.share2;

import com.google.protobuf.InvalidProtocolBufferException;
import com.oplus.interconnect.share.SealedResult;
import com.oplus.interconnect.share.sdk.ShareOperationCallback;
import com.oplus.interconnect.share.sdk.data.OperationCodeKt;

import java.io.UncheckedIOException;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import logging.AppLogger;

/**
 * Receives the share operation callbacks of one agent: the service sends the operation code as a
 * SealedResult, which reaches the caller's callback as an OperationCode.
 */
public final class AuthApi extends Lambda implements Function3 {
    public final ShareAgentImpl agent;
    public final ShareOperationCallback callback;

    public AuthApi(ShareAgentImpl agent, ShareOperationCallback callback) {
        // The arity passed to Lambda is 3, matching the three parameters of invoke.
        super(3);
        this.agent = agent;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object rawMethod, Object rawBytes, Object rawBundle) {
        agent.logger.log("receive operation callback: " + rawMethod, AppLogger.Level.INFO);
        SealedResult result;
        try {
            result = SealedResult.parseFrom((byte[]) rawBytes);
        } catch (InvalidProtocolBufferException e) {
            // A malformed payload becomes an unchecked exception, so the callback is not reached
            // for it.
            throw new UncheckedIOException(e);
        }
        callback.onShareOperation(OperationCodeKt.toOperationCode(result.getResultCode()));
        return true;
    }
}
