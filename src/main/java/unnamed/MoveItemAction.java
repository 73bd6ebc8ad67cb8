/*
 * Moves an app one slot within the favorites list and then saves the list: kind 0 moves it up, and
 * any other kind moves it down.
 */
package unnamed;

import com.lanterix.home.MainActivity;

import java.util.ArrayList;

public final class MoveItemAction implements Action {
    public final int kind;
    public final ArrayList list;
    public final int index;
    public final HomeApp item;
    public final MainActivity activity;

    public MoveItemAction(ArrayList list, int index, HomeApp item, MainActivity activity, int kind) {
        this.kind = kind;
        this.list = list;
        this.index = index;
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        ArrayList items = this.list;
        int index = this.index;
        HomeApp item = this.item;
        MainActivity activity = this.activity;
        // Expects the entry at index to be the item's package name, which is removed and
        // reinserted; for [a,b,c] at index 1, up gives [b,a,c] and down gives [a,c,b].
        items.remove(index);
        switch (kind) {
            // Needs index >= 1, or add(index - 1) is out of range.
            case 0:
                // Move one place up
                items.add(index - 1, item.packageName);
                break;
            // Needs index <= size - 2 before the removal, so that index + 1 is still in range
            // after it.
            default:
                // Move one place down
                items.add(index + 1, item.packageName);
                break;
        }
        activity.saveFavorites(items);
        return Marker.UNIT;
    }
}
