package app.eventbridge;

import android.content.Context;
import android.content.Intent;

import com.oplus.solleto.ui.SecurityCheckActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.share.SolleToLog;
import app.share.SecurityUtils;

/**
 * Makes sure the share security state is synced, and prompts through SecurityCheckActivity when it
 * is not.
 */
public final class SecurityEventHandler extends EventBridgeHandler {
    public final Context appContext;
    public final Function1 callback;

    public SecurityEventHandler(Context context, Function1 errorCodeConsumer) {
        super(257, 0, false, 6, (DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(context, "context");
        callback = errorCodeConsumer;
        appContext = context.getApplicationContext();
    }

    @Override
    public void onResult(boolean granted) {
        super.onResult(granted);
        Function1 errorCodeConsumer = callback;
        if (errorCodeConsumer != null) {
            errorCodeConsumer.invoke(Integer.valueOf(granted ? 1 : 0));
        }
    }

    @Override
    public void start() {
        SolleToLog.logDebug("IEventBridgeHandler", "SecurityEventHandler.start");
        // When syncSolletoState returns true, the handler reports 1 at once.
        if (!SecurityUtils.syncSolletoState(appContext)) {
            if (hasOtherPending()) {
                SolleToLog.logDebug("IEventBridgeHandler", "checkAppInAuthorizing");
                Function1 errorCodeConsumer = callback;
                if (errorCodeConsumer != null) {
                    errorCodeConsumer.invoke(-1);
                }
                // super skips the override, so the callback receives only -1.
                super.onResult(false);
                return;
            }
            try {
                // After a launch, or a logged launch failure, nothing here reports a result, so
                // the handler stays registered.
                Intent intent = SecurityCheckActivity.buildCheckIntent("receiver", null, getType());
                appContext.startActivity(intent);
            } catch (Throwable e) {
                SolleToLog.logError("IEventBridgeHandler", "start Activity error! " + e);
            }
            return;
        }
        onResult(true);
    }
}
