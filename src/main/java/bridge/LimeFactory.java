package bridge;

import cherry.lime;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class LimeFactory extends Lambda implements Function0 {
    public static final LimeFactory INSTANCE = new LimeFactory();

    public LimeFactory() {
        super(0);
    }

    /**
     * Every call returns a new lime instance.
     */
    @Override
    public final Object invoke() {
        return new lime();
    }
}
