/*
 * Returns the Throwable inside a ResultFailure, and null for any other value, including null.
 */
package unnamed;

import java.io.Serializable;

public abstract class Results implements Serializable {
    public static final Throwable exceptionOrNull(Object result) {
        return result instanceof ResultFailure ? ((ResultFailure) result).exception : null;
    }
}
