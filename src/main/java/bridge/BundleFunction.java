package bridge;

import android.os.Bundle;

import eh.q_2;

import fh.m_2;

public final class BundleFunction extends m_2 implements q_2 {
    public final q_2 delegate;

    public BundleFunction(q_2 function) {
        super(3);
        this.delegate = function;
    }

    /**
     * Casts the three arguments to name, data bytes and extras; a delegate result that is not a
     * Boolean throws ClassCastException.
     */
    @Override
    public final Object d(Object nameArg, Object dataArg, Object extrasArg) {
        String name = (String) nameArg;
        byte[] data = (byte[]) dataArg;
        Bundle extras = (Bundle) extrasArg;
        return (Boolean) this.delegate.d(name, data, extras);
    }
}
