/*
 * Untyped holder for two values, used here for image dimensions and for a file name with its
 * bitmap.
 */
package unnamed;

import java.io.Serializable;

public final class Pair implements Serializable {

    public final Object first;

    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
       Pair pair;
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        pair = (Pair) other;
        // first is compared through CommonUtils.areEqual, second through its own equals.
        if (!CommonUtils.areEqual(this.first, pair.first) || !this.second.equals(pair.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {

        int hashCode;
        if (this.first == null) {
            hashCode = 0;
        } else {
            hashCode = this.first.hashCode();
        }
        // The result is hash(first) * 31 + hash(second), with a null first counting as 0; hashes 2
        // and 5 give 67.
        hashCode *= 31;
        return hashCode + this.second.hashCode();

    }

    @Override
    public final String toString() {

       StringBuilder stringBuilder = new StringBuilder();
        // Prints as (first, second).
        stringBuilder.append('(');
        stringBuilder.append(this.first);
        stringBuilder.append(", ");
        stringBuilder.append(this.second);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
