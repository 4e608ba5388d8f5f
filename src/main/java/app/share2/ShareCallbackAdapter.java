package app.share2;

import android.os.Bundle;

import functions.ThreeArgAction;

import lambdas.LambdaBase;

/**
 * Forwards each call unchanged to the delegate and returns the delegate's Boolean as is.
 */
public final class ShareCallbackAdapter extends LambdaBase implements ThreeArgAction<String, byte[], Bundle, Boolean> {
    public final ThreeArgAction<? super String, ? super byte[], ? super Bundle, Boolean> delegate;

    public ShareCallbackAdapter(ThreeArgAction<? super String, ? super byte[], ? super Bundle, Boolean> delegate) {
        super(3);
        this.delegate = delegate;
    }

    @Override // functions.ThreeArgAction
    public final Boolean invoke(String filePackagePath, byte[] data, Bundle shareParams) {
        return delegate.invoke(filePackagePath, data, shareParams);
    }
}
