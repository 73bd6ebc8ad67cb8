/*
 * Mutable boolean box shared by the dialog's runnables and actions, so all of them see one flag.
 */
package unnamed;

import java.io.Serializable;

public final class FlagHolder implements Serializable {
    public boolean value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
