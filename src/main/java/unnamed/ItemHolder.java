/*
 * Mutable holder for one View, null until set; toString prints the value or "null".
 */
package unnamed;

import android.view.View;

import java.io.Serializable;

public final class ItemHolder implements Serializable {

    public View item;

    @Override
    public final String toString() {
        return String.valueOf(this.item);
    }
}
