package bridge;

import android.os.Bundle;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

public final class BundleFunction extends Lambda implements Function3 {
    public final Function3 delegate;

    public BundleFunction(Function3 function) {
        super(3);
        this.delegate = function;
    }

    /**
     * Casts the three arguments to name, data bytes and extras; a delegate result that is not a
     * Boolean throws ClassCastException.
     */
    @Override
    public final Object invoke(Object nameArg, Object dataArg, Object extrasArg) {
        String name = (String) nameArg;
        byte[] data = (byte[]) dataArg;
        Bundle extras = (Bundle) extrasArg;
        return (Boolean) this.delegate.invoke(name, data, extras);
    }
}
