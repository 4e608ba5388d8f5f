package bridge;

import rg.f_2;
import rg.g_2;

public interface LimeProvider {
    Companion COMPANION = Companion.INSTANCE;

    static final class Companion {

        public static final Companion INSTANCE = new Companion();
        /**
         * Static holder whose value LimeFactory.INSTANCE supplies, shared across the process.
         */
        public static final f_2 lazyLime = g_2.a(LimeFactory.INSTANCE);

    }
}
