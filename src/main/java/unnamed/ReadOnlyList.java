/*
 * Base of the read-only lists: size comes from getSize and iteration walks get by index.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Iterator;

public abstract class ReadOnlyList extends AbstractList {
    public abstract int getSize();

    @Override public final int size() { return getSize(); }

    @Override public Iterator iterator() { return new IndexedIterator(0, this); }
}
