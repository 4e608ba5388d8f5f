package com.platform.usercenter.account.ams.ipc;

import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IpcResultHelper {
    public static final IpcResultHelper INSTANCE = new IpcResultHelper();

    public final void dispatchResult(int i, Bundle result, Function1 success, Function2 error) {
        if (i == ResultCode.SUCCESS.getCode()) {
            success.invoke(result);
            return;
        }
        String string = result.getString("Message");
        if (string == null) {
            string = "none msg";
        }
        error.invoke(i, string);
    }

    public final Intent extractIntent(Bundle data) {
        Object obj;
        String string = data.getString("KEY_INTENT");
        if (string == null) {
            obj = null;
        } else {
            try {
                obj = Intent.parseUri(string, 1);
            } catch (Exception unused) {
                return null;
            }
        }
        return (Intent) obj;
    }
}
