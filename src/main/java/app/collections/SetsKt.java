package app.collections;

import fh.l_2;

import app.collections.a0_2;
import app.collections.i_2;
import app.collections.x_2;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetsKt extends SetsJvmKt {
    public static final Set emptySet() {
        return x_2.a;
    }

    public static final Set linkedSetOf(Object... elements) {
        l_2.f(elements, "elements");
        return (Set) i_2.K(elements, new LinkedHashSet(a0_2.a(elements.length)));
    }

    /**
     * Size 0 gives the shared empty set and size 1 a singleton. Larger sets are returned as the
     * same instance, not copied.
     */
    public static final Set optimizeReadOnlySet(Set set) {
        l_2.f(set, "<this>");
        int size = set.size();
        if (size == 0) {
            return emptySet();
        }
        if (size == 1) {
            return SetsJvmKt.singleton2(set.iterator().next());
        } else {
            return set;
        }
    }

    public static final Set toSetFromArray(Object... elements) {
        l_2.f(elements, "elements");
        return i_2.N(elements);
    }
}
