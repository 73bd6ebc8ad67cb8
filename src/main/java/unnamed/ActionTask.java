/*
 * Runs one action on a home-screen app, chosen by kind: launch it, toggle it in the stored hidden
 * set, or open its menu. The two-argument constructor's kind opens the menu, or the Apps section
 * when no app is given. Every branch returns Marker.UNIT.
 */
package unnamed;

import com.lanterix.home.MainActivity;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ActionTask implements Action {
    public final int kind;
    public final MainActivity activity;
    public final HomeApp item;

    /**
     * Always kind 3, which takes the default branch, where item may be null.
     */
    public ActionTask(HomeApp homeApp, MainActivity mainActivity) {
        this.kind = 3;
        this.item = homeApp;
        this.activity = mainActivity;
    }

    public ActionTask(MainActivity mainActivity, HomeApp homeApp, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
        this.item = homeApp;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        HomeApp item = this.item;
        switch (kind) {
            case 0:
                mainActivity.launchApp(item);
                return Marker.UNIT;
            case 1: {
                // Toggle whether the app is hidden
                Set<String> stringSet = mainActivity.sharedPreferences().getStringSet("hidden", Collections.EMPTY_SET);
                // The stored set is copied before editing because the set returned by getStringSet
                // must not be modified; with hidden {a}, toggling a gives {} and toggling b gives
                // {a, b}.
                Set<String> hidden = new LinkedHashSet<>(stringSet);
                if (!hidden.remove(item.packageName)) {
                    hidden.add(item.packageName);
                }
                mainActivity.sharedPreferences().edit().putStringSet("hidden", hidden).apply();
                return Marker.UNIT;
            }
            case 2:
                mainActivity.showAppMenu(item);
                return Marker.UNIT;
            default:
                if (item != null) {
                    mainActivity.showAppMenu(item);
                } else {
                    // With no app, the Apps section is selected and the page is redrawn.
                    mainActivity.selectedSection = "Apps";
                    MainActivity.renderPage(mainActivity, null, 3);
                }
                return Marker.UNIT;
        }
    }
}
