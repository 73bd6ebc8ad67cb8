/*
 * Gives a read-only window onto a ReadOnlyList by offsetting indices into the parent.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubList extends ReadOnlyList implements RandomAccess {

    public final ReadOnlyList list;

    public final int fromIndex;

    public final int size;

    public SubList(ReadOnlyList list, int fromIndex, int toIndex) {
        this.list = list;
        this.fromIndex = fromIndex;

        // Bounds are checked against the parent's size once at construction, so get only checks
        // against the window's own size.
        CommonUtils.checkBounds(fromIndex, toIndex, list.getSize());
        this.size = toIndex - fromIndex;
    }

    @Override public final int getSize() { return this.size; }

    @Override public final Object get(int index) {
        if (index >= 0 && index < size) return list.get(fromIndex + index);
        IndexErrors.throwOutOfBounds("index: ", index, ", size: ", size);
        return null;
    }

    @Override public final List subList(int fromIndex, int toIndex) {
        CommonUtils.checkBounds(fromIndex, toIndex, size);
        int i = this.fromIndex;
        // Nested windows point straight at the base list, e.g. a window starting at 2 of size 5,
        // asked for 1..3, becomes parent indices 3..5.
        return new SubList(list, fromIndex + i, i + toIndex);
    }

}
