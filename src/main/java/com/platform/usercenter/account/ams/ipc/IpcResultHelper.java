/*
 * Turns raw IPC replies into callbacks and intents. dispatchResult sends a code and Bundle to
 * either the success or the error function, and extractIntent rebuilds an Intent from a URI string
 * stored in a Bundle.
 */
package com.platform.usercenter.account.ams.ipc;

import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IpcResultHelper {
    public static final IpcResultHelper INSTANCE = new IpcResultHelper();

    public final void dispatchResult(int code, Bundle result, Function1 success, Function2 error) {
        if (code == ResultCode.SUCCESS.getCode()) {
            success.invoke(result);
            return;
        }
        // Only failures reach this line, and result must be non-null here; a missing "Message"
        // becomes "none msg", so the error function never receives a null message.
        String message = result.getString("Message");
        if (message == null) {
            message = "none msg";
        }
        error.invoke(code, message);
    }

    public final Intent extractIntent(Bundle data) {
        Object intent;
        String uri = data.getString("KEY_INTENT");
        if (uri == null) {
            intent = null;
        } else {
            // A missing "KEY_INTENT" and a URI that fails to parse both give null, so callers
            // can't tell the two cases apart.
            try {
                intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            } catch (Exception unused) {
                return null;
            }
        }
        return (Intent) intent;
    }
}
