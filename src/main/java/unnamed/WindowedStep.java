/*
 * Reads the source iterator in windows of size items, starting a new window every step items
 * (only step >= size is taken: items between windows are skipped). A last, shorter window is
 * kept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class WindowedStep extends SequenceContinuation {
    public final int size;
    public final int step;
    public final Iterator source;

    public WindowedStep(int size, int step, Iterator source, SequenceIterator owner) {
        this.size = size;
        this.step = step;
        this.source = source;
        this.owner = owner;
    }

    @Override public final Object resume(Object input) {
        ArrayList window = new ArrayList(size);
        while (window.size() < size && source.hasNext()) window.add(source.next());
        if (window.isEmpty()) return Marker.UNIT;
        for (int gap = step - size; gap > 0 && source.hasNext(); gap--) source.next();
        owner.yieldValue(window, this);
        return CoroutineState.COROUTINE_SUSPENDED;
    }
}
