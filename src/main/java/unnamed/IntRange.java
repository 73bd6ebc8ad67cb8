/*
 * Represents an inclusive integer progression from first toward last by step, and iterates it
 * through IntProgressionIterator. At construction, last is pulled in to the final value the step
 * actually reaches. Equality and hashing use only first and last, and all empty ranges count as
 * equal.
 */
package unnamed;

import java.util.Iterator;

public final class IntRange implements Iterable {

    public final int step;

    public final int first;

    public final int last;

    /**
     * 1..0 has first above last, so it is empty; it serves as the shared empty value.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public IntRange(int start, int endInclusive, int step) {
        if (step == 0) throw new IllegalArgumentException("Step must be non-zero.");
        // Integer.MIN_VALUE has no positive counterpart, so negating it in the downward case would
        // overflow.
        if (step == Integer.MIN_VALUE) throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");

        this.first = start;
        // Align the last element so that it is reachable from the first with the given step.
        if (step > 0) {
            if (start < endInclusive) {
                // Both ends are reduced to non-negative residues mod step, and last drops by their
                // difference: 0..10 step 3 gives remainder 1 and last 9, while 1..10 step 3 keeps
                // last 10.
                int endMod = endInclusive % step;
                if (endMod < 0) endMod += step;
                int startMod = start % step;
                if (startMod < 0) startMod += step;

                int remainder = (endMod - startMod) % step;
                if (remainder < 0) remainder += step;
                endInclusive -= remainder;
            }
        }
        else if (step < 0) {
            if (start > endInclusive) {
                // Mirror case where last rises to the nearest reachable value, e.g. 10 down to 0
                // step -3 gives startMod 1, endMod 0, remainder 1 and last 1.
                int absStep = -step;
                int startMod = start % absStep;
                if (startMod < 0) startMod += absStep;
                int endMod = endInclusive % absStep;
                if (endMod < 0) endMod += absStep;

                int remainder = (startMod - endMod) % absStep;
                if (remainder < 0) remainder += absStep;
                endInclusive += remainder;
            }
        }
        else throw new IllegalArgumentException("Step is zero.");

        this.last = endInclusive;
        this.step = step;
    }

    @Override public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Step is not compared, so 0..9 by 1 equals 0..9 by 3; hashCode uses the same two
            // fields to stay consistent.
            if (isEmpty() && ((IntRange)other).isEmpty()) return true;
            return first == ((IntRange)other).first && last == ((IntRange)other).last;
        }
        return false;
    }

    @Override public final int hashCode() {
        return isEmpty() ? -1 : (31 * first + last);
    }

    public final boolean isEmpty() {
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override public final Iterator iterator() { return new IntProgressionIterator(first, last, step); }

    @Override public final String toString() {
        return this.first + ".." + this.last;
    }

}
