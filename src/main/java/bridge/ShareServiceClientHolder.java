package bridge;

import kotlin.Lazy;
import kotlin.LazyKt;

public interface ShareServiceClientHolder {
    Companion COMPANION = Companion.INSTANCE;

    static final class Companion {

        public static final Companion INSTANCE = new Companion();
        /**
         * Static holder whose value ShareServiceClientFactory.INSTANCE supplies, shared across the process.
         */
        public static final Lazy lazyShareServiceClient = LazyKt.lazy(ShareServiceClientFactory.INSTANCE);

    }
}
