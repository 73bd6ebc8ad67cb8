/*
 * Mutable holder for one ItemValue, null until set; toString prints the value or "null".
 */
package unnamed;

import java.io.Serializable;

public final class ItemHolder implements Serializable {

    public ItemValue value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
