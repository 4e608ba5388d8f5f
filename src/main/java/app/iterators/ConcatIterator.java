package app.iterators;

import io.netty.util.internal.ObjectUtil;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Decorates two {@link Iterator}s.
 */
public final class ConcatIterator<E> implements Iterator<E> {

    private final Iterator<E> source;
    private final Iterator<E> secondary;
    private Iterator<E> current;

    /**
     * Iterates over the elements of the first sequence, then over those of the second.
     *
     * @param i1 the first sequence
     * @param i2 the second sequence
     */
    public ConcatIterator(Iterator<E> i1, Iterator<E> i2) {
        source = ObjectUtil.checkNotNull(i1, "i1");
        secondary = ObjectUtil.checkNotNull(i2, "i2");
        current = i1;
    }

    @Override
    public boolean hasNext() {
        // advance to the next sequence or return false when exhausted
        while (!current.hasNext()) {
            // Iteration switches only away from the first iterator. An exhausted second iterator
            // ends it.
            if (current == source) {
                current = secondary;
                continue;
            }
            return false;
        }
        return true;
    }

    @Override
    public E next() {
        try {
            // next() also works without a prior hasNext(). If the first iterator is exhausted it
            // throws, and the call moves on to the second.
            return current.next();
        } catch (NoSuchElementException e) {
            if (current == source) {
                current = secondary;
                return current.next();
            }
            // When the second iterator is exhausted, its exception reaches the caller.
            throw e;
        }
    }

    @Override
    public void remove() {
        current.remove();
    }
}
