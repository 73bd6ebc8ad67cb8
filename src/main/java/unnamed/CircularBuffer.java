/*
 * Read-only ring of items: size elements starting at startIndex, wrapping at capacity.
 */
package unnamed;

import java.util.Iterator;

public final class CircularBuffer extends ReadOnlyList {
    public final Object[] items;
    public final int capacity;
    public int startIndex;
    public int size;

    /**
     * startIndex starts at 0. size is not checked against capacity.
     */
    public CircularBuffer(Object[] items, int size) {
        this.items = items;
        this.capacity = items.length;
        this.size = size;
    }

    @Override public final int getSize() { return size; }

    /**
     * The check uses the logical size and the slot then wraps. With capacity 4, startIndex 3 and
     * index 2, items[5 % 4] = items[1] is read.
     */
    @Override public final Object get(int index) {
        if (index < 0 || index >= size) IndexErrors.throwOutOfBounds("index: ", index, ", size: ", size);
        return items[(startIndex + index) % capacity];
    }

    @Override public final Iterator iterator() { return new RingIterator(this); }
}
