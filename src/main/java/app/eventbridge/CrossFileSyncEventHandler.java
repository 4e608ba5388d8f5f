package app.eventbridge;

import android.content.Context;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.ui.SecurityCheckActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.settings.SettingsAccess;
import app.share.SolleToLog;

/**
 * Checks the cross-file sync setting and, when it is off, asks the user through
 * SecurityCheckActivity.
 */
public final class CrossFileSyncEventHandler extends EventBridgeHandler {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public final Context appContext;
    public final Function1 callback;
    /**
     * When true, start only reports the current setting and never prompts.
     */
    public final boolean syncOn;

    public CrossFileSyncEventHandler(Context context, boolean syncOn, Function1 errorCodeConsumer) {
        super(212, 0, false, 6, (DefaultConstructorMarker) null);
        Intrinsics.checkNotNullParameter(context, "context");
        this.syncOn = syncOn;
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
        if (syncOn) {
            // Reports 1 or 0 and releases the handler, with no logging or prompt.
            onResult(Companion.isCrossFileSyncEnabled());
            return;
        }
        SolleToLog.logDebug("IEventBridgeHandler", "CrossFileSyncEventHandler.start " + getType());
        if (Companion.isCrossFileSyncEnabled()) {
            onResult(true);
        } else if (hasOtherPending()) {
            SolleToLog.logDebug("IEventBridgeHandler", "checkAppInAuthorizing");
            Function1 errorCodeConsumer = callback;
            if (errorCodeConsumer != null) {
                errorCodeConsumer.invoke(-1);
            }
            // super skips the override, so the callback sees only -1, not an extra 0.
            super.onResult(false);
        } else {
            Context context = appContext;
            Intrinsics.checkNotNullExpressionValue(context, "mContext");
            jumpToSecurityCheck(context);
        }
    }

    public final void jumpToSecurityCheck(Context context) {
        SolleToLog.logDebug("IEventBridgeHandler", "CrossFileSyncEventHandler.jumpToSecurityCheckActivity");
        try {
            context.startActivity(SecurityCheckActivity.buildCheckIntent("receiver", null, getType()));
        } catch (Throwable e) {
            SolleToLog.logError("IEventBridgeHandler", "start Activity error! " + e);
            // A failed launch still releases the handler and reports 0 to the callback.
            onResult(false);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        // An unset value (-1) counts as enabled.
        public final boolean isCrossFileSyncEnabled() {
            int state = SettingsAccess.Store.getInt(SolleToApplication.getContext().getContentResolver(), "smart_connection_cross_file_sync", -1);
            SolleToLog.logDebug("IEventBridgeHandler", "crossFileSyncEnable state = " + state);
            // Only a stored 0 means disabled.
            return state != 0;
        }

        public final void setCrossFileSyncEnabled(boolean enabled) {
            // Writes 1 or 0, so after this call the -1 default no longer applies.
            SettingsAccess.Store.putInt(SolleToApplication.getContext().getContentResolver(), "smart_connection_cross_file_sync", enabled ? 1 : 0);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
