package bridge;

import kotlin.Lazy;
import kotlin.LazyKt;

public interface LimeProvider {
    Companion COMPANION = Companion.INSTANCE;

    static final class Companion {

        public static final Companion INSTANCE = new Companion();
        /**
         * Static holder whose value LimeFactory.INSTANCE supplies, shared across the process.
         */
        public static final Lazy lazyLime = LazyKt.lazy(LimeFactory.INSTANCE);

    }
}
