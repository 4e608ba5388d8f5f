/*
 * Supplies the ShareServiceClient for the lazy holder in ShareServiceClientHolder. It is a
 * zero-argument Kotlin Lambda whose invoke builds the client.
 */
package bridge;

import cherry.ShareServiceClient;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ShareServiceClientFactory extends Lambda implements Function0 {
    public static final ShareServiceClientFactory INSTANCE = new ShareServiceClientFactory();

    public ShareServiceClientFactory() {
        // 0 is the function's arity, which matches Function0.
        super(0);
    }

    /**
     * Every call returns a new ShareServiceClient instance.
     */
    @Override
    public final Object invoke() {
        return new ShareServiceClient();
    }
}
