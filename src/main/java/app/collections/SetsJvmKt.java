package app.collections;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.Set;

public abstract class SetsJvmKt {
    /**
     * The result is immutable, so add or remove throws UnsupportedOperationException.
     */
    public static final Set singleton(Object element) {
        Set set = Collections.singleton(element);
        Intrinsics.checkNotNullExpressionValue(set, "singleton(...)");
        return set;
    }
}
