package app.collections;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.MapsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.EmptySet;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetsKt extends SetsJvmKt {
    public static final Set emptySet() {
        return EmptySet.INSTANCE;
    }

    public static final Set linkedSetOf(Object... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        return (Set) ArraysKt.toCollection(elements, new LinkedHashSet(MapsKt.mapCapacity(elements.length)));
    }

    /**
     * Size 0 gives the shared empty set and size 1 a singleton. Larger sets are returned as the
     * same instance, not copied.
     */
    public static final Set optimizeReadOnlySet(Set set) {
        Intrinsics.checkNotNullParameter(set, "<this>");
        int size = set.size();
        if (size == 0) {
            return emptySet();
        }
        if (size == 1) {
            return SetsJvmKt.singleton(set.iterator().next());
        } else {
            return set;
        }
    }

    public static final Set toSetFromArray(Object... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        return ArraysKt.toSet(elements);
    }
}
