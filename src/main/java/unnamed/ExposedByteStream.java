/*
 * The array returned by getValue can be longer than size(), so only its first size() bytes are
 * written data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/** Gives access to the internal buffer without copying it. */
public final class ExposedByteStream extends ByteArrayOutputStream {
    public final byte[] getValue() {
        return this.buf;
    }

    public ExposedByteStream(int initialSize) {
        super(initialSize);
    }
}
