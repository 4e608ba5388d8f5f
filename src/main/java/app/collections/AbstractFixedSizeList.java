package app.collections;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.AbstractList;
import java.util.List;

public abstract class AbstractFixedSizeList extends AbstractList implements List, KMappedMarker {

    /**
     * size() returns this value, so subclasses define the list length here.
     */
    public abstract int getSize();

    public abstract Object getElement(int i);

    @Override
    public final Object remove(int i) {
        return getElement(i);
    }

    @Override
    public final int size() {
        return getSize();
    }

}
