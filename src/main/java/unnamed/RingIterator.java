/*
 * Read-only iterator over a CircularBuffer that starts at startIndex and reads size elements,
 * wrapping at capacity. hasNext fetches the next slot lazily through advance and next consumes it,
 * so calling hasNext repeatedly does not skip items.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** States: 0 not ready, 1 ready, 2 done, 3 failed. */
public final class RingIterator implements Iterator {
    public int state;
    public Object nextValue;
    public final CircularBuffer buffer;
    public int remaining;
    public int index;

    public RingIterator(CircularBuffer ringBuffer) {
        this.buffer = ringBuffer;
        // size and startIndex are copied at creation, so later changes to the buffer's bounds are
        // not seen.
        remaining = ringBuffer.size;
        index = ringBuffer.startIndex;
    }

    public final boolean advance() {
        this.state = 3;
        int left = remaining;
        if (left == 0) {
            this.state = 2;
        } else {
            CircularBuffer ringBuffer = buffer;
            Object[] items = ringBuffer.items;
            int position = index;
            nextValue = items[position];
            this.state = 1;
            // Wraps around: with capacity 4 and start 3, reading two items visits slot 3, then
            // slot 0.
            index = (position + 1) % ringBuffer.capacity;
            left--;
            remaining = left;
        }
        return this.state == 1;
    }

    @Override
    public final boolean hasNext() {
        switch (this.state) {
            case 0:
                return advance();
            case 1:
                return true;
            case 2:
                return false;
            default:
                throw new IllegalArgumentException("hasNext called when the iterator is in the FAILED state.");
        }
    }

    @Override
    public final Object next() {
        if (this.state == 1) {
            this.state = 0;
            return nextValue;
        }
        // Without a prior hasNext, next advances by itself; an exhausted iterator throws
        // NoSuchElementException.
        if (this.state == 2 || !advance()) {
            throw new NoSuchElementException();
        }
        this.state = 0;
        return nextValue;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
