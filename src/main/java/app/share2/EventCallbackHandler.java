package app.share2;

import android.os.Bundle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.oplus.interconnect.share.InternalShareAgentClient;
import com.oplus.interconnect.share.ShareAgentEvent;
import com.oplus.interconnect.share.sdk.ShareEventCallback;

import java.io.UncheckedIOException;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import logging.AppLogger;

/**
 * Handles event callbacks. It builds a new ShareAgentImpl for each agent-found event and hands it
 * to the caller.
 */
public final class EventCallbackHandler extends Lambda implements Function3 {
    public final ShareClient agent;
    public final ShareEventCallback callback;

    public EventCallbackHandler(ShareClient agent, ShareEventCallback callback) {
        super(3);
        this.agent = agent;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object rawMethod, Object rawBytes, Object rawBundle) {
        String method = (String) rawMethod;
        byte[] requestBytes = (byte[]) rawBytes;
        Bundle bundle = (Bundle) rawBundle;
        agent.logger.log("receive event callback: " + method, AppLogger.Level.INFO);
        // Any method name other than onShareAgentFound is only logged. It still returns true.
        if (!Intrinsics.areEqual(method, "onShareAgentFound")) {
            agent.logger.log("unknown callback method", AppLogger.Level.WARNING);
        } else {
            ShareAgentEvent event;
            try {
                // Malformed event bytes are thrown as UncheckedIOException instead of being logged
                // and ignored.
                event = ShareAgentEvent.parseFrom(requestBytes);
            } catch (InvalidProtocolBufferException e) {
                throw new UncheckedIOException(e);
            }
            // Events of any other type are logged as errors and no agent is created.
            if (event.getType() != ShareAgentEvent.EventType.AGENT_FOUND) {
                agent.logger.log("agent event error: " + event.getType(), AppLogger.Level.ERROR);
            } else {
                InternalShareAgentClient client = event.getClient();
                // The new agent takes its identity from the event's client message, so its later
                // requests are addressed as that agent.
                callback.onAgentFound(new ShareAgentImpl(agent.context, client.getAgentId(), client.getPkg(), client.getPid(), client.getAppName()));
            }
        }
        // Returns true whenever no exception is thrown, including for unknown methods and wrong
        // event types.
        return true;
    }
}
