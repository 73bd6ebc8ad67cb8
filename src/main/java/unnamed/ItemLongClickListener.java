/*
 * Long-press handler that opens the app menu for the HomeApp it was created with.
 */
package unnamed;

import android.view.View;

import com.lanterix.home.MainActivity;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final HomeApp item;
    public final MainActivity activity;

    public ItemLongClickListener(HomeApp item, MainActivity activity) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.activity.showAppMenu(this.item);
        // Returning true consumes the long press, so no click follows.
        return true;
    }
}
