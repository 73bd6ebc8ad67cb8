/*
 * Action that runs a caller-supplied step, closes the dialog, then opens the detail page for the
 * chosen app.
 */
package unnamed;

import android.app.Dialog;

import com.lanterix.home.MainActivity;

public final class AppLaunchAction implements Action {
    public final Action beforeLaunch;
    public final Dialog dialog;
    public final MainActivity activity;
    public final HomeApp app;

    public AppLaunchAction(Action beforeLaunch, Dialog dialog, MainActivity activity, HomeApp app) {
        this.beforeLaunch = beforeLaunch;
        this.dialog = dialog;
        this.activity = activity;
        this.app = app;
    }

    @Override
    public final Object invoke() {
        this.beforeLaunch.invoke();
        this.dialog.dismiss();
        MainActivity mainActivity = this.activity;
        String prefix;
        // The prefix follows the current page: from Manage apps it opens "manage:<package>", from
        // any other page "app:<package>".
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
