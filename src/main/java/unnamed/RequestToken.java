/*
 * Mutable int box; PreviewLoader compares it with its request id to drop stale thumbnails.
 */
package unnamed;

import java.io.Serializable;

public final class RequestToken implements Serializable {
    public int value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
