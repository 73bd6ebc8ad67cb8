/*
 * An app menu entry: runs the entry's action, closes the menu dialog, then re-renders the page with
 * focus on the chosen app.
 */
package unnamed;

import android.app.Dialog;

import com.lanterix.home.MainActivity;

public final class MenuItemAction implements Action {
    public final Action action;
    public final Dialog dialog;
    public final MainActivity activity;
    public final HomeApp app;

    public MenuItemAction(Action action, Dialog dialog, MainActivity activity, HomeApp app) {
        this.action = action;
        this.dialog = dialog;
        this.activity = activity;
        this.app = app;
    }

    @Override
    public final Object invoke() {
        this.action.invoke();
        this.dialog.dismiss();
        MainActivity mainActivity = this.activity;
        String prefix;
        // The prefix follows the current page: on Manage apps focus goes to "manage:<package>", on
        // any other page to "app:<package>".
        if (CommonUtils.areEqual(mainActivity.page, "Manage apps")) {
            prefix = "manage:";
        } else {
            prefix = "app:";
        }
        // For example, package pkg.x on the Home page renders "app:pkg.x".
        MainActivity.renderPage(mainActivity, prefix.concat(this.app.packageName), 1);
        return Marker.UNIT;
    }
}
