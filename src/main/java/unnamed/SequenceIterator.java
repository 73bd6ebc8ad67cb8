/*
 * Iterator driven by a SequenceContinuation: hasNext resumes the continuation until the step
 * either yields a value through yieldValue or finishes. Each resume runs with the state set to
 * failed. A step that throws is wrapped as a ResultFailure and passed to
 * CommonUtils.throwIfFailed; a finished step marks its owner done. next hands out the yielded
 * value once and clears it.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** States: 0 not ready, 1 and 2 unused paths, 3 value ready, 4 done, 5 failed. */
public final class SequenceIterator implements Iterator {
    public int state;
    public Object value;
    public SequenceContinuation continuation;

    public final RuntimeException stateError() {
        switch (this.state) {
            case 4:
                return new NoSuchElementException();
            case 5:
                return new IllegalStateException("Iterator has failed.");
            default:
                return new IllegalStateException("Unexpected state of the iterator: " + this.state);
        }
    }

    /**
     * Called by the continuation to hand out a value; the stored continuation is what the
     * following hasNext resumes.
     */
    public final void yieldValue(Object value, SequenceContinuation continuation) {
        this.value = value;
        this.state = 3;
        this.continuation = continuation;
    }

    @Override
    public final boolean hasNext() {
        while (true) {
            switch (this.state) {
                case 0:
                    break;
                case 1:
                    throw null;
                case 2:
                case 3:
                    return true;
                case 4:
                    return false;
                default:
                    throw stateError();
            }
            // If the step suspends without calling yieldValue, state stays 5 and the next pass
            // through the loop throws "Iterator has failed."
            this.state = 5;
            SequenceContinuation step = this.continuation;
            // Cleared before resuming, so the continuation is no longer referenced once the step
            // finishes.
            this.continuation = null;
            Marker unit = Marker.UNIT;
            SequenceIterator owner = step.owner;
            Object result;
            try {
                result = step.resume(unit);
                if (result == CoroutineState.COROUTINE_SUSPENDED) {
                    continue;
                }
            } catch (Throwable e) {
                result = new ResultFailure(e);
            }
            CommonUtils.throwIfFailed(result);
            // Marks step.owner done; when that owner is this iterator, the next loop pass returns
            // false.
            owner.state = 4;
        }
    }

    @Override
    public final Object next() {
        switch (this.state) {
            case 0:
            case 1:
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // After hasNext succeeds the state is 2 or 3, so the recursive call returns
                // through one of those branches.
                return next();
            case 2:
                this.state = 1;
                throw null;
            case 3:
                this.state = 0;
                Object result = this.value;
                // Cleared so the iterator keeps no reference to the element it returned.
                this.value = null;
                return result;
            default:
                throw stateError();
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
