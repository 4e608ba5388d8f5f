package com.calnotec;

import android.content.ContentProviderClient;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

// Function1
public final class SaveFileCallback extends Lambda implements Function1 {

    // Class Fields
    public final String content;
    public final String fileName;
    public final String key;
    public final Ref.ObjectRef<String> msg;
    public final boolean mustEncrypted;
    public final Ref.BooleanRef res;

    @Override
    public Object invoke(Object contentProviderClient) {
        invoke((ContentProviderClient) contentProviderClient);
        return Unit.INSTANCE;
    }

    /**
     * Writes one key and value through the provider. The outcome is reported through the shared
     * res and msg refs instead of a return value, so the caller reads them after invoke.
     */
    public final void invoke(ContentProviderClient contentProviderClient) {
        try {
            // save file
            Bundle args = new Bundle();
            String key = this.key;
            String content = this.content;
            boolean mustEncrypted = this.mustEncrypted;
            args.putString("EXTRA_SP_KEY", key);
            args.putString("EXTRA_SP_VALUE", content);
            args.putBoolean("EXTRA_SP_MUST_ENCRYPTED", mustEncrypted);

            Bundle extra;
            // A missing provider counts as a failed write and gets the same "Call provider error!"
            // message.
            if (contentProviderClient == null) {
                extra = null;
            } else {
                extra = contentProviderClient.call(
                        "SAVE", this.fileName, args);
            }
            boolean tmpRes;
            if (extra == null) {
                tmpRes = false;
            } else {
                tmpRes = extra.getBoolean("EXTRA_RESULT");
            }
            // res and msg are both overwritten on every call that does not throw.
            this.res.element = tmpRes;
            if (this.res.element) {
                this.msg.element = "write " + this.fileName + " success!";
            } else {
                this.msg.element = "write " + this.fileName + " error: Call provider error!";
            }
        } catch (Throwable throwable) {
            // On an exception, res and msg keep their previous values.
            throw sneakyThrow(throwable);
        }
    }

    // Constructor
    public SaveFileCallback(Ref.BooleanRef res, String fileName, Ref.ObjectRef<String> msg,
                            String key, String content, boolean mustEncrypted) {
        // Declares an arity of one for the Kotlin Lambda base.
        super(1);
        this.res = res;
        this.fileName = fileName;
        this.msg = msg;
        this.key = key;
        this.content = content;
        this.mustEncrypted = mustEncrypted;
    }

    // Rethrows checked exceptions (e.g. RemoteException) without wrapping them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
