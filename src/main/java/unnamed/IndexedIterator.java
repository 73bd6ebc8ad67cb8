/*
 * Provides a forward-only iterator over either a ReadOnlyList or an Object array, chosen by the
 * kind given at construction, with removal refused in both cases.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Iterates a read-only list (kind 0) or an object array (any other kind).
public class IndexedIterator implements Iterator {

    public final Object source;

    public final int kind;

    /**
     * Position of the next element to return, starting at 0.
     */
    public int index;

    public IndexedIterator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override public final boolean hasNext() {
        switch (this.kind) {
            case 0: return index < ((ReadOnlyList) source).getSize();
            default: return index < ((Object[]) source).length;
        }
    }

    @Override public final Object next() {
        Object element;
        switch (this.kind) {
            case 0:
                // The list branch checks bounds first, so get is never called past the end.
                if (!hasNext()) throw new NoSuchElementException();
                return ((ReadOnlyList) source).get(index++);
            default:
                try {
                    element = ((Object[]) source)[index++];
                } catch (ArrayIndexOutOfBoundsException exception) {
                    // The array branch lets the array access detect the end, then undoes the
                    // increment so that index stays at the length and repeated calls fail the same
                    // way.
                    index -= 1; throw new NoSuchElementException(exception.getMessage());
                }
                return element;
        }
    }

    @Override public final void remove() {
        switch (this.kind) {
            case 0: throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default: throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

}
