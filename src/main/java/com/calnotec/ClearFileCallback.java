package com.calnotec;

import android.content.ContentProviderClient;
import android.os.Bundle;

import com.platform.usercenter.common.util.AcLogUtil;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Function1
public final class ClearFileCallback extends Lambda implements Function1 {

    // Class Fields
    public final String fileName;
    public final String key;
    public final boolean mustEncrypted;

    @Override
    public Object invoke(Object contentProviderClient) {
        return invoke((ContentProviderClient) contentProviderClient);
    }

    /**
     * Asks the provider to clear the file, limited to one key when key is set. It returns false
     * when the provider is null, the call returns no bundle, or the bundle has no result flag.
     */
    public final Boolean invoke(ContentProviderClient contentProviderClient) {
        try {
            boolean res = false;
            String TAG = "AcRequestHelper";
            if (contentProviderClient == null) {
                AcLogUtil.e(TAG, "clear file " + this.fileName + " failed: provider is null");
            } else {
                Bundle args = new Bundle();
                String key = this.key;
                // A null key leaves EXTRA_SP_KEY out of the bundle entirely.
                if (key != null) {
                    args.putString("EXTRA_SP_KEY", key);
                }
                args.putBoolean("EXTRA_SP_MUST_ENCRYPTED", this.mustEncrypted);
                Bundle extra = contentProviderClient.call(
                        "CLEAR_CACHE", this.fileName, args);
                if (extra != null) {
                    res = extra.getBoolean("EXTRA_RESULT");
                }
                AcLogUtil.i(TAG, "clear file " + this.fileName + " " + res);
            }
            return res;
        } catch (Throwable throwable) {
            // Any throwable, including the checked RemoteException from call, propagates unchanged
            // even though invoke declares none.
            throw sneakyThrow(throwable);
        }
    }

    // Constructor
    public ClearFileCallback(String fileName, String key, boolean mustEncrypted) {
        // Declares an arity of one for the Kotlin Lambda base.
        super(1);
        this.fileName = fileName;
        this.key = key;
        this.mustEncrypted = mustEncrypted;
    }

    // Rethrows checked exceptions (e.g. RemoteException) without wrapping them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
