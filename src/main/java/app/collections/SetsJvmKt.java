package app.collections;

import fh.l_2;

import java.util.Collections;
import java.util.Set;

public abstract class SetsJvmKt {
    /**
     * The result is immutable, so add or remove throws UnsupportedOperationException.
     */
    public static final Set singleton2(Object element) {
        Set set = Collections.singleton(element);
        l_2.e(set, "singleton(...)");
        return set;
    }
}
