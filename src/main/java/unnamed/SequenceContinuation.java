/*
 * One resumable step of a SequenceIterator: resume either hands a value to owner.yieldValue and
 * returns CoroutineState.COROUTINE_SUSPENDED, or returns Marker.UNIT when the sequence is done.
 */
package unnamed;

public abstract class SequenceContinuation {
    public SequenceIterator owner;

    public abstract Object resume(Object input);
}
