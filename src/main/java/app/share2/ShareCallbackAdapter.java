package app.share2;

import android.os.Bundle;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

/**
 * Forwards each call unchanged to the delegate and returns the delegate's Boolean as is.
 */
public final class ShareCallbackAdapter extends Lambda<Boolean> implements Function3<String, byte[], Bundle, Boolean> {
    public final Function3<? super String, ? super byte[], ? super Bundle, Boolean> delegate;

    public ShareCallbackAdapter(Function3<? super String, ? super byte[], ? super Bundle, Boolean> delegate) {
        super(3);
        this.delegate = delegate;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Boolean invoke(String filePackagePath, byte[] data, Bundle shareParams) {
        return delegate.invoke(filePackagePath, data, shareParams);
    }
}
