package app.eventbridge;

import android.content.Context;
import android.os.Environment;

import com.oplus.solleto.ui.SecurityCheckActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.share.SolleToLog;
import app.share.VersionUtils;

public final class AllFilePermissionEventHandler extends EventBridgeHandler {
    public final long startTime;
    public final Context mContext;
    public final Function1 callback;

    public AllFilePermissionEventHandler(Context context, Function1 errorCodeConsumer) {
        // Mask 6 overrides the passed level and enabled, giving level 1 and enabled true.
        super(514,0,false,6,null);
        Intrinsics.checkNotNullParameter(context, "context");
       callback = errorCodeConsumer;
       mContext = context.getApplicationContext();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onResult(boolean granted) {
        // Releases this handler first, then reports 1 for granted or 0 for denied to the callback.
        super.onResult(granted);
        Function1 errorCodeConsumer = callback;
        if (errorCodeConsumer != null) {
            errorCodeConsumer.invoke(Integer.valueOf(granted ? 1 : 0));
        }
    }

    @Override
    public void start() {
        SolleToLog.logDebug("IEventBridgeHandler", "AllFilePermissionEventHandler.start " + getType());
        if (VersionUtils.isSupportedOnDevice()) {
            if (Environment.isExternalStorageManager()) {
                // Access is already held, so no prompt is shown.
                onResult(true);
            } else if (hasOtherPending()) {
                SolleToLog.logDebug("IEventBridgeHandler", "checkAppInAuthorizing");
                Function1 errorCodeConsumer = callback;
                if (errorCodeConsumer != null) {
                    // -1 means another authorizing handler is pending. super.onResult skips this
                    // class's override, so the callback is not also sent 0.
                    errorCodeConsumer.invoke(-1);
                }
                super.onResult(false);
            } else {
                Context context = mContext;
                Intrinsics.checkNotNullExpressionValue(context, "mContext");
                jumpToSecurityCheck(context);
            }
        }
    }

    /**
     * True once more than 60000 ms (60 s) have passed since construction.
     */
    public final boolean isTimedOut() {
        return System.currentTimeMillis() - startTime > 60000;
    }

    public final void jumpToSecurityCheck(Context context) {
        SolleToLog.logDebug("IEventBridgeHandler", "AllFilePermissionEventHandler.jumpToSecurityCheckActivity" );
        try {
            context.startActivity(SecurityCheckActivity.buildCheckIntent("receiver", null, getType()));
        } catch (Throwable e) {
            SolleToLog.logError("IEventBridgeHandler", "start Activity error! " + e);
        }
    }


}
