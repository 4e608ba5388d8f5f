package app.collections;

import gh.c_2;

import java.util.AbstractList;
import java.util.List;

public abstract class AbstractFixedSizeList extends AbstractList implements List, c_2 {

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
