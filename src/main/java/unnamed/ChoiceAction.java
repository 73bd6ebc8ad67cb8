/*
 * Performs one of three UI choices on the host activity, picked by mode, with payload holding the
 * argument: a theme name for mode 0, a page name for mode 1 and the open dialog for any other
 * mode. Each branch updates the stored preference or host page before calling renderPage, so the
 * redraw reflects the change. A payload of the wrong type fails with ClassCastException when
 * invoke() runs.
 */
package unnamed;

import android.app.Dialog;

import com.lanterix.home.MainActivity;

public final class ChoiceAction implements Action {
    public final int mode;
    public final MainActivity host;
    public final Object payload;

    public ChoiceAction(MainActivity host, Object payload, int mode) {
        this.mode = mode;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                saveTheme((String) this.payload);
                return Marker.UNIT;
            case 1:
                openPage((String) this.payload);
                return Marker.UNIT;
            default:
                useDefaultBackdrop((Dialog) this.payload);
                return Marker.UNIT;
        }
    }

    private final void saveTheme(String theme) {
        this.host.sharedPreferences().edit().putString("theme", theme).apply();
        // The render key joins a prefix and the value, so a theme named Dark gives "theme:Dark".
        MainActivity.renderPage(this.host, "theme:" + theme, 1);
    }

    private final void openPage(String page) {
        this.host.page = page;
        MainActivity.renderPage(this.host, null, 3);
    }

    private final void useDefaultBackdrop(Dialog dialog) {
        this.host.sharedPreferences().edit().putString("backdrop", "Astronaut").apply();
        this.host.loadBackdrop();
        // The dialog is dismissed after the backdrop reload and before the page is re-rendered.
        dialog.dismiss();
        MainActivity.renderPage(this.host, "online-backgrounds", 1);
    }
}
