/*
 * Yields first, first+step and so on up to and including end, relying on end being exactly
 * reachable from first, as IntRange arranges.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements Iterator {

    public final int end;

    public final int step;

    public boolean hasMore;

    public int nextValue;

    public IntProgressionIterator(int first, int end, int step) {
        this.step = step;
        this.end = end;

        boolean bl = false;
        if (step > 0) {
            if (first <= end) {
                bl = true;
            }
        }
        else {
            if (first >= end) {
                bl = true;
            }
        }

        this.hasMore = bl;
        // For an empty progression nextValue is set to end, so the first nextInt sees value == end
        // with hasMore false and throws.
        this.nextValue = bl ? first : end;
    }

    @Override public final boolean hasNext() { return hasMore; }

    @Override public final Object next() { return nextInt(); }

    public final int nextInt() {
        int value = nextValue;
        // With first 1, end 3 and step 1 it returns 1 and 2 by stepping, returns 3 while clearing
        // hasMore, then throws; stopping on equality also avoids adding step past
        // Integer.MAX_VALUE.
        if (value == end) {
            if (!hasMore) throw new NoSuchElementException();
            hasMore = false;
        } else nextValue = step + value;
        return value;
    }

    @Override public final void remove() { throw new UnsupportedOperationException("Operation is not supported for read-only collection"); }

}
