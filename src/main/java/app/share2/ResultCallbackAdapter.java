package app.share2;

import android.os.Bundle;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Adapts the three untyped callback arguments into typed ones and forwards them to the wrapped
 * action. The 3 passed to the super constructor matches this arity.
 */
public final class ResultCallbackAdapter extends Lambda implements Function3 {
    public final Function3 action;

    public ResultCallbackAdapter(AuthApi action) {
        super(3);
        this.action = action;
    }

    @Override
    public final Object invoke(Object rawMethod, Object rawBytes, Object rawBundle) {
        String method = (String) rawMethod;
        byte[] requestBytes = (byte[]) rawBytes;
        Bundle bundle = (Bundle) rawBundle;  

        // A ClassCastException is thrown if the action returns anything other than a Boolean.
        return (Boolean) action.invoke(method, requestBytes, bundle);
    }
}
