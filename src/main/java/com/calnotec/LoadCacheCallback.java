package com.calnotec;

import android.content.ContentProviderClient;
import android.os.Bundle;

import com.platform.usercenter.common.util.AcLogUtil;
import json.GsonHelper;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Function1
public final class LoadCacheCallback extends Lambda implements Function1 {

    // Class Fields
    public final Class clazz;
    public final String fileName;
    public final String key;
    public final boolean mustEncrypted;

    @Override
    public Object invoke(Object contentProviderClient) {
        return invoke((ContentProviderClient) contentProviderClient);
    }

    /**
     * Returns the bean parsed into clazz, or null when the provider is null, the call returns no
     * bundle or the content is empty.
     */
    public final Object invoke(ContentProviderClient contentProviderClient) {
        try {
            String tag = "AcRequestHelper";

            Bundle args = new Bundle();
            String key = this.key;
            boolean mustEncrypted = this.mustEncrypted;
            // Unlike ClearFileCallback, the key is put into the bundle even when null.
            args.putString("EXTRA_SP_KEY", key);
            args.putBoolean("EXTRA_SP_MUST_ENCRYPTED", mustEncrypted);

            String resJson = null;
            // A null provider is not logged separately; it ends in the "content is null" message
            // below.
            if (contentProviderClient != null) {
                Bundle extra = contentProviderClient.call("LOAD", this.fileName, args);
                if (extra != null) {
                    resJson = extra.getString("EXTRA_RESULT");
                }
            }

            Object res = null;
            if (resJson == null || resJson.length() == 0) {
                AcLogUtil.e(tag, "load cache " + this.fileName + " , content is null");
            } else {
                // return result
                res = GsonHelper.fromJson(resJson, this.clazz);
                AcLogUtil.i(tag, "load cache " + this.fileName +
                        " finish, bean is null? " + (res == null));
            }
            return res;
        } catch (Throwable throwable) {
            // Checked exceptions from the provider call propagate unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Constructor
    public LoadCacheCallback(String fileName, Class clazz, String key, boolean mustEncrypted) {
        super(1);
        this.fileName = fileName;
        this.clazz = clazz;
        this.key = key;
        this.mustEncrypted = mustEncrypted;
    }

    // Rethrows checked exceptions (e.g. RemoteException) without wrapping them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
