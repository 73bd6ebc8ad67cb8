/*
 * Throws an IndexOutOfBoundsException whose message joins prefix, index, separator and size.
 */
package unnamed;

public final class IndexErrors {
    public static void throwOutOfBounds(String prefix, int index, Object separator, int size) {
        throw new IndexOutOfBoundsException(prefix + index + separator + size);
    }
}
