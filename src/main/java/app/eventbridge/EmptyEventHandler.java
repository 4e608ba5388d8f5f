package app.eventbridge;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.share.SolleToLog;

public final class EmptyEventHandler extends EventBridgeHandler {
    public EmptyEventHandler() {
        // Type -1 is not among the authorizing ids, so it never counts in hasOtherPending.
        super(-1, 0, false, 6, (DefaultConstructorMarker) null);
    }

    @Override
    public void start() {
        SolleToLog.logWarn("IEventBridgeHandler", "EmptyHandler");
    }
}
