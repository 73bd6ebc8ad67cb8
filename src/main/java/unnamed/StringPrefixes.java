/*
 * Truncates a string to a given length, rejecting negative counts.
 */
package unnamed;

public abstract class StringPrefixes extends CoreUtilsBase {
    // Returns at most the first n characters of the text.
    public static String takeFirst(String text, int n) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested character count " + n + " is less than zero.");
        }
        int length = text.length();
        // A count past the end returns the whole text, e.g. takeFirst("abc", 5) gives "abc".
        return text.substring(0, n > length ? length : n);
    }
}
