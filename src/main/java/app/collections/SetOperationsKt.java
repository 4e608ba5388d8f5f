package app.collections;

import fh.l_2;

import app.collections.q_2;
import app.collections.t_2;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetOperationsKt extends SetsKt {
    public static final Set minus(Set set, Iterable elements) {
        l_2.f(set, "<this>");
        l_2.f(elements, "elements");
        Collection other = q_2.w(elements);
        if (other.isEmpty()) {
            return t_2.f0(set);
        }
        // With a Set, each element of set is tested through other's contains, and the order of set
        // is kept. Both branches build a new LinkedHashSet and leave set unchanged.
        if (other instanceof Set) {
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            for (Object obj : set) {
                if (!other.contains(obj)) {
                    linkedHashSet.add(obj);
                }
            }
            return linkedHashSet;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet(set);
        linkedHashSet.removeAll(other);
        return linkedHashSet;
    }
}
