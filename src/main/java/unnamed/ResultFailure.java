/*
 * Wraps a caught Throwable so that one result slot can hold either a value or a failure, told
 * apart by instanceof.
 */
package unnamed;

import java.io.Serializable;

public final class ResultFailure implements Serializable {
    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ResultFailure) {
            // Equality and hashing delegate to the wrapped exception, which must be non-null or
            // both methods throw.
            if (this.exception.equals(((ResultFailure) other).exception)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.exception + ")";
    }
}
