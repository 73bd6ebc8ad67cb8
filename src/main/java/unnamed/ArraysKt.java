/*
 * Builds a list from varargs: a fixed-size Arrays.asList view backed by the given array when
 * non-empty, or the shared Collections.EMPTY_LIST when empty.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ArraysKt extends CommonUtils {
    public static List listOf(Object... elements) {
        if (elements.length > 0) {
            // An Object[] passed as the only argument, as openNetworkSettings does with its Intent
            // array, becomes the varargs array itself, so its elements become the list elements.
            return Arrays.asList(elements);
        }
        return Collections.EMPTY_LIST;
    }
}
